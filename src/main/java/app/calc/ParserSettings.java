/*
 * Mutable holder of two doubles and three strings, each with a getter and a setter. The doubles
 * start at zero, the strings start empty, and no setter checks its argument.
 */
package app.calc;

public final
class ParserSettings {
  private double numerator;
  private double denominator;
  /**
   * Because the strings start empty, the getters return null only after a setter has been passed
   * null.
   */
  private String numeratorParity="";
  private String denominatorParity="";
  private String digitsMatch="";
  public ParserSettings() {
  }
  public final double getNumerator() {return numerator;}
  public final void setNumerator(double d) {numerator=d;}
  public final double getDenominator() {return denominator;}
  public final void setDenominator(double d) {denominator=d;}
  public final String getNumeratorParity() {return numeratorParity;}
  public final void setNumeratorParity(String s) {numeratorParity=s;}
  public final String getDenominatorParity() {return denominatorParity;}
  public final void setDenominatorParity(String s) {denominatorParity=s;}
  public final String getDigitsMatch(){return digitsMatch;}
  public final void setDigitsMatch(String s){digitsMatch=s;}
}
