/*
 * Evaluates a ternary whose condition value is already on the stack, because the parser appends
 * this operation after the condition's codes. Each branch is a separate Expression that is
 * evaluated only when it is chosen.
 */
package app.calc;

import cmain.IntList;

public final
class Conditional implements Operation{
  private Expression thenpart;
  private Expression elsepart;
  public Conditional(Expression e1,Expression e2){
    thenpart=e1;
    elsepart=e2;
  }
  public final void evaluate(DoubleStack s,IntList u){
    // Any nonzero condition selects thenpart and zero selects elsepart. A missing else pushes NaN.
    // When u is given, the condition truncated to int is recorded before the branch runs.
    double cond=s.pop();
    if(u!=null)u.add((int)cond);
    if(cond!=0)
      s.push(thenpart.evaluate(u));
    else if(elsepart!=null)
      s.push(elsepart.evaluate(u));
    else
      s.push(Double.NaN);
  }
  /**
   * The operand ending at pc-1 is handed to e first. Then a Conditional over the branch
   * derivatives is appended; a null else stays null.
   */
  public final void differentiate(Expression e,int pc,Expression out,Variable v){
    e.differentiate(pc-1,out);
    Expression thenD = thenpart.derivative(v);
    Expression elseD = elsepart==null?null:
                                      elsepart.derivative(v);
    out.append(new Conditional(thenD,elseD));
  }
  /**
   * The depth counts this step plus the condition below it. The branches live in their own
   * Expressions and are not counted.
   */
  public final int depth(Expression e,int pos){return 1+e.depthAt(pos-1);}
  public final boolean dependsOn(Variable v){
    return thenpart.dependsOn(v)||(elsepart!=null&&elsepart.dependsOn(v));
  }
  public final void format(Expression e,int pc,StringBuffer s){
    s.append('(');
    e.format(pc-1,s);
    s.append(") ? (");
    s.append(thenpart.toString());
    s.append(')');
    if(elsepart!=null){
      s.append(" : (");
      s.append(elsepart.toString());
      s.append(')');
    }
  }
}
