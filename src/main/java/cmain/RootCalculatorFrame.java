/*
 * Window that takes a base R and an exponent, either a fraction a/b or a decimal a, and lists the
 * roots returned by MathUtil in a text area. A combo box switches between the two modes, showing
 * or hiding the b field and resetting the default inputs. Pressing the compute button parses the
 * fields, stops at the first one that fails with a message naming it, and then formats the result
 * list; the close button disposes the frame.
 */
package cmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.calc.MathUtil;

public final class RootCalculatorFrame extends JFrame implements ActionListener, ItemListener {
	private int width, height;

	private JLabel rLabel, aLabel, bLabel, rValueLabel, fractionLabel;
	private JTextField rField, aField, bField;
	private JPanel optionsPanel;
	private JButton computeButton, closeButton;
	private JTextArea outputArea;
	private int leftMargin=30;
	private int scrollX=25;
	private int rowHeight=20;
    private JScrollPane outputScroll, optionsScroll;
    private Font buttonFont;
    private Color buttonColor;
    private int rowY = 90;
    private int rowOffset=25;
    private int fieldWidth = 100;
    private int fieldOffset = 20;
    private String comboItems[] = {Messages.fractionModeItem, Messages.decimalModeItem};

    private JComboBox modeCombo;
    public RootCalculatorFrame(String title) {
	super();
	optionsPanel = new JPanel();

	
	rLabel = new JLabel("(R)");

	aLabel = new JLabel("a");
	bLabel = new JLabel("b");
	outputArea = new JTextArea();
        outputScroll = new JScrollPane(outputArea);
        optionsScroll = new JScrollPane(optionsPanel);
	buttonFont=new Font("Arial", Font.BOLD, 12);
	buttonColor = Color.BLUE;
	width=570;
	height=440;
	rField=new JTextField("-2");
	bField=new JTextField("3");
	aField=new JTextField("1");
	fractionLabel=new JLabel("a/b");
	rValueLabel = new JLabel("R");
	Dimension screenSize = Toolkit.getDefaultToolkit().
					getScreenSize();
	closeButton=new JButton(Messages.closeText);
        computeButton=new JButton(Messages.computeText);

	fractionLabel.setFont(new Font("Arial", Font.BOLD, 16));
	fractionLabel.setForeground(Color.RED);
	fractionLabel.setBounds(280, 30, 50, 30);
	this.getContentPane().add(fractionLabel);

	rLabel.setFont(new Font("Arial", Font.BOLD, 26));
	rLabel.setBounds(250, 40, 60, 50);
	this.getContentPane().add(rLabel);
	rValueLabel.setBounds(leftMargin, rowY, 130, rowHeight);
	this.getContentPane().add(rValueLabel);
	rField.setBounds(leftMargin+fieldOffset, rowY, fieldWidth, rowHeight);
	rField.setBorder(BorderFactory.createLoweredBevelBorder());
	this.getContentPane().add(rField);

	modeCombo = new JComboBox(comboItems);
	modeCombo.setBounds(leftMargin+fieldOffset+120, rowY,130,20);
	modeCombo.addItemListener(this);
	modeCombo.setForeground(buttonColor);
	this.getContentPane().add(modeCombo);

	aLabel.setBounds(leftMargin, rowY+rowOffset, 130, rowHeight);
	this.getContentPane().add(aLabel);
	aField.setBounds(leftMargin+fieldOffset,rowY+rowOffset,fieldWidth, rowHeight);
	aField.setBorder(BorderFactory.createLoweredBevelBorder());
	this.getContentPane().add(aField);
	// rowOffset works as a running cursor. The b row lands at 90+50 = 140, below a at 115.
	rowOffset+=25;
	bLabel.setBounds(leftMargin, rowY+rowOffset, 130, rowHeight);
	this.getContentPane().add(bLabel);
	bField.setBounds(leftMargin+fieldOffset,rowY+rowOffset,fieldWidth, rowHeight);
	bField.setBorder(BorderFactory.createLoweredBevelBorder());
	this.getContentPane().add(bField);
	optionsPanel.setLayout(null);
	optionsScroll.setAutoscrolls(true);
	
	outputArea.setBounds(leftMargin,170,width-50, 180);
	outputArea.setWrapStyleWord(true);
	outputArea.setLineWrap(true);
	outputArea.setFont(new Font("Arial", Font.PLAIN, 12));
	outputArea.setForeground(Color.BLUE);
	outputArea.setBorder(BorderFactory.createLoweredBevelBorder());
	outputScroll.setAutoscrolls(true);
    // The output scroll pane is placed in optionsPanel, whose null layout keeps these bounds: x
    // 25, y 200, 520 by 180.
    outputScroll.setBounds(scrollX, 200,
            width-50, 180);

	// Advances rowOffset to 75, so both buttons sit at y = 90 + 75 = 165 within optionsPanel.
	rowOffset+=25;
	optionsPanel.add(computeButton);
	// Centers the pair around (570-100)/2 = 235: compute starts at 185 and close at 305, which
	// leaves 40 pixels between the two 80-wide buttons.
	computeButton.setBounds((width-100)/2-50,
								rowY+rowOffset, 80, 25);
	computeButton.setBorder(BorderFactory.createRaisedBevelBorder());
	computeButton.addActionListener(this);
	computeButton.setFont(buttonFont);
	computeButton.setForeground(buttonColor);

	optionsPanel.add(closeButton);
	closeButton.setBounds(70+(width-100)/2, rowY+rowOffset, 80, 25);
	closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
	closeButton.addActionListener(this);
	closeButton.setFont(buttonFont);
	closeButton.setForeground(buttonColor);

	optionsPanel.add(outputScroll);

	this.setTitle(title);
	optionsPanel.setPreferredSize(new Dimension(width-30, height));
	// With the default width of 570 the last branch runs, sizing the frame 590 by 460 and
	// centering it; the first branch shrinks the frame to the screen size less 100 in each
	// direction.
	if(width>screenSize.width)
		this.setSize(screenSize.width-100, screenSize.height-100);
	else
		if(width<385) {
			this.setSize(385, 350);
			this.setLocation((screenSize.width-width)/2, (screenSize.height-height)/2);
		}
		else {
			this.setSize(width+20, height+20);
			this.setLocation((screenSize.width-width)/2, 
						(screenSize.height-height-20)/2);
		}
	// optionsPanel, which holds the buttons and the output, is shown through this scroll pane
	// using the preferred size of 540 by 440 set above.
	this.getContentPane().add(optionsScroll);
	optionsScroll.setVisible(true);		
	optionsPanel.setBackground(new Color(237,237,237));
	this.setVisible(true);
   }

