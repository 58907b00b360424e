/*
 * Pairs each builtin function code with the name it is looked up by, so the parser can register it
 * as a symbol and, once its argument is parsed, append its code. The codes run from -17 to -60.
 * nameForCode maps each one to a fixed name and rejects any other value, so the public constructor
 * accepts only codes in that range.
 */
package app.calc;

public final
class BuiltinFunction implements Named{
  private String name;
  private int code;
  /**
   * The name is derived from the code, so a code outside -17..-60 throws IllegalArgumentException
   * before any field is set.
   */
  public BuiltinFunction(int code){
    this(nameForCode(code),code);
  }
  private BuiltinFunction(String name,int code){
    this.name=name;
    this.code=code;
  }
  public final int getCode(){return code;}
  public final String getName(){return name;}
  /**
   * For example, -27 returns "sqrt". -60 also maps to a name, so the parser's loop from -60 to -17
   * defines it as a symbol like every other code.
   */
  public static String nameForCode(int code){
    switch(code){
      case -17:return "sin";
      case -18:return "cos";
      case -19:return "tan";
      case -20:return "cot";
      case -21:return "sec";
      case -22:return "csc";
      case -23:return "arcsin";
      case -24:return "arccos";
      case -25:return "arctan";
      case -26:return "abs";
      case -27:return "sqrt";
      case -28:return "exp";
      case -29:return "ln";
      case -30:return "log2";
      case -31:return "log10";
      case -32:return "trunc";
      case -33:return "round";
      case -34:return "floor";
      case -35:return "ceiling";
      case -36:return "cubert";
      case -37:return "sinh";
      case -38:return "cosh";
      case -39:return "tanh";
      case -40:return "coth";
      case -41:return "sech";
      case -42:return "csch";
      case -43:return "arcsinh";
      case -44:return "arccosh";
      case -45:return "arctanh";
      case -46:return "arccoth";
      case -47:return "asinh";
      case -48:return "acosh";
      case -49:return "atanh";
      case -50:return "acoth";
      case -51:return "asin";
      case -52:return "acos";
      case -53:return "atan";
      case -54:return "acot";
      case -55:return "arccot";
      case -56:return "li";
      case -57:return "dli";
      case -58:return "dli2";
      case -59:return "log";
      case -60:return "endfunctioncall";
    }
    throw new IllegalArgumentException("Chua Biet Nhung Ham Chuan Nay.");
  }
}
