/*
 * Makes closing the color dialog from its title bar act like pressing OK: the current color goes
 * to the owner, and then the dialog is disposed.
 */
package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    private ColorPickerDialog dialog;
    WindowCloseListener(ColorPickerDialog d) {
        super();
	dialog=d;
    }

    public final void windowClosing(WindowEvent e) {
	dialog.owner.setBackgroundColor(dialog.getColor());
	dialog.dispose();
    }
}//WindowCloseListener
