/*
 * Integrates f ± g over [x1, x2], or over the rectangle [x1, x2] × [y1, y2], in a window laid out
 * with absolute coordinates. The constructor places the components while advancing cursorX and
 * cursorY, and records resultY and anchorX, which itemStateChanged later uses to move the bound
 * fields when the mode changes. On compute, actionPerformed reads the bounds with
 * MathUtil.evaluateConstant and joins both expression fields into one expression with the chosen
 * operator. It parses that expression with ExpressionFunction and calls MathUtil.integrate1D or
 * integrate2D, then shows the absolute value. Any invalid input puts a red message in the status
 * label, usually focuses the faulty field, and stops the computation.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import app.calc.MathUtil;

/**
	Calculate the integral of f(x) &plusmn; g(x) over [x1, x2] <BR>
	or the double integral of f(x,y) &plusmn; g(x,y) over [x1, x2] x [y1, y2]. <BR>
	
	The displayed dialog elements change according to the chosen mode.
	User is required to input algebraic expression(s) and bounds.
	Then, the absolute value of the integral is displayed.<BR>
	    
*/

public final class IntegralFrame extends JFrame implements ActionListener, ItemListener {
  
	/**
	 * Set to 570 and 440 in the constructor and used for sizing and centering.
	 */
	private int width, height;
	private JLabel aLabel = new JLabel("A = ");
	private JLabel integralSignLabel = new JLabel("\u222B");
	private JLabel bigIntegralSignLabel = new JLabel("\u222B");
	private JTextField fField = new JTextField("x*sin(x)");
	private JTextField gField = new JTextField("x*x - 2");
	private JLabel dxLabel = new JLabel("dx = ");
	private JLabel x1Label = new JLabel("x1 = ");
	private JLabel x2Label = new JLabel("x2 = ");
	private JTextField x1Field = new JTextField("0");
	private JTextField x2Field = new JTextField("pi");
	private JLabel y1Label = new JLabel("y1 = ");
	private JLabel y2Label = new JLabel("y2 = ");
	private JTextField y1Field = new JTextField("-1");
	private JTextField y2Field = new JTextField("1");
	/**
	 * Placeholder shown until the first computation or mode change.
	 */
	private JLabel resultLabel = new JLabel("0.910...");
	private int rowHeight = 25;
	private JPanel panel = new JPanel();
	private JButton closeButton, computeButton;
	private int leftMargin = 30, topMargin = 100;
	private JScrollPane scrollPane = new JScrollPane(panel);
	private Font boldFont = new Font("Arial", Font.BOLD,12);
	private Color blueColor = Color.BLUE;
	
	// operator sign - or + 
	private String[] operators = new String[] {"-", "+"};
	/**
	 * Index 0 is "-" and index 1 is "+"; actionPerformed chooses the operator by this index.
	 */
	private JComboBox operatorBox = new JComboBox(operators);
	// Integral mode options
	private String[] modeNames = new String[] {Messages.modeOneDimension, Messages.modeTwoDimensions};
	/**
	 * Index 0 is the one-dimensional mode and index 1 the two-dimensional one; both listeners test
	 * the index.
	 */
	private JComboBox modeBox = new JComboBox(modeNames);
	private JLabel modeLabel = new JLabel(Messages.modeLabel);
	private JLabel titleLabel = new JLabel(Messages.integralFrameTitle + ":");
	private JLabel formulaLabel = new JLabel("[f(x) \u00b1 g(x)]dx");

	private JLabel statusLabel = new JLabel("");//for warnings

	/**
	 * Both are advanced as the constructor places components: cursorX goes 10, 60, 85, 195, 250,
	 * 355 and cursorY goes 200, 210, 310. itemStateChanged reads the final cursorX of 355.
	 */
	private int cursorX = 10, cursorY = 200;//parameters for setBounds() coordinates
	/**
	 * The constructor leaves these at resultY = 210 (the expression row) and anchorX = 60 (the x
	 * of the bound labels).
	 */
	private int resultY = 0, anchorX = 0;//for changes of coordinates in two-dimensional mode

	// Constructor
  
