package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the dialog when the user closes its window.
 */
final class DialogCloseListener extends WindowAdapter
{
  private RootSolverDialog Dialog;

  DialogCloseListener(RootSolverDialog Dialog)
  {
    this.Dialog = Dialog;
  }

  @Override
  public final void windowClosing(WindowEvent e)
  {
    this.Dialog.dispose();
  }
}
