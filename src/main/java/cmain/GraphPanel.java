/*
 * Builds a Swing control panel that reads function text, checks it and draws it either on a shared
 * 2D canvas (plot2D) or in a 3D window (plot3D), both obtained from GraphFunc. The text comes from
 * one multi-line area or from five rows, depending on singleFunctionMode. Button clicks go through
 * actionPerformed, combo changes through itemStateChanged, and clicks on inputs through
 * mouseClicked, which makes a row the active one. Four pieces of state decide which text is read
 * and which canvas methods run: viewMode (0 for 2D, 1 for 3D), plotType (0, 1 or 2),
 * singleFunctionMode and activeSlot (1 to 5). plot3D is created on demand by obtainPlot3D or
 * redrawPlot and is set back to null when the view returns to 2D. Every handler needs the
 * constructor to have passed its host check, because graphFunc and plot2D are only assigned after
 * that check.
 */
package cmain;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.FunctionCanvas;
import plot.surface.Plot3D;
import app.calc.MathUtil;

public final class GraphPanel extends JPanel implements ActionListener, ItemListener, MouseListener {

	/**
	 * Passed to the evaluator and substituted for every "pi" in constant fields by
	 * evaluateConstant, so "2*pi" becomes a plain number before parsing.
	 */
	private double pi;
	/**
	 * Replaces a standalone e in evaluateConstant, so a field holding "e" is evaluated as Euler's
	 * number.
	 */
	private double euler;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton drawButton;
	private JButton resetButton;
	/**
	 * The single-function input. It is read whenever singleFunctionMode is true, and it sits
	 * inside functionScrollPane at the same bounds as the five function rows.
	 */
	private JTextArea functionArea;
	private JLabel functionAreaLabel;
	private JLabel f1Label;
	private JTextField f1Field;
	private JButton f1ColorButton;
	private JLabel f2Label;
	private JTextField f2Field;
	private JButton f2ColorButton;
	private JLabel f3Label;
	private JTextField f3Field;
	private JButton f3ColorButton;
	private JLabel f4Label;
	private JTextField f4Field;
	private JButton f4ColorButton;
	private JLabel f5Label;
	private JTextField f5Field;
	private JButton f5ColorButton;
	private JLabel xLabel;
	private JTextField xValueField;
	private JButton evaluateButton;
	private JLabel fxLabel;
	private JLabel fxValueLabel;
	private JLabel derivativeLabel;
	private JLabel primeMarkLabel;
	private JLabel secondDerivativeLabel;
	private JLabel doublePrimeMarkLabel;
	/**
	 * Horizontal origin of the layout. Most x positions are written relative to it, so margin - 35
	 * gives 0, the panel's left edge.
	 */
	private int margin;
	/**
	 * Vertical origin of the layout. Each row below it is placed at a fixed offset, for example
	 * +25 per function row and +150 for the range fields.
	 */
	private int topOffset;
	private Font titleFont;
	private Font smallFont;
	private Font boldSmallFont;
	private Font tinyFont;
	private Color whiteColor;
	private Color redColor;
	private Color blackColor;
	/**
	 * The 2D canvas returned by GraphFunc.getGraphPanel. It stays null only when the host check
	 * makes the constructor return early.
	 */
	private FunctionCanvas plot2D;
	/**
	 * The 3D window. It is null until obtainPlot3D or redrawPlot fetches it through
	 * GraphFunc.getResultWindow, and it is reset to null when the mode combo switches back to 2D.
	 */
	private Plot3D plot3D;
	/**
	 * Host interface. It supplies the host name, the language and the 3D result window, and it is
	 * assigned only after the host check passes.
	 */
	private GraphFunc graphFunc;
	private String[] functionCountItems;
	private JComboBox functionCountCombo;
	private JLabel xMinLabel;
	private JLabel xMaxLabel;
	private JLabel yMinLabel;
	private JLabel yMaxLabel;
	private JTextField xMinField;
	private JTextField xMaxField;
	private JTextField yMinField;
	private JTextField yMaxField;
	private JLabel creditLabel;
	private JLabel noteLabel;
	private String[] modeItems;
	private JComboBox modeCombo;
	private JLabel trackLabel;
	private String[] trackItems;
	private JComboBox trackCombo;
	private JCheckBox animateCheckBox;
	private String[] displayItems;
	private JComboBox displayCombo;
	private JLabel fromLabel;
	private JLabel toLabel;
	private JButton rangeCalcButton;
	private JTextField startField;
	private JTextField endField;
	private JLabel rangeResultLabel;
	private JLabel lengthResultLabel;
	private JButton lengthButton;
	private String[] stepItems;
	private JComboBox stepCombo;
	private String[] toolItems;
	private JComboBox toolCombo;
	/**
	 * Decides whether the 2D evaluation and range tools are shown again when the mode combo
	 * returns to 2D. It is set true here and is not reassigned in this class.
	 */
	private boolean toolsVisible;
	private boolean optionFlag;
	private Color buttonColor;
	private JButton tangentButton;
	/**
	 * True shows functionArea, and false shows the five rows. It follows functionCountCombo,
	 * except that plotType 2 forces it to false.
	 */
	private boolean singleFunctionMode;
	/**
	 * Number (1 to 5) of the row whose function the evaluate, tangent and range tools use.
	 * drawFunctions may set it to -1 when row 1 is empty and row 1 is active.
	 */
	private int activeSlot;
	/**
	 * Last index read from displayCombo and passed to plot3D.setDisplayIndex.
	 */
	private int displayIndex;
	private JScrollPane functionScrollPane;
	private JButton arcLengthButton;
	private JButton volumeButton;
	private JLabel volumeResultLabel;
	private JLabel paramFromLabel;
	private JLabel paramToLabel;
	private JTextField paramMinField;
	private JTextField paramMaxField;
	private JTextField tValueField;
	/**
	 * 0 for the 2D canvas and 1 for the 3D window. It is copied from modeCombo's index and tested
	 * by almost every handler to choose between plot2D and plot3D.
	 */
	private int viewMode;
	private String[] plotTypeItems;
	private JComboBox plotTypeCombo;
	private JCheckBox axesCheckBox;
	private JLabel tLabel;
	private JButton tButton;
	/**
	 * 0, 1 or 2 from plotTypeCombo. It decides the variable (x or t), the labels, the default
	 * ranges and which canvas calls the range and length buttons use.
	 */
	private int plotType;
	/**
	 * Mirrors axesCheckBox. It is sent to whichever canvas viewMode selects when the box is
	 * toggled.
	 */
	private boolean showAxes;

