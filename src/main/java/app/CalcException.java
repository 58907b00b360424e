package app;

/**
 * Checked exception carrying the given text as its message and the given error code.
 */
final class CalcException extends Exception
{
  int code =2;
  public CalcException(FunctionCanvas fc,int code,String err){
    super(err);
    this.code=code;
  }
}
