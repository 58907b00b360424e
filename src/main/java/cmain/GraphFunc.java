/*
 * Builds the main window: a 2D function canvas on the left, a calculation side panel on the right
 * and a menu whose items open separate tool windows. The canvas, side panel and 3D plot are kept
 * in static fields so the static methods can swap which graph is shown; init must run first, since
 * every other method uses what it creates. Clicking the canvas copies the marked point's values
 * into the side panel. showResultWindow creates the 3D plot once and shows it in place of the
 * canvas, closeResultWindow removes it, and the "clear" item is enabled only while it exists.
 */
package cmain;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

import app.FunctionCanvas;
import app.calc.MathUtil;
import plot.surface.Plot3D;

/**

 Main GraphFunc class.
 Displays the graph panels and the menu.

 */

public class GraphFunc extends Applet implements ActionListener, MouseListener{

	private int width = 800;                   // Width in pixels
	private int height = 560;                   // Height in pixels
	/**
	 * With width 800 the graph area gets 540 px and the side panel the remaining 260 px, since
	 * panelWidth is width - graphWidth.
	 */
	private int graphWidth = width - 260;       // Width for graphs in pixels
	/**
	 * With height 560 the graphs are 510 px tall, while the side panel keeps the full 560.
	 */
	private int plotHeight = height - 50;        // Height for graphs in pixels
	private int panelWidth = width - graphWidth;// Width for panel in pixels
	private int panelHeight = height;           // Height for panel in pixels
	private Font smallFont = new Font("Arial", Font.PLAIN,9);     // Font used in labels
	private Font boldFont = new Font("Arial", Font.BOLD,12);      // Bold font used in buttons etc.
	//Panel for calculation dialog
	private static GraphPanel calcPanel = null;
	private static FunctionCanvas graphPanel = null;    //Graphs panel
	/**
	 * Null until showResultWindow first runs and again after closeResultWindow.
	 */
	private static Plot3D resultWindow = null;        //Frame for three-dimensional graphs
	private String language = "EN";               //language code
	private String host = "";
	/**
	 * Created as a field, before init runs; showResultWindow later gives it the 3D plot through
	 * setCloseHandler.
	 */
	private CloseAwareFrame frame = new CloseAwareFrame(); //Main frame
	private Container contentPane;              //Content pane inside frame
	private int margin = 15;          //space pixels between window edges and control areas
	private JMenuBar menuBar;                   //menu bar
	private JMenu fileMenu;                     //main menu
	private JMenu helpMenu;                     //"Help" menu
	private JMenuItem calculatorItem;           //"Calculator" item
	private JMenuItem equationSolverItem;
	private JMenuItem linearSystemsItem;
	private JMenuItem summationItem;
	private JMenuItem tableItem;
	private JMenuItem aboutItem;                //"About" item 
	private JMenuItem valueItem;
	private JMenuItem areaItem;
	private JMenuItem clearItem;
	private JMenuItem gammaItem;

