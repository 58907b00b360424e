/*
 * Shows a dialog that adds up a user formula over a stepped range of k, then reports the sum and
 * how many terms were evaluated. The private constructor places every widget with absolute bounds
 * and shows the window. actionPerformed checks the start, end, step and formula fields in a fixed
 * order, marks the first bad field, then calls sumOverRange. sumOverRange evaluates the formula
 * with ExpressionFunction at each point and increments the shared stepCount field, which
 * actionPerformed prints and then resets after a successful sum.
 */
package cmain;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class SumDialog extends JDialog implements ActionListener,
ItemListener {

	private Color whiteColor = Color.WHITE;

	private JLabel startLabel, endLabel, stepLabel, rangeLabel, kLabel,
	 dividerLabel, dashLabel,
	 resultLabel, termCountLabel, errorLabel;

	private Container contentPane;
	
	private JTextField startField, endField, stepField;

	private JTextArea formulaArea;

	private JButton computeButton, closeButton;
	
	private Font labelFont = new Font("Arial", Font.BOLD, 12);

	private Color blueColor = Color.BLUE;
	
	private long stepCount = 0;
	
	private Color errorColor = new Color(237, 221, 255);

	/**
	 * Builds the laid-out, visible window through the private constructor, which always gets modal
	 * false and a 360 by 350 size, and passes that window as owner to this instance's JDialog
	 * constructor.
	 */
	public SumDialog(UiStrings parent, boolean modal, String message,
			String caption) {
		super(new SumDialog(parent, false, 360, 350, caption));
	}

	/**
	 * Creates the widgets with default inputs of 1 to 1000, step 1 and formula 1/k^2, places them
	 * with absolute bounds on a null layout, centers the window and shows it.
	 */
	private SumDialog(UiStrings parent, boolean modal, int width, int height,
			String caption) {
		super(parent, modal);
		startLabel = new JLabel(Messages.sumFrom);
		startField = new JTextField("1");
		endLabel = new JLabel(Messages.sumTo);
		endField = new JTextField("1000");
		stepLabel = new JLabel(Messages.sumStep);
		stepField = new JTextField("1");
		computeButton = new JButton(Messages.sumCompute);
		closeButton = new JButton(Messages.close);
		// Reuses the end label text, with its colons removed, as the upper-bound caption above the
		// drawn sigma.
		rangeLabel = new JLabel(Messages.sumTo.replaceAll(":", ""));
		dividerLabel = new JLabel("----------");
		dashLabel = new JLabel("-");
		formulaArea = new JTextArea("1/k^2");
		resultLabel = new JLabel("");
		termCountLabel = new JLabel("");
		errorLabel = new JLabel(Messages.invalidFormula);
		setBackground(new Color(237, 237, 237));
		contentPane = getContentPane();
		contentPane.setLayout(null);
		setTitle(caption);
		contentPane.setBackground(new Color(237, 237, 237));
		addWindowListener(new SumDialogCloser(this));

		setSize(360, 350);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window: on a 1920 by 1080 screen the corner is at (1920 - 360) / 2 = 780 and
		// (1080 - 350) / 2 = 365.
		setLocation((screenSize.width - 360) / 2,
				(screenSize.height - 350) / 2);

		contentPane.add(startLabel);
		startLabel.setBounds(14, 50, 34, 25);
		startLabel.setFont(labelFont);
		
		contentPane.add(startField);
		startField.setBounds(48, 50, 40, 25);
		startField.setBorder(BorderFactory.createLoweredBevelBorder());
		
		contentPane.add(endLabel);
		endLabel.setFont(labelFont);
		endLabel.setBounds(95, 50, 32, 25);
		
		contentPane.add(endField);
		endField.setBounds(126, 50, 100, 25);
		endField.setBorder(BorderFactory.createLoweredBevelBorder());
		
		contentPane.add(stepLabel);
		stepLabel.setFont(labelFont);
		stepLabel.setBounds(233, 50, 65, 25);
		
		contentPane.add(stepField);
		stepField.setBounds(295, 50, 45, 25);
		stepField.setBorder(BorderFactory.createLoweredBevelBorder());

		contentPane.add(rangeLabel);
		rangeLabel.setFont(labelFont);
		rangeLabel.setBounds(15, 90, 40, 16);
		
		contentPane.add(dividerLabel);
		dividerLabel.setBounds(15, 105, 40, 5);
		
		// a sigma sign drawn from dash labels
		contentPane.add(dashLabel);
		
		// Each reassignment of dashLabel creates a new label, and the earlier ones stay in the
		// content pane. The x offsets step 18, 21, 24, 27, 30 and back down, so the dashes trace
		// the sigma's diagonals, and the field ends up holding the bottom bar.
		dashLabel.setBounds(18, 108, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(21, 111, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(24, 114, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(27, 117, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(30, 120, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(27, 123, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(24, 125, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(21, 129, 5, 5);
		dashLabel = new JLabel("-");
		contentPane.add(dashLabel);
		dashLabel.setBounds(18, 132, 5, 5);
		dashLabel = new JLabel("----------");
		contentPane.add(dashLabel);
		dashLabel.setBounds(15, 135, 40, 5);
		
		kLabel = new JLabel("k = " + Messages.sumFrom.replaceAll(":", ""));
		contentPane.add(kLabel);
		kLabel.setFont(labelFont);
		kLabel.setBounds(8, 140, 60, 16);

		formulaArea.setBounds(65, 80, 275, 95);
		formulaArea.setBackground(whiteColor);
		formulaArea.setWrapStyleWord(true);
		formulaArea.setLineWrap(true);
		formulaArea.setBorder(BorderFactory.createLoweredBevelBorder());
		formulaArea.setFont(labelFont);
		contentPane.add(formulaArea);

		contentPane.add(resultLabel);
		resultLabel.setBounds(60, 175, 270, 25);
		resultLabel.setBackground(whiteColor);
		resultLabel.setFont(labelFont);
		resultLabel.setForeground(Color.BLUE);

		contentPane.add(termCountLabel);
		termCountLabel.setBounds(60, 195, 270, 25);
		termCountLabel.setBackground(whiteColor);
		termCountLabel.setFont(labelFont);
		termCountLabel.setForeground(Color.BLUE);
		
		errorLabel.setForeground(Color.RED);
		contentPane.add(errorLabel);
		errorLabel.setBounds(40, 235, 290, 20);
		// Hidden until a check fails; each failure path sets its own text before showing it.
		errorLabel.setVisible(false);
		errorLabel.setFont(labelFont);

		contentPane.add(computeButton);

		computeButton.setBounds(80, 255, 115, 25);
		computeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		computeButton.addActionListener(this);
		computeButton.setFont(labelFont);
		computeButton.setForeground(blueColor);

		contentPane.add(closeButton);
		closeButton.setBounds(200, 255, 80, 25);
		closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		closeButton.addActionListener(this);
		closeButton.setFont(labelFont);
		closeButton.setForeground(blueColor);
		// Shows the window only after every widget is in place; with modal false, this call
		// returns at once.
		this.setVisible(true);
		this.setResizable(false);
	}

	/**
	 * Compute stops at the first failure and shows a message; every check except the
	 * start-above-end check also highlights its field. On success it shows the sum and the term
	 * count and hides the error label. Close hides and disposes the dialog.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		
			Object src = event.getSource();

		if (src == computeButton) {

			try {
				String startString = startField.getText().trim();
				String endString = endField.getText().trim();
				String stepString = stepField.getText().trim();
				String formula = formulaArea.getText().trim();
				// Every lowercase k becomes x, wherever it appears in the text, because
				// sumOverRange sets up the evaluator with x as its variable.
				formula = formula.replaceAll("k", "x");
				
				if (startString.length() == 0) {
				
					errorLabel.setText(Messages.pleaseEnter + Messages.sumStartName);
					errorLabel.setVisible(true);
					startField.setBackground(errorColor);
					return;
				}

				// This parse only validates the text; the value is parsed again for the range
				// check and for the sum.
				try {
				Double.valueOf(startString);
				} catch ( Exception e) {
					errorLabel.setText(Messages.invalidNumber);
					errorLabel.setVisible(true);
					startField.setBackground(errorColor);
					return;
				}
				// A field's highlight is cleared only once it passes, so a corrected field turns
				// white on the next press.
				startField.setBackground(Color.WHITE);
				if (endString.length() == 0) {
					errorLabel.setText(Messages.pleaseEnter + Messages.sumEndName);
					errorLabel.setVisible(true);
					endField.setBackground(errorColor);
					return;
				}

				try {
					Double.valueOf(endString);
					} catch ( Exception e) {
						errorLabel.setText(Messages.invalidNumber);
						errorLabel.setVisible(true);
						endField.setBackground(errorColor);
						return;
					}
				endField.setBackground(Color.WHITE);
				if (stepString.length() == 0) {
					errorLabel.setText(Messages.pleaseEnter + Messages.sumStepName);
					errorLabel.setVisible(true);
					stepField.setBackground(errorColor);
					return;
				}

				try {
					// A step of 0 would never reach the end, so it counts as invalid.
					if (Double.valueOf(stepString) == 0)
						throw new NumberFormatException(stepString);
					} catch ( Exception e) {
						errorLabel.setText(Messages.invalidNumber);
						errorLabel.setVisible(true);
						stepField.setBackground(errorColor);
						return;
					}
				
				stepField.setBackground(Color.WHITE);
				// Start must not exceed end whatever the sign of step; a negative step reverses
				// the walk inside sumOverRange instead of swapping the bounds.
				if (Double.valueOf(startString) > Double.valueOf(endString)) {
					errorLabel.setText(Messages.startAboveEnd);
					errorLabel.setVisible(true);
					return;
				}
				if (formula.length() == 0) {
					errorLabel.setText(Messages.formulaMissing);
					errorLabel.setVisible(true);
					formulaArea.setBackground(errorColor);
					return;
				}
				
				// Caps the end at 9,000,000, so from a start of 1 with step 1 at most 9,000,000
				// terms are evaluated.
				if (Double.valueOf(endString) > 9.0e6) {
					endString = "9000000.0";
				}
				formula = formula.trim();

				// Strips line breaks typed into the text area; carriage returns are removed only
				// when a newline is also present.
				if (formula.indexOf("\n") >= 0) {
					formula = formula.replaceAll("\n", "");
					formula = formula.replaceAll("\r", "");
				}
				
				double result = sumOverRange(formula,
						Double.valueOf(startString),
						Double.valueOf(endString),
						Double.valueOf(stepString));
				// NaN is the marker sumOverRange returns for an empty or unparsable formula.
				if (Double.isNaN(result)) {
					errorLabel.setText(Messages.invalidFormula);
					errorLabel.setVisible(true);
					formulaArea.setBackground(errorColor);
					resultLabel.setText("");
					termCountLabel.setText("");
					return;
				}
				startField.setBackground(Color.WHITE);
				formulaArea.setBackground(Color.WHITE);
				resultLabel.setText(Messages.sumResult + String.valueOf(result));
				termCountLabel.setText(Messages.stepCountPrefix + stepCount + Messages.stepCountSuffix);
				// Resets the shared counter so the next computation counts from zero.
				stepCount = 0;
				errorLabel.setVisible(false);
				errorLabel.setText("");
			} catch (Exception e){
				errorLabel.setVisible(true);
				return;
			}
		}
		
		
		if (src == closeButton) {
			setVisible(false);
			dispose();
		}
	}

	// returns NaN when the formula is empty or cannot be parsed
	private double sumOverRange(String formula, double start,
			double end, double step) {
			double result = 0;
		
		if (formula == null || formula.equals(""))
			return Double.NaN;

		ExpressionFunction f1 = new ExpressionFunction(1, "x", "y");

		// A formula that equals the evaluator's current expression, ignoring case, is used as it
		// is. Otherwise a formula that setExpression rejects yields NaN before any term is
		// counted.
		if (!formula.equalsIgnoreCase(f1.getExpression())) {
			if (!f1.setExpression(formula))
				return Double.NaN;
		}
		
		// A negative step runs from end down to start.
		if (step < 0)
			for (double x = end; x >= start; x += step) {
				double y = f1.evaluate(x);
				// The count rises before the NaN check, so a point where the formula is undefined
				// is counted but not added; the walk then stops and returns the partial sum.
				stepCount++;
				if (Double.isNaN(y))
					return result;
				else
					result += y;
			}
		else
			for (double x = start; x <= end; x += step) {
				// Example: start 1, end 10, step 2 visits x = 1, 3, 5, 7, 9 and adds five terms;
				// with step -3 the branch above visits 10, 7, 4, 1.
				double y = f1.evaluate(x);
				stepCount++;
				if (Double.isNaN(y))
					break;
				else
					result += y;
			}
		return result;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie) {
	}
}
