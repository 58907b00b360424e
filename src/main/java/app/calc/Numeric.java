/*
 * A value that converts to double and yields its derivative with respect to a variable.
 */
package app.calc;

import java.io.Serializable;

public
interface Numeric extends Serializable{
  double toDouble();
  Numeric derivative(Variable var);
  String toString();
}
