package app.calc;

import cmain.IntList;

import java.util.Arrays;

/**
 * Postfix code. Each slot holds a number, an Operation, or a negative opcode: -1 to -5 + - * / ^,
 * -6 to -11 = <> < > <= >=, -12 AND, -13 OR, -14 NOT, -15 negate, -16 factorial, and -17 to -60
 * the builtins of BuiltinFunction.nameForCode.
 */
public final
class Expression implements Numeric{
  // The parsed text, set by the parser on the top level only.
  String source;
  private int[] code=new int[4];
  private double[] num=new double[4];
  private Operation[] ops=new Operation[4];
  private int size;
  // The variable that derivative() set for differentiate.
  private Variable var;
  public Expression(){}
  public final void append(double v){grow();num[size++]=v;}
  public final void append(int op){grow();code[size++]=op;}
  public final void append(Operation o){grow();ops[size++]=o;}
  private void grow(){
    if(size<code.length)return;
    code=Arrays.copyOf(code,2*size+4);
    num=Arrays.copyOf(num,2*size+4);
    ops=Arrays.copyOf(ops,2*size+4);
  }
  /**
   * Trims the arrays. Branches and derivatives are never finished, and work the same.
   */
  public final void finish(){
    code=Arrays.copyOf(code,size);
    num=Arrays.copyOf(num,size);
    ops=Arrays.copyOf(ops,size);
  }
  public final double toDouble(){return evaluate(null);}
  /**
   * Runs the code on a new stack, so that the branches of a Conditional can run inside it. Empty
   * code gives NaN.
   */
  public final double evaluate(IntList u){
    if(size==0)return Double.NaN;
    DoubleStack s=new DoubleStack();
    for(int i=0; i<size; i++){
      if(ops[i]!=null)ops[i].evaluate(s,u);
      else if(code[i]==0)s.push(num[i]);
      else if(code[i]>-14){
        // The right operand is on top.
        double b=s.pop();
        s.push(apply(code[i],s.pop(),b));
      }
      else s.push(apply(code[i],s.pop()));
    }
    return s.pop();
  }
  private static double apply(int op,double a,double b){
    switch(op){
      case -1:return a+b;
      case -2:return a-b;
      case -3:return a*b;
      case -4:return a/b;
      // A negative base gets the real odd root: (-8)^(1/3) is -2.
      case -5:return MathUtil.powerReal(a,b,new ParserSettings());
      case -6:return a==b?1:0;
      case -7:return a!=b?1:0;
      case -8:return a<b?1:0;
      case -9:return a>b?1:0;
      case -10:return a<=b?1:0;
      case -11:return a>=b?1:0;
      case -12:return a!=0&&b!=0?1:0;
      default:return a!=0||b!=0?1:0;
    }
  }
  private static double apply(int op,double a){
    switch(op){
      case -14:return a==0?1:0;
      case -15:return -a;
      case -16:return MathUtil.gamma(a+1);
      case -17:return Math.sin(a);
      case -18:return Math.cos(a);
      case -19:return Math.tan(a);
      case -20:return 1/Math.tan(a);
      case -21:return 1/Math.cos(a);
      case -22:return 1/Math.sin(a);
      case -23:case -51:return Math.asin(a);
      case -24:case -52:return Math.acos(a);
      case -25:case -53:return Math.atan(a);
      case -54:case -55:return Math.PI/2-Math.atan(a);
      case -26:return Math.abs(a);
      case -27:return Math.sqrt(a);
      case -28:return Math.exp(a);
      case -29:return Math.log(a);
      case -30:return Math.log(a)/Math.log(2);
      // log is the common logarithm, as ln is there for the natural one.
      case -31:case -59:return Math.log10(a);
      case -32:return a<0?Math.ceil(a):Math.floor(a);
      case -33:return Math.floor(a+0.5);
      case -34:return Math.floor(a);
      case -35:return Math.ceil(a);
      case -36:return Math.cbrt(a);
      case -37:return Math.sinh(a);
      case -38:return Math.cosh(a);
      case -39:return Math.tanh(a);
      case -40:return 1/Math.tanh(a);
      case -41:return 1/Math.cosh(a);
      case -42:return 1/Math.sinh(a);
      case -43:case -47:return Math.signum(a)*Math.log(Math.abs(a)+Math.sqrt(a*a+1));
      case -44:case -48:return Math.log(a+Math.sqrt(a*a-1));
      case -45:case -49:return 0.5*Math.log((1+a)/(1-a));
      case -46:case -50:return 0.5*Math.log((a+1)/(a-1));
      // li is the logarithmic integral, dli its derivative and dli2 its second derivative.
      case -56:return li(a);
      case -57:return 1/Math.log(a);
      case -58:return -1/(a*Math.log(a)*Math.log(a));
      default:return a; // endfunctioncall passes its argument on
    }
  }
  /**
   * li(x) = gamma + ln|ln x| + the sum of (ln x)^k/(k k!) over k >= 1, for x > 0.
   */
  private static double li(double a){
    if(!(a>0))return a==0?0:Double.NaN;
    double t=Math.log(a),term=1,sum=0.5772156649015329+Math.log(Math.abs(t));
    for(int k=1; k<2000; k++){
      term*=t/k;
      double next=sum+term/k;
      if(next==sum)break;
      sum=next;
    }
    return sum;
  }
  /**
   * The number of slots of the part that ends at pc.
   */
  public final int depthAt(int pc){
    if(ops[pc]!=null)return ops[pc].depth(this,pc);
    if(code[pc]==0)return 1;
    int d=depthAt(pc-1);
    return code[pc]>-14?1+d+depthAt(pc-1-d):1+d;
  }
  public final boolean dependsOn(Variable v){return uses(0,size-1,v);}
  private boolean uses(int from,int to,Variable v){
    for(int i=from; i<=to; i++)
      if(ops[i]!=null&&ops[i].dependsOn(v))return true;
    return false;
  }
  /**
   * The result shares the operand objects, so setting v sets it in the derivative too.
   */
  public final Expression derivative(Variable v){
    var=v;
    Expression out=new Expression();
    if(size==0)out.append(0.0d);
    else differentiate(size-1,out);
    return out;
  }
  /**
   * Appends the derivative of the part that ends at pc. A logical part is copied unchanged, so
   * Conditional finds its condition before the branches' derivatives.
   */
  public final void differentiate(int pc,Expression out){out.put(d(pc));}
  private Expression d(int pc){
    if(ops[pc]!=null){
      Expression out=new Expression();
      ops[pc].differentiate(this,pc,out,var);
      return out;
    }
    int op=code[pc];
    if(op==0)return num(0);
    if(op<=-6&&op>=-14)return copy(pc);
    if(op>-6){
      int r=pc-1,l=r-depthAt(r);
      Expression u=copy(l),w=copy(r);
      switch(op){
        case -1:return plus(d(l),d(r));
        case -2:return minus(d(l),d(r));
        case -3:return plus(times(d(l),w),times(u,d(r)));
        case -4:
          if(!uses(l+1,r,var))return over(d(l),w);
          return over(minus(times(d(l),w),times(u,d(r))),power(w,num(2)));
        default:
          // A constant exponent: w u^(w-1) u', or w (u^w/u) u' unless w is a whole number, since
          // powerReal may miss the odd root of a negative base for w-1. Otherwise u^w (w' ln(u) +
          // w u'/u).
          if(!uses(l+1,r,var))
            return times(times(w,w.isNum()&&w.num[0]==Math.rint(w.num[0])?power(u,num(w.num[0]-1)):over(power(u,w),u)),d(l));
          return times(power(u,w),plus(times(d(r),call(-29,u)),over(times(w,d(l)),u)));
      }
    }
    Expression u=copy(pc-1),g;
    // The chain rule: f(u)' is g(u) u'.
    switch(op){
      case -15:return neg(d(pc-1));
      case -16:throw new ArithmeticException("factorial has no derivative");
      case -17:g=call(-18,u);break;
      case -18:g=neg(call(-17,u));break;
      case -19:g=power(call(-21,u),num(2));break;
      case -20:g=neg(power(call(-22,u),num(2)));break;
      case -21:g=times(call(-21,u),call(-19,u));break;
      case -22:g=neg(times(call(-22,u),call(-20,u)));break;
      case -23:case -51:g=over(num(1),call(-27,minus(num(1),power(u,num(2)))));break;
      case -24:case -52:g=neg(over(num(1),call(-27,minus(num(1),power(u,num(2))))));break;
      case -25:case -53:g=over(num(1),plus(num(1),power(u,num(2))));break;
      case -54:case -55:g=neg(over(num(1),plus(num(1),power(u,num(2)))));break;
      case -26:g=over(u,call(-26,u));break;
      case -27:g=over(num(1),times(num(2),call(-27,u)));break;
      case -28:g=call(-28,u);break;
      case -29:g=over(num(1),u);break;
      case -30:g=over(num(1),times(u,call(-29,num(2))));break;
      case -31:case -59:g=over(num(1),times(u,call(-29,num(10))));break;
      // trunc, round, floor and ceiling are steps.
      case -32:case -33:case -34:case -35:return num(0);
      case -36:g=over(num(1),times(num(3),power(call(-36,u),num(2))));break;
      case -37:g=call(-38,u);break;
      case -38:g=call(-37,u);break;
      case -39:g=power(call(-41,u),num(2));break;
      case -40:g=neg(power(call(-42,u),num(2)));break;
      case -41:g=neg(times(call(-41,u),call(-39,u)));break;
      case -42:g=neg(times(call(-42,u),call(-40,u)));break;
      case -43:case -47:g=over(num(1),call(-27,plus(power(u,num(2)),num(1))));break;
      case -44:case -48:g=over(num(1),call(-27,minus(power(u,num(2)),num(1))));break;
      case -45:case -49:case -46:case -50:g=over(num(1),minus(num(1),power(u,num(2))));break;
      case -56:g=call(-57,u);break;
      case -57:g=call(-58,u);break;
      case -58:g=over(plus(call(-29,u),num(2)),times(power(u,num(2)),power(call(-29,u),num(3))));break;
      default:g=num(1); // endfunctioncall
    }
    return times(g,d(pc-1));
  }
  // Builders of derivative code. They skip *1, +0 and 0*, and move a negation outward.
  private static Expression num(double v){
    Expression e=new Expression();
    e.append(v);
    return e;
  }
  private static Expression join(Expression a,Expression b,int op){
    Expression e=new Expression();
    e.put(a,0,a.size-1);
    if(b!=null)e.put(b,0,b.size-1);
    e.append(op);
    return e;
  }
  private static Expression call(int op,Expression a){return join(a,null,op);}
  private static Expression neg(Expression a){
    if(a.is(0))return a;
    if(a.negated())return a.copy(a.size-2);
    return call(-15,a);
  }
  private static Expression plus(Expression a,Expression b){
    if(a.is(0))return b;
    if(b.is(0))return a;
    if(b.negated())return join(a,b.copy(b.size-2),-2);
    return join(a,b,-1);
  }
  private static Expression minus(Expression a,Expression b){
    if(b.is(0))return a;
    if(a.is(0))return neg(b);
    if(b.negated())return join(a,b.copy(b.size-2),-1);
    return join(a,b,-2);
  }
  private static Expression times(Expression a,Expression b){
    if(a.is(0)||b.is(1))return a;
    if(b.is(0)||a.is(1))return b;
    if(a.negated())return neg(times(a.copy(a.size-2),b));
    if(b.negated())return neg(times(a,b.copy(b.size-2)));
    if(a.isNum()&&b.isNum())return num(a.num[0]*b.num[0]);
    if(a.reciprocal())return over(b,a.copy(a.size-2));
    if(b.reciprocal())return over(a,b.copy(b.size-2));
    return join(a,b,-3);
  }
  private static Expression over(Expression a,Expression b){
    if(a.is(0)||b.is(1))return a;
    if(a.negated())return neg(over(a.copy(a.size-2),b));
    if(b.negated())return neg(over(a,b.copy(b.size-2)));
    return join(a,b,-4);
  }
  private static Expression power(Expression a,Expression b){
    if(b.is(1))return a;
    if(b.is(0))return num(1);
    return join(a,b,-5);
  }
  private boolean isNum(){return size==1&&ops[0]==null&&code[0]==0;}
  private boolean is(double v){return isNum()&&num[0]==v;}
  private boolean negated(){return ops[size-1]==null&&code[size-1]==-15;}
  // 1/c, that is 1, c and divide.
  private boolean reciprocal(){
    return ops[size-1]==null&&code[size-1]==-4&&depthAt(size-2)==size-2&&ops[0]==null&&code[0]==0&&num[0]==1;
  }
  private Expression copy(int pc){
    Expression e=new Expression();
    e.put(this,pc-depthAt(pc)+1,pc);
    return e;
  }
  private void put(Expression f){put(f,0,f.size-1);}
  private void put(Expression f,int from,int to){
    for(int i=from; i<=to; i++){
      if(f.ops[i]!=null)append(f.ops[i]);
      else if(f.code[i]!=0)append(f.code[i]);
      else append(f.num[i]);
    }
  }
  private static final String[] SIGN={"","+","-","*","/","^","=","<>","<",">","<=",">=","&","|"};
  // The lowest rank that the left and right operands of -1 to -13 print without parentheses.
  private static final int[] LEFT={0,1,1,2,2,4,1,1,1,1,1,1,5,5};
  private static final int[] RIGHT={0,2,2,3,3,3,1,1,1,1,1,1,5,5};
  /**
   * Prints the part that ends at pc as text that the parser reads back, with an explicit '*'.
   * NOT prints as "~(a)", negate as "-a" and factorial as "(a)!".
   */
  public final void format(int pc,StringBuffer s){
    int op=code[pc];
    if(ops[pc]!=null)ops[pc].format(this,pc,s);
    else if(op==0){
      double v=num[pc];
      s.append(v==Math.rint(v)&&Math.abs(v)<1e15?String.valueOf((long)v):String.valueOf(v));
    }
    else if(op==-14){s.append("~(");format(pc-1,s);s.append(')');}
    else if(op==-15){s.append('-');operand(pc-1,2,s);}
    else if(op==-16){s.append('(');format(pc-1,s);s.append(")!");}
    else if(op<-16){s.append(BuiltinFunction.nameForCode(op)).append('(');format(pc-1,s);s.append(')');}
    else{
      int r=pc-1,l=r-depthAt(r);
      operand(l,LEFT[-op],s);
      s.append(SIGN[-op]);
      operand(r,RIGHT[-op],s);
    }
  }
  private void operand(int pc,int min,StringBuffer s){
    boolean wrap=rank(pc)<min;
    if(wrap)s.append('(');
    format(pc,s);
    if(wrap)s.append(')');
  }
  /**
   * 0 logic and conditionals, 1 sums and what starts with a minus, 2 products, 3 powers, 4 the
   * rest.
   */
  private int rank(int pc){
    int op=code[pc];
    if(ops[pc]!=null)return ops[pc] instanceof Conditional?0:4;
    if(op==0)return num[pc]<0?1:4;
    if(op==-15)return 1;
    if(op<-15||op==-14)return 4;
    return op>-3?1:op>-5?2:op==-5?3:0;
  }
  public String toString(){
    StringBuffer s=new StringBuffer();
    if(size>0)format(size-1,s);
    return s.toString();
  }
}