 //constructor

    public final void itemStateChanged(ItemEvent evt) {
    	// Swing calls this for both the deselected and the selected item on each change; because
    	// it reads the current index, both calls give the same result. Index 0 is fraction mode.
    	int index = modeCombo.getSelectedIndex();
    	if(index==0) {
    		fractionLabel.setText("a/b");
    		bLabel.setVisible(true);
    		bField.setVisible(true);
    		// Switching modes always resets the inputs to defaults: 1 and 3 for a/b, and 1.9 for
    		// the decimal a.
    		aField.setText("1");
    		bField.setText("3");
    	} else {
    		fractionLabel.setText("a");
    		bLabel.setVisible(false);
    		bField.setVisible(false);
    		aField.setText("1.9");
    	}
    	
    	
    }

   /**
    * Each field is parsed with Double.valueOf; the first field that cannot be parsed writes an
    * error naming that field, moves focus to the output area and returns before MathUtil is
    * called.
    */
   public final void actionPerformed(ActionEvent evt) {
	Object ob;
	if((ob=evt.getSource()) == closeButton) {
		this.dispose();
	}
	else if(ob == computeButton) {		
		String r=rField.getText();
		String a=aField.getText();
		String b=bField.getText();
		// The defaults of 1 matter only for B, which keeps the value 1 in decimal mode.
		double R=1, A=1, B=1;
		try {
			R=Double.valueOf(r).doubleValue();
		}
		catch(Exception e) {
			outputArea.setText(Messages.invalidInputPrefix+"R"+Messages.invalidInputSuffix);
			outputArea.requestFocusInWindow();
			return;
		}
		try {
			A=Double.valueOf(a).doubleValue();
		}
		catch(Exception e) {
			outputArea.setText(Messages.invalidInputPrefix+"a"+Messages.invalidInputSuffix);
			outputArea.requestFocusInWindow();
			return;
		}
		try {
			// b is parsed only in fraction mode; decimal mode hides it and does not use it.
			if(modeCombo.getSelectedIndex()==0)
				B=Double.valueOf(b).doubleValue();
		}
		catch(Exception e) {
			outputArea.setText(Messages.invalidInputPrefix+"b"+Messages.invalidInputSuffix);
			outputArea.requestFocusInWindow();
			return;
		}
		ArrayList<Object> res = new ArrayList<Object>();
		// The code reads the result as root strings followed by one last element that is itself a
		// list of strings; a null result leaves the output area unchanged.
		if(modeCombo.getSelectedIndex()==0)
			res=MathUtil.complexRoots(R, A, B);
		else
			res=MathUtil.nthRoots(R, A);
		String txt="**********************************\n";
		String separator="**********************************\n";
		if(res!=null) {
			int n=res.size();
			if(modeCombo.getSelectedIndex()==0)
				txt+="   ("+r+")^("+a+"/"+b+") ";
			else
				txt+="   ("+r+")^("+a+") ";
			// The count shown is n-1 because the final element is the second list, not a root; for
			// a list of 4 elements, r1 to r3 are printed.
			txt+=Messages.rootCountPrefix+(n-1)+Messages.rootCountSuffix+"\n";
			txt+=separator;
			for(int i=0; i<n-1; i++) {
				txt+="r"+(i+1)+" = "+(String)res.get(i)+"\n";
			}//
			txt+=Messages.rootListEnd;
			txt+="\n";
			// The second list is read only when the result has more than one element; an empty
			// second list prints its own message instead of a count.
			if(res.size()-1>0) {
				// the last element holds a second list of roots
				ArrayList<Object> realRoots=(ArrayList<Object>)res.get(res.size()-1);
				int s=realRoots.size();
				if(s==0)
					txt+=("\n"+Messages.extraRootsEmptyText+"\n");
				else 
					txt+=("\n"+Messages.extraRootCountPrefix+s+Messages.extraRootCountSuffix+"\n");
				if(s>0) {
					for(int i=0; i<s; i++) {
						txt+="r"+(i+1)+" = "+(String)realRoots.get(i)+"\n";
					}
				}
			}
			outputArea.setText(txt);
			// Moves the caret to the start so the text area shows the top of the output rather
			// than its end.
			outputArea.setCaretPosition(0);
		}
   }
   }//actionPerformed

}
