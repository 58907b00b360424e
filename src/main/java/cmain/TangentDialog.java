/*
 * Lets the user pick a point on the parent's curve, given by x, an angle or t depending on kind,
 * and builds the tangent or normal line there. The constructor lays out the widgets, then blocks
 * in setVisible while the modal dialog is open. Evaluate shows the line text from describeLine.
 * Apply calls describeLine for its side effects on the slope and yValue fields, then writes the
 * point, parameter, mode, y value and slope back through the UiStrings setters and hides the
 * dialog. describeLine reads the curve from the parent's title text, and for parametric curves
 * takes the y function from its description text.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.calc.MathUtil;

public final class TangentDialog extends JDialog implements ActionListener,
		ItemListener {

	private Color whiteColor = Color.WHITE;

	private Font labelFont = new Font("Arial", Font.PLAIN, 16);

	private String pointX = "";
	private String pointY = "";
	private String expression = "";
	/**
	 * Point y value from the last describeLine call; apply writes it to the parent's button text.
	 */
	private String yValue = "";
	/**
	 * Holds exactly "tangent" or "normal"; describeLine compares against these strings.
	 */
	private String mode = "";
	private JButton actionButton = new JButton(Messages.apply + " " + Messages.tangent
			+ " & " + Messages.close);
	private JLabel xLabel = new JLabel("x = ");
	private JTextField expressionField = new JTextField("");
	private String[] modeNames = { Messages.tangent, Messages.normal };
	private JComboBox modeCombo = new JComboBox<>(modeNames);
	private JLabel pointXLabel = new JLabel(Messages.pointX);
	private JTextField pointXField = new JTextField("");
	private JLabel pointYLabel = new JLabel(Messages.pointY);
	private JTextField pointYField = new JTextField("");
	private JLabel pointLabel = new JLabel(Messages.pointTitle);
	private JLabel errorLabel = new JLabel(Messages.invalidNumber);
	private JLabel lineKindLabel = new JLabel(Messages.tangentLine);
	private JButton evaluateButton = new JButton(Messages.evaluate);

	/**
	 * Parent window; it supplies the curve text and receives the results on apply.
	 */
	private UiStrings calculator;
	private int kind = 0; // 0:y=f(x), 1:r=f(theta), 2:x=f1(t), y=f2(t)
	/**
	 * Rounded slope from the last describeLine call; apply writes it to the parent's footer text.
	 */
	private double slope = 0;
	private Color blueColor = Color.BLUE;
	private Font boldFont = new Font("Arial", Font.BOLD, 12);
	private JLabel fxLabel = new JLabel("f(x) = ");

	private Container contentPane;

	/**
	 * Always builds a modal 350 by 310 dialog, so construction returns only after the dialog is
	 * hidden.
	 */
	public TangentDialog(UiStrings parent, boolean modal, String caption,
			String title, int kind) {
		this(parent, true, 350, 310, title, kind);
	}

	private TangentDialog(UiStrings parent, boolean modal, int width,
			int height, String title, int kind) {
		super(parent, modal);
		calculator = parent;
		this.kind = kind;
		setBackground(new Color(237, 237, 237));
		contentPane = getContentPane();
		contentPane.setBackground(new Color(237, 237, 237));
		contentPane.setLayout(null);
		setTitle(title);
		setSize(350, 310);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centered: on a 1920 by 1080 screen the corner is at 785, 385.
		setLocation((screenSize.width - 350) / 2, (screenSize.height - 310) / 2);

		contentPane.add(fxLabel);
		fxLabel.setText("f(x) = " + parent.getTitleText());
		fxLabel.setBounds(15, 10, 400, 25);
		fxLabel.setForeground(Color.RED);

		contentPane.add(xLabel);
		xLabel.setBounds(15, 50, 20, 25);
		xLabel.setBackground(whiteColor);

		contentPane.add(expressionField);
		expressionField.setBorder(BorderFactory.createLoweredBevelBorder());
		expressionField.setBackground(whiteColor);

		// The parameter caption depends on kind: x for 0, and t for any kind other than 0 and 1.
		// Kind 1 uses an angle label with a wider caption and a narrower field.
		if (kind == 0) {
			xLabel.setText("x = ");
			xLabel.setBounds(15, 50, 20, 25);
			expressionField.setBounds(35, 50, 180, 25);
		} else if (kind == 1) {
			xLabel.setText(Messages.angleLabel);
			xLabel.setBounds(15, 50, 60, 25);
			expressionField.setBounds(65, 50, 150, 25);
		} else {
			xLabel.setText("t = ");
			xLabel.setBounds(15, 50, 20, 25);
			expressionField.setBounds(35, 50, 180, 25);
		}

		contentPane.add(modeCombo);
		modeCombo.setBounds(225, 50, 110, 25);
		modeCombo.addItemListener(this);
		modeCombo.setFont(boldFont);
		modeCombo.setForeground(blueColor);

		contentPane.add(pointLabel);
		pointLabel.setFont(labelFont);
		pointLabel.setBounds(15, 80, 150, 25);
		pointLabel.setForeground(Color.BLUE);
		pointLabel.setFont(boldFont);

		contentPane.add(pointXLabel);
		pointXLabel.setBounds(15, 110, 33, 25);
		pointXLabel.setFont(boldFont);

		contentPane.add(pointXField);
		pointXField.setBounds(50, 110, 120, 25);
		pointXField.setBorder(BorderFactory.createLoweredBevelBorder());

		contentPane.add(pointYLabel);
		pointYLabel.setBounds(170, 110, 25, 25);
		pointYLabel.setFont(boldFont);

		contentPane.add(pointYField);
		pointYField.setBounds(200, 110, 120, 25);
		pointYField.setBorder(BorderFactory.createLoweredBevelBorder());

		lineKindLabel.setForeground(new Color(0, 0, 245));
		contentPane.add(lineKindLabel);
		lineKindLabel.setBounds(35, 160, 290, 25);
		lineKindLabel.setVisible(false);
		lineKindLabel.setFont(boldFont);

		errorLabel.setForeground(Color.RED);
		contentPane.add(errorLabel);
		errorLabel.setBounds(35, 180, 290, 25);
		errorLabel.setVisible(false);
		errorLabel.setFont(boldFont);

		contentPane.add(actionButton);

		actionButton.setBounds(175, 215, 130, 25);
		actionButton.setBorder(BorderFactory.createRaisedBevelBorder());
		actionButton.addActionListener(this);
		actionButton.setFont(boldFont);
		actionButton.setForeground(blueColor);

		contentPane.add(evaluateButton);
		evaluateButton.setBounds(85, 215, 80, 25);
		evaluateButton.setBorder(BorderFactory.createRaisedBevelBorder());
		evaluateButton.addActionListener(this);
		evaluateButton.setFont(boldFont);
		evaluateButton.setForeground(blueColor);

		this.setResizable(false);
		// The closer is registered before showing, because the modal setVisible call blocks.
		this.addWindowListener(new TangentDialogCloser(this));
		// The dialog is modal, so this call blocks until it is hidden.
		this.setVisible(true);

	}

	/**
	 * Reads every field and the combo again on each press. It then evaluates the parameter text as
	 * a constant expression, which stays 0 when the text is empty. An exception there shows the
	 * error label and stops both buttons.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		expression = expressionField.getText().trim();
		pointX = pointXField.getText().trim();
		pointY = pointYField.getText().trim();
		if (modeCombo.getSelectedIndex() == 0)
			mode = "tangent";
		else
			mode = "normal";

		double p = 0;
		Object src = event.getSource();

		expression = expressionField.getText().trim();

		try {
			if (expression != null && expression.length() != 0)
				p = MathUtil.evaluateConstant(expression);
		} catch (Exception e) {
			errorLabel.setVisible(true);
			return;
		}
		
		if (src == actionButton) {
			errorLabel.setText(Messages.invalidNumber);
			if (Double.isNaN(p)) {
				errorLabel.setVisible(true);

				expressionField.setText("");
				return;
			}

			// The point coordinates are only checked to parse, and only when non-empty; the
			// trimmed text itself is what gets written back.
			try {
				if (pointX != null && pointX.length() != 0) {
					Double.valueOf(pointX);
				}
			} catch (Exception e) {
				errorLabel.setVisible(true);
				return;
			}

			try {
				if (pointY != null && pointY.length() != 0) {
					Double.valueOf(pointY);
				}
			} catch (Exception e) {
				errorLabel.setVisible(true);
				return;
			}

			// describeLine must run before the setters below, since it reads the parent's title
			// and description texts that the next two lines overwrite. Its returned text is
			// discarded; only slope and yValue are used.
			describeLine(calculator.getTitleText(), calculator.getDescriptionText(), expression.length() == 0 ? "0" : expression, mode);
			calculator.setDescriptionText(pointY);
			calculator.setTitleText(pointX);
			// The parameter is written back as its evaluated number rather than as the typed text.
			expression = String.valueOf(p);
			calculator.setHintText(expression);
			calculator.setErrorText(mode);
			calculator.setButtonText(yValue);
			calculator.setFooterText(String.valueOf(slope));
			// Hiding ends the blocking setVisible call in the constructor.
			setVisible(false);
			return;
		}

		if (src == evaluateButton) {
			// Both labels are shown first, so an empty parameter leaves the error label showing
			// its current text.
			errorLabel.setVisible(true);
			lineKindLabel.setVisible(true);

			if (expression.length() == 0)
				return;

			if (Double.isNaN(p)) {
				errorLabel.setText("NaN");

				return;
			}

			// The equation appears in the error label. describeLine sets the lineKindLabel heading
			// everywhere except its vertical, axis-aligned and NaN early returns.
			errorLabel.setText(describeLine(calculator.getTitleText(), calculator.getDescriptionText(), expression, mode));
			return;
		}
	}

	/**
	 * Keeps mode and the apply button caption in step with the combo selection.
	 */
	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (modeCombo.getSelectedIndex() == 0) {
			mode = "tangent";
			actionButton.setText(Messages.apply + " " + Messages.tangent + " & "
					+ Messages.close);
		} else {
			mode = "normal";
			actionButton.setText(Messages.apply + " " + Messages.normal + " & "
					+ Messages.close);
		}
	}

	/**
	 * Returns the equation of the line through the curve point at parameter xValue, or an error
	 * text. As side effects it stores the rounded slope and the point's y value for the apply
	 * path. fxString is the curve, or the x function when kind is 2, and f2String is the y
	 * function for kind 2.
	 */
	private String describeLine(String fxString, String f2String,
			String xValue, String mode) {
		ExpressionFunction f = null;
		double x0 = 0, y0 = 0, slopeValue = 0, dx = 0, dy = 0;

		if (kind == 0) { // y=f(x)
			f = new ExpressionFunction(1, "x", "y");

			if (!f.setExpression(fxString)) {
				return Messages.invalidFunction;
			}
			x0 = MathUtil.evaluateConstant(xValue);

			if (Double.isNaN(x0)) {
				return "NaN";
			}

			y0 = f.evaluate(x0);
			slopeValue = f.derivativeAt(x0);
		} else if (kind == 1) { // r=f(theta)
			f = new ExpressionFunction(1, "t", "y");
			
			if (!f.setExpression(fxString)) {
				return Messages.invalidFunction;
			}
			// The polar curve r = f(t) becomes x = r cos t and y = r sin t; each is differentiated
			// at t0, and the slope is dy/dx.
			String newExpression = "(" + fxString + ")*cos(t)";

			f.setExpression(newExpression);

			double t0 = MathUtil.evaluateConstant(xValue);
			
			x0 = f.evaluate(t0);
			dx = f.derivativeAt(t0);
			newExpression = "(" + fxString + ")*sin(t)";
			f.setExpression(newExpression);
			y0 = f.evaluate(t0);
			dy = f.derivativeAt(t0);
			slopeValue = dy / dx;

		} else { // x=f1(t), y=f2(t)
			// Parametric curve: fxString gives x(t) and f2String gives y(t), both in the variable
			// t.
			double t0 = 0;
			f = new ExpressionFunction(1, "t", "y");
			boolean b = f.setExpression(fxString);
			if (!b) {
				return Messages.invalidFunction;
			}

			t0 = MathUtil.evaluateConstant(xValue);

			x0 = f.evaluate(t0);
			dx = f.derivativeAt(t0);

			b = f.setExpression(f2String);
			if (!b)
				return Messages.invalidFunction;

			y0 = f.evaluate(t0);
			dy = f.derivativeAt(t0);

			slopeValue = dy / dx;
		}

		// Rounding happens before slope and yValue are stored, so the apply path writes the
		// rounded values.
		x0 = MathUtil.roundNearInteger(x0);
		y0 = MathUtil.roundNearInteger(y0);
		slopeValue = MathUtil.roundNearInteger(slopeValue);
		slope = slopeValue;

		yValue = String.valueOf(y0);

		if (kind != 0) {
			// For polar and parametric curves, a dx or dy within 1e-11 of zero gives a vertical or
			// horizontal tangent, and the normal across it.
			if (Math.abs(dx) <= 1.0e-11) {
				return mode.equals("tangent") ? " X = " + x0 : " Y = " + y0;
			}
			if (Math.abs(dy) <= 1.0e-11) {
				return mode.equals("tangent") ? " Y = " + y0 : " X = " + x0;
			}
		}

		// A NaN slope is treated as vertical: the tangent is X = x0 and the normal is Y = y0.
		if (Double.isNaN(slopeValue)) {
			if (mode.equals("tangent")) {
				return " X = " + x0;
			} else {
				return " Y = " + y0;
			}
		} else {
			String lineText = "";
			if (mode.equals("tangent")) {
				lineKindLabel.setText(Messages.tangentLine);
				if (slopeValue == 0)
					return "Y = " + y0;
				// Example: with x0 = 1.0, y0 = 1.0 and slope 2.0, the intercept is 1.0 - 2.0 * 1.0
				// = -1.0, giving "Y = 2.0X - 1.0". The sign is chosen so a negative intercept
				// never prints as "+ -".
				lineText = "Y = " + slopeValue + "X";
				if (y0 - slopeValue * x0 >= 0)
					lineText += " + " + (y0 - slopeValue * x0);
				else
					lineText += " - " + (-y0 + slopeValue * x0);
			} else {
				lineKindLabel.setText(Messages.normalLine);
				// A flat tangent makes the normal vertical at X = x0, which avoids dividing by
				// zero below.
				if (slopeValue == 0)
					return "X = " + x0;
				// The normal has slope -1/m and intercept y0 + x0/m; with the same point and m =
				// 2.0 this gives "Y = -0.5X + 1.5".
				lineText = "Y = " + (-1 / slopeValue) + "X";
				if (y0 + x0 / slopeValue >= 0)
					lineText += " + " + (y0 + x0 / slopeValue);
				else
					lineText += " - " + (-y0 - x0 / slopeValue);
			}
			return lineText;
		}
	}
}
