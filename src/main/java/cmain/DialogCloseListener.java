/*
 * Disposes the given root-solver dialog when the user closes its window, releasing its native
 * resources.
 */
package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
  private RootSolverDialog dialog;

  DialogCloseListener(RootSolverDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(WindowEvent e)
  {
    this.dialog.dispose();
  }
}
