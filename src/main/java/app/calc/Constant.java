/*
 * A numeric value, optionally named, that is both a symbol the parser can look up and an operation
 * that pushes its value. Its derivative is zero, and toString shows the name when one is set,
 * otherwise the formatted number.
 */
package app.calc;

import cmain.IntList;

public
class Constant implements Named,Numeric,Operation{
  private String name;
  protected double value;
  public Constant(double v){value=v;}
  public Constant(String n,double v){
    name=n;value=v;
  }
  public final String getName(){return name;}
  public final double toDouble(){return value;}
  public Numeric derivative(Variable var){return new Constant(0.0d);}
  public String toString(){
    return (name==null)?MathUtil.formatNumber(value):name;
  }
  public final void evaluate(DoubleStack s,IntList u){s.push(value);}
  /**
   * Emits a literal 0 because the value is fixed. Variable overrides this.
   */
  public void differentiate(Expression e,int pos,Expression out,Variable var){
    out.append(0.0d);
  }
  public final int depth(Expression e,int pos){return 1;}
  public boolean dependsOn(Variable var){return false;}
  public final void format(Expression e,int pos,StringBuffer s){
    s.append(toString());
  }
}
