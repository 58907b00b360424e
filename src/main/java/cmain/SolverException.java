package cmain;

final class SolverException extends Exception
{
  /**
   * Only the message is kept. The dialog and type arguments are discarded.
   */
  public SolverException(RootSolverDialog Dialog, int type, String Message)
  {
    super(Message);
  }
}