	public IntegralFrame(String title) {
		width = 570;
		height = 440;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
		//buttons
		closeButton = new JButton(Messages.closeText);
		computeButton = new JButton(Messages.integralFrameTitle);
    
		//labels
		//Title:
		titleLabel.setBounds(cursorX + 90, cursorY - 150, 160, rowHeight);
		titleLabel.setFont(new Font("Arial", Font.BOLD,20));
		getContentPane().add(titleLabel);
    
		//formula
		bigIntegralSignLabel.setBounds(cursorX + 245, cursorY - 160, 60, 50);
		bigIntegralSignLabel.setFont(new Font("Arial", Font.BOLD,46));
		getContentPane().add(bigIntegralSignLabel);
    
		//formula
		formulaLabel.setBounds(cursorX + 280, cursorY - 150, 200, rowHeight);
		formulaLabel.setFont(new Font("Arial", Font.BOLD,20));
		getContentPane().add(formulaLabel);
                 
		// mode options
		modeLabel.setBounds(cursorX, cursorY - 100, 125, rowHeight);
		getContentPane().add(modeLabel);
		modeBox.setBounds(cursorX + 120, cursorY - 100, 120, rowHeight);
		modeBox.addItemListener(this);
		modeBox.setForeground(Color.BLUE);
		getContentPane().add(modeBox);
    
		//A =
		aLabel.setFont(new Font("Arial", Font.BOLD,25));
		aLabel.setBounds(cursorX, cursorY, 60, 50);
		getContentPane().add(aLabel);
		cursorX += 50;
    
		//x2
		x2Label.setBounds(cursorX, cursorY - 20, 40, rowHeight);
		getContentPane().add(x2Label);
		// Records 60, the x where both bound labels are placed again on a mode switch.
		anchorX = cursorX;
		x2Field.setBounds(cursorX + 30, cursorY - 20, 30, rowHeight);
		x2Field.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(x2Field);
    
		
		// y2
		y2Label.setBounds(cursorX + 20, cursorY - 20, 40, rowHeight);
		getContentPane().add(y2Label);
		anchorX = cursorX;
		y2Field.setBounds(cursorX + 50, cursorY - 20, 30, rowHeight);
		y2Field.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(y2Field);
		y2Label.setVisible(false);   
		y2Field.setVisible(false);   
    
		//integral sign
		integralSignLabel.setFont(new Font("Arial", Font.BOLD,46));
		integralSignLabel.setBounds(cursorX - 5, cursorY, 50, 50);
		getContentPane().add(integralSignLabel);
		cursorX += 25;
    
		// first text field
		cursorY += 10;
		fField.setBounds(cursorX, cursorY, 105, rowHeight);
		fField.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(fField);
		cursorX += 110;
    
		// operator box
		operatorBox.setBounds(cursorX, cursorY, 50, rowHeight);
		operatorBox.setFont(new Font("Arial", Font.BOLD,26));
		operatorBox.addItemListener(this);
		operatorBox.setForeground(Color.RED); 
		getContentPane().add(operatorBox);
		cursorX += 55;
    
		// second text field
		gField.setBounds(cursorX, cursorY, 100, rowHeight);
		gField.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(gField);
		cursorX += 105;
    
		// "dx"
		dxLabel.setFont(new Font("Arial", Font.BOLD,24));
		dxLabel.setBounds(cursorX, cursorY, 100, rowHeight);
		getContentPane().add(dxLabel);
    
		// x1
		x1Field.setBounds(cursorX - 270, cursorY + 32, 30, rowHeight);
		x1Field.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(x1Field);
		x1Label.setBounds(cursorX - 300, cursorY + 32, 35, rowHeight);
		getContentPane().add(x1Label);    
    
		//y1
		y1Field.setBounds(cursorX - 260, cursorY + 32, 30, rowHeight);
		y1Field.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(y1Field);
		y1Label.setBounds(cursorX - 290, cursorY + 32, 35, rowHeight);
		getContentPane().add(y1Label);
     
		//initially, hide 'y1' label and text field
		y1Label.setVisible(false);   
		y1Field.setVisible(false);   
    
		// result label
		resultY = cursorY;
		// The result label starts at (415, 210), right of the "dx = " label.
		resultLabel.setBounds(cursorX + 60, cursorY, 200, rowHeight);
		getContentPane().add(resultLabel);
 
		// panel
		panel.setLayout(null);
    
		scrollPane.setAutoscrolls(true);
    
		// option buttons
		cursorY += 100;
		
		// status label
		statusLabel.setText("");
		// With width 570 the status label starts at (175, 280), just above the button row.
		statusLabel.setBounds((width -100)/2 - 60, cursorY - 30,300,25);
		statusLabel.setForeground(Color.RED);
		getContentPane().add(statusLabel);
    
		panel.add(computeButton);
		// The buttons are placed in panel coordinates: compute at x 185 and close at x 305, both
		// at y 310.
		computeButton.setBounds((width - 100)/2 - 50, cursorY, 100, 25);
		computeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		computeButton.addActionListener(this);
		computeButton.setFont(boldFont);
		computeButton.setForeground(blueColor);
	
		panel.add(closeButton);
		closeButton.setBounds(70 + (width - 100)/2, cursorY, 80, 25);
		closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		closeButton.addActionListener(this);
		closeButton.setFont(boldFont);
		closeButton.setForeground(blueColor);
    
		// top frame label
		setTitle(title);
    
		// scroll bar
		panel.setPreferredSize(new Dimension(width - 30, height));
		scrollPane.setBounds(leftMargin, topMargin, screenSize.width, screenSize.height);
		// On a screen wider than 570 px the last branch applies: the frame becomes 590 by 460 and
		// is centered.
		if(width > screenSize.width) {
			setSize(screenSize.width - 100, screenSize.height - 100);
		} else if (width < 385) {
			setSize(385, 350);
			setLocation((screenSize.width - width)/2, (screenSize.height - height)/2);
		} else {
			setSize(width + 20, height + 20);
			setLocation((screenSize.width - width)/2, (screenSize.height - height - 20)/2);
		}
       
		getContentPane().add(scrollPane);
		scrollPane.setVisible(true);
		panel.setBackground(new Color(237,237,237));
    
		// Shown only after every component has been added and placed.
		this.setVisible(true);
  }
	@Override
	public final void itemStateChanged(ItemEvent ev) {
		// Changes to the operator box also arrive here and are ignored. A JComboBox fires both a
		// deselect and a select event, but both read the same selected index and give the same
		// layout.
		if (ev.getSource() == modeBox) {//user chose another mode
			if(modeBox.getSelectedIndex() == 0) {// one-dimensional mode
				integralSignLabel.setText("\u222B");
				dxLabel.setText("dx = ");
				// Switching modes resets the result and both expressions to the mode's sample
				// text, so the user's input is discarded.
				resultLabel.setBounds(cursorX + 60, resultY, 200, rowHeight);
				resultLabel.setText("");
				fField.setText("x*sin(x)");
				gField.setText("x*x - 2");
				// One-dimensional layout: x1 at (60, 240) below the row and x2 at (60, 180) above
				// it.
				x1Label.setBounds(anchorX, resultY + 30, 35, rowHeight);
				x1Field.setBounds(anchorX + 30, resultY + 30, 30, rowHeight);
				x2Label.setBounds(anchorX, resultY - 30, 35, rowHeight);
				x2Field.setBounds(anchorX + 30, resultY - 30, 30, rowHeight);
				y2Label.setVisible(false);   
				y2Field.setVisible(false);  
				y1Label.setVisible(false);   
				y1Field.setVisible(false);   
				bigIntegralSignLabel.setText("\u222B");
				formulaLabel.setText("[f(x) \u00b1 g(x)]dx");
				
			} else {// two-dimensional mode
				dxLabel.setText("dydx = ");
				integralSignLabel.setText("\u222B\u222B");
				// Moved 20 px further right to make room for the wider "dydx = " label.
				resultLabel.setBounds(cursorX + 80, resultY, 200, rowHeight);
				resultLabel.setText("");
				fField.setText("x*sin(x + y)");
				gField.setText("x*y - 1");
				// Two-dimensional layout: x1 drops to y 270 and x2 rises to y 150, leaving y1 at
				// 242 and y2 at 180 between them.
				x1Label.setBounds(anchorX - 10, resultY + 60, 35, rowHeight);
				x1Field.setBounds(anchorX + 20, resultY + 60, 30, rowHeight);
				x2Label.setBounds(anchorX, resultY - 60, 35, rowHeight);
				x2Field.setBounds(anchorX + 30, resultY - 60, 30, rowHeight);
				y2Label.setVisible(true);
				y2Field.setVisible(true);  
				y1Label.setVisible(true);  
				y1Field.setVisible(true);
				bigIntegralSignLabel.setText("\u222B\u222B");
				formulaLabel.setText("[f(x,y) \u00b1 g(x,y)]dydx");
			}
		}
	}//itemStateChanged()
  

