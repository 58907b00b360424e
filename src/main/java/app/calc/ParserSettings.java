package app.calc;

/**
 * Plain holder. Bounds start at 0.0, and the text fields start empty rather than null.
 */
public final
class ParserSettings {
  private double lowerBound;
  private double upperBound;
  private String symbol="";
  private String description="";
  private String example="";
  public ParserSettings() {
  }
  public final double getLowerBound() {return lowerBound;}
  public final void setLowerBound(double d) {lowerBound=d;}
  public final double getUpperBound() {return upperBound;}
  public final void setUpperBound(double d) {upperBound=d;}
  public final String getSymbol() {return symbol;}
  public final void setSymbol(String s) {symbol=s;}
  public final String getDescription() {return description;}
  public final void setDescription(String s) {description=s;}
  public final String getExample(){return example;}
  public final void setExample(String s){example=s;}
}
