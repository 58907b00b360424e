/*
 * One step of a compiled expression. evaluate works on the value stack, and the other methods
 * receive the Expression and a position to reach earlier operands.
 */
package app.calc;

import cmain.IntList;

import java.io.Serializable;

public
interface Operation extends Serializable{
  void evaluate(DoubleStack s,IntList u);
  void differentiate(Expression e,int pos,Expression out,Variable v);
  int depth(Expression e,int pc);
  boolean dependsOn(Variable var);
  void format(Expression e,int pc,StringBuffer s);
}
