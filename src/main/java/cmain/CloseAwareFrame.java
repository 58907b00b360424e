/*
 * Frame that registers itself as its own window listener, so that a Plot3D given through
 * setCloseHandler has close() called when the user asks to close the window.
 */
package cmain;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import plot.surface.Plot3D;

public final class CloseAwareFrame extends JFrame implements WindowListener {
	/**
	 * Stays null until setCloseHandler runs, and windowClosing skips the call while it is null.
	 */
	private Plot3D closeHandler = null;
	public CloseAwareFrame() {
		super();
		this.addWindowListener(this);
	}

	public void windowActivated(WindowEvent e) {
	}

	public final void windowClosed(WindowEvent e) {
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public final void windowClosing(WindowEvent e) {
		if(closeHandler!=null)
			closeHandler.close();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public final void setCloseHandler(Plot3D handler) {
		closeHandler = handler;
	}
}
