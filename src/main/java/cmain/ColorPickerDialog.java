/*
 * Modal dialog for choosing an RGB color with three sliders, whose current values drive both the
 * R/G/B labels and a preview panel. It starts from the components of the passed color, and every
 * slider move rereads all three sliders. Pressing OK, or closing the window through
 * WindowCloseListener, sends the color built by getColor to the owner's setBackgroundColor and
 * then disposes the dialog.
 */
package cmain;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ColorPickerDialog extends JDialog implements ActionListener, AdjustmentListener {
    private Scrollbar redSlider, greenSlider, blueSlider;
    private JLabel redLabel, greenLabel, blueLabel;
    private JPanel colorPreview, previewPanel;
    private JButton okButton;
    /**
     * The constructor overwrites these initial values with the passed color's components before
     * the sliders or labels read them.
     */
    private int red=22, green=10, blue = 233;
    UiStrings owner=null;
    private Container contentPane;
    public ColorPickerDialog(UiStrings parent, boolean modal, String title, Color col) {
	// Builds a second dialog, always passing true for modal and ignoring the modal argument, and
	// makes it the owner of the dialog being constructed; that inner dialog shows itself and
	// blocks inside its own constructor.
	super(new ColorPickerDialog(parent, true, 300, 240, title, col));	
    }//constructor
    
    private ColorPickerDialog(UiStrings parent, boolean modal, int width, int height, String title, Color col) {
	super(parent, modal);
	setTitle(title);
	setSize(300, 240);
	this.owner = parent;
	contentPane = this.getContentPane();
	contentPane.setBackground(new Color(237,237,237));
	contentPane.setLayout(null);
	red=col.getRed();
	green=col.getGreen();
	blue=col.getBlue();
	// With a visible amount of 1 and a maximum of 256, each slider reaches at most 256 - 1 = 255,
	// which matches the 0..255 range that Color accepts; the start values passed here are replaced
	// by setValue just below.
	redSlider = new Scrollbar(Scrollbar.HORIZONTAL, 22,1,0,256);
	greenSlider = new Scrollbar(Scrollbar.HORIZONTAL, 10,1,0,256);	
	blueSlider = new Scrollbar(Scrollbar.HORIZONTAL, 233,1,0,256);
	redSlider.setValue(red);
	greenSlider.setValue(green);
	blueSlider.setValue(blue);
	redLabel = new JLabel(" R = "+red);
	greenLabel = new JLabel(" G = "+green);
	blueLabel = new JLabel(" B = "+blue);
	okButton = new JButton("OK");
	this.getContentPane().add(redSlider);
	redSlider.setBounds(15, 40, 100, 25);
	redSlider.setForeground(Color.white);
	this.getContentPane().add(redLabel);
	redLabel.setBounds(125, 40, 50,25);
	redLabel.setForeground(Color.red);
	this.getContentPane().add(greenSlider);
	greenSlider.setBounds(15, 65, 100, 25);
	greenSlider.setForeground(Color.white);
	this.getContentPane().add(greenLabel);
	greenLabel.setBounds(125, 65, 50,25);
	greenLabel.setForeground(Color.green);
	this.getContentPane().add(blueSlider);
	blueSlider.setBounds(15, 90, 100, 25);
	blueSlider.setForeground(Color.white);
	this.getContentPane().add(blueLabel);
	blueLabel.setBounds(125, 90, 50,25);
	blueLabel.setForeground(Color.blue);
	colorPreview = new JPanel();
	colorPreview.setBounds(180, 40,80, 75);
        this.getContentPane().add(colorPreview);
	this.getContentPane().add(okButton);
	okButton.setBounds(100, 150, 80, 25);
	okButton.setBorder(BorderFactory.createRaisedBevelBorder()); 
	okButton.addActionListener(this);
	okButton.setFont(new Font("Arial", Font.BOLD, 12));
	okButton.setForeground(Color.BLUE);
	previewPanel=new JPanel();
	previewPanel.setBackground(Color.white);
	
	this.getContentPane().add(previewPanel);
	redLabel.setBackground(Color.white);
	redLabel.setForeground(Color.red);
	greenLabel.setBackground(Color.white);
	// Overrides the Color.green set above, so the G label ends up in the darker green (0,150,0).
	greenLabel.setForeground(new Color(0,150,0));
	blueLabel.setBackground(Color.white);
	blueLabel.setForeground(Color.blue);
	redSlider.addAdjustmentListener(this);
	greenSlider.addAdjustmentListener(this);
	blueSlider.addAdjustmentListener(this);
	this.setBackground(new Color(237,237,237));
	colorPreview.setBackground(new Color(red, green, blue));
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Places the dialog right of and above center; on a 1920x1080 screen that gives x = 810 + 100
	// = 910 and y = 420 - 130 = 290.
	this.setLocation((screenSize.width-300)/2+100, (screenSize.height-240)/2-130 );
	this.addWindowListener(new WindowCloseListener(this));
	this.setResizable(false);

	// When modal is true this call blocks until the dialog is disposed, so the constructor returns
	// only after a color is applied.
	this.setVisible(true);
    }//constructor

    /**
     * Rereads all three sliders whichever one moved, so the labels and the preview always agree
     * with getColor.
     */
    public final void adjustmentValueChanged(AdjustmentEvent evt) {
        red=redSlider.getValue();
        green=greenSlider.getValue();
	blue=blueSlider.getValue();
	redLabel.setText(" R = "+red);
	greenLabel.setText(" G = "+green);
	blueLabel.setText(" B = "+blue);
	colorPreview.setBackground(new Color(red, green, blue));
    }

    public final void actionPerformed(ActionEvent evt) {
	owner.setBackgroundColor(this.getColor());
	this.dispose();
    }

    public final Color getColor(){
	return new Color(red, green, blue);
    }
}
