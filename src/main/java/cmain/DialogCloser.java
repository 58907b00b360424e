/*
 * Window listener that disposes its ResultDialog when the user closes that dialog's window.
 */
package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloser extends WindowAdapter {
  
  private ResultDialog dialog;
  
  DialogCloser(ResultDialog resultDialog) {
    dialog = resultDialog;
  }
  
  @Override
  public final void windowClosing(WindowEvent ev) {
    dialog.dispose();
  }
  
}
