/*
 * Builds a fixed-size, non-resizable window centred on the screen, with a read-only block of
 * program details above a Close button. It shows itself as soon as it is constructed, and the
 * frame listens to its own button so that a click disposes of it.
 */
package cmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**

	Window showing the program information with a close button.
	
*/

public final class AboutFrame extends JFrame implements ActionListener {
  
	private JButton closeButton = new JButton(Messages.closeText);

	public AboutFrame(String title) {
		JTextArea textArea = new JTextArea("Designer: J.D. \nEmail: info@mail.example\nVersion: 1.0\nCopyright (c) 2006 Example Studio");
		textArea.setEditable(false);
		textArea.setBorder(BorderFactory.createLoweredBevelBorder());
		textArea.setFont(new Font("Arial", Font.PLAIN, 12));
		textArea.setBounds(20, 20, 250, 80);

		// With no layout manager, only the setBounds calls place the text area and the button;
		// without them both would have zero size.
		getContentPane().setLayout(null);
		getContentPane().setBackground(new Color(237, 237, 237));
		getContentPane().add(textArea);
		getContentPane().add(closeButton);
		closeButton.setBounds(105, 115, 80, 25);
		closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		closeButton.setFont(new Font("Arial", Font.BOLD, 12));
		closeButton.setForeground(Color.BLUE);
		closeButton.addActionListener(this);

		setTitle(title);
		setSize(300, 190);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 300 by 190 frame; on a 1920 by 1080 screen its corner lands at (810, 445).
		setLocation((screenSize.width - 300) / 2, (screenSize.height - 190) / 2);
		setResizable(false);
		setVisible(true);
	}

	public final void actionPerformed(ActionEvent ev) {
		this.dispose();
	}
  
}
