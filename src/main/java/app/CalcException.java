package app;

/**
 * Checked exception carrying only the given text as its message.
 */
final class CalcException extends Exception
{
  int code =2;
  public CalcException(FunctionCanvas fc,int code,String err){
    super(err);
  }
}