	private Color backgroundColor = new Color(237,237,237);
	/**
    Initialize application.
	 */
	public void init() {
		// When started through main there is no applet context, so this call can fail; the
		// exception is ignored and host stays empty.
		try{
			host = getDocumentBase().getHost();
		}catch(Exception ex){};
		
		//Force using heavyweight popups
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// Lightweight popups can be drawn underneath heavyweight AWT components, so menus and
		// tooltips are made heavyweight.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

		// Set applet size
		setSize(width,height);
		setFont(smallFont);

		// Create containers and layout
		frame.setTitle("GraphFunc Online");
		// Closing the main window ends the whole program, including any open tool windows.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Affects only JFrames created after this call, such as the tool windows opened from the
		// menu; the main frame already exists.
		JFrame.setDefaultLookAndFeelDecorated(true);
		// With the defaults this gives a frame 820 by 605 at (15, 15), leaving room for the
		// margin, the title bar and the menu bar.
		frame.setBounds(15,15,width+margin+5,height+margin+30);
		frame.setFont(smallFont);
		contentPane = frame.getContentPane();
		// With no layout manager, every component must be placed by its own setBounds call.
		contentPane.setLayout(null);

		// Create and add drawing panel
		graphPanel = new FunctionCanvas(graphWidth,plotHeight,0);
		contentPane.add(graphPanel);
		graphPanel.setBounds(margin,margin,graphWidth,plotHeight);

		// Create dialog panel
		Messages.setLanguage(language);
		calcPanel = new GraphPanel(panelWidth,panelHeight,this,language);
		contentPane.add(calcPanel);
		// The panel starts at x = 540 + 4 + 15 = 559, just right of the canvas.
		calcPanel.setBounds(graphWidth+4+margin,margin,panelWidth,panelHeight);
		graphPanel.addMouseListener(this);

		// Set background color
		setBackground(backgroundColor);
		contentPane.setBackground(backgroundColor);
		menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		fileMenu = new JMenu(Messages.menuTitle);
		fileMenu.setFont(boldFont);
		fileMenu.setMnemonic(KeyEvent.VK_M);

		areaItem = new JMenuItem(Messages.integralFrameTitle);
		areaItem.setFont(boldFont);
		areaItem.setMnemonic(KeyEvent.VK_A);
		fileMenu.add(areaItem);
		areaItem.addActionListener(this);

		calculatorItem = new JMenuItem("Calculator");
		calculatorItem.setFont(boldFont);
		calculatorItem.setMnemonic(KeyEvent.VK_C);
		fileMenu.add(calculatorItem);
		calculatorItem.addActionListener(this);
		// Disabled, and its branch in actionPerformed does nothing.
		calculatorItem.setEnabled(false);

		equationSolverItem = new JMenuItem(Messages.equationSolverItemText);
		equationSolverItem.setFont(boldFont);
		equationSolverItem.setMnemonic(KeyEvent.VK_E);
		fileMenu.add(equationSolverItem);
		equationSolverItem.addActionListener(this);

		valueItem = new JMenuItem(Messages.valueTitle);
		valueItem.setFont(boldFont);
		valueItem.setMnemonic(KeyEvent.VK_V);
		fileMenu.add(valueItem);
		valueItem.addActionListener(this);

		gammaItem = new JMenuItem(Messages.gammaTitle);
		gammaItem.setFont(boldFont);
		gammaItem.setMnemonic(KeyEvent.VK_G);
		fileMenu.add(gammaItem);
		gammaItem.addActionListener(this);

		tableItem = new JMenuItem(Messages.tableTitle);
		tableItem.setFont(boldFont);
		tableItem.setMnemonic(KeyEvent.VK_M);
		tableItem.addActionListener(this);
		fileMenu.add(tableItem);

		summationItem = new JMenuItem(Messages.sumTitle);
		summationItem.setFont(boldFont);
		summationItem.setMnemonic(KeyEvent.VK_N);
		fileMenu.add(summationItem);
		summationItem.addActionListener(this);

		linearSystemsItem = new JMenuItem(Messages.solverTitle);
		linearSystemsItem.setFont(boldFont);
		linearSystemsItem.setMnemonic(KeyEvent.VK_S);
		fileMenu.add(linearSystemsItem);
		linearSystemsItem.addActionListener(this);

		clearItem = new JMenuItem(Messages.clearTitle);
		clearItem.setFont(boldFont);
		clearItem.setMnemonic(KeyEvent.VK_V);
		fileMenu.add(clearItem);
		// It starts disabled and is enabled while the three-dimensional window is shown.
		clearItem.setEnabled(false);
		clearItem.addActionListener(this);

		helpMenu = new JMenu(Messages.helpMenuTitle);
		helpMenu.setFont(boldFont);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		aboutItem = new JMenuItem("About");
		aboutItem.setMnemonic(KeyEvent.VK_A);
		helpMenu.add(aboutItem);
		aboutItem.addActionListener(this);

		fileMenu.setForeground(Color.BLUE);
		helpMenu.setForeground(Color.BLUE);

		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		
		//Display frame
		frame.setVisible(true);
		
	}// End init()

	public void mousePressed(MouseEvent ev) {}

	public void mouseReleased(MouseEvent ev) {}

	public void mouseEntered(MouseEvent ev) {}

	public void mouseExited(MouseEvent ev) {}

	/**
	 * Formats values to Defaults.decimals. If getMarkX throws, the x field receives the formatted
	 * empty string. If getMarkY throws, the method returns after filling only the x field.
	 */
	public void mouseClicked(MouseEvent ev) {
		String xVal ="";
		String yVal="";
		if (ev.getSource() == graphPanel) {
			try{
				xVal = String.valueOf(graphPanel.getMarkX());
			}catch(Exception ex){};
			calcPanel.getXValueField().setText(MathUtil.formatDecimalsText(xVal,Defaults.decimals));
			try{
				yVal = String.valueOf(graphPanel.getMarkY());
			}catch(Exception ex){
				return;
			};
			calcPanel.getTValueField().setText(MathUtil.formatDecimalsText(graphPanel.getThetaText(),Defaults.decimals));
			calcPanel.getResultLabel().setText(MathUtil.formatDecimalsText(yVal,Defaults.decimals));
			calcPanel.getDerivativeLabel().setText(graphPanel.getFormulaText());
			calcPanel.getSecondDerivativeLabel().setText(graphPanel.getDerivativeText());
		}
	}

