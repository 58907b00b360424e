/*
 * Disposes the given SumDialog when the user closes its window, rather than only hiding it.
 */
package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SumDialogCloser extends WindowAdapter {

	private SumDialog sumDialog;

	SumDialogCloser(SumDialog sumDialog) {
		super();
		this.sumDialog = sumDialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		sumDialog.dispose();
	}
}