	/**
	 * Builds the whole layout once. panelWidth and panelHeight size the panel. graphInterface
	 * supplies the host, the language for later reloads and the 3D window. language selects the
	 * Messages texts.
	 */
	GraphPanel(int panelWidth, int panelHeight, GraphFunc graphInterface, String language) {
		// The constants are set before the widgets because the constant fields are later parsed
		// through evaluateConstant, which reads them.
		this.pi = Math.PI;
		this.euler = Math.E;
		this.zoomInButton = new JButton(Messages.zoomInText);
		this.zoomOutButton = new JButton(Messages.zoomOutText);
		this.drawButton = new JButton(Messages.drawText);
		this.resetButton = new JButton(Messages.resetText);
		// The same default function as f1Field. The reset branch and the plotType handler write
		// this text back, so all of them must be changed together.
		this.functionArea = new JTextArea("x*sin(x)");
		this.functionAreaLabel = new JLabel("f(x)=");
		this.f1Label = new JLabel("f1(x) =");
		this.f1Field = new JTextField("x*sin(x)");
		this.f1ColorButton = new JButton("");
		this.f2Label = new JLabel("f2(x) =");
		this.f2Field = new JTextField("");
		this.f2ColorButton = new JButton("");
		this.f3Label = new JLabel("f3(x) =");
		this.f3Field = new JTextField("");
		this.f3ColorButton = new JButton("");
		this.f4Label = new JLabel("f4(x) =");
		this.f4Field = new JTextField("");
		this.f4ColorButton = new JButton("");
		this.f5Label = new JLabel("f5(x) =");
		this.f5Field = new JTextField("");
		this.f5ColorButton = new JButton("");
		this.xLabel = new JLabel("x =");
		this.xValueField = new JTextField("");
		this.evaluateButton = new JButton(Messages.evaluateText);
		this.fxLabel = new JLabel("f(x)  =");
		this.fxValueLabel = new JLabel("");
		this.derivativeLabel = new JLabel("f  (x) =  " + Messages.derivativeTip);
		this.primeMarkLabel = new JLabel("\'");
		this.secondDerivativeLabel = new JLabel("f   (x)=  " + Messages.secondDerivativeTip);
		this.doublePrimeMarkLabel = new JLabel("\"");
		// A margin of 35 makes margin - 35 equal 0. That is why the left column of labels and
		// buttons is written as margin - 35 throughout.
		this.margin = 35;
		this.topOffset = 1;
		this.titleFont = new Font("Arial", Font.PLAIN, 16);
		this.smallFont = new Font("Arial", Font.PLAIN, 12);
		this.boldSmallFont = new Font("Arial", Font.BOLD, 12);
		this.tinyFont = new Font("Arial", Font.PLAIN, 9);
		this.whiteColor = Color.WHITE;
		this.redColor = Color.RED;
		this.blackColor = Color.BLACK;
		this.plot2D = null;
		this.plot3D = null;
		this.functionCountItems = new String[]{Messages.singleFunctionItem, Messages.multiFunctionItem};
		this.functionCountCombo = new JComboBox(this.functionCountItems);
		this.xMinLabel = new JLabel("Xmin");
		this.xMaxLabel = new JLabel("Xmax");
		this.yMinLabel = new JLabel("Ymin");
		this.yMaxLabel = new JLabel("Ymax");
		this.xMinField = new JTextField("-10");
		this.xMaxField = new JTextField("10");
		this.yMinField = new JTextField("-10");
		this.yMaxField = new JTextField("10");
		this.creditLabel = new JLabel("");
		this.noteLabel = new JLabel("");
		this.modeItems = new String[]{Messages.mode2DItem, Messages.mode3DItem};
		this.modeCombo = new JComboBox(this.modeItems);
		this.trackLabel = new JLabel(Messages.trackLabelText);
		this.trackItems = new String[]{Messages.trackOffItem, Messages.trackOnItem};
		this.trackCombo = new JComboBox(this.trackItems);
		this.animateCheckBox = new JCheckBox(Messages.animateText);
		this.displayItems = new String[]{Messages.displayItem1, Messages.displayItem2, Messages.displayItem3};
		this.displayCombo = new JComboBox(this.displayItems);
		this.fromLabel = new JLabel(Messages.tLabelText);
		this.toLabel = new JLabel(Messages.tMaxLabelText);
		this.rangeCalcButton = new JButton(Messages.integralButtonText);
		this.startField = new JTextField("");
		this.endField = new JTextField("");
		this.rangeResultLabel = new JLabel(Messages.resultPrefix + " 0");
		this.lengthResultLabel = new JLabel(" 0");
		this.lengthButton = new JButton(Messages.lengthButtonText);
		// The labels "4" to "1" are only display texts. The stepCombo handler maps indices 0 to 3
		// to grid steps 0.4, 0.3, 0.2 and 0.15.
		this.stepItems = new String[]{"4", "3", "2", "1"};
		this.stepCombo = new JComboBox(this.stepItems);
		this.toolItems = new String[]{Messages.toolItem0, Messages.toolItem1, Messages.toolItem2, Messages.toolItem3, Messages.toolItem4, Messages.toolItem5, Messages.toolItem6};
		this.toolCombo = new JComboBox(this.toolItems);
		this.toolsVisible = true;
		this.optionFlag = false;
		this.buttonColor = Color.BLUE;
		this.tangentButton = new JButton(Messages.tangentButtonText);
		this.singleFunctionMode = true;
		this.activeSlot = 1;
		this.displayIndex = 0;
		this.functionScrollPane = new JScrollPane(this.functionArea);
		this.arcLengthButton = new JButton(Messages.arcLengthText);
		this.volumeButton = new JButton(Messages.volumeText);
		this.volumeResultLabel = new JLabel(Messages.resultPrefix + " 0");
		this.paramFromLabel = new JLabel("x" + Messages.tLabelText);
		this.paramToLabel = new JLabel(Messages.tMaxLabelText);
		this.paramMinField = new JTextField("0");
		this.paramMaxField = new JTextField("2*pi");
		this.tValueField = new JTextField("");
		this.viewMode = 0;
		this.plotTypeItems = new String[]{Messages.plotTypeA, Messages.plotTypeB, Messages.plotTypeC};
		this.plotTypeCombo = new JComboBox(this.plotTypeItems);
		this.axesCheckBox = new JCheckBox("+", true);
		this.tLabel = new JLabel("t =");
		this.tButton = new JButton(Messages.tButtonText);
		this.plotType = 0;
		this.showAxes = true;
		// The credit text is assembled in small pieces across the constructor and written to
		// creditLabel near the end.
		String credit = "";
		// The panel stays empty when it is not served from a known host
		if (!isAllowedHost(graphInterface.getHost2())) {
			return;
		}
		// Every handler below dereferences graphFunc or plot2D. Both are assigned only from this
		// point, so when the host check fails they stay null.
		this.graphFunc = graphInterface;
		this.plot2D = GraphFunc.getGraphPanel();
		// Starts in single-function mode, so the canvas gets true. functionCountCombo and the
		// return to 2D send the flag again whenever it changes.
		this.plot2D.setShowAll(this.singleFunctionMode);
		Messages.setLanguage(language);
		credit = credit + "D";
		// With a null layout nothing is placed automatically. Each component below needs its own
		// setBounds call, or it will not appear.
		this.setLayout(null);
		this.setSize(panelWidth, panelHeight);
		this.setFont(this.tinyFont);
		this.add(this.functionAreaLabel);
		this.functionAreaLabel.setBounds(this.margin - 35, this.topOffset, 49, 20);
		this.functionArea.setBorder(BorderFactory.createLoweredBevelBorder());
		this.functionArea.setWrapStyleWord(true);
		this.functionArea.setLineWrap(true);
		// functionArea and its scroll pane get the same 205 by 125 rectangle. Only the scroll pane
		// is added, so the area shows inside it. The five rows below fill the same space (5 rows
		// of 25 pixels), and showSingleFunctionInput hides one of the two sets.
		this.functionArea.setBounds(this.margin + 10, this.topOffset, 205, 125);
		this.functionScrollPane.setBounds(this.margin + 10, this.topOffset, 205, 125);
		// Clicking any input goes to mouseClicked and then selectFunctionField. For functionArea
		// this only clears a yellow error background.
		this.functionArea.addMouseListener(this);
		this.add(this.functionScrollPane);
		this.add(this.f1Label);
		this.f1Label.setBounds(this.margin - 35, this.topOffset, 49, 25);
		// Clicking a row's label, field or color button makes that row the active slot through
		// selectFunctionField.
		this.f1Label.addMouseListener(this);
		this.add(this.f1Field);
		this.f1Field.setBounds(this.margin + 10, this.topOffset, 180, 25);
		this.f1Field.setBorder(BorderFactory.createLoweredBevelBorder());
		this.f1Field.addMouseListener(this);
		this.add(this.f1ColorButton);
		this.f1ColorButton.setBounds(this.margin + 190, this.topOffset, 25, 25);
		// The five starting button colors (blue, red, magenta, pink, green) are the same ones
		// applyColors sends as defaults and the reset branch restores.
		this.f1ColorButton.setBackground(Color.blue);
		this.f1ColorButton.setBorder(BorderFactory.createRaisedBevelBorder());
		// Each color button has an action listener, which opens the color picker, and a mouse
		// listener, which selects its row.
		this.f1ColorButton.addActionListener(this);
		this.f1ColorButton.addMouseListener(this);
		this.add(this.f2Label);
		this.f2Label.setBounds(this.margin - 35, this.topOffset + 25, 49, 25);
		this.f2Label.addMouseListener(this);
		this.add(this.f2Field);
		this.f2Field.setBounds(this.margin + 10, this.topOffset + 25, 180, 25);
		this.f2Field.addMouseListener(this);
		this.f2Field.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(this.f2ColorButton);
		this.f2ColorButton.setBounds(this.margin + 190, this.topOffset + 25, 25, 25);
		this.f2ColorButton.setBackground(Color.red);
		this.f2ColorButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.f2ColorButton.addActionListener(this);
		this.f2ColorButton.addMouseListener(this);
		this.add(this.f3Label);
		this.f3Label.setBounds(this.margin - 35, this.topOffset + 50, 49, 25);
		this.f3Label.addMouseListener(this);
		this.add(this.f3Field);
		this.f3Field.setBounds(this.margin + 10, this.topOffset + 50, 180, 25);
		this.f3Field.addMouseListener(this);
		this.f3Field.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(this.f3ColorButton);
		this.f3ColorButton.setBounds(this.margin + 190, this.topOffset + 50, 25, 25);
		this.f3ColorButton.setBackground(Color.magenta);
		this.f3ColorButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.f3ColorButton.addActionListener(this);
		this.f3ColorButton.addMouseListener(this);
		this.add(this.f4Label);
		this.f4Label.setBounds(this.margin - 35, this.topOffset + 75, 49, 25);
		this.f4Label.addMouseListener(this);
		this.add(this.f4Field);
		this.f4Field.setBounds(this.margin + 10, this.topOffset + 75, 180, 25);
		this.f4Field.setBorder(BorderFactory.createLoweredBevelBorder());
		this.f4Field.addMouseListener(this);
		this.add(this.f4ColorButton);
		// This button starts at +188 with width 27, so it ends at +215 like the other color
		// buttons (190 + 25).
		this.f4ColorButton.setBounds(this.margin + 188, this.topOffset + 75, 27, 25);
		this.f4ColorButton.setBackground(Color.pink);
		this.f4ColorButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.f4ColorButton.addActionListener(this);
		this.f4ColorButton.addMouseListener(this);
		this.add(this.f5Label);
		this.f5Label.setBounds(this.margin - 35, this.topOffset + 100, 49, 25);
		this.f5Label.addMouseListener(this);
		this.add(this.f5Field);
		this.f5Field.setBounds(this.margin + 10, this.topOffset + 100, 180, 25);
		this.f5Field.setBorder(BorderFactory.createLoweredBevelBorder());
		this.f5Field.addMouseListener(this);
		this.add(this.f5ColorButton);
		this.f5ColorButton.setBounds(this.margin + 190, this.topOffset + 100, 25, 25);
		this.f5ColorButton.setBackground(Color.green);
		this.f5ColorButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.f5ColorButton.addActionListener(this);
		this.f5ColorButton.addMouseListener(this);
		// The four range fields below are parsed as whole numbers by drawFunctions, obtainPlot3D
		// and redrawPlot. Text that is not an integer is replaced by the default -10 or 10.
		this.add(this.xMinLabel);
		this.xMinLabel.setBounds(this.margin - 32, this.topOffset + 127, 50, 20);
		this.add(this.xMaxLabel);
		this.xMaxLabel.setBounds(this.margin + 30, this.topOffset + 127, 50, 20);
		this.add(this.yMinLabel);
		this.yMinLabel.setBounds(this.margin + 90, this.topOffset + 127, 50, 20);
		this.add(this.yMaxLabel);
		this.yMaxLabel.setBounds(this.margin + 150, this.topOffset + 127, 50, 20);
		this.add(this.xMinField);
		this.xMinField.setBounds(this.margin - 30, this.topOffset + 150, 60, 20);
		this.xMinField.setFont(this.smallFont);
		this.xMinField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(this.xMaxField);
		this.xMaxField.setBounds(this.margin + 30, this.topOffset + 150, 60, 20);
		this.xMaxField.setFont(this.smallFont);
		this.xMaxField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(this.yMinField);
		this.yMinField.setBounds(this.margin + 90, this.topOffset + 150, 60, 20);
		this.yMinField.setFont(this.smallFont);
		this.yMinField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(this.yMaxField);
		this.yMaxField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.yMaxField.setBounds(this.margin + 150, this.topOffset + 150, 60, 20);
		this.yMaxField.setFont(this.smallFont);
		// Index 0 is 2D and 1 is 3D. The item listener does the whole switch in itemStateChanged.
		this.add(this.modeCombo);
		this.modeCombo.setBounds(this.margin - 35, this.topOffset + 175, 88, 20);
		this.modeCombo.setForeground(this.buttonColor);
		this.modeCombo.setToolTipText(Messages.tipMode);
		this.modeCombo.addItemListener(this);
		this.modeCombo.setFont(this.boldSmallFont);
		this.modeCombo.setBorder(BorderFactory.createRaisedBevelBorder());
		// Index 0, 1 or 2 becomes plotType in itemStateChanged, which resets the function texts
		// and ranges for that type.
		this.add(this.plotTypeCombo);
		this.plotTypeCombo.setBounds(this.margin + 54, this.topOffset + 175, 133, 20);
		this.plotTypeCombo.addItemListener(this);
		this.plotTypeCombo.setForeground(this.buttonColor);
		this.plotTypeCombo.setToolTipText(Messages.tipPlotType);
		this.plotTypeCombo.setFont(this.boldSmallFont);
		this.add(this.axesCheckBox);
		this.axesCheckBox.setBounds(this.margin + 188, this.topOffset + 175, 35, 20);
		// The axes box uses an action listener, so its toggle is handled in actionPerformed rather
		// than in itemStateChanged.
		this.axesCheckBox.addActionListener(this);
		this.axesCheckBox.setForeground(this.buttonColor);
		this.axesCheckBox.setToolTipText(Messages.tipAxes);
		this.axesCheckBox.setFont(this.titleFont);
		this.axesCheckBox.setBorder(BorderFactory.createRaisedBevelBorder());
		this.add(this.drawButton);
		this.drawButton.setBounds(this.margin - 35, this.topOffset + 200, 70, 20);
		this.drawButton.setMargin(new Insets(1, 0, 1, 0));
		this.drawButton.addActionListener(this);
		this.drawButton.setForeground(this.buttonColor);
		this.drawButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.drawButton.setToolTipText(Messages.tipDraw);
		this.drawButton.setFont(this.boldSmallFont);
		this.add(this.functionCountCombo);
		this.functionCountCombo.setBounds(this.margin + 38, this.topOffset + 200, 130, 20);
		this.functionCountCombo.addItemListener(this);
		this.functionCountCombo.setToolTipText(Messages.tipFunctionCount);
		this.functionCountCombo.setForeground(this.buttonColor);
		this.functionCountCombo.setFont(this.boldSmallFont);
		this.functionCountCombo.setBorder(BorderFactory.createRaisedBevelBorder());
		this.add(this.stepCombo);
		// Sits at the right end of the draw row and stays hidden until the mode combo switches to
		// 3D, where it sets the surface grid step.
		this.stepCombo.setBounds(this.margin + 165, this.topOffset + 200, 50, 20);
		this.stepCombo.setForeground(this.buttonColor);
		this.stepCombo.addItemListener(this);
		this.stepCombo.setVisible(false);
		this.add(this.displayCombo);
		// The display combo, animate box and track controls are the 3D-only row. They are placed
		// here and hidden at the end of the constructor.
		this.displayCombo.setBounds(this.margin - 35, this.topOffset + 290, 145, 20);
		this.displayCombo.setForeground(this.buttonColor);
		this.displayCombo.addItemListener(this);
		this.displayCombo.setFont(this.boldSmallFont);
		this.add(this.animateCheckBox);
		this.animateCheckBox.setBounds(this.margin + 112, this.topOffset + 290, 97, 20);
		this.animateCheckBox.addActionListener(this);
		this.animateCheckBox.setFont(this.boldSmallFont);
		this.animateCheckBox.setForeground(this.buttonColor);
		this.animateCheckBox.setBorder(BorderFactory.createRaisedBevelBorder());
		this.add(this.trackLabel);
		this.trackLabel.setBounds(this.margin - 35, this.topOffset + 315, 100, 20);
		this.trackLabel.setFont(this.boldSmallFont);
		this.add(this.trackCombo);
		this.trackCombo.setBounds(this.margin + 40, this.topOffset + 315, 70, 20);
		this.trackCombo.addItemListener(this);
		this.trackCombo.setForeground(this.buttonColor);
		this.trackCombo.setToolTipText(Messages.tipTrack);
		this.trackCombo.setFont(this.boldSmallFont);
		// The parameter range row (from/to) is read by applyParamRange and by the t and evaluate
		// buttons. It stays hidden for plotType 0 in 2D.
		this.add(this.paramFromLabel);
		this.paramFromLabel.setBounds(this.margin - 10, this.topOffset + 230, 60, 20);
		this.paramFromLabel.setFont(this.smallFont);
		this.paramFromLabel.setForeground(Color.RED);
		this.add(this.paramToLabel);
		this.paramToLabel.setBounds(this.margin + 90, this.topOffset + 230, 25, 20);
		this.paramToLabel.setFont(this.smallFont);
		this.paramToLabel.setForeground(Color.RED);
		this.add(this.paramMaxField);
		this.paramMaxField.setBounds(this.margin + 125, this.topOffset + 230, 70, 20);
		this.paramMaxField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.paramMaxField.setFont(this.smallFont);
		this.add(this.paramMinField);
		this.paramMinField.setBounds(this.margin + 35, this.topOffset + 230, 50, 20);
		this.paramMinField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.paramMinField.setFont(this.smallFont);
		this.add(this.tLabel);
		// The t row is shown only for plotType 1 and 2 in 2D, where the t button finds the point
		// at a given parameter.
		this.tLabel.setBounds(this.margin - 30, this.topOffset + 258, 35, 20);
		this.tLabel.setFont(this.smallFont);
		this.add(this.tValueField);
		this.tValueField.setBounds(this.margin - 10, this.topOffset + 255, 165, 25);
		this.tValueField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.tValueField.setFont(this.smallFont);
		this.tValueField.addMouseListener(this);
		this.add(this.tButton);
		this.tButton.setBounds(this.margin + 159, this.topOffset + 258, 40, 25);
		this.tButton.addActionListener(this);
		this.tButton.setForeground(this.buttonColor);
		this.tButton.setToolTipText(Messages.tipT);
		this.tButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.tButton.setFont(this.boldSmallFont);
		// The parameter and t rows start hidden because the panel starts in 2D with plotType 0,
		// which uses neither.
		this.paramFromLabel.setVisible(false);
		this.paramToLabel.setVisible(false);
		this.paramMinField.setVisible(false);
		this.paramMaxField.setVisible(false);
		this.tLabel.setVisible(false);
		this.tValueField.setVisible(false);
		this.tButton.setVisible(false);
		this.add(this.xLabel);
		this.xLabel.setBounds(this.margin - 30, this.topOffset + 286, 25, 20);
		this.xLabel.setFont(this.smallFont);
		this.add(this.xValueField);
		// In 2D the evaluate button reads a constant from this field. For plotType 1 and 2 the t
		// button writes the located point's x back into it.
		this.xValueField.setBounds(this.margin - 10, this.topOffset + 281, 165, 25);
		this.xValueField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.xValueField.setFont(this.smallFont);
		this.xValueField.addMouseListener(this);
		credit = credit + "ev";
		credit = credit + "elop";
		credit = credit + "ed ";
		this.add(this.evaluateButton);
		// Sits on the same row as xValueField and evaluates the active function at that x.
		this.evaluateButton.setBounds(this.margin + 159, this.topOffset + 286, 40, 25);
		this.evaluateButton.setMargin(new Insets(1, 0, 1, 0));
		this.evaluateButton.addActionListener(this);
		this.evaluateButton.setForeground(this.buttonColor);
		this.evaluateButton.setToolTipText(Messages.tipEvaluate);
		this.evaluateButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.evaluateButton.setFont(this.boldSmallFont);
		this.add(this.fxLabel);
		this.fxLabel.setBounds(this.margin - 30, this.topOffset + 310, 40, 20);
		this.fxLabel.setFont(this.smallFont);
		this.add(this.fxValueLabel);
		this.fxValueLabel.setBounds(this.margin + 10, this.topOffset + 310, 210, 20);
		this.fxValueLabel.setFont(this.smallFont);
		credit = credit + "b";
		credit = credit + "y ";
		// The two spaces after "f" in derivativeLabel leave room for this red mark, placed over
		// the same row, so the pair reads as a primed f. The evaluate branch clears both when no
		// value exists.
		this.add(this.primeMarkLabel);
		this.primeMarkLabel.setBounds(this.margin - 27, this.topOffset + 330, 4, 20);
		this.primeMarkLabel.setFont(this.titleFont);
		this.primeMarkLabel.setForeground(Color.RED);
		this.primeMarkLabel.setVisible(true);
		this.primeMarkLabel.setFont(this.smallFont);
		this.primeMarkLabel.setToolTipText(Messages.derivativeTip);
		this.add(this.derivativeLabel);
		this.derivativeLabel.setBounds(this.margin - 33, this.topOffset + 330, 244, 20);
		this.derivativeLabel.setFont(this.smallFont);
		this.derivativeLabel.setToolTipText(Messages.derivativeTip);
		this.add(this.doublePrimeMarkLabel);
		// The double mark plays the same part for secondDerivativeLabel, one row lower.
		this.doublePrimeMarkLabel.setBounds(this.margin - 27, this.topOffset + 350, 8, 20);
		this.doublePrimeMarkLabel.setFont(this.titleFont);
		this.doublePrimeMarkLabel.setForeground(Color.RED);
		this.doublePrimeMarkLabel.setVisible(true);
		this.doublePrimeMarkLabel.setFont(this.smallFont);
		this.doublePrimeMarkLabel.setToolTipText(Messages.secondDerivativeTip);
		this.add(this.secondDerivativeLabel);
		this.secondDerivativeLabel.setBounds(this.margin - 33, this.topOffset + 350, 244, 20);
		this.secondDerivativeLabel.setFont(this.smallFont);
		this.secondDerivativeLabel.setToolTipText(Messages.secondDerivativeTip);
		this.add(this.fromLabel);
		// The start and end fields feed the integral and length buttons in 2D and the arc length
		// and volume buttons in 3D.
		this.fromLabel.setBounds(this.margin + 15, this.topOffset + 375, 40, 25);
		this.fromLabel.setFont(this.smallFont);
		this.fromLabel.setForeground(Color.BLUE);
		this.add(this.startField);
		this.startField.setBounds(this.margin + 50, this.topOffset + 375, 40, 20);
		this.startField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.startField.addMouseListener(this);
		this.add(this.toLabel);
		this.toLabel.setBounds(this.margin + 93, this.topOffset + 375, 29, 25);
		this.toLabel.setFont(this.smallFont);
		this.toLabel.setForeground(Color.BLUE);
		this.add(this.endField);
		this.endField.setBounds(this.margin + 120, this.topOffset + 375, 40, 20);
		this.endField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.endField.addMouseListener(this);
		this.add(this.rangeCalcButton);
		// Shows the integral-style result for the range. Its meaning per plotType is chosen in
		// actionPerformed.
		this.rangeCalcButton.setBounds(this.margin - 35, this.topOffset + 400, 80, 20);
		this.rangeCalcButton.setMargin(new Insets(2, 1, 4, 1));
		this.rangeCalcButton.addActionListener(this);
		this.rangeCalcButton.setForeground(this.buttonColor);
		this.rangeCalcButton.setToolTipText(Messages.tipIntegral);
		this.rangeCalcButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.rangeCalcButton.setFont(this.boldSmallFont);
		this.add(this.rangeResultLabel);
		this.rangeResultLabel.setFont(this.smallFont);
		this.rangeResultLabel.setBounds(this.margin + 50, this.topOffset + 400, 235, 20);
		this.add(this.lengthButton);
		this.lengthButton.setFont(this.smallFont);
		// Computes the curve length over the start/end range and writes it to lengthResultLabel.
		this.lengthButton.setBounds(this.margin - 35, this.topOffset + 425, 80, 20);
		this.lengthButton.setMargin(new Insets(2, 1, 4, 1));
		this.lengthButton.addActionListener(this);
		this.lengthButton.setForeground(this.buttonColor);
		this.lengthButton.setToolTipText(Messages.tipLength);
		this.lengthButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.lengthButton.setFont(this.boldSmallFont);
		this.add(this.lengthResultLabel);
		this.lengthResultLabel.setFont(this.smallFont);
		this.lengthResultLabel.setBounds(this.margin + 50, this.topOffset + 425, 235, 20);
		this.add(this.toolCombo);
		// The tool menu. Its entries are handled in itemStateChanged, and it is enabled only for
		// plotType 0.
		this.toolCombo.setBounds(this.margin - 35, this.topOffset + 455, 105, 20);
		this.toolCombo.addItemListener(this);
		this.toolCombo.setForeground(this.buttonColor);
		this.toolCombo.setFont(this.boldSmallFont);
		this.add(this.tangentButton);
		if (Messages.language.equalsIgnoreCase("EN")) {
			// Opens the tangent dialog for the active function. The results come back through a
			// UiStrings object.
			this.tangentButton.setBounds(this.margin + 72, this.topOffset + 455, 70, 20);
			this.tangentButton.setMargin(new Insets(2, 1, 4, 1));
		} else {
			this.tangentButton.setBounds(this.margin + 72, this.topOffset + 455, 70, 20);
			this.tangentButton.setMargin(new Insets(2, 1, 4, 1));
		}

		this.tangentButton.setAlignmentX(LEFT_ALIGNMENT);
		this.tangentButton.addActionListener(this);
		this.tangentButton.setForeground(this.buttonColor);
		this.tangentButton.setToolTipText(Messages.tipTangent);
		this.tangentButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.tangentButton.setFont(this.boldSmallFont);
		this.add(this.arcLengthButton);
		// Shares the +400 row with rangeCalcButton, and volumeButton overlaps lengthButton's
		// row. modeCombo hides the 2D buttons in 3D, and trackCombo shows these two only when
		// tracking is on.
		this.arcLengthButton.setBounds(this.margin - 35, this.topOffset + 400, 84, 20);
		this.arcLengthButton.addActionListener(this);
		this.arcLengthButton.setForeground(this.buttonColor);
		this.arcLengthButton.setToolTipText(Messages.tipArcLength);
		this.arcLengthButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.arcLengthButton.setFont(this.boldSmallFont);
		this.add(this.volumeButton);
		this.volumeButton.setBounds(this.margin - 41, this.topOffset + 420, 90, 20);
		this.volumeButton.addActionListener(this);
		this.volumeButton.setForeground(this.buttonColor);
		this.volumeButton.setToolTipText(Messages.tipVolume);
		this.volumeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.volumeButton.setFont(this.boldSmallFont);
		this.add(this.volumeResultLabel);
		this.volumeResultLabel.setFont(this.smallFont);
		this.volumeResultLabel.setBounds(this.margin + 50, this.topOffset + 420, 235, 20);
		// The zoom buttons act on plot2D in 2D and on the surface of plot3D in 3D.
		this.add(this.zoomInButton);
		this.zoomInButton.setBounds(this.margin - 35, this.topOffset + 480, 80, 20);
		this.zoomInButton.setMargin(new Insets(1, 0, 1, 0));
		this.zoomInButton.addActionListener(this);
		this.zoomInButton.setForeground(this.buttonColor);
		this.zoomInButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.zoomInButton.setFont(this.boldSmallFont);
		this.add(this.zoomOutButton);
		this.zoomOutButton.setBounds(this.margin + 47, this.topOffset + 480, 80, 20);
		this.zoomOutButton.setMargin(new Insets(1, 0, 1, 0));
		this.zoomOutButton.addActionListener(this);
		this.zoomOutButton.setForeground(this.buttonColor);
		this.zoomOutButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.zoomOutButton.setFont(this.boldSmallFont);
		this.add(this.resetButton);
		// Reset restores defaults for the current plotType and viewMode without changing either of
		// them.
		this.resetButton.setBounds(this.margin + 129, this.topOffset + 480, 80, 20);
		this.resetButton.addActionListener(this);
		this.resetButton.setForeground(new Color(245, 0, 0));
		this.resetButton.setBorder(BorderFactory.createRaisedBevelBorder());
		this.resetButton.setFont(this.boldSmallFont);
		credit = credit + "Example" + " Author";
		this.add(this.creditLabel);
		this.creditLabel.setBounds(this.margin - 35, this.topOffset + 500, 200, 30);
		// The text assembled in credit during construction is shown here.
		this.creditLabel.setText(credit);
		this.creditLabel.setFont(this.smallFont);
		this.creditLabel.setForeground(new Color(0, 90, 5));
		this.creditLabel.setBackground(this.whiteColor);
		this.creditLabel.setFont(this.smallFont);
		this.add(this.noteLabel);
		this.noteLabel.setBounds(this.margin - 35, this.topOffset + 520, 250, 30);
		this.noteLabel.setText(Messages.noteText);
		this.noteLabel.setFont(new Font("Arial", Font.BOLD, 8));
		this.noteLabel.setForeground(Color.MAGENTA);
		this.noteLabel.setBackground(this.whiteColor);
		// Index 0 (2D) is already the selected item here. The explicit hiding below is what puts
		// the widgets into their 2D state.
		this.modeCombo.setSelectedIndex(0);
		this.animateCheckBox.setVisible(false);
		this.displayCombo.setVisible(false);
		this.trackLabel.setVisible(false);
		this.trackCombo.setVisible(false);
		// Starts in single-function mode, matching functionCountCombo index 0 and singleFunctionMode =
		// true.
		this.showSingleFunctionInput(this.singleFunctionMode);
		// Arc length and volume are 3D tools. They stay hidden until trackCombo is set to its
		// second entry.
		this.arcLengthButton.setVisible(false);
		this.volumeButton.setVisible(false);
		this.volumeResultLabel.setVisible(false);
		this.setBackground(new Color(237, 237, 237));
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source;
		if ((source = event.getSource()) == this.resetButton) {
			// Reset first clears every yellow error background, so no earlier error mark survives
			// it.
			this.startField.setBackground(Color.white);
			this.endField.setBackground(Color.white);
			this.resetFieldHighlight(true);
			this.xValueField.setBackground(Color.white);
			this.tValueField.setBackground(Color.white);
			this.functionArea.setBackground(Color.white);
			String text;
			// The current text is captured before any field is rewritten. Only the plotType 1
			// branch uses it, to keep the user's polar function while the ranges are reset.
			if (this.singleFunctionMode) {
				text = this.functionArea.getText().trim();
			} else {
				text = this.f1Field.getText().trim();
			}

			// In 3D, reset turns animation on, tracking off and the grid back to step 0.4, then
			// rebuilds the surface.
			if (this.viewMode == 1) {
				this.plotTypeCombo.setEnabled(true);
				this.trackCombo.setSelectedIndex(0);
				this.animateCheckBox.setSelected(true);
				this.plot3D.getSurface().setGridStep(0.4D);
				// This fires the stepCombo branch only when the index actually changes, so
				// setGridStep is also called directly above.
				this.stepCombo.setSelectedIndex(0);
				this.plot3D.setAnimated(true);
				// Types 0 and 1 clear f2. Type 2 keeps f2 because the branch below writes its
				// default pair t and sin(t) into f1 and f2.
				if (this.plotType == 0 || this.plotType == 1) {
					this.f2Field.setText("");
				}

				this.f3Field.setText("");
				this.f4Field.setText("");
				this.f5Field.setText("");
				this.volumeResultLabel.setText("");
				this.plot3D.createSurface();
			}

			// Type 2 defaults to the pair x = t, y = sin(t), with a parameter range of -10 to 10
			// in 2D and -5 to 5 in 3D.
			if (this.plotType == 2) {
				this.plot2D.setExpression("t");
				this.plot2D.setSecondaryExpression("sin(t)");
				this.plot2D.setPrimaryFunction("t");
				this.plot2D.setSecondFunction("sin(t)");
				this.f1Field.setText("t");
				this.f2Field.setText("sin(t)");
				if (this.viewMode == 0) {
					this.paramMinField.setText("-10");
					this.paramMaxField.setText("10");
					this.plot2D.setParamMin(-10.0D);
					this.plot2D.setParamMax(10.0D);
				} else {
					this.paramMinField.setText("-5");
					this.paramMaxField.setText("5");
					this.plot3D.setRange(-5.0D, 5.0D);
				}
			} else if (this.plotType == 1) {
				this.plot2D.setExpression(text);
				this.plot2D.setPrimaryFunction(text);
				this.paramMinField.setText("0");
				this.paramMaxField.setText("2*pi");
				if (this.viewMode == 0) {
					this.plot2D.setParamMin(0.0D);
					// 6.283185307179586 is Math.PI * 2 as a double, the same value
					// evaluateConstant gives for the "2*pi" text written into the field.
					this.plot2D.setParamMax(6.283185307179586D);
				} else {
					this.plot3D.setRange(0.0D, 6.283185307179586D);
				}

				this.f2Field.setText("");
				this.plot2D.setSecondFunction("");
			} else {
				this.f1Field.setText("x*sin(x)");
				this.f2Field.setText("");
				this.plot2D.setExpression("x*sin(x)");
				this.plot2D.setPrimaryFunction("x*sin(x)");
				this.plot2D.setSecondFunction("");
				this.functionArea.setText("x*sin(x)");
				if (this.viewMode == 1) {
					this.plot3D.setRange(-6.0D, 6.0D);
					this.paramMinField.setText("-6");
					this.paramMaxField.setText("6");
				}
			}

			// The canvas view is reset before the field texts are cleared, and the range fields go
			// back to -10 to 10 to match it.
			this.plot2D.resetView();
			this.xValueField.setText("");
			this.tValueField.setText("");
			this.fxValueLabel.setText("");
			this.xMinField.setText("-10");
			this.xMaxField.setText("10");
			this.yMinField.setText("-10");
			this.yMaxField.setText("10");
			this.startField.setText("");
			this.endField.setText("");
			this.derivativeLabel.setText("f  (x) =  " + Messages.derivativeTip);
			this.secondDerivativeLabel.setText("f   (x)=  " + Messages.secondDerivativeTip);
			this.rangeResultLabel.setText(Messages.resultPrefix + " ");
			this.lengthResultLabel.setText(" ");
			this.primeMarkLabel.setText("\'");
			this.doublePrimeMarkLabel.setText("\"");
			this.f3Field.setText("");
			this.f4Field.setText("");
			this.f5Field.setText("");
			// Row 1 is shown as highlighted, while activeSlot keeps its value.
			this.f1Label.setForeground(this.redColor);
			this.f2Label.setForeground(this.blackColor);
			this.f3Label.setForeground(this.blackColor);
			this.f4Label.setForeground(this.blackColor);
			this.f5Label.setForeground(this.blackColor);
			if (this.viewMode == 0) {
				// 2D gets the five default colors directly. In 3D, displayCombo goes back to index
				// 0 first, which fires the display handler if the index changes, and then plot3D
				// gets the defaults.
				this.applyColors(1, true);
			} else {
				this.displayCombo.setSelectedIndex(0);
				this.applyColors(2, true);
			}

			// Index 0 fires the tool handler only when the menu was elsewhere. That handler clears
			// the aux expression and sets solve type 0.
			this.toolCombo.setSelectedIndex(0);
			if (this.plotType == 0) {
				this.toolCombo.setEnabled(true);
			} else {
				this.toolCombo.setEnabled(false);
			}

			this.f1ColorButton.setBackground(Color.blue);
			this.f2ColorButton.setBackground(Color.red);
			this.f3ColorButton.setBackground(Color.magenta);
			this.f4ColorButton.setBackground(Color.pink);
			this.f5ColorButton.setBackground(Color.green);
			// The 3D window is redrawn once, after all fields hold their defaults, so the surface
			// is built from the reset texts.
			if (this.viewMode == 1) {
				this.redrawPlot();
			}

			return;
		}

		if (source == this.rangeCalcButton) {
			// Collects a message for an invalid bound. It is checked after each bound so that only
			// the first problem is shown.
			String error = "";
			// Clears the aux expression that the tangent branch sets, so an old tangent is not
			// drawn with the new range.
			this.plot2D.setAuxExpression("");
			// requireActiveFunction returns "" only after it has shown its own message, so this
			// branch just returns.
			if (this.requireActiveFunction(Messages.missingFunctionText).length() == 0) {
				return;
			}

			String startText;
			if ((startText = this.startField.getText().trim()).length() == 0) {
				this.rangeResultLabel.setText(Messages.startEmpty);
				this.startField.setBackground(Color.yellow);
				this.startField.requestFocusInWindow();
				this.rangeResultLabel.setForeground(Color.RED);
				return;
			}

			double start;
			// evaluateConstant returns NaN for any text containing x or any text the evaluator
			// rejects, so "2*pi" passes and "x+1" does not.
			if (Double.isNaN(start = this.evaluateConstant(startText))) {
				error = Messages.invalidNumber;
				this.rangeResultLabel.setForeground(Color.RED);
			}

			if (error.length() > 0) {
				this.rangeResultLabel.setText(error);
				this.startField.requestFocusInWindow();
				this.startField.setBackground(Color.yellow);
				return;
			}

			this.startField.setBackground(Color.white);
			String endText;
			if ((endText = this.endField.getText().trim()).length() == 0) {
				this.rangeResultLabel.setText(Messages.endEmpty);
				this.endField.requestFocusInWindow();
				this.endField.setBackground(Color.yellow);
				this.rangeResultLabel.setForeground(Color.RED);
				return;
			}

			double end;
			if (Double.isNaN(end = this.evaluateConstant(endText))) {
				error = Messages.invalidEnd;
				this.rangeResultLabel.setForeground(Color.RED);
			}

			if (error.length() > 0) {
				this.rangeResultLabel.setText(error);
				this.endField.requestFocusInWindow();
				this.endField.setBackground(Color.yellow);
				return;
			}

			this.endField.setBackground(Color.white);
			// The bounds are put in ascending order, so start 5 and end -2 become -2 and 5 before
			// integrating.
			if (start > end) {
				double swap = start;
				start = end;
				end = swap;
			}

			this.rangeResultLabel.setForeground(Color.BLACK);
			// Type 0 calls integrate and drawRange, and type 1 calls enclosedArea and
			// drawPolarRange. Type 2 calls enclosedArea and drawParametricRange, where a negative
			// return means no solution.
			if (this.plotType == 0) {
				// The result is formatted to Defaults.decimals places and the region is shaded on
				// the canvas.
				this.rangeResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.integrate(100000, start, end), Defaults.decimals));
				this.plot2D.drawRange(start, end);
				return;
			}

