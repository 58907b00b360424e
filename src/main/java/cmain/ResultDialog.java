/*
 * Shows a text with a Close button; the button and closing the window both dispose the dialog,
 * through actionPerformed and DialogCloser. The public constructor first builds a modal inner
 * dialog through the private constructor. That dialog is shown at once and blocks until it is
 * closed; it is then used as the owner of the outer dialog, which gets no content here.
 */
package cmain;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**

	Dialog displaying a text with a close button.
	
*/

public final class ResultDialog extends JDialog implements ActionListener {
  
	private Container contentPane;

	/**
		Constructor: shows a modal dialog with the given text and title,
		and is itself owned by that dialog.
	*/
	public ResultDialog(JFrame frame, boolean modality, String text, String title) {
		// The inner dialog is always modal; the modality argument is not passed on.
		super(new ResultDialog(frame, true, text, 300, 200, title));
	}
  
	private ResultDialog(JFrame frame, boolean modality, String text, int width, int height, String title) { 
		super(frame,modality); 
		contentPane=getContentPane(); 
		JButton button = new JButton(Messages.closeText);
		// The 290 and 110 are row and column counts, but with the null layout the real size comes
		// from setBounds below.
		JTextArea textArea = new JTextArea(text, 290, 110);
		textArea.setWrapStyleWord(true); 
		textArea.setLineWrap(true); 
		textArea.setBorder(BorderFactory.createLoweredBevelBorder());
                
		contentPane.setLayout(null);

		setTitle(title);
		int w = 300;
		int h = 235;
		setSize(w,h);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centered horizontally for width 300; the vertical position uses 200, not h.
		setLocation((screenSize.width-w)/2, (screenSize.height-200)/2);

		contentPane.add(textArea);
		textArea.setBounds(1, 20, 290, 120);
		textArea.setForeground(Color.BLUE);
		textArea.setColumns(260);
		textArea.setFont(new Font("Arial", Font.PLAIN,12));

		contentPane.add(button);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setBounds(100, 150, 100, 25);
		button.addActionListener(this);
		button.setForeground(Color.BLUE);
               
		setResizable(false);
		addWindowListener(new DialogCloser(this));
		// The dialog is modal, so this call blocks the caller until the dialog is disposed.
		setVisible(true);
	}
    
	public final void actionPerformed(ActionEvent ev) {
		this.dispose();
	}
  
}
