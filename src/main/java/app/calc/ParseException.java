/*
 * Unchecked error that ExpressionParser throws for malformed text, carrying a message.
 */
package app.calc;

public final
class ParseException extends RuntimeException {
  public ParseException(String message,Tokenizer st){
    super(message);
  }
}