	/** Create three-dimensional graph panel*/
	public final void showResultWindow(int xa, int xb, int ya, int yb, int n){
		// The plot is built only once; later calls reuse the existing window and only switch the
		// views.
		if(resultWindow == null){
			resultWindow = new Plot3D(calcPanel.getFunctionText(), //f(x, y)=
					calcPanel.getSecondFunctionText(),//g(x, y)=
					xa, xb, ya, yb, 0, n);
			contentPane.remove(resultWindow);
			contentPane.add(resultWindow);
			// Takes the canvas's bounds, so the 3D plot covers exactly the area of the 2D graph.
			resultWindow.setBounds(margin, margin, graphWidth, plotHeight);
			frame.setCloseHandler(resultWindow);
		}  
		// Safe to call with false here, because resultWindow was set just above.
		GraphFunc.setGraphVisible(false);
		clearItem.setEnabled(true);
	}

	/**Show/hide graph panel*/
	public static void setGraphVisible(boolean v){
		if(v){
			graphPanel.setVisible(true);
			if(resultWindow != null){
				resultWindow.setVisible(false);
			}
		}else{
			graphPanel.setVisible(false);
			resultWindow.setVisible(true);
		}
	}
	
	public static FunctionCanvas getGraphPanel(){
		return graphPanel;
	}
	
	public static Plot3D getResultWindow(){
		return resultWindow;
	}
	/**Close three-dimensional result window*/
	public final void closeResultWindow(){
		if(resultWindow != null){
			contentPane.remove(resultWindow);
		}
		resultWindow = null;
		clearItem.setEnabled(false);
	}

	/**Free system resources*/
	public void stop(){
		// Only an existing 3D window holds resources to release.
		if(resultWindow != null)resultWindow.release();
	}

	/**Free system resources*/
	public void destroy(){
		if(resultWindow != null)resultWindow.release();
		super.destroy();
	}

	public final String getHost2() {
		return host;
	}

	public final String getLanguage() {
		return language;
	}

	/**
	 * Picks the action by comparing the event source with each menu item.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object source;
		if ((source = ev.getSource()) == calculatorItem) {
			
			
		}else if (source == equationSolverItem) {
			UiStrings owner = new UiStrings();
			RootSolverDialog dialog = new RootSolverDialog(owner, false, Messages.dialogText, Messages.equationSolverTitle);
			// Disposed as soon as its constructor returns.
			dialog.dispose();
		} else if (source == linearSystemsItem) {
			new LinearSystemFrame(4, Messages.solverTitle);
		} else if (source == summationItem) {
			UiStrings owner = new UiStrings();
			SumDialog dialog = new SumDialog(owner, false, Messages.dialogText, Messages.sumTitle);
			dialog.dispose();
		} else if (source == tableItem) {
			new MortgageFrame(Messages.tableTitle);
		} else if (source == aboutItem) {
			JOptionPane.showMessageDialog(null,
					"Designer: J.D. \nEmail: info@mail.example\nVersion: 1.0\nCopyright (c) 2006 Example Studio", 
					"About Window",
					JOptionPane.PLAIN_MESSAGE);
		} else if (source == valueItem) {
			new RootCalculatorFrame(Messages.valueTitle);
		} else if (source == areaItem) {
			new IntegralFrame(Messages.integralFrameTitle);
		}else if (source == gammaItem) {
			new GammaFrame(Messages.gammaTitle);
		}else if (source == clearItem) {
			//Clear the three-dimensional graph
			if(graphPanel.isVisible()){
				if(graphPanel != null){
					// nothing is cleared while the 2D graph is shown
				}
			}else{
				if(resultWindow != null){
					// The menu item itself is handed to the plot's clear method.
					resultWindow.clear(clearItem);  
				}
			}
		}
	}

	/** Main method for Java application (not Applet-viewer) functionality */
	public static void main(String arg[]) {
		// Runs without an applet container; init builds and shows its own frame.
		GraphFunc mp = new GraphFunc();
		mp.init();
	}
}