	@Override
	public final void actionPerformed(ActionEvent ev) {
		Object src;
    
		if ((src = ev.getSource()) == closeButton) { //close the window
			this.dispose();
		} else 
		if (src == computeButton) {//user pushed 'compute' button
			double result;
			double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
			// f has only x defined and is used in one-dimensional mode, so an expression that uses
			// y fails to parse there; g also defines y. Both are new on each click, so
			// setExpression always parses.
			ExpressionFunction f = new ExpressionFunction(1, "x","y");
			ExpressionFunction g = new ExpressionFunction(2, "x","y");
			String function;
      
			// parse lower bound x1
			try {
				// Accepts constant expressions such as "pi"; both a NaN result and an exception
				// count as invalid, and the result label is left unchanged.
				x1 = MathUtil.evaluateConstant(x1Field.getText().trim());
				if(Double.isNaN(x1)) {
					statusLabel.setText("x1 - " + Messages.invalidValue);
					x1Field.requestFocusInWindow();
					return;
				}
			} catch (Exception ex) {
				statusLabel.setText("x1 - " + Messages.invalidValue);
				x1Field.requestFocusInWindow();
				return;
			}
      
			// parse upper bound x2
			try {
				x2 = MathUtil.evaluateConstant(x2Field.getText().trim());
				if(Double.isNaN(x2)) {
					statusLabel.setText("x2 - " + Messages.invalidValue);
					x2Field.requestFocusInWindow();
					return;
				}
			} catch (Exception ex) {
				statusLabel.setText("x2 - " + Messages.invalidValue);
				x2Field.requestFocusInWindow();
				return;
			}
      
			// parse y bounds for two dimensions
			if(modeBox.getSelectedIndex() == 1) {
				try {
					y1 = MathUtil.evaluateConstant(y1Field.getText().trim());
					if(Double.isNaN(y1)) {
						statusLabel.setText("y1 - " + Messages.invalidValue);
						y1Field.requestFocusInWindow();
						return;
					}
				} catch (Exception ex) {
					statusLabel.setText("y1 - " + Messages.invalidValue);
					y1Field.requestFocusInWindow();
					return;
				}
				try {
					y2 = MathUtil.evaluateConstant(y2Field.getText().trim());
					if(Double.isNaN(y2)) {
						statusLabel.setText("y2 - " + Messages.invalidValue);
						y2Field.requestFocusInWindow();
						return;
					}
				} catch (Exception ex) {
					statusLabel.setText("y2 - " + Messages.invalidValue);
					y2Field.requestFocusInWindow();
					return;
				}
			}//if 2-D
      
			function = gField.getText().trim();
			// Only both fields empty is an error. An empty g alone becomes "0", so the integrand
			// reduces to f.
			if((fField.getText().trim()).length() == 0 && function.length() == 0) {
				statusLabel.setText(Messages.invalidExpression);
				return;
			}
      
			if(function.length() == 0) {
				function = "0";
			}
			// apply operator
			if(operatorBox.getSelectedIndex() == 0) {//"-"
							// g is wrapped in parentheses so all of it is subtracted: the defaults
							// give "x*sin(x) - (x*x - 2)". Adding needs no parentheses.
							function = fField.getText().trim() + " - (" + function + ")";
			} else {//"+"
							function = fField.getText().trim() + " + " + function;
			}
      
			if(modeBox.getSelectedIndex() == 0) {// one dimension
				if(!f.setExpression(function)) {
					statusLabel.setText(Messages.invalidExpression);
					return;
				}
				result = MathUtil.integrate1D(100000, x1, x2, f);
				// Only the absolute value is shown, so the sign of the integral is lost.
				resultLabel.setText(String.valueOf(Math.abs(result)));
			} else {// two-dimensions
				if(!g.setExpression(function)) {
					statusLabel.setText(Messages.invalidExpression);
					return;
				}
				result = MathUtil.integrate2D(x1, x2, y1, y2, 100, 100, g);
				resultLabel.setText(String.valueOf(Math.abs(result)));
			}
      
			// clear status label
			statusLabel.setText("");
      
    }//if
  }//actionPerformed()
  
}//class
