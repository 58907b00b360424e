package cmain;

/**

	Class for function parsed from an expression (string)
	for usage in calculator-like environment.

*/

public final class ExpressionFunction implements Cloneable {
	
	// Expression string
	private String expression = "";
	// Expression parser
	private app.calc.ExpressionParser parser;
	// Parsed expression
	private app.calc.Numeric f;
	// Derivative
	private app.calc.Numeric derivative;
	// Variable
	private app.calc.Variable x, y;
	
	/** 
	 	Creates a parser with variables of the given names.
		The second variable is defined only for two-dimensional functions (dimensions == 2). 
	*/	
	public ExpressionFunction(int dimensions, String xName,String yName) {
		parser = new app.calc.ExpressionParser(1026);
		x = new app.calc.Variable(xName);
		y = new app.calc.Variable(yName);
		parser.define(x);  
		// y always exists and evaluateXY sets it, but the parser only knows y when dimensions is
		// 2.
		if(dimensions == 2)  parser.define(y);  
	}
	
	/** 
	Creates a parser with variables 'x' and 'y'.
	'y' is defined only if the argument is "y". 
	*/	
	public ExpressionFunction(String variable) {
	parser = new app.calc.ExpressionParser(1026);
	x = new app.calc.Variable("x");
	y = new app.calc.Variable("y");
	parser.define(x);  
	// A null argument throws here, because equals is called on it.
	if(variable.equals("y"))  parser.define(y);  
	}
	// Returns true if the expression could be parsed.
	// A non-empty expression equal (ignoring case) to the current one is not parsed again.
	public final boolean setExpression(String exp) {
		if(exp != null) {
			if(exp.trim().length() > 0) {
				if(exp.equalsIgnoreCase(expression)) {
					// Already parsed
					return true;
				}
			}
		}
		
		try {
			f = parser.parse(exp);
			expression = exp;
			return true;
		} catch (app.calc.ParseException ex) {
			return false;
		}
  }
  // Evaluate function 
  public final double evaluate(final double argument) {
	  // This needs a successful setExpression call first; until then there is no parsed function
	  // to evaluate.
	  x.setValue(argument);
	  return f.toDouble();
  }
  
  /**
  Direct evaluation of user-inputed expression.
  @return NaN if syntax is invalid.
  */  
  public final double evaluateWithExpression(final double argument, String function) {
	  if(!setExpression(function)) {
		  return Double.NaN;
	  }
	  x.setValue(argument);
	  return f.toDouble();
  }
  
  /**
	Direct evaluation for 2D functions.
	*/  
	public final double evaluateXY(final double argX, final double argY) {
	  x.setValue(argX);
	  y.setValue(argY);
	  return f.toDouble();
	}
  
  // Evaluate first derivative at the given variable value (independent variable) 
  public final double derivativeAt(final double argument) {
	  // The derivative is rebuilt on each call, and both getters below return the one from the
	  // latest call.
	  derivative = f.derivative(x);
	  x.setValue(argument);
	  return derivative.toDouble();
  }
  
  // Returns derivative expression
  public final String getDerivative() {
	  // Before any derivativeAt call this returns the text "null", while getDerivativeText throws.
	  return String.valueOf(derivative);
  }
	public final Object clone() {
		try {
			// Object.clone makes a shallow copy, so clones share the parser and the variables.
			// Setting a value through one clone changes it for the others.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	// Return expression
	public final String getExpression() {
			return expression;
	}
	
	//get derivative
	public final String getDerivativeText(){
		return derivative.toString();
	}
	
}//ExpressionFunction
