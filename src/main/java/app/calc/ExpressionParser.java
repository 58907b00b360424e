/*
 * Recursive-descent parser that turns text into an Expression of postfix codes. Each level parses
 * its operands, then appends the operator's negative code to the Tokenizer's expr, so "2+3*x"
 * yields 2, 3, x, -3 (multiply), -1 (add). Every level returns whether what it parsed is logical,
 * and each operator checks that flag to keep numbers and booleans apart. Precedence runs
 * parseLogic (& and ?:), parseOr (|), parseComparison (~ and relations), parseAdditive,
 * parseMultiplicative, parseFactor. Instance flag bits switch optional syntax, and one symbol
 * table serves every parse.
 */
package app.calc;

import java.io.Serializable;

// Token types returned by Tokenizer: 1 end of input, 2 number, 3 word, 4 operator.
public final
class ExpressionParser implements Serializable {
  /**
   * Bits used here: 1 keeps define's name as given, 2 implicit multiplication, 8 square brackets,
   * 0x10 braces, 0x20 logical syntax, 0x40 factorial, 0x200 unbracketed function arguments, 0x400
   * builtin functions.
   */
  private int flags;
  private SymbolTable symbols=new SymbolTable();
  public ExpressionParser() {
    // The default 1056 is 0x400|0x20, which registers the builtins and enables logical and
    // conditional syntax.
    this(null,1056);
  }
  public ExpressionParser(int flags){
    this(null,flags);
  }
  private ExpressionParser(ExpressionParser parent,int flags){
    this.symbols.define(new Constant("e",Math.E));
    this.symbols.define(new Constant("pi",Math.PI));
    applyFlags(flags);
  }
  private void applyFlags(int flags){
    // register the builtin functions once
    if((flags&0x400)!=0&&(this.flags&0x400)==0){
      // The loop covers exactly the codes nameForCode accepts, so no constructor call throws.
      for(int i=-60; i<=-17; i++)
        symbols.define(new BuiltinFunction(i));
    }
    // Flags are ORed in, so bits can be added but never cleared.
    this.flags|=flags;
  }
  /**
   * A new Tokenizer is made per call, so only the symbol table carries over between parses. The
   * first scan looks ahead to reject empty input.
   */
  public final Expression parse(String text){
    Tokenizer st = new Tokenizer(text,flags,symbols);
    if(text==null||st.scan()==1)
      throw new ParseException("Khong phan tich duoc chuoi rong.",st);
    boolean logical;
    if((flags&0x20)!=0)
      logical=parseLogic(st);
    else
      logical=parseAdditive(st);
    // Input left over after the top level, such as a stray ")", is rejected here.
    if(st.scan()!=1)
      throw new ParseException("Du kien thua khi da phan tich xong.",st);
    // The top-level result must be numeric. A bare "x<1" is rejected, while a conditional returns
    // false and passes.
    if(logical)
      throw new ParseException("Tim duoc bieu thuc ly luan thay vi bieu thuc thuong.",st);
    st.expr.finish();
    st.expr.source=text;
    return st.expr;
  }
  public final void define(Named var){
    if((flags&1)!=0)
      symbols.define(var);
    else
      symbols.put(var.getName().toLowerCase(),var);
  }
  private boolean parseLogic(Tokenizer st) {
    boolean logical=parseOr(st);
    int type=st.scan();
    // A "&" after a numeric left operand is reported before the loop, so the loop only has to
    // check each right operand.
    if(type==4&&st.token.equals("&")&&!logical)
      throw new ParseException("Toan tu AND phai di voi bieu thuc ly luan",st);
    while(type==4&&st.token.equals("&")){
      st.next();
      if(!parseOr(st))
        throw new ParseException("Toan tu AND phai di voi bieu thuc ly luan.",st);
      st.expr.append(-12); // AND
      type=st.scan();
    }
    // "?" is tested only after the & chain, so in "a<1 & b<2 ? x : y" the whole conjunction is the
    // condition.
    if(type==4&&st.token.equals("?")){
      if(!logical)
        throw new ParseException("Toan tu co dieu kien phai di chung voi bieu thuc ly luan.",st);
      // then.
      Expression parent=st.expr;
      // Each branch goes into its own Expression by swapping st.expr, so only the condition stays
      // in the outer code.
      st.next();
      Expression thenpart=new Expression();
      st.expr=thenpart;
      // Branches go through parseLogic, so they may hold nested conditionals, but each branch must
      // be numeric.
      if(parseLogic(st))
        throw new ParseException("Bieu thuc co dieu kien khong di chung voi bieu thuc thuong.",st);
      // else
      type=st.scan();
      Expression elsepart=null;
      if(type==4&&st.token.equals(":")){
        st.next();
        elsepart=new Expression();
        st.expr=elsepart;
        if(parseLogic(st))
          throw new ParseException("Bieu thuc co dieu kien nguoc voi bieu thuc thuong.",st);
      }
      st.expr=parent;// restore the outer expression
      st.expr.append(new Conditional(thenpart,elsepart));
      // A conditional yields a number, which lets it sit inside an arithmetic group such as "(c ?
      // 1 : 2)+3".
      return false;
    }
    return logical;
  }
  private boolean parseOr(Tokenizer st) {
    boolean logical=parseComparison(st);
    int type=st.scan();
    if(type==4&&st.token.equals("|")&&!logical)
      throw new ParseException("Toan tu OR di chung voi bieu thuc ly luan.",st);
    while(type==4&&st.token.equals("|")){
      st.next();
      if(!parseComparison(st))
        throw new ParseException("Toan tu OR di chung voi bieu thuc ly luan.",st);
      st.expr.append(-13); // OR
      type=st.scan();
    }
    return logical;
  }