			if (this.plotType == 1) {
				this.rangeResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.enclosedArea(10000, start, end), Defaults.decimals));
				this.plot2D.drawPolarRange(start, end);
				return;
			}

			this.rangeResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.enclosedArea(10000, start, end), Defaults.decimals));
			// The result text is already written when drawParametricRange reports a negative
			// value. The error dialog then appears with that text still on screen.
			if (this.plot2D.drawParametricRange(start, end) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f1Field.requestFocusInWindow();
				return;
			}

			return;
		}

		// Length button: the same start and end checks as the range button, with messages in
		// lengthResultLabel. plotType picks arcLength, polarArcLength or parametricArcLength.
		if (source == this.lengthButton) {
			this.plot2D.setAuxExpression("");
			if (this.requireActiveFunction(Messages.missingFunctionText).length() == 0) {
				return;
			}

			String startText;
			// A blank start field is reported in lengthResultLabel and marked yellow with focus,
			// the same way the range button does it.
			if ((startText = this.startField.getText().trim()).length() == 0) {
				this.lengthResultLabel.setText(Messages.startEmpty);
				this.startField.requestFocusInWindow();
				this.startField.setBackground(Color.yellow);
				this.lengthResultLabel.setForeground(Color.RED);
				return;
			}

			double start = this.evaluateConstant(startText);
			String startError = "";
			if (Double.isNaN(start)) {
				startError = Messages.invalidNumber;
				this.lengthResultLabel.setForeground(Color.RED);
			}

			if (startError.length() > 0) {
				this.lengthResultLabel.setText(startError);
				this.startField.setBackground(Color.yellow);
				this.startField.requestFocusInWindow();
				return;
			}

			this.startField.setBackground(Color.white);
			String endText;
			if ((endText = this.endField.getText().trim()).length() == 0) {
				this.lengthResultLabel.setText(Messages.endEmpty);
				this.endField.setBackground(Color.yellow);
				this.endField.requestFocusInWindow();
				this.lengthResultLabel.setForeground(Color.RED);
				return;
			}

			String endError = "";
			double end;
			if (Double.isNaN(end = this.evaluateConstant(endText))) {
				endError = Messages.invalidEnd;
				this.lengthResultLabel.setForeground(Color.RED);
			}

			if (endError.length() > 0) {
				this.lengthResultLabel.setText(endError);
				this.endField.setBackground(Color.yellow);
				this.endField.requestFocusInWindow();
				return;
			}

			this.endField.setBackground(Color.white);
			// The bounds are ordered as in the range branch, so both length formulas always get
			// start <= end.
			if (start > end) {
				double swap = start;
				start = end;
				end = swap;
			}

			this.lengthResultLabel.setForeground(Color.BLACK);
			if (this.plotType == 0) {
				this.lengthResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.arcLength(start, end), Defaults.decimals));
				this.plot2D.highlightCurve(start, end);
				return;
			}

			if (this.plotType == 1) {
				this.lengthResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.polarArcLength(start, end), Defaults.decimals));
				this.plot2D.highlightCurve(start, end);
				return;
			}

			// 340 is passed as the first argument to parametricArcLength, and the curve between
			// the bounds is highlighted.
			this.lengthResultLabel.setText(Messages.resultPrefix + " " + MathUtil.formatDecimals(this.plot2D.parametricArcLength(340, start, end), Defaults.decimals));
			this.plot2D.highlightParametricCurve(start, end);
			return;
		}

		if (source == this.zoomInButton) {
			if (this.viewMode == 0) {
				// In 2D only plot2D zooms, and it repaints itself.
				this.plot2D.zoomIn();
				return;
			}

			// In 3D the zoom buttons zoom the surface. Zoom in repaints only when the animate box
			// is off; zoom out always repaints.
			this.plot3D = this.obtainPlot3D();
			this.plot3D.getSurface().zoomIn();
			if (!this.animateCheckBox.isSelected()) {
				this.plot3D.repaint();
			}

			return;
		}

		if (source == this.zoomOutButton) {
			if (this.viewMode == 0) {
				this.plot2D.zoomOut();
				return;
			}

			this.plot3D = this.obtainPlot3D();
			// Zoom out always repaints, whatever the animate box shows.
			this.plot3D.getSurface().zoomOut();
			this.plot3D.repaint();
			return;
		}

		if (source == this.drawButton) {
			if (this.viewMode == 0) {
				// Drawing clears any tangent line and sends the current button colors before
				// validating.
				this.plot2D.setAuxExpression("");
				this.applyColors(1, false);
				if (this.plotType == 0) {
					// Any letter y in the area, even inside a longer name, rejects the text,
					// because 2D type 0 plots one-variable functions.
					if (this.functionArea.getText().trim().indexOf("y") >= 0) {
						this.functionArea.setBackground(Color.yellow);
						showMessage(Messages.errorTitle, Messages.noYVariable);
						this.functionArea.requestFocusInWindow();
						return;
					}

					// validate returns a negative value for text the canvas cannot use. The area
					// is then marked yellow and focused.
					if (this.plot2D.validate(this.normalizeExpression(this.functionArea.getText())) < 0) {
						this.functionArea.setBackground(Color.yellow);
						showMessage(Messages.errorTitle, Messages.checkFunction);
						this.functionArea.requestFocusInWindow();
						return;
					}

					this.functionArea.setBackground(Color.white);
				} else if ((this.plotType == 1 || this.plotType == 2) && this.applyParamRange() < 0) {
					return;
				}

				// Every filled row is syntax checked before anything is drawn. A failure focuses
				// the offending field.
				if (this.validateFunctions() < 0) {
					return;
				}

				this.drawFunctions(this.singleFunctionMode);
				return;
			}

			// In 3D the draw button rebuilds the whole window through redrawPlot.
			this.redrawPlot();
			return;
		}

		if (source == this.tButton) {
			if (this.requireActiveFunction(Messages.missingFunctionText).length() == 0) {
				return;
			}

			double paramMin;
			double paramMax;
			// The parameter range is parsed and sent to the canvas before the t value is checked,
			// so the search uses the range on screen.
			try {
				paramMin = this.evaluateConstant(this.paramMinField.getText().trim());
				paramMax = this.evaluateConstant(this.paramMaxField.getText().trim());
				if (Double.isNaN(paramMin) || Double.isNaN(paramMax)) {
					showMessage(Messages.errorTitle, Messages.invalidRange);
					this.paramMinField.requestFocusInWindow();
					return;
				}
			} catch (Exception ex) {
				showMessage(Messages.errorTitle, Messages.invalidRange);
				this.paramMinField.requestFocusInWindow();
				return;
			}

			this.plot2D.setParamMin(paramMin);
			this.plot2D.setParamMax(paramMax);
			String tText;
			if ((tText = this.tValueField.getText().trim()).length() == 0) {
				showMessage(Messages.errorTitle, Messages.tEmpty);
				this.tValueField.requestFocusInWindow();
				this.tValueField.setBackground(Color.yellow);
				return;
			}

			String tValue;
			try {
				double value;
				// The t text is normalized and evaluated as a constant, so "pi/2" works. The
				// result then passes through a String and is parsed back where it is used.
				if (Double.isNaN(value = this.evaluateConstant(this.normalizeExpression(tText)))) {
					showMessage(Messages.errorTitle, Messages.invalidT);
					this.tValueField.requestFocusInWindow();
					this.tValueField.setBackground(Color.yellow);
					return;
				}

				tValue = String.valueOf(value);
			} catch (Exception ex) {
				showMessage(Messages.errorTitle, Messages.invalidT);
				this.tValueField.requestFocusInWindow();
				return;
			}

			this.tValueField.setBackground(Color.white);
			// Type 1 sets t directly, and type 2 asks locatePoint for the point at that t. The mark
			// coordinates and formula texts are then read back from the canvas.
			if (this.plotType == 1) {
				this.plot2D.markParameter(Double.parseDouble(tValue));
			} else if (this.plotType == 2) {
				this.plot2D.locatePoint(Double.parseDouble(tValue), 0.0D, "enterT");
			}

			// After markParameter or locatePoint the canvas holds the mark, so its x and y and its
			// formula texts are read back from plot2D.
			this.xValueField.setText(MathUtil.formatDecimals(this.plot2D.getMarkX(), Defaults.decimals));
			this.fxValueLabel.setText(MathUtil.formatDecimals(this.plot2D.getMarkY(), Defaults.decimals));
			this.derivativeLabel.setText(this.plot2D.getFormulaText());
			this.secondDerivativeLabel.setText(this.plot2D.getDerivativeText());
			return;
		}

		if (source == this.evaluateButton) {
			if (this.requireActiveFunction(Messages.missingFunctionText).length() == 0) {
				return;
			}

			// The tangent overlay is cleared and colors are refreshed before evaluating, as in the
			// draw branch.
			this.plot2D.setAuxExpression("");
			this.applyColors(1, false);
			String xText;
			if ((xText = this.xValueField.getText().trim()).length() == 0) {
				this.xValueField.setBackground(Color.yellow);
				// A blank x field reuses the t-empty message text.
				showMessage(Messages.errorTitle, Messages.tEmpty);
				this.xValueField.requestFocusInWindow();
				return;
			}

			String xValue;
			try {
				double value;
				// The x text may be an expression such as "pi/4". Text containing x, or text that
				// does not parse, becomes NaN and is rejected.
				if (Double.isNaN(value = this.evaluateConstant(this.normalizeExpression(xText)))) {
					this.xValueField.setBackground(Color.yellow);
					showMessage(Messages.errorTitle, Messages.invalidT);
					this.xValueField.requestFocusInWindow();
					return;
				}

				xValue = String.valueOf(value);
			} catch (Exception ex) {
				showMessage(Messages.errorTitle, Messages.invalidT);
				this.xValueField.requestFocusInWindow();
				this.xValueField.setBackground(Color.yellow);
				return;
			}

			this.xValueField.setBackground(Color.white);
			// The canvas is told the active slot, then gets that slot's normalized text.
			// parseExpression must follow setExpression, or evaluateText would use the previous
			// function.
			this.plot2D.setActiveSlot(this.activeSlot);
			if (this.singleFunctionMode) {
				this.plot2D.setExpression(this.normalizeExpression(this.functionArea.getText()));
			} else if (this.activeSlot == 1) {
				this.plot2D.setExpression(this.normalizeExpression(this.f1Field.getText()));
			} else if (this.activeSlot == 2) {
				this.plot2D.setExpression(this.normalizeExpression(this.f2Field.getText()));
			} else if (this.activeSlot == 3) {
				this.plot2D.setExpression(this.normalizeExpression(this.f3Field.getText()));
			} else if (this.activeSlot == 4) {
				this.plot2D.setExpression(this.normalizeExpression(this.f4Field.getText()));
			} else if (this.activeSlot == 5) {
				this.plot2D.setExpression(this.normalizeExpression(this.f5Field.getText()));
			}

			this.plot2D.parseExpression();
			String result = this.plot2D.evaluateText(xValue);
			double x = Double.parseDouble(xValue);
			if (result.equalsIgnoreCase("NaN")) {
				// Try the neighbourhood of x when the value itself is undefined
				double left = this.plot2D.valueAt(x - 1e-10);
				// The left value is kept only when the values just left and right of x have a
				// product >= 0. For sin(x)/x at 0 both sides give about 1, the product is
				// positive, and about 1 is shown. When either side is NaN the product is NaN, the
				// test fails and the result stays NaN.
				double nearValue = left * this.plot2D.valueAt(x + 1e-10) >= 0.0D ? left : Double.NaN;
				if (!Double.isNaN(nearValue)) {
					// x is moved 1e-9 to the left so the derivatives below are taken beside the
					// undefined point rather than on it.
					x -= 1e-09;
					result = String.valueOf(nearValue);
				}
			}

			// When the canvas answers with Messages.noValue, that text goes into the x field and
			// every result label, including the prime marks, is cleared.
			if (result.equalsIgnoreCase(Messages.noValue)) {
				this.xValueField.setText(MathUtil.formatDecimalsText(result, Defaults.decimals));
				this.fxValueLabel.setText("");
				this.derivativeLabel.setText("");
				this.secondDerivativeLabel.setText("");
				this.xValueField.requestFocusInWindow();
				this.primeMarkLabel.setText("");
				this.doublePrimeMarkLabel.setText("");
				return;
			}

			if (result.length() == 0) {
				this.fxValueLabel.setText("");
				this.derivativeLabel.setText("");
				this.secondDerivativeLabel.setText("");
				this.primeMarkLabel.setText("");
				this.doublePrimeMarkLabel.setText("");
				this.xValueField.requestFocusInWindow();
				return;
			}

			// Index 0 (plotType 0) shows f(x), f'(x) from evaluate(x) and f''(x) from evaluate(x,
			// true), each rounded with FunctionCanvas.roundValue.
			if (this.plotTypeCombo.getSelectedIndex() == 0) {
				double firstDerivative = this.plot2D.evaluate(x);
				// Only positive values strictly between 1e-40 and 1e-14 are shown as "0.0". For
				// example 3e-16 prints 0.0, while -3e-16 and 0 are formatted as they are.
				if (Double.parseDouble(result) > Math.pow(10.0D, -40.0D) && Double.parseDouble(result) < Math.pow(10.0D, -14.0D)) {
					this.fxValueLabel.setText("0.0");
				} else {
					this.fxValueLabel.setText(MathUtil.formatDecimalsText(result, Defaults.decimals));
				}

				double roundedFirst = FunctionCanvas.roundValue(firstDerivative);
				this.derivativeLabel.setText("f  (x) = " + MathUtil.formatDecimals(roundedFirst, Defaults.decimals));
				double secondDerivative = this.plot2D.evaluate(x, true);
				double roundedSecond = FunctionCanvas.roundValue(secondDerivative);
				this.secondDerivativeLabel.setText("f   (x) = " + MathUtil.formatDecimals(roundedSecond, Defaults.decimals));
				return;
			}

			double paramMin;
			double paramMax;
			try {
				// For plotType 1 and 2, x is an output of a search over t, so the range fields
				// must be valid first. A NaN bound reuses the invalid-t message.
				paramMin = this.evaluateConstant(this.paramMinField.getText().trim());
				paramMax = this.evaluateConstant(this.paramMaxField.getText().trim());
				if (Double.isNaN(paramMin) || Double.isNaN(paramMax)) {
					showMessage(Messages.errorTitle, Messages.invalidT);
					this.xValueField.requestFocusInWindow();
					return;
				}
			} catch (Exception ex) {
				showMessage(Messages.errorTitle, Messages.invalidRange);
				this.xValueField.requestFocusInWindow();
				return;
			}

			this.plot2D.setParamMin(paramMin);
			this.plot2D.setParamMax(paramMax);
			double t;
			// Type 1 searches with locatePoint, type 2 with its parametric overload. The range
			// fields are parsed again and sent to plot2D first, so the search uses the current
			// range.
			if (this.plotTypeCombo.getSelectedIndex() == 1) {
				t = this.plot2D.locatePoint(0.0D, x, 0.0D, "buttonclicked");
			} else {
				t = this.plot2D.locatePoint(0.0D, x, "enterX");
			}

			// Marker values returned by the canvas when no parameter was found
			if (t == 2007.1111D) {
				// This marker value clears the derivative texts but keeps tValueField. The marker
				// below also clears tValueField.
				this.fxValueLabel.setText(Messages.noValueForPrefix + "t(" + this.paramMinField.getText().trim() + ", " + this.paramMaxField.getText().trim() + ")");
				this.derivativeLabel.setText("");
				this.secondDerivativeLabel.setText("");
				this.primeMarkLabel.setText("");
				this.doublePrimeMarkLabel.setText("");
				return;
			}

			if (t == 0.01876544200721D) {
				this.fxValueLabel.setText(Messages.noValueForPrefix + "t(" + this.paramMinField.getText().trim() + ", " + this.paramMaxField.getText().trim() + ")");
				this.tValueField.setText("");
				this.derivativeLabel.setText("");
				this.secondDerivativeLabel.setText("");
				this.primeMarkLabel.setText("");
				this.doublePrimeMarkLabel.setText("");
				return;
			}

			// A found t is shown in tValueField, and the y and formula texts are read back from
			// the canvas, as in the t branch.
			if (!Double.isNaN(t)) {
				this.tValueField.setText(MathUtil.formatDecimals(t, Defaults.decimals));
				this.fxValueLabel.setText(MathUtil.formatDecimals(this.plot2D.getMarkY(), Defaults.decimals));
				this.derivativeLabel.setText(this.plot2D.getFormulaText());
				this.secondDerivativeLabel.setText(this.plot2D.getDerivativeText());
				this.primeMarkLabel.setText("\'");
				this.doublePrimeMarkLabel.setText("\"");
				return;
			}

			// A NaN t, like the marker values, means no parameter in the range gave this x. The
			// message names the range as typed.
			this.fxValueLabel.setText(Messages.noValueForPrefix + "t(" + this.paramMinField.getText().trim() + ", " + this.paramMaxField.getText().trim() + ")");
			this.tValueField.setText("");
			this.derivativeLabel.setText("");
			this.secondDerivativeLabel.setText("");
			this.primeMarkLabel.setText("");
			this.doublePrimeMarkLabel.setText("");
			return;
		}

		// Tangent button: hands the active function, or for type 2 the active x/y pair, to a
		// UiStrings. It then opens the tangent dialog and reads the results back from that
		// UiStrings.
		if (source == this.tangentButton) {
			if (this.requireActiveFunction(Messages.missingFunctionText).length() == 0) {
				return;
			}

			// UiStrings carries texts both ways. The panel fills the title and description with
			// the function text, and the dialog writes its results into other fields of the same
			// object.
			UiStrings calculator = new UiStrings();
			// For type 2, slots 1 and 2 send f1/f2, and slots 3 and 4 send f3/f4. Slot 5 sends
			// nothing and leaves the UiStrings texts as they started.
			if (this.plotType != 0 && this.plotType != 1) {
				if (this.activeSlot != 1 && this.activeSlot != 2) {
					if (this.activeSlot == 3 || this.activeSlot == 4) {
						calculator.setTitleText(this.normalizeExpression(this.f3Field.getText()));
						calculator.setDescriptionText(this.normalizeExpression(this.f4Field.getText()));
					}
				} else {
					calculator.setTitleText(this.normalizeExpression(this.f1Field.getText()));
					calculator.setDescriptionText(this.normalizeExpression(this.f2Field.getText()));
				}
			} else {
				String functionText = "";
				if (!this.singleFunctionMode) {
					if (this.activeSlot == 1) {
						functionText = this.f1Field.getText();
					} else if (this.activeSlot == 2) {
						functionText = this.f2Field.getText();
					} else if (this.activeSlot == 3) {
						functionText = this.f3Field.getText();
					} else if (this.activeSlot == 4) {
						functionText = this.f4Field.getText();
					} else if (this.activeSlot == 5) {
						functionText = this.f5Field.getText();
					}
				} else {
					functionText = this.functionArea.getText();
				}

				// For types 0 and 1 only the title is filled, with the single area's text or with
				// the active row's text.
				calculator.setTitleText(this.normalizeExpression(functionText));
			}

			// The six results are read from calculator immediately after the dialog is
			// constructed. Title and description become the aux line's start and end, hint becomes
			// the point's x, error the tangent mode, button text the point's y, and footer the
			// slope.
			TangentDialog tangentDialog = new TangentDialog(calculator, true, Messages.checkFunction, Messages.tangentTitle, this.plotType);
			String lineStartText = calculator.getTitleText();
			String lineEndText = calculator.getDescriptionText();
			String pointXText = calculator.getHintText();
			String modeText = calculator.getErrorText();
			String pointYText = calculator.getButtonText();
			String slopeText = calculator.getFooterText();
			// A null point x text means the dialog produced nothing, and the panel is left
			// unchanged.
			if (pointXText == null) {
				return;
			}

			tangentDialog.dispose();
			// Each tangent text is copied to the canvas before cancelTangent(true) and applyColors
			// run, so those calls see the new settings.
			this.plot2D.setTangentMode(modeText);
			this.plot2D.setAuxEnd(lineEndText);
			this.plot2D.setAuxStart(lineStartText);
			this.plot2D.setAuxExpression(pointXText);
			this.plot2D.setAuxValueY(pointYText);
			this.plot2D.setAuxResultB(slopeText);
			this.plot2D.cancelTangent(true);
			this.applyColors(1, false);
			// pointXText is parsed as the mark's x and pointYText as its y. A text that is not a
			// number prints a line and skips the repaint, though the tangent settings above are
			// already applied.
			if (pointXText != null && pointXText.length() > 0) {
				try {
					this.plot2D.setMarkX(Double.parseDouble(pointXText));
					this.plot2D.setMarkY(Double.parseDouble(pointYText));
					this.plot2D.repaint();
					return;
				} catch (Exception ex) {
					System.out.println("Error Found in Tangent.");
					return;
				}
			}

			return;
		}

		if (source == this.f1Field) {
			this.f1Label.setForeground(Color.RED);
		}

		if (source == this.f1ColorButton || source == this.f2ColorButton || source == this.f3ColorButton || source == this.f4ColorButton || source == this.f5ColorButton) {
			// The row's current color is passed to the picker as its starting choice.
			Color current = null;
			if (source == this.f1ColorButton) {
				current = this.f1ColorButton.getBackground();
			}

			if (source == this.f2ColorButton) {
				current = this.f2ColorButton.getBackground();
			}

			if (source == this.f3ColorButton) {
				current = this.f3ColorButton.getBackground();
			}

			if (source == this.f4ColorButton) {
				current = this.f4ColorButton.getBackground();
			}

			if (source == this.f5ColorButton) {
				current = this.f5ColorButton.getBackground();
			}

			// The row is made active before the picker opens and again after the redraw, because
			// drawFunctions can move the active slot and recolor the labels.
			this.selectFunctionField(source);
			String title = "Choose A Color";
			UiStrings picker = new UiStrings();
			// The picker writes its choice into picker, and the choice is read back with
			// getBackgroundColor right after construction.
			new ColorPickerDialog(picker, true, title, current);
			Color chosen = picker.getBackgroundColor();
			if (source == this.f1ColorButton) {
				this.f1ColorButton.setBackground(chosen);
			}

			if (source == this.f2ColorButton) {
				this.f2ColorButton.setBackground(chosen);
			}

			if (source == this.f3ColorButton) {
				this.f3ColorButton.setBackground(chosen);
			}

			if (source == this.f4ColorButton) {
				this.f4ColorButton.setBackground(chosen);
			}

			if (source == this.f5ColorButton) {
				this.f5ColorButton.setBackground(chosen);
			}

			// 2D redraws with the new button colors. 3D rebuilds the window through redrawPlot,
			// which also sends the colors.
			if (this.viewMode == 0) {
				this.applyColors(1, false);
				this.drawFunctions(false);
			} else {
				this.applyColors(2, false);
				this.redrawPlot();
			}

			this.selectFunctionField(source);
		}

		if (source == this.animateCheckBox) {
			// The animate box is visible only in 3D. If no window can be obtained, the toggle does
			// nothing.
			this.plot3D = this.obtainPlot3D();
			if (this.plot3D == null) {
				return;
			}

			this.applyColors(2, false);
			// Animation follows the box state, and the window is repainted so the change shows at
			// once.
			this.plot3D.setAnimated(this.animateCheckBox.isSelected());
			this.plot3D.repaint();
			return;
		}

		if (source != this.arcLengthButton && this.volumeButton != source) {
			// Sources other than arc length and volume that reach this point end here. The axes
			// box is the only one that acts, updating the canvas viewMode selects.
			if (this.axesCheckBox == source) {
				if (this.viewMode == 1) {
					this.showAxes = this.axesCheckBox.isSelected();
					this.plot3D.setShowAxes(this.showAxes);
					this.plot3D.repaint();
					return;
				}

				this.showAxes = this.axesCheckBox.isSelected();
				this.plot2D.setShowAxes(this.showAxes);
				this.plot2D.repaint();
			}

			return;
		}

		// Arc length and volume share the bound checks. Messages go to rangeResultLabel for arc
		// length and to volumeResultLabel for volume, while the yellow mark and focus go to the
		// offending field.
		String error = "";
		String startText;
		if ((startText = this.startField.getText().trim()).length() == 0) {
			if (source == this.arcLengthButton) {
				this.rangeResultLabel.setText(Messages.startEmpty);
				this.rangeResultLabel.setForeground(Color.RED);
			} else {
				this.volumeResultLabel.setText(Messages.startEmpty);
				this.volumeResultLabel.setForeground(Color.RED);
			}

			this.startField.requestFocusInWindow();
			this.startField.setBackground(Color.yellow);
			return;
		}

		double start;
		if (Double.isNaN(start = this.evaluateConstant(startText))) {
			error = Messages.invalidNumber;
		}

		if (error.length() > 0) {
			if (source == this.arcLengthButton) {
				this.rangeResultLabel.setText(error);
				this.rangeResultLabel.setForeground(Color.RED);
			} else {
				this.volumeResultLabel.setText(error);
				this.volumeResultLabel.setForeground(Color.RED);
			}

			this.startField.requestFocusInWindow();
			this.startField.setBackground(Color.yellow);
			return;
		}

		String endText;
		if ((endText = this.endField.getText().trim()).length() == 0) {
			if (source == this.arcLengthButton) {
				this.rangeResultLabel.setText(Messages.endEmpty);
				this.rangeResultLabel.setForeground(Color.RED);
			} else {
				this.volumeResultLabel.setText(Messages.endEmpty);
				this.volumeResultLabel.setForeground(Color.RED);
			}

			this.endField.requestFocusInWindow();
			this.endField.setBackground(Color.yellow);
			return;
		}

		double end;
		if (Double.isNaN(end = this.evaluateConstant(endText))) {
			error = Messages.invalidEnd;
		}

		if (error.length() > 0) {
			if (source == this.arcLengthButton) {
				this.rangeResultLabel.setText(error);
				this.rangeResultLabel.setForeground(Color.RED);
			} else {
				this.volumeResultLabel.setText(error);
				this.volumeResultLabel.setForeground(Color.RED);
			}

			this.endField.requestFocusInWindow();
			this.endField.setBackground(Color.yellow);
			return;
		}

		// Arc length and volume swap a reversed range only for plotType 0. For types 1 and 2,
		// start and end reach plot3D in the order typed, unlike the range and length buttons,
		// which always swap.
		if (this.plotType == 0 && start > end) {
			double swap = start;
			start = end;
			end = swap;
		}

		this.rangeResultLabel.setForeground(Color.BLACK);
		// Both tools switch the display to index 1 and stop the animation before computing. The
		// display change fires the display handler if the index changes.
		this.displayCombo.setSelectedIndex(1);
		this.animateCheckBox.setSelected(false);
		this.plot3D.setAnimated(false);
		if (this.plot3D == null) {
			this.plot3D = this.obtainPlot3D();
		}

		String function;
		if (this.singleFunctionMode) {
			// The single area must not contain y. In 3D it is also checked with plot2D.validate.
			if ((function = this.normalizeExpression(this.functionArea.getText())).indexOf("y") >= 0) {
				showMessage(Messages.errorTitle, Messages.noYVariable);
				this.functionArea.requestFocusInWindow();
				return;
			}

			if (this.viewMode == 1 && this.plot2D.validate(function) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.functionArea.requestFocusInWindow();
				return;
			}
		} else {
			// In multi-function mode the active row is used. When requireActiveFunction
			// returns "", it has already reported the empty row or the invalid field.
			if ((function = this.requireActiveFunction(Messages.missingFunctionText3D)).length() == 0) {
				return;
			}

			if (function.indexOf("y") >= 0) {
				showMessage(Messages.errorTitle, Messages.noYVariable);
				return;
			}
		}

		String xFunction = "";
		String yFunction = "";
		// Type 2 sends the x/y pair of the active row pair, f1/f2 for slots 1 and 2 and f3/f4 for
		// slots 3 and 4. Slot 5 sends two empty texts.
		if (this.plotType == 2) {
			if (this.activeSlot != 1 && this.activeSlot != 2) {
				if (this.activeSlot == 3 || this.activeSlot == 4) {
					xFunction = this.f3Field.getText();
					this.plot3D.setExpressionText(this.normalizeExpression(xFunction));
					yFunction = this.f4Field.getText();
					this.plot3D.setSecondExpressionText(this.normalizeExpression(yFunction));
				}
			} else {
				xFunction = this.f1Field.getText();
				this.plot3D.setExpressionText(this.normalizeExpression(xFunction));
				yFunction = this.f2Field.getText();
				this.plot3D.setSecondExpressionText(this.normalizeExpression(yFunction));
			}

			this.plot3D.setRangeAndType(1, start, end, xFunction, yFunction, this.singleFunctionMode, this.plotType);
		} else {
			// Types 0 and 1 pass the single function checked above, with an empty second text.
			this.plot3D.setRangeAndType(1, start, end, function, yFunction, this.singleFunctionMode, this.plotType);
		}

		if (this.arcLengthButton == source) {
			// The arc length and volume results are shown as returned, without the decimal
			// formatting used in 2D.
			this.rangeResultLabel.setText(Messages.resultPrefix + " " + this.plot3D.surfaceArcLength(this.plotType));
		} else {
			this.volumeResultLabel.setForeground(Color.BLACK);
			this.volumeResultLabel.setText(Messages.resultPrefix + " " + this.plot3D.surfaceVolume(start, end, this.plotType));
		}

		this.plot3D.repaint();
	}

	/**
	 * Exposes the area text after the same normalization the panel uses itself.
	 */
	public final String getFunctionText() {
		return this.normalizeExpression(this.functionArea.getText());
	}

	// Removes line breaks and turns square brackets into parentheses
	private String normalizeExpression(String input) {
		String text;
		// Line breaks are stripped, and carriage returns only when a newline was present. Square
		// brackets then become parentheses, so "x*[1+x]\n" becomes "x*(1+x)".
		if ((text = input.trim()).indexOf("\n") >= 0) {
			text = text.replaceAll("\n", "");
			text = text.replaceAll("\r", "");
		}

		if (text.indexOf("[") >= 0) {
			String bracketed = text;
			String replaced;
			if (text.indexOf("[") >= 0) {
				Pattern openPattern = Pattern.compile("\\[");
				Matcher openMatcher = openPattern.matcher(bracketed);
				String opened = openMatcher.replaceAll("(");
				Pattern closePattern = Pattern.compile("\\]");
				Matcher closeMatcher = closePattern.matcher(opened);
				replaced = closeMatcher.replaceAll(")");
			} else {
				replaced = bracketed;
			}

			text = replaced;
		}

		return text;
	}

	/**
	 * Toggles only the area, its label and the five rows' labels and fields. The color buttons are
	 * not changed here.
	 */
	private void showSingleFunctionInput(boolean single) {
		this.functionScrollPane.setVisible(single);
		this.functionArea.setVisible(single);
		this.functionAreaLabel.setVisible(single);
		this.f1Label.setVisible(!single);
		this.f2Label.setVisible(!single);
		this.f3Label.setVisible(!single);
		this.f4Label.setVisible(!single);
		this.f5Label.setVisible(!single);
		this.f1Field.setVisible(!single);
		this.f2Field.setVisible(!single);
		this.f3Field.setVisible(!single);
		this.f4Field.setVisible(!single);
		this.f5Field.setVisible(!single);
	}

	private void drawFunctions(boolean single) {
		int xMin;
		try {
			// Integer.valueOf accepts only whole numbers. "2.5", "" and "abc" all fall back to
			// -10, and the field text is rewritten to match.
			xMin = Integer.valueOf(this.xMinField.getText());
		} catch (Exception ex) {
			this.xMinField.setText("-10");
			xMin = -10;
		}

		int xMax;
		try {
			xMax = Integer.valueOf(this.xMaxField.getText());
		} catch (Exception ex) {
			this.xMaxField.setText("10");
			xMax = 10;
		}

		int yMin;
		try {
			yMin = Integer.valueOf(this.yMinField.getText());
		} catch (Exception ex) {
			this.yMinField.setText("-10");
			yMin = -10;
		}

		int yMax;
		try {
			yMax = Integer.valueOf(this.yMaxField.getText());
		} catch (Exception ex) {
			this.yMaxField.setText("10");
			yMax = 10;
		}

		// Single mode sends the area text and the four bounds through setView and skips the row
		// handling below.
		if (single) {
			this.plot2D.setExpression(this.normalizeExpression(this.functionArea.getText()));
			this.plot2D.setView(xMin, xMax, yMin, yMax, this.singleFunctionMode);
			return;
		}

		String first = this.normalizeExpression(this.f1Field.getText());
		// setRange sends f1 together with the bounds. Each row is sent before its own y check, so
		// a y in f3 leaves f1 to f3 sent and f4 and f5 unchanged.
		this.plot2D.setRange(first, xMin, xMax, yMin, yMax);
		if (first.indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.noYVariable);
			this.f1Field.requestFocusInWindow();
			return;
		}

		String second = this.normalizeExpression(this.f2Field.getText());
		this.plot2D.setSecondFunction(second);
		if (second.indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.noYVariable);
			this.f2Field.requestFocusInWindow();
			return;
		}

		String third = this.normalizeExpression(this.f3Field.getText());
		this.plot2D.setThirdFunction(third);
		if (third.indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.noYVariable);
			this.f3Field.requestFocusInWindow();
			return;
		}

		String fourth = this.normalizeExpression(this.f4Field.getText());
		this.plot2D.setFourthFunction(fourth);
		if (fourth.indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.noYVariable);
			this.f4Field.requestFocusInWindow();
			return;
		}

		String fifth = this.normalizeExpression(this.f5Field.getText());
		this.plot2D.setFifthFunction(fifth);
		if (fifth.indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.noYVariable);
			this.f5Field.requestFocusInWindow();
			return;
		}

		// After the repaint, an empty active row falls back to row 1. For example, activeSlot 3
		// with f3 empty and f1 "x" becomes 1. With f1 empty too, slot 3 is kept.
		this.plot2D.repaint();
		// An empty active slot falls back to f1 when f1 has a function
		int slot;
		if (this.activeSlot == 5) {
			if (this.f5Field.getText().trim().length() == 0 && this.f1Field.getText().trim().length() > 0) {
				slot = 1;
			} else {
				slot = this.activeSlot;
			}
		} else if (this.activeSlot == 4) {
			if (this.f4Field.getText().trim().length() == 0 && this.f1Field.getText().trim().length() > 0) {
				slot = 1;
			} else {
				slot = this.activeSlot;
			}
		} else if (this.activeSlot == 3) {
			if (this.f3Field.getText().trim().length() == 0 && this.f1Field.getText().trim().length() > 0) {
				slot = 1;
			} else {
				slot = this.activeSlot;
			}
		} else if (this.activeSlot == 2) {
			if (this.f2Field.getText().trim().length() == 0 && this.f1Field.getText().trim().length() > 0) {
				slot = 1;
			} else {
				slot = this.activeSlot;
			}
		} else if (this.activeSlot == 1) {
			// When row 1 is active but empty, the slot becomes -1. The message below is shown, and
			// the labels keep their previous colors.
			slot = this.f1Field.getText().trim().length() == 0 ? -1 : 1;
		} else {
			slot = this.activeSlot;
		}

		this.activeSlot = slot;
		if (this.activeSlot < 0) {
			showMessage(Messages.errorTitle, Messages.noFunctionSet);
			return;
		}

		// The canvas learns the final slot, and only that row's label turns red.
		this.plot2D.setActiveSlot(this.activeSlot);
		int highlighted = this.activeSlot;
		this.f1Label.setForeground(this.blackColor);
		this.f2Label.setForeground(this.blackColor);
		this.f3Label.setForeground(this.blackColor);
		this.f4Label.setForeground(this.blackColor);
		this.f5Label.setForeground(this.blackColor);
		if (highlighted == 1) {
			this.f1Label.setForeground(this.redColor);
			return;
		}

		if (highlighted == 2) {
			this.f2Label.setForeground(this.redColor);
			return;
		}

		if (highlighted == 3) {
			this.f3Label.setForeground(this.redColor);
			return;
		}

		if (highlighted == 4) {
			this.f4Label.setForeground(this.redColor);
			return;
		}

		if (highlighted == 5) {
			this.f5Label.setForeground(this.redColor);
		}
	}

	@Override
	public final void mouseClicked(MouseEvent mouseEvent) {
		// Every mouse listener in the panel is routed here. Only a click is acted on.
		this.selectFunctionField(mouseEvent.getSource());
	}

	private void selectFunctionField(Object object) {
		// The start, end, x, t and area inputs only have their yellow error background cleared.
		// They do not change the active row.
		if (object == this.startField) {
			this.startField.setBackground(Color.white);
			return;
		}
		if (object == this.endField) {
			this.endField.setBackground(Color.white);
			return;
		}
		if (object == this.xValueField) {
			this.xValueField.setBackground(Color.white);
			return;
		}
		if (this.tValueField == object) {
			this.tValueField.setBackground(Color.white);
			return;
		}
		if (this.functionArea == object) {
			this.functionArea.setBackground(Color.white);
			return;
		}

		// All labels turn black first. Then the row owning the clicked field, label or color
		// button turns red, becomes activeSlot, and its normalized text is sent to the canvas.
		this.f1Label.setForeground(this.blackColor);
		this.f2Label.setForeground(this.blackColor);
		this.f3Label.setForeground(this.blackColor);
		this.f4Label.setForeground(this.blackColor);
		this.f5Label.setForeground(this.blackColor);
		if (object != this.f1Field && this.f1Label != object && this.f1ColorButton != object) {
			if (object != this.f2Field && object != this.f2Label && this.f2ColorButton != object) {
				if (object != this.f3Field && this.f3Label != object && this.f3ColorButton != object) {
					if (object != this.f4Field && this.f4Label != object && this.f4ColorButton != object) {
						if (object == this.f5Field || this.f5Label == object || this.f5ColorButton == object) {
							this.f5Label.setForeground(this.redColor);
							this.activeSlot = 5;
							this.plot2D.setExpression(this.normalizeExpression(this.f5Field.getText()));
						}
					} else {
						this.f4Label.setForeground(this.redColor);
						this.activeSlot = 4;
						this.plot2D.setExpression(this.normalizeExpression(this.f4Field.getText()));
					}
				} else {
					this.f3Label.setForeground(this.redColor);
					this.activeSlot = 3;
					this.plot2D.setExpression(this.normalizeExpression(this.f3Field.getText()));
				}
			} else {
				this.f2Label.setForeground(this.redColor);
				this.activeSlot = 2;
				this.plot2D.setExpression(this.normalizeExpression(this.f2Field.getText()));
			}
		} else {
			this.f1Label.setForeground(this.redColor);
			this.activeSlot = 1;
			this.plot2D.setExpression(this.normalizeExpression(this.f1Field.getText()));
		}

		// The canvas gets the new slot, and only the active row's label keeps the active tooltip.
		this.plot2D.setActiveSlot(this.activeSlot);
		this.f1Label.setToolTipText("");
		this.f2Label.setToolTipText("");
		this.f3Label.setToolTipText("");
		this.f4Label.setToolTipText("");
		this.f5Label.setToolTipText("");
		if (this.activeSlot == 1) {
			this.f1Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 2) {
			this.f2Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 3) {
			this.f3Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 4) {
			this.f4Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 5) {
			this.f5Label.setToolTipText(Messages.tipActive);
		}

		// Clears any yellow error mark on the five rows after a row is chosen.
		this.resetFieldHighlight(true);
	}

	/**
	 * These four handlers are empty because only clicks matter. MouseListener requires all five
	 * methods.
	 */
	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
	}

	@Override
	public final void mouseEntered(MouseEvent mouseEvent) {
	}

	@Override
	public final void mouseExited(MouseEvent mouseEvent) {
	}

	/**
	 * A new JFrame is created for each message and passed to ResultDialog as its owner, and
	 * disposed once the modal dialog is closed.
	 */
	private static void showMessage(String title, String message) {
		// The frame only serves as the dialog's owner and is disposed after the constructor
		// returns.
		JFrame dummyFrame = new JFrame();
		new ResultDialog(dummyFrame, true, message, title);
		dummyFrame.dispose();
	}

	/**
	 * Returns f2's raw text, without the normalization getFunctionText applies.
	 */
	public final String getSecondFunctionText() {
		return this.f2Field.getText();
	}

	/**
	 * Validates and sends the function texts to plot3D, using x as the variable for plotType 0 and
	 * t otherwise. It returns -1 at the first invalid text and 1 on success. redrawPlot ignores
	 * this value and checks plot3D.isReady instead.
	 */
	private int loadSurfaceFunctions(boolean single) {
		String variable;
		if (this.plotType == 0) {
			variable = "x";
		} else {
			variable = "t";
		}

		if (!single) {
			String first;
			// An empty row is not validated but is still sent as "", which clears that slot in the
			// window.
			if ((first = this.normalizeExpression(this.f1Field.getText())).length() > 0 && !this.plot3D.isValidExpression(first, variable)) {
				this.f1Field.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				this.f1Field.requestFocusInWindow();
				return -1;
			}

			this.plot3D.setExpression(first);
			String second;
			if ((second = this.normalizeExpression(this.f2Field.getText())).length() > 0 && !this.plot3D.isValidExpression(second, variable)) {
				this.f2Field.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				return -1;
			}

			this.plot3D.setSecondFunction(second);
			String third;
			if ((third = this.normalizeExpression(this.f3Field.getText())).length() > 0 && !this.plot3D.isValidExpression(third, variable)) {
				this.f3Field.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				return -1;
			}

			this.plot3D.setThirdFunction(third);
			String fourth;
			if ((fourth = this.normalizeExpression(this.f4Field.getText())).length() > 0 && !this.plot3D.isValidExpression(fourth, variable)) {
				this.f4Field.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				return -1;
			}

			this.plot3D.setFourthFunction(fourth);
			String fifth;
			if ((fifth = this.normalizeExpression(this.f5Field.getText())).length() > 0 && !this.plot3D.isValidExpression(fifth, variable)) {
				this.f5Field.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				return -1;
			}

			this.plot3D.setFifthFunction(fifth);
		} else {
			// Single mode clears all five row slots first, so functions from an earlier multi-row
			// draw do not remain in the window.
			this.plot3D.setExpression("");
			this.plot3D.setSecondFunction("");
			this.plot3D.setThirdFunction("");
			this.plot3D.setFourthFunction("");
			this.plot3D.setFifthFunction("");
			String function = this.normalizeExpression(this.functionArea.getText());
			if (!this.plot3D.isValidExpression(function, variable)) {
				this.functionArea.requestFocusInWindow();
				Plot3D.showWarning("Warning", Messages.checkFunction);
				return -1;
			}

			this.plot3D.setExpressionText(function);
		}

		// The final track mode is "off" when index 0 is selected and "x-axis" otherwise. The call
		// with the item text is overwritten by one of these two.
		this.plot3D.setTrackMode(this.trackCombo.getSelectedItem().toString());
		if (this.trackCombo.getSelectedIndex() == 0) {
			this.plot3D.setTrackMode("off");
		} else {
			this.plot3D.setTrackMode("x-axis");
		}

		return 1;
	}

	/**
	 * Target 1 colors plot2D and any other value colors plot3D. The defaults flag sends the five
	 * starting colors instead of the current button backgrounds.
	 */
	private void applyColors(int target, boolean defaults) {
		if (target == 1) {
			if (defaults) {
				this.plot2D.setColors(Color.blue, Color.red, Color.magenta, Color.pink, Color.green);
				return;
			}

			this.plot2D.setColors(this.f1ColorButton.getBackground(), this.f2ColorButton.getBackground(), this.f3ColorButton.getBackground(), this.f4ColorButton.getBackground(), this.f5ColorButton.getBackground());
			return;
		}

		if (defaults) {
			this.plot3D.setColors(Color.blue, Color.red, Color.magenta, Color.pink, Color.green);
			return;
		}

		if (this.plot3D != null) {
			this.plot3D.setColors(this.f1ColorButton.getBackground(), this.f2ColorButton.getBackground(), this.f3ColorButton.getBackground(), this.f4ColorButton.getBackground(), this.f5ColorButton.getBackground());
		}
	}

	// Evaluates a constant expression; pi and e are substituted, x is rejected
	private double evaluateConstant(String string) {
		// An evaluator is built with variable "x". The text is lowercased, so "PI" and "Pi" are
		// substituted like "pi".
		ExpressionFunction expression = new ExpressionFunction("x");
		String lower = string.trim().toLowerCase();
		// Any x yields NaN, so the range, start, end and t fields accept only constant
		// expressions.
		if (lower.indexOf("x") >= 0) {
			return Double.NaN;
		}

		if (lower.indexOf("pi") >= 0) {
			// Every "pi" is replaced by its decimal value, so "2*pi" becomes
			// "2*3.141592653589793".
			lower = lower.replaceAll("pi", String.valueOf(this.pi));
		}

		// Only an e that stands alone is replaced, so "1e3" stays scientific notation and the
		// parser reads "2e" as 2 times its own constant e.
		if (lower.indexOf("e") >= 0) {
			lower = lower.replaceAll("\\be\\b", String.valueOf(this.euler));
		}

		return expression.evaluateWithExpression(this.pi, lower);
	}

	/**
	 * Parses the four range fields as in drawFunctions, and opens the result window only when
	 * plot3D is null. The window is always re-read from GraphFunc, so the returned object is the
	 * one GraphFunc holds.
	 */
	private Plot3D obtainPlot3D() {
		int xMin;
		try {
			xMin = Integer.valueOf(this.xMinField.getText());
		} catch (Exception ex) {
			this.xMinField.setText("-10");
			xMin = -10;
		}

		int xMax;
		try {
			xMax = Integer.valueOf(this.xMaxField.getText());
		} catch (Exception ex) {
			this.xMaxField.setText("10");
			xMax = 10;
		}

		int yMin;
		try {
			yMin = Integer.valueOf(this.yMinField.getText());
		} catch (Exception ex) {
			this.yMinField.setText("-10");
			yMin = -10;
		}

		int yMax;
		try {
			yMax = Integer.valueOf(this.yMaxField.getText());
		} catch (Exception ex) {
			this.yMaxField.setText("10");
			yMax = 10;
		}

		if (this.plot3D == null) {
			this.graphFunc.showResultWindow(xMin, xMax, yMin, yMax, this.plotType);
		}

		this.plot3D = GraphFunc.getResultWindow();
		return this.plot3D;
	}

	/**
	 * Returns true when the host equals one of the listed names, ignoring case, or contains the
	 * keyword. A null host throws inside the try, the catch swallows it, and false is returned.
	 */
	private static boolean isAllowedHost(String host) {
		boolean allowed = false;
		String mainHost = "alphahost.example";
		String secondHost = "betahost.example";
		String hostKeyword = "alphahost";
		String[] hosts = new String[]{"dothi." + mainHost, "newgraph." + mainHost, "graph." + mainHost,
				"www." + mainHost, "toantructuyen." + mainHost, "viet." + mainHost, "graph." + secondHost,
				"graphfunc." + secondHost, "graphfunc." + mainHost, "vietgraph." + secondHost,
				"vietgraph." + mainHost, ""};

		try {
			// The loop bound 12 equals the length of hosts. Adding or removing a name requires
			// changing both.
			for (int index = 0; index < 12; index++) {
				if (hosts[index].equalsIgnoreCase(host)) {
					allowed = true;
					break;
				}
			}

			if (host.indexOf(hostKeyword) >= 0) {
				allowed = true;
			}

			return allowed;
		} catch (Exception ignored) {
		}

		return allowed;
	}

	/**
	 * Rewrites the row labels and default texts for a plot type. In 3D the variable text is "x,y",
	 * in 2D "x". It also clears f3 to f5 and tells the active canvas the new mode.
	 */
	private void setPlotTypeLabels(int type) {
		String variables;
		if (this.viewMode == 1) {
			variables = "x,y";
		} else {
			variables = "x";
		}

		// Type 0 labels rows fN(x) or fN(x,y) and restores x*sin(x). Row 5 is visible only in
		// multi-function mode.
		if (type == 0) {
			this.functionAreaLabel.setText("f(" + variables + ") =");
			this.functionArea.setText("x*sin(x)");
			this.f1Label.setText("f1(" + variables + ") =");
			this.f1Field.setText("x*sin(x)");
			this.f2Label.setText("f2(" + variables + ") =");
			this.f2Field.setText("");
			this.f3Label.setText("f3(" + variables + ") =");
			this.f4Label.setText("f4(" + variables + ") =");
			this.f5Label.setText("f5(" + variables + ") =");
			this.f5Label.setVisible(!this.singleFunctionMode);
			this.f5Field.setVisible(!this.singleFunctionMode);
			this.f5ColorButton.setVisible(!this.singleFunctionMode);
		} else if (type == 1) {
			// Type 1 labels rows rN(t) and starts with r = t in the area and in f1.
			this.functionAreaLabel.setText("r(t) = ");
			this.functionArea.setText("t");
			this.f1Label.setText("r1(t) =");
			this.f1Field.setText("t");
			this.f2Label.setText("r2(t) =");
			this.f2Field.setText("");
			this.f3Label.setText("r3(t) =");
			this.f4Label.setText("r4(t) =");
			this.f5Label.setText("r5(t) =");
			this.f5Label.setVisible(!this.singleFunctionMode);
			this.f5Field.setVisible(!this.singleFunctionMode);
			this.f5ColorButton.setVisible(!this.singleFunctionMode);
		} else {
			this.functionAreaLabel.setText("r(t) = ");
			this.functionArea.setText("t");
			// Type 2 labels rows 1 to 4 as two x/y pairs. f2 is written twice, and the final text
			// is sin(t).
			this.f1Label.setText("x1(t) =");
			this.f1Field.setText("t");
			this.f2Field.setText("t*sin(t)");
			this.f2Label.setText("y1(t) =");
			this.f2Field.setText("sin(t)");
			this.f3Label.setText("x2(t) =");
			this.f4Label.setText("y2(t) =");
			this.f5Label.setText("r5(t) =");
			this.f5Label.setVisible(this.singleFunctionMode);
			this.f5Field.setVisible(this.singleFunctionMode);
			this.f5ColorButton.setVisible(this.singleFunctionMode);
		}

		this.f3Field.setText("");
		this.f4Field.setText("");
		this.f5Field.setText("");
		// 2D passes the type to plot2D's mode and Messages. 3D updates plot3D only when one
		// exists.
		if (this.viewMode == 0) {
			this.plot2D.setMode(type);
			FunctionCanvas.applyMode();
			return;
		}

		if (this.plot3D != null) {
			this.plot3D.setMode(type);
		}
	}

	/**
	 * Syntax checks the filled inputs for the current plotType and returns 1, or -1 after a
	 * message with focus on the first bad field. The area is checked first when singleFunctionMode
	 * is true, whatever the plotType.
	 */
	private int validateFunctions() {
		String single;
		if (this.singleFunctionMode && (single = this.functionArea.getText().trim()).length() > 0 && this.checkFunctionSyntax(single) < 0) {
			showMessage(Messages.errorTitle, Messages.checkFunction);
			this.functionArea.requestFocusInWindow();
			return -1;
		}

		String first = this.f1Field.getText().trim();
		String second = this.f2Field.getText().trim();
		if (this.plotType == 2) {
			// Type 2 rows form pairs that must be both filled or both empty. For example f1 "t"
			// with f2 empty fails with the missing-pair message.
			if (first.length() > 0 && second.length() == 0 || first.length() == 0 && second.length() > 0) {
				showMessage(Messages.errorTitle, Messages.missingPair);
				this.f1Field.requestFocusInWindow();
				return -1;
			}

			if (first.length() > 0 && this.checkFunctionSyntax(first) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f1Field.requestFocusInWindow();
				return -1;
			}

			if (second.length() > 0 && this.checkFunctionSyntax(second) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f2Field.requestFocusInWindow();
				return -1;
			}

			String third = this.f3Field.getText().trim();
			String fourth = this.f4Field.getText().trim();
			if (third.length() > 0 && fourth.length() == 0 || third.length() == 0 && fourth.length() > 0) {
				showMessage(Messages.errorTitle, Messages.missingPair);
				this.f3Field.requestFocusInWindow();
				return -1;
			}

			if (third.length() > 0 && this.checkFunctionSyntax(third) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f3Field.requestFocusInWindow();
				return -1;
			}

			if (fourth.length() > 0 && this.checkFunctionSyntax(fourth) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f4Field.requestFocusInWindow();
				return -1;
			}

			if (this.f5Field.getText().trim().length() > 0 && this.checkFunctionSyntax(this.f5Field.getText().trim()) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f5Field.requestFocusInWindow();
				return -1;
			}
		} else if ((this.plotType == 0 || this.plotType == 1) && !this.singleFunctionMode) {
			if (!this.singleFunctionMode) {
				if (first.length() > 0 && this.checkFunctionSyntax(first) < 0) {
					showMessage(Messages.errorTitle, Messages.checkFunction);
					this.f1Field.requestFocusInWindow();
					return -1;
				}

				if (second.length() > 0 && this.checkFunctionSyntax(second) < 0) {
					showMessage(Messages.errorTitle, Messages.checkFunction);
					this.f2Field.requestFocusInWindow();
					return -1;
				}

				String third = this.f3Field.getText().trim();
				String fourth = this.f4Field.getText().trim();
				if (third.length() > 0 && this.checkFunctionSyntax(third) < 0) {
					showMessage(Messages.errorTitle, Messages.checkFunction);
					this.f3Field.requestFocusInWindow();
					return -1;
				}

				if (fourth.length() > 0 && this.checkFunctionSyntax(fourth) < 0) {
					showMessage(Messages.errorTitle, Messages.checkFunction);
					this.f4Field.requestFocusInWindow();
					return -1;
				}
			}

			if (this.f5Field.getText().trim().length() > 0 && this.checkFunctionSyntax(this.f5Field.getText().trim()) < 0) {
				showMessage(Messages.errorTitle, Messages.checkFunction);
				this.f5Field.requestFocusInWindow();
				return -1;
			}
		}

		return 1;
	}

	private int redrawPlot() {
		// Tracking needs a function without y. The failure resets the track combo to 0, which
		// fires the track handler. That handler calls this method again, and the check then passes
		// because tracking is off.
		if (this.trackCombo.getSelectedIndex() != 0 && this.functionArea.getText().trim().indexOf("y") >= 0) {
			showMessage(Messages.errorTitle, Messages.trackYError);
			this.functionArea.requestFocusInWindow();
			this.trackCombo.setSelectedIndex(0);
			return -1;
		}

		int xMin;
		try {
			xMin = Integer.valueOf(this.xMinField.getText());
		} catch (Exception ex) {
			this.xMinField.setText("-10");
			xMin = -10;
		}

		int xMax;
		try {
			xMax = Integer.valueOf(this.xMaxField.getText());
		} catch (Exception ex) {
			this.xMaxField.setText("10");
			xMax = 10;
		}

		int yMin;
		try {
			yMin = Integer.valueOf(this.yMinField.getText());
		} catch (Exception ex) {
			this.yMinField.setText("-10");
			yMin = -10;
		}

		int yMax;
		try {
			yMax = Integer.valueOf(this.yMaxField.getText());
		} catch (Exception ex) {
			this.yMaxField.setText("10");
			yMax = 10;
		}

		// Unlike obtainPlot3D, this always calls showResultWindow, so every redraw sends the
		// current bounds and plotType to the host.
		this.graphFunc.showResultWindow(xMin, xMax, yMin, yMax, this.plotType);
		this.plot3D = GraphFunc.getResultWindow();
		// The order matters: mode, single flag, bounds, display, animation and colors go first,
		// then the functions. isReady is read only after loading, and the parameter range is
		// applied last.
		this.plot3D.setMode(this.plotType);
		this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
		this.plot3D.setRangeValues(xMin, xMax, yMin, yMax);
		this.displayIndex = this.displayCombo.getSelectedIndex();
		this.plot3D.setDisplayIndex(this.displayIndex);
		this.plot3D.setAnimated(this.animateCheckBox.isSelected());
		this.applyColors(2, false);
		this.loadSurfaceFunctions(this.singleFunctionMode);
		if (!this.plot3D.isReady()) {
			return -1;
		}

		if (this.applyParamRange() < 0) {
			return -1;
		}

		this.plot3D.repaint();
		return 1;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			Object source = event.getSource();
			// Any combo change clears the yellow marks on the start, end, x and function inputs.
			this.startField.setBackground(Color.white);
			this.endField.setBackground(Color.white);
			this.xValueField.setBackground(Color.white);
			this.resetFieldHighlight(true);
			if (source == this.modeCombo) {
				// Switching mode clears the start and end fields and the range result, since those
				// values belonged to the other view.
				this.viewMode = this.modeCombo.getSelectedIndex();
				this.startField.setText("");
				this.endField.setText("");
				this.rangeResultLabel.setText("");
				if (this.viewMode == 1) {
					this.paramFromLabel.setVisible(true);
					this.paramToLabel.setVisible(true);
					this.paramMinField.setVisible(true);
					this.paramMaxField.setVisible(true);
					this.stepCombo.setVisible(true);
					this.applyColors(2, false);
					// In 3D every 2D evaluation and range tool is hidden, and the animate box,
					// display combo and track controls appear, with animation on and tracking off.
					this.rangeCalcButton.setVisible(false);
					this.lengthButton.setVisible(false);
					this.xLabel.setVisible(false);
					this.evaluateButton.setVisible(false);
					this.xValueField.setVisible(false);
					this.fxLabel.setVisible(false);
					this.fxValueLabel.setVisible(false);
					this.derivativeLabel.setVisible(false);
					this.secondDerivativeLabel.setVisible(false);
					this.primeMarkLabel.setVisible(false);
					this.doublePrimeMarkLabel.setVisible(false);
					this.fromLabel.setVisible(false);
					this.toLabel.setVisible(false);
					this.startField.setVisible(false);
					this.endField.setVisible(false);
					this.rangeResultLabel.setVisible(false);
					this.lengthResultLabel.setVisible(false);
					this.toolCombo.setVisible(false);
					this.tangentButton.setVisible(false);
					this.animateCheckBox.setVisible(true);
					this.animateCheckBox.setSelected(true);
					this.displayCombo.setVisible(true);
					// Setting the track combo to 0 fires the track handler only when it was on.
					// That handler hides the 3D range tools and calls redrawPlot.
					this.trackCombo.setSelectedIndex(0);
					this.trackLabel.setVisible(true);
					this.trackCombo.setVisible(true);
					this.tLabel.setVisible(false);
					this.tValueField.setVisible(false);
					this.tButton.setVisible(false);
					if (this.plotType == 0) {
						this.functionAreaLabel.setText("f(x,y) =");
					} else {
						this.functionAreaLabel.setText("r(t) =");
					}

					// The default texts are written before obtainPlot3D and loadSurfaceFunctions,
					// so the new window is loaded with the texts shown.
					this.setPlotTypeLabels(this.plotType);
					this.plot3D = this.obtainPlot3D();
					this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
					this.loadSurfaceFunctions(this.singleFunctionMode);
					this.plot3D.setAnimated(true);
					// Default 3D ranges per type are -6 to 6 for type 0, 0 to 2π for type 1 and -5
					// to 5 for type 2. The field text and plot3D are set together.
					if (this.plotType == 0) {
						this.paramMinField.setText("-6");
						this.paramMaxField.setText("6");
						this.plot3D.setRange(-6.0D, 6.0D);
						this.paramFromLabel.setText("x " + Messages.tLabelText);
						return;
					}

					if (this.plotType == 1) {
						this.paramMinField.setText("0");
						this.paramMaxField.setText("2*pi");
						this.plot3D.setRange(0.0D, 6.283185307179586D);
						this.paramFromLabel.setText("t " + Messages.tLabelText);
						return;
					}

					if (this.plotType == 2) {
						this.paramMinField.setText("-5");
						this.paramMaxField.setText("5");
						this.plot3D.setRange(-5.0D, 5.0D);
						this.paramFromLabel.setText("t " + Messages.tLabelText);
					}

					return;
				}

				// Back in 2D, the parameter and t rows are shown only for plotType 1 and 2.
				if (this.plotType == 0) {
					this.paramFromLabel.setVisible(false);
					this.paramToLabel.setVisible(false);
					this.paramMinField.setVisible(false);
					this.paramMaxField.setVisible(false);
					this.tButton.setVisible(false);
					this.tLabel.setVisible(false);
					this.tValueField.setVisible(false);
				} else {
					this.paramFromLabel.setVisible(true);
					this.paramToLabel.setVisible(true);
					this.paramMinField.setVisible(true);
					this.paramMaxField.setVisible(true);
					this.tButton.setVisible(true);
					this.tLabel.setVisible(true);
					this.tValueField.setVisible(true);
				}

				this.stepCombo.setVisible(false);
				if (this.plotType == 0) {
					this.functionAreaLabel.setText("f(x) =");
				} else {
					this.functionAreaLabel.setText("r(t) =");
				}

				this.paramMinField.setText("0");
				this.paramMaxField.setText("2*pi");
				GraphFunc.setGraphVisible(true);
				this.applyColors(1, false);
				this.plot2D.setShowAll(this.singleFunctionMode);
				this.plot2D.setMode(this.plotType);
				// plot2D gets 0 to 2π for type 1 and -10 to 10 for type 2. Type 0 sets no
				// parameter range.
				if (this.plotType == 1) {
					this.plot2D.setParamMax(6.283185307179586D);
					this.plot2D.setParamMin(0.0D);
				} else if (this.plotType == 2) {
					this.plot2D.setParamMax(10.0D);
					this.plot2D.setParamMin(-10.0D);
				}

				// The 2D tools come back according to toolsVisible, and the tool menu is enabled
				// only for plotType 0.
				this.evaluateButton.setVisible(this.toolsVisible);
				this.rangeCalcButton.setVisible(this.toolsVisible);
				this.lengthButton.setVisible(this.toolsVisible);
				this.xLabel.setVisible(this.toolsVisible);
				this.xValueField.setVisible(this.toolsVisible);
				this.fxLabel.setVisible(this.toolsVisible);
				this.fxValueLabel.setVisible(this.toolsVisible);
				this.derivativeLabel.setVisible(this.toolsVisible);
				this.secondDerivativeLabel.setVisible(this.toolsVisible);
				this.primeMarkLabel.setVisible(this.toolsVisible);
				this.doublePrimeMarkLabel.setVisible(this.toolsVisible);
				this.fromLabel.setVisible(this.toolsVisible);
				this.toLabel.setVisible(this.toolsVisible);
				this.startField.setVisible(this.toolsVisible);
				this.endField.setVisible(this.toolsVisible);
				this.rangeResultLabel.setVisible(this.toolsVisible);
				this.lengthResultLabel.setVisible(this.toolsVisible);
				if (this.plotType == 0) {
					this.toolCombo.setEnabled(this.toolsVisible);
					this.toolCombo.setVisible(this.toolsVisible);
				} else {
					this.toolCombo.setEnabled(false);
				}

				this.toolCombo.setVisible(this.toolsVisible);
				this.tangentButton.setVisible(this.toolsVisible);
				this.animateCheckBox.setSelected(false);
				this.animateCheckBox.setVisible(false);
				this.displayCombo.setVisible(false);
				this.trackLabel.setVisible(false);
				this.trackCombo.setVisible(false);
				this.arcLengthButton.setVisible(false);
				this.volumeButton.setVisible(false);
				this.volumeResultLabel.setVisible(false);
				// The 3D window is closed and plot3D is set to null, so the next switch to 3D
				// opens a fresh window through obtainPlot3D.
				if (GraphFunc.getResultWindow() != null) {
					GraphFunc.getResultWindow().close();
					this.plot3D = null;
				}

				this.graphFunc.closeResultWindow();
				// The default texts are set before drawing, so the graph shows what the fields show.
				this.setPlotTypeLabels(this.plotType);
				this.drawFunctions(this.singleFunctionMode);
				return;
			}

			// Tool menu: index 1 lists extrema (findRoots(false), zeros of f') and index 2 roots
			// (findRoots(true)), as the canvas marks them. Indices 3 to 6 open windows and return
			// the menu to 0. Index 0 only resets the tool.
			if (source == this.toolCombo) {
				this.plot2D.setAuxExpression("");
				int selectedIndex = this.toolCombo.getSelectedIndex();
				String text = "";
				// The canvas gets the solve type for every index, including 0, which clears the
				// tool. The aux expression is cleared first so no tangent stays drawn.
				this.plot2D.setSolveType(selectedIndex);
				if (selectedIndex == 1) {
					ArrayList list;
					if ((list = this.plot2D.findRoots(false)) != null) {
						for (int index = 0; index < list.size(); index++) {
							ArrayList entry;
							// Each entry is a list holding a String flag and a Double value. The
							// flag "s" adds the no-sign-change note. Two entries give lines x1 and
							// x2, one per value.
							if (((String) (entry = (ArrayList) list.get(index)).get(0)).equals("s")) {
								text = text + "x" + (index + 1) + ":  " + ((Double) entry.get(1)).toString() + "  (" + Messages.noSignChangeNote + ") \n";
							} else {
								text = text + "x" + (index + 1) + ":  " + ((Double) entry.get(1)).toString() + "\n";
							}
						}
					}

					// A null or empty list shows the no-extrema message instead of the list.
					if (list == null || list.size() == 0) {
						JOptionPane.showMessageDialog(null, Messages.noExtrema, Messages.extremaTitle, JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					JOptionPane.showMessageDialog(null, text + Messages.extremaFooter, Messages.extremaTitle, JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				if (selectedIndex == 2) {
					ArrayList list;
					if ((list = this.plot2D.findRoots(true)) != null) {
						for (int index = 0; index < list.size(); index++) {
							ArrayList entry;
							if (((String) (entry = (ArrayList) list.get(index)).get(0)).equals("s")) {
								text = text + "x" + (index + 1) + ":  " + ((Double) entry.get(1)).toString() + "  (" + Messages.noSignChangeNote + ") \n";
							} else {
								text = text + "x" + (index + 1) + ":  " + ((Double) entry.get(1)).toString() + "\n";
							}
						}
					}

					if (list == null || list.size() == 0) {
						JOptionPane.showMessageDialog(null, Messages.noRoots, Messages.rootsTitle, JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					JOptionPane.showMessageDialog(null, text + Messages.rootsFooter, Messages.rootsTitle, JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				if (selectedIndex == 3) {
					new LinearSystemFrame(4, Messages.tableTitle);
					// Setting the menu back to 0 fires this handler again with index 0, which only
					// clears the aux expression and sets solve type 0.
					this.toolCombo.setSelectedIndex(0);
					return;
				}

				if (selectedIndex == 4) {
					UiStrings calculator = new UiStrings();
					// Dialogs 4 and 5 get a fresh UiStrings and are disposed when their
					// constructor returns. Their results are not read back here.
					SumDialog dialog2 = new SumDialog(calculator, false, Messages.checkFunction, Messages.dialog2Title);
					dialog2.dispose();
					this.toolCombo.setSelectedIndex(0);
					return;
				}

				if (selectedIndex == 5) {
					UiStrings calculator = new UiStrings();
					RootSolverDialog dialog = new RootSolverDialog(calculator, false, Messages.checkFunction, Messages.dialogTitle);
					dialog.dispose();
					this.toolCombo.setSelectedIndex(0);
					return;
				}

				if (selectedIndex == 6) {
					new AboutFrame(Messages.aboutTitle);
					this.toolCombo.setSelectedIndex(0);
					return;
				}

				return;
			}

			if (source == this.functionCountCombo) {
				// Index 0 selects single-function mode. The labels and default texts are then
				// rewritten before the canvas redraws, so switching discards the typed functions.
				if (this.functionCountCombo.getSelectedIndex() == 0) {
					this.singleFunctionMode = true;
				} else {
					this.singleFunctionMode = false;
				}

				this.setPlotTypeLabels(this.plotType);
				this.showSingleFunctionInput(this.singleFunctionMode);
				this.plot2D.setShowAll(this.singleFunctionMode);
				this.applyColors(1, false);
				this.drawFunctions(this.singleFunctionMode);
				return;
			}

			if (source == this.trackCombo) {
				// Tracking off hides the 3D range tools, and tracking on shows them. Either way
				// the window is rebuilt through redrawPlot.
				if (this.trackCombo.getSelectedIndex() == 0) {
					this.arcLengthButton.setVisible(false);
					this.volumeButton.setVisible(false);
					this.fromLabel.setVisible(false);
					this.toLabel.setVisible(false);
					this.volumeResultLabel.setVisible(false);
					this.startField.setVisible(false);
					this.endField.setVisible(false);
					this.rangeResultLabel.setVisible(false);
				} else {
					this.arcLengthButton.setVisible(true);
					this.volumeButton.setVisible(true);
					this.volumeResultLabel.setVisible(true);
					this.fromLabel.setVisible(true);
					this.toLabel.setVisible(true);
					this.startField.setVisible(true);
					this.endField.setVisible(true);
					this.rangeResultLabel.setVisible(true);
				}

				if (this.redrawPlot() < 0) {
					return;
				}

				return;
			}

			if (source == this.displayCombo) {
				// The window is fetched, or opened, before the display index is applied, so this
				// handler works even when plot3D was null.
				this.plot3D = this.obtainPlot3D();
				this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
				this.applyColors(2, false);
				this.displayIndex = this.displayCombo.getSelectedIndex();
				this.plot3D.setDisplayIndex(this.displayIndex);
				this.plot3D.repaint();
				return;
			}

			if (source == this.plotTypeCombo) {
				// Messages gets the new type and is then reloaded in the host's language, so the
				// texts read afterwards match both.
				this.plotType = this.plotTypeCombo.getSelectedIndex();
				Messages.setMode(this.plotType);
				Messages.setLanguage(this.graphFunc.getLanguage());
				this.toolCombo.setSelectedIndex(0);
				if (this.viewMode == 1) {
					this.plot2D.setSolveType(0);
				}

				if (this.plotType == 0) {
					// Type 0 in 2D shows the tool menu and tangent button and hides the parameter
					// row. In 3D it does the opposite, because the surface range comes from the
					// parameter fields.
					if (this.viewMode == 0) {
						this.toolCombo.setVisible(true);
						this.toolCombo.setEnabled(true);
						this.tangentButton.setVisible(true);
						this.paramFromLabel.setVisible(false);
						this.paramToLabel.setVisible(false);
						this.paramMinField.setVisible(false);
						this.paramMaxField.setVisible(false);
					} else {
						this.toolCombo.setVisible(false);
						this.toolCombo.setEnabled(false);
						this.tangentButton.setVisible(false);
						this.paramFromLabel.setVisible(true);
						this.paramToLabel.setVisible(true);
						this.paramMinField.setVisible(true);
						this.paramMaxField.setVisible(true);
					}

					this.modeCombo.setVisible(true);
					this.tLabel.setVisible(false);
					this.tValueField.setVisible(false);
					this.tButton.setVisible(false);
					this.functionCountCombo.setEnabled(true);
					this.f2ColorButton.setVisible(true);
					this.f4ColorButton.setVisible(true);
					this.f5ColorButton.setVisible(true);
					this.f1Field.setText("x*sin(x)");
					this.f2Field.setText("");
					this.functionArea.setText("x*sin(x)");
					this.paramMinField.setText("-6");
					this.paramMaxField.setText("6");
					this.paramFromLabel.setText("x " + Messages.tLabelText);
					if (this.viewMode == 0) {
						this.plot2D.setExpression("x*sin(x)");
						this.plot2D.setPrimaryFunction("x*sin(x)");
						this.plot2D.setSecondFunction("");
						this.plot2D.setSecondaryExpression("");
					} else {
						// In 3D plot3D was obtained when the mode combo switched to 3D, so it is
						// used here without a null check.
						this.plot3D.setExpression("x*sin(x)");
						this.plot3D.setSecondFunction("");
						this.plot3D.setExpressionText("x*sin(x)");
						this.plot3D.setSecondExpressionText("");
						this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
						this.plot3D.setRange(-6.0D, 6.0D);
					}
				} else if (this.plotType == 1) {
					// Type 1 keeps function-count choice and color buttons, uses 0 to 2π, and
					// shows the t row only in 2D.
					this.modeCombo.setVisible(true);
					this.toolCombo.setEnabled(false);
					this.functionCountCombo.setEnabled(true);
					this.paramMinField.setText("0");
					this.paramMaxField.setText("2*pi");
					this.f2Field.setText("");
					this.f2ColorButton.setVisible(true);
					this.f4ColorButton.setVisible(true);
					this.f5ColorButton.setVisible(true);
					this.paramFromLabel.setText("t " + Messages.tLabelText);
					this.paramFromLabel.setVisible(true);
					this.paramToLabel.setVisible(true);
					this.paramMinField.setVisible(true);
					this.paramMaxField.setVisible(true);
					if (this.viewMode == 0) {
						this.tLabel.setVisible(true);
						this.tValueField.setVisible(true);
						this.tButton.setVisible(true);
						this.plot2D.setExpression("t");
						this.plot2D.setPrimaryFunction("t");
						this.plot2D.setSecondFunction("");
						this.plot2D.setSecondaryExpression("");
						this.plot2D.setParamMin(0.0D);
						this.plot2D.setParamMax(6.283185307179586D);
					} else {
						this.tLabel.setVisible(false);
						this.tValueField.setVisible(false);
						this.tButton.setVisible(false);
						this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
						this.plot3D.setExpression("t*sin(t)");
						this.plot3D.setSecondFunction("");
						this.plot3D.setExpressionText("t*sin(t)");
						this.plot3D.setSecondExpressionText("");
						this.plot3D.setRange(0.0D, 6.283185307179586D);
					}
				} else {
					this.modeCombo.setVisible(true);
					this.toolCombo.setEnabled(false);
					// Type 2 always uses the five rows, because its functions come as x/y pairs in
					// rows 1 to 4.
					this.singleFunctionMode = false;
					this.showSingleFunctionInput(this.singleFunctionMode);
					this.plot2D.setShowAll(this.singleFunctionMode);
					// If the combo was on index 0, this fires the functionCountCombo branch, which
					// calls setPlotTypeLabels and drawFunctions in multi-function mode. Disabling
					// the combo afterwards keeps type 2 in multi-function mode.
					this.functionCountCombo.setSelectedIndex(1);
					this.functionCountCombo.setEnabled(false);
					this.paramFromLabel.setText("t " + Messages.tLabelText);
					this.paramFromLabel.setVisible(true);
					this.paramToLabel.setVisible(true);
					this.paramMinField.setVisible(true);
					this.paramMaxField.setVisible(true);
					this.plot2D.setParamMin(-10.0D);
					this.plot2D.setParamMax(10.0D);
					// The color buttons of rows 2, 4 and 5 are hidden for type 2, so each pair is
					// colored by the button of its first row.
					this.f2ColorButton.setVisible(false);
					this.f4ColorButton.setVisible(false);
					this.f5ColorButton.setVisible(false);
					this.f1Field.setText("t");
					this.f2Field.setText("sin(t)");
					if (this.viewMode == 0) {
						this.tLabel.setVisible(true);
						this.tValueField.setVisible(true);
						this.tButton.setVisible(true);
						this.paramMinField.setText("-10");
						this.paramMaxField.setText("10");
						// 2D type 2 writes its labels, sends the pair to the canvas, resets the
						// mark to the origin and draws, then returns before the shared code below.
						this.setPlotTypeLabels(this.plotType);
						this.plot2D.setExpression("t");
						this.plot2D.setSecondaryExpression("sin(t)");
						this.plot2D.setPrimaryFunction("t");
						this.plot2D.setSecondFunction("sin(t)");
						this.plot2D.setMarkX(0.0D);
						this.plot2D.setMarkY(0.0D);
						this.drawFunctions(this.singleFunctionMode);
						return;
					}

					this.tLabel.setVisible(false);
					this.tValueField.setVisible(false);
					this.tButton.setVisible(false);
					this.paramMinField.setText("-5");
					this.paramMaxField.setText("5");
					this.plot3D.setSingleFunctionMode(this.singleFunctionMode);
					this.plot3D.setExpression("t");
					this.plot3D.setExpressionText("t");
					this.plot3D.setSecondFunction("sin(t)");
					this.plot3D.setSecondExpressionText("sin(t)");
					this.plot3D.setRange(-5.0D, 5.0D);
				}

				// Types 0 and 1, and 3D type 2, get their labels here. 2D then resets the mark and
				// the view, and 3D rebuilds the window.
				this.setPlotTypeLabels(this.plotType);
				if (this.viewMode == 0) {
					this.plot2D.setMarkX(0.0D);
					this.plot2D.setMarkY(0.0D);
					this.plot2D.resetView();
					return;
				}

				this.redrawPlot();
				return;
			}

			if (source == this.stepCombo && this.viewMode == 1) {
				// The index maps to a grid step, for example index 2 to 0.2. The step goes to the
				// surface, and the window is then rebuilt.
				double step = 0.4D;
				if (this.stepCombo.getSelectedIndex() == 0) {
					step = 0.4D;
				} else if (this.stepCombo.getSelectedIndex() == 1) {
					step = 0.3D;
				} else if (this.stepCombo.getSelectedIndex() == 2) {
					step = 0.2D;
				} else if (this.stepCombo.getSelectedIndex() == 3) {
					step = 0.15D;
				}

				this.plot3D.getSurface().setGridStep(step);
				this.redrawPlot();
			}
		}
	}

	private int applyParamRange() {
		// Both bounds go through evaluateConstant, so "2*pi" is accepted. A NaN or an exception
		// from the evaluator shows the invalid-range message and returns -1.
		double paramMin;
		double paramMax;
		try {
			paramMin = this.evaluateConstant(this.paramMinField.getText().trim());
			paramMax = this.evaluateConstant(this.paramMaxField.getText().trim());
			if (Double.isNaN(paramMin) || Double.isNaN(paramMax)) {
				showMessage(Messages.errorTitle, Messages.invalidRange);
				this.paramMinField.requestFocusInWindow();
				return -1;
			}
		} catch (Exception ex) {
			showMessage(Messages.errorTitle, Messages.invalidRange);
			this.paramMinField.requestFocusInWindow();
			return -1;
		}

		// In 2D the bounds go to plot2D without a span check.
		if (this.viewMode == 0) {
			this.plot2D.setParamMin(paramMin);
			this.plot2D.setParamMax(paramMax);
		} else if (this.viewMode == 1) {
			// Only 3D limits the span, to |max - min| <= 20. Min -6 and max 6 give 12 and pass.
			// Min 0 and max 2*pi give about 6.28. Min -15 and max 10 give 25, which is rejected
			// with the min field focused.
			if (Math.abs(paramMax - paramMin) > 20.0D) {
				showMessage(Messages.errorTitle, Messages.rangeTooLarge);
				this.paramMinField.requestFocusInWindow();
				return -1;
			}

			this.plot3D.setRange(paramMin, paramMax);
		}

		return 1;
	}

	// Returns the normalized text of the active function, or "" after reporting a problem
	private String requireActiveFunction(String messagePrefix) {
		String expression = "";
		// The single area is trimmed. A row's text is taken as typed and is normalized only on
		// return.
		if (this.singleFunctionMode) {
			expression = this.functionArea.getText().trim();
		} else if (this.activeSlot == 1) {
			expression = this.f1Field.getText();
			this.f1Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 2) {
			expression = this.f2Field.getText();
			this.f2Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 3) {
			expression = this.f3Field.getText();
			this.f3Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 4) {
			expression = this.f4Field.getText();
			this.f4Label.setToolTipText(Messages.tipActive);
		} else if (this.activeSlot == 5) {
			expression = this.f5Field.getText();
			this.f5Label.setToolTipText(Messages.tipActive);
		}

		// An empty function builds a message from the given prefix and the slot, for example
		// prefix + "f3(x) = ." in 2D or "f3(x,y) = ." in 3D. The active row is marked yellow and
		// focused.
		if (expression.length() == 0) {
			String message;
			if (this.viewMode == 0) {
				message = messagePrefix + "f" + this.activeSlot + "(x) = .";
			} else {
				message = messagePrefix + "f" + this.activeSlot + "(x,y) = .";
			}

			this.resetFieldHighlight(false);
			showMessage(Messages.errorTitle, message);
			return "";
		}

		// Every filled input is checked, not just the active one, so an error in another row also
		// stops the tool.
		if (this.validateFunctions() < 0) {
			return "";
		}

		return this.normalizeExpression(expression);
	}

	/**
	 * Syntax check only: type 0 allows x, and types 1 and 2 allow t (y is not defined in one
	 * dimension). Returns 1 or -1.
	 */
	private int checkFunctionSyntax(String string) {
		String normalized = this.normalizeExpression(string);
		ExpressionFunction expression;
		if (this.plotType == 0) {
			// A fresh evaluator is built for each check with "x" or "t" as the variable. Only
			// whether the text parses matters.
			expression = new ExpressionFunction(1, "x", "y");
		} else {
			expression = new ExpressionFunction(1, "t", "y");
		}

		if (!expression.setExpression(normalized)) {
			return -1;
		}

		return 1;
	}

	/**
	 * These accessors hand out the live widgets, so callers can read or write the panel's x, t and
	 * result fields directly.
	 */
	public final JTextField getTValueField() {
		return this.tValueField;
	}

	public final JTextField getXValueField() {
		return this.xValueField;
	}

	public final JLabel getResultLabel() {
		return this.fxValueLabel;
	}

	public final JLabel getDerivativeLabel() {
		return this.derivativeLabel;
	}

	public final JLabel getSecondDerivativeLabel() {
		return this.secondDerivativeLabel;
	}

	// Clears the field highlight; unless clearOnly, marks and focuses the active field
	private void resetFieldHighlight(boolean clearOnly) {
		// All five rows are whitened first. With clearOnly true nothing else happens.
		this.f1Field.setBackground(Color.white);
		this.f2Field.setBackground(Color.white);
		this.f3Field.setBackground(Color.white);
		this.f4Field.setBackground(Color.white);
		this.f5Field.setBackground(Color.white);
		if (clearOnly) {
			return;
		}

		// Only the active row is marked and focused. An activeSlot of -1 leaves every row white.
		if (this.activeSlot == 1) {
			this.f1Field.setBackground(Color.yellow);
			this.f1Field.requestFocusInWindow();
			return;
		}

		if (this.activeSlot == 2) {
			this.f2Field.setBackground(Color.yellow);
			this.f2Field.requestFocusInWindow();
			return;
		}

		if (this.activeSlot == 3) {
			this.f3Field.setBackground(Color.yellow);
			this.f3Field.requestFocusInWindow();
			return;
		}

		if (this.activeSlot == 4) {
			this.f4Field.setBackground(Color.yellow);
			this.f4Field.requestFocusInWindow();
			return;
		}

		if (this.activeSlot == 5) {
			this.f5Field.setBackground(Color.yellow);
			this.f5Field.requestFocusInWindow();
		}
	}
}
