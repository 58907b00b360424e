/*
 * Checked solver failure that keeps only the message; the dialog and type arguments are not
 * stored.
 */
package cmain;

final class SolverException extends Exception
{
  public SolverException(RootSolverDialog dialog, int type, String message)
  {
    super(message);
  }
}
