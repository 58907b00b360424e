/*
 * Growable stack of doubles used by evaluate. Capacity starts at 1 and doubles whenever a push
 * finds it full: 1, 2, 4, 8.
 */
package app.calc;

import java.io.Serializable;
import java.util.EmptyStackException;

public final
class DoubleStack implements Serializable{
  private double[] stack=new double[1];
  private int sp;
  public DoubleStack(){}

  public final void push(double v){
    if(sp>=stack.length){
      double[] stackNew = new double[2*stack.length];
      System.arraycopy(stack,0,stackNew,0,stack.length);
      stack=stackNew;
    }
    stack[sp++]=v;
  }

  public final double pop(){
    // Popping an empty stack throws rather than returning a value.
    if(sp==0) throw new EmptyStackException();
    return stack[--sp];
  }

  /**
   * The array is kept, so later pushes reuse its capacity.
   */
  public final void clear(){sp=0;}
  public final int size(){return sp;}
}