  private boolean parseComparison(Tokenizer st) {
    int type = st.scan();
    int notCount=0;
    // Tildes are counted, not emitted one by one. Only parity matters, so "~~x<1" emits no NOT.
    while(type==4&&st.token.equals("~")){
      st.next();
      type = st.scan();
      notCount++;
    }
    boolean logical=parseAdditive(st);
    type = st.scan();
    if(type==4){
      int op = 0;
      if(st.token.equals("=")) op=-6;
      else if(st.token.equals("<")) op=-8;
      else if(st.token.equals(">")) op=-9;
      else if(st.token.equals("<=")) op=-10;
      else if(st.token.equals(">=")) op=-11;
      else if(st.token.equals("<>")) op=-7;
      // One relation per comparison. Both sides must be numeric, and a second relation right
      // after, as in "a<b<c", is rejected.
      if(op!=0){
        if(logical)
          throw new ParseException("Dung voi bieu thuc so.",st);
        st.next();
        if(parseAdditive(st))
          throw new ParseException("Dung voi bieu thuc so.",st);
        logical=true;
        type=st.scan();
        if(type==4&&
           (st.token.equals("=")||
            st.token.equals("<")||
            st.token.equals(">")||
            st.token.equals("<=")||
            st.token.equals(">=")||
            st.token.equals("<>")))
          throw new ParseException("Khong hop le, nen dung toan tu AND.",st);
        st.expr.append(op);
      }
    }
    if(notCount>0&&!logical)
      throw new ParseException("Toan tu NOT di chung voi bieu thuc ly luan.",st);
    if(notCount%2==1) // odd # of NOTs
      st.expr.append(-14); // NOT
    return logical;
  }
  private boolean parseAdditive(Tokenizer st) {
    boolean hasNeg=false;
    int type = st.scan();
    // A leading sign applies to the first term only. In "-2*3+1" the negate comes after 2, 3, -3
    // and before 1, -1.
    if(type==4&&(st.token.equals("+")||st.token.equals("-"))){
      hasNeg = st.token.equals("-");
      st.next(); // eat
    }
    boolean logical = parseMultiplicative(st);
    if(hasNeg){
      if(logical)
        throw new ParseException("Toan tu cong hay tru thi di voi BT ly luan.",st);
      st.expr.append(-15); // negate
    }
    type = st.scan();
    if(type==4&&
       (st.token.equals("+")||st.token.equals("-"))&&logical)
      throw new ParseException("Toan tu cong hay tru thi di voi BT ly luan.",st);
    // Left-associative, because each term's code is appended as soon as it is parsed: "a-b-c"
    // gives a, b, -2, c, -2.
    while(type==4&&
          (st.token.equals("+")||st.token.equals("-"))){
      st.next();
      // After next, st.token still holds the sign just consumed. It is read here because parsing
      // the right operand replaces it.
      int op = st.token.equals("+") ? -1 : -2; // add : subtract
      if(parseMultiplicative(st))
        throw new ParseException("Toan tu cong hay tru dung chung voi toan tu ly luan.",st);
      st.expr.append(op);
      type = st.scan();
    }
    return logical;
  }
  private boolean parseMultiplicative(Tokenizer st) {
    boolean logical=parseFactor(st);
    int type = st.scan();
    String token = st.token;
    // flag 0x02 enables implicit multiplication
    boolean implicit=!logical&&(flags&2)!=0
      &&(type==2
         ||type==3
         ||(type==4&&(token.equals("(")||token.equals("[")||token.equals("{"))));
    if(type==4&&
       (token.equals("*")||
        token.equals("/"))&&logical)
      throw new ParseException("Toan tu nhan hay chia dung voi bieu thuc ly luan.",st);
    while(implicit||(type==4&&
                     (token.equals("*")||token.equals("/")))){
      if(!implicit)
        st.next(); // eat * or /
      // Implicit steps always multiply. Otherwise token is the consumed operator, so "/" gives
      // divide.
      int op = ((!implicit&&!token.equals("*"))?-4:-3); // divide : multiply
      if(parseFactor(st))
        throw new ParseException("Toan tu nhan hay chia dung voi bieu thuc ly luan.",st);
      st.expr.append(op);
      type = st.scan();
      token = st.token;
      implicit=!logical&&(flags&2)!=0
      &&(type==2
         ||type==3
         ||(type==4&&(token.equals("(")||token.equals("[")||token.equals("{"))));
    }
    return logical;
  }
  private boolean parseFactor(Tokenizer st) {
    boolean logical=false;
    // Unlike the other levels, this consumes its first token with next and dispatches on its type.
    int type = st.next();
    if(type==2)
      st.expr.append(st.number);
    else if(type==3){
      if(st.tokenSymbol==null)
        throw new ParseException("Tu khong biet \""+st.token+"\" cham phai cau .",st);
      else if(st.tokenSymbol instanceof Variable||
              st.tokenSymbol instanceof Constant)
        st.expr.append((Operation)st.tokenSymbol);
      else if(st.tokenSymbol instanceof BuiltinFunction){
        BuiltinFunction builtin=(BuiltinFunction)st.tokenSymbol;
        type=st.scan();
        // The argument is a single bracketed group, or with flag 0x200 a multiplicative term. With
        // flag 2 as well, "sin 2x" takes 2*x. The function's code follows the argument in postfix
        // order.
        if(type==4&&
           (st.token.equals("(")||
            (st.token.equals("[")&&(flags&8)!=0)||
            (st.token.equals("{")&&(flags&0x10)!=0)))
        {
          // next consumes the opening bracket, leaving it in st.token for the dispatch below.
          st.next();
          // consume start paren
          if(st.token.equals("("))
            logical=parseGroup('(',')',st); //nesting
          else if(st.token.equals("["))
            logical=parseGroup('[',']',st); //nesting
          else
            logical=parseGroup('{','}',st); //nesting
          if(logical)
            throw new ParseException("Doi so cua phuong thuc bat buoc la bieu thuc so.",st);
        }
        else if((flags&0x200)!=0){
          // function argument without brackets
          if(parseMultiplicative(st))
            throw new ParseException("oi so cua phuong thuc bat buoc la bieu thuc so.",st);
        }
        else{
          throw new ParseException("Cac dau ngoac ben trai-phai bat buoc phai co trong cac bieu thuc " +
                                   " \""+builtin.getName()+"\".",st);
        }
        st.expr.append(builtin.getCode());
      }
      else if(st.tokenSymbol instanceof Calculable){
        // no code is emitted for a Calculable symbol
      } else if(st.tokenSymbol instanceof Operation){
        throw new ParseException("Tu chua duoc kiem chung \""+st.tokenSymbol.getName()+"\" trong bieu thuc.",st);
      } else {
        throw new ParseException("Tu khong biet \""+st.tokenSymbol.getName()+"\" trong bieu thuc.",st);
      }
    }
    else if(type==1)
      throw new ParseException("Du lieu ket thuc trong tinh trang chua hoan tat.",st);
    else if(type==4){
      if(st.token.equals("(")) logical=parseGroup('(',')',st); //nesting
      else if(st.token.equals("[")&&(flags&8)!=0) logical=parseGroup('[',']',st); //nesting
      else if(st.token.equals("{")&&(flags&0x10)!=0) logical=parseGroup('{','}',st); //nesting
      else if(st.token.equals("}")&&(flags&0x10)!=0)
        throw new ParseException("Ngoac don ben phai khong hop le voi ben trai.",st);
      else if(st.token.equals("]")&&(flags&8)!=0)
        throw new ParseException("Ngoac don ben phai khong hop voi ben trai.",st);
      else if(st.token.equals(")"))
        throw new ParseException("Ngoac don ben trai khong hop le voi ben phai.",st);
      else
        throw new ParseException("Ky tu khong hop le \""+st.token.charAt(0)+"\"",st);
    }
    else {
      throw new ParseException("Bao loi khong biet.",st);
    }
    // flag 0x40 enables the factorial operator
    if((flags&0x40)!=0){
      type = st.scan();
      // Each "!" appends one factorial, so "n!!" yields n, -16, -16.
      while(type==4&&st.token.equals("!")){
        if(logical)
          throw new ParseException("Toan tu giai thua khong hop.",st);
        st.next();
        st.expr.append(-16); // factorial
        type = st.scan();
      }
    }
    type = st.scan();
    // The right side of a power recurses into parseFactor, so power is right-associative and binds
    // tighter than a leading sign. "2^3^2" gives 2, 3, 2, -5, -5, and in "-2^2" the negate follows
    // the power.
    if(type==4&&st.token.equals("^")) {
      if(logical)
        throw new ParseException("Toan tu ly thua khong dung chung voi bieu thuc ly luan.",st);
      st.next(); // eat
      if(parseFactor(st))
        throw new ParseException("Toan tu ly thua khong dung chung voi bieu thuc ly luan.",st);
      st.expr.append(-5); // power
    }
    return logical;
  }

  private boolean parseGroup(char openParen,char closerParen,Tokenizer st){
    // Contents are parsed at the top level that flag 0x20 allows, so brackets reset precedence.
    // The closer must match the opener's kind, so "(1]" fails.
    boolean logical = ((flags&0x20)==0)?parseAdditive(st):parseLogic(st);
    int type = st.scan();
    if(type!=4||
       !st.token.equals(String.valueOf(closerParen)))
      throw new ParseException("Khong \""+closerParen+"\" hop voi bieu thuc truoc do \""+openParen+"\".",st);
    st.next(); // eat
    return logical;
  }
}
