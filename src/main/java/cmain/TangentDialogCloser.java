/*
 * Disposes the given TangentDialog when its window is closed, which also ends the blocking modal
 * setVisible call.
 */
package cmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TangentDialogCloser extends WindowAdapter {

	private TangentDialog tangentDialog;

	TangentDialogCloser(TangentDialog tangentDialog) {
		super();
		this.tangentDialog = tangentDialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		tangentDialog.dispose();
	}
}
