/*
 * Shows a window where the user enters x and presses the compute button to see Γ(x) from
 * MathUtil.gamma. The constructor places the labels and input field at fixed pixel positions
 * computed from margin, topY and fieldHeight, puts the two buttons on the scrolled panel, then
 * sizes the window against the screen and shows it. actionPerformed serves both buttons: close
 * disposes the frame, and compute reads the field and reports empty or unusable input in the red
 * error label, or else writes the result. topY is raised by 100 partway through the constructor,
 * so every position computed after that step sits 100 pixels lower than the same offset before it.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import app.calc.MathUtil;

/**
 * <b>Prompts the user for input and displays the result of calculating gamma(x)=(x-1)!</b>
 */
public final class GammaFrame extends JFrame 
    implements ActionListener {
  // --------------------------

  private int width = 600;    //Width of window
  /**
   * Only the sizing and centering step at the end of the constructor reads this, along with the
   * panel's preferred height.
   */
  private int height = 440;     //Default height of window
  private JLabel xLabel = new JLabel("X = ");
  private JLabel gammaLabel = new JLabel("\u0393");
  private JTextField inputField = new JTextField("0.5");
  /**
   * This text is fixed and stays until the first successful compute replaces it; it is not
   * produced by MathUtil.
   */
  private JLabel resultLabel = new JLabel("\u0393(0.5) = 1.77245385090551 = \u221a\u03c0");
  private int fieldHeight = 25; //Height of text fields, buttons, etc.
  private JPanel panel = new JPanel();
  private JButton closeButton = null;
  private JButton computeButton = null;
  private int offsetX = 30;
  private int offsetY = 100;
  /**
   * Only the two buttons go on this panel; the labels and the input field are added straight to
   * the content pane.
   */
  private JScrollPane scrollPane = new JScrollPane(GammaFrame.this.panel);
  private Font buttonFont = new Font("Arial", Font.BOLD, 12);
  private Color buttonColor = Color.BLUE;
  private JLabel titleLabel = new JLabel(Messages.compute + ":");
  private JLabel hintLabel = new JLabel("(x)");
  private JLabel errorLabel = new JLabel("");
  private int margin = 10;
  /**
   * Base y for the upper rows: the title sits at topY - 145 = 55, the Γ at 40, the hint at 50, the
   * x row at 120 and the result at 180.
   */
  private int topY = 200;



  /**
   * Creates a gamma frame for entering x in gamma(x)=(x-1)!
   * @param title  title of the frame, usually the name of the program.
   */

  public GammaFrame(String title) {
    final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    closeButton = new JButton(Messages.close);
    computeButton = new JButton(Messages.compute);
    /*
     * Enter input values:
     */

    titleLabel.setBounds(GammaFrame.this.margin + 30,
        GammaFrame.this.topY - 145, 240, GammaFrame.this.fieldHeight);
    titleLabel.setFont(new Font("Arial", Font.BOLD, 20));
    getContentPane().add(titleLabel);
    
    gammaLabel.setBounds(GammaFrame.this.margin + 245, GammaFrame.this.topY - 160,
        60, 50);
    gammaLabel.setFont(new Font("Arial", Font.BOLD, 46));
    getContentPane().add(gammaLabel);

    hintLabel.setBounds(GammaFrame.this.margin + 280, GammaFrame.this.topY - 150,
        200, GammaFrame.this.fieldHeight + 5);
    hintLabel.setFont(new Font("Arial", Font.BOLD, 30));
    getContentPane().add(hintLabel);
 
    xLabel.setFont(new Font("Arial", Font.BOLD, 25));
    xLabel.setBounds(GammaFrame.this.margin + 40, GammaFrame.this.topY - 80,
                     60, GammaFrame.this.fieldHeight + 5);
    getContentPane().add(xLabel);
    
    inputField.setBounds(GammaFrame.this.margin + 40 + 50, GammaFrame.this.topY - 80, 80,
                         GammaFrame.this.fieldHeight);
    inputField.setBorder(BorderFactory
          .createLoweredBevelBorder());
    getContentPane().add(inputField);

    resultLabel.setFont(new Font("Arial", Font.BOLD, 25));
    resultLabel.setBounds(GammaFrame.this.margin + 40, GammaFrame.this.topY - 20, 800,
                          GammaFrame.this.fieldHeight);
    getContentPane().add(resultLabel);
    

    panel.setLayout(null);
    scrollPane.setAutoscrolls(true);

    //Error message:
    GammaFrame.this.topY = GammaFrame.this.topY + 100;
    // topY is now 300, so the error label lands at y 260 and both buttons at y 300.
    errorLabel.setText("");
    errorLabel.setFont(new Font("Arial", Font.BOLD, 14));
    // With width 600 this gives x = (600 - 100) / 2 - 130 = 120.
    errorLabel.setBounds((GammaFrame.this.width - 100) / 2 - 130, GammaFrame.this.topY - 40, 370,
                         GammaFrame.this.fieldHeight);
    errorLabel.setForeground(Color.RED);
    getContentPane().add(errorLabel);


    /*
     * Buttons:
     */
    panel.add(GammaFrame.this.computeButton);
    // Compute sits at x = 250 - 60 = 190 and is 150 wide, ending at 340, so it stays clear of
    // close at 100 + 250 = 350.
    GammaFrame.this.computeButton.setBounds( (GammaFrame.this.width - 100) / 2 - 60, GammaFrame.this.topY,
                                           150, GammaFrame.this.fieldHeight);
    GammaFrame.this.computeButton.setBorder(BorderFactory
        .createRaisedBevelBorder());
    GammaFrame.this.computeButton
        .addActionListener(GammaFrame.this);
    GammaFrame.this.computeButton.setFont(GammaFrame.this.buttonFont);
    GammaFrame.this.computeButton.setForeground(GammaFrame.this.buttonColor);

    panel.add(GammaFrame.this.closeButton);
    GammaFrame.this.closeButton.setBounds(100 + (GammaFrame.this.width - 100) / 2, GammaFrame.this.topY,
                                        80, GammaFrame.this.fieldHeight);
    GammaFrame.this.closeButton.setBorder(BorderFactory
        .createRaisedBevelBorder());
    GammaFrame.this.closeButton
        .addActionListener(GammaFrame.this);
    GammaFrame.this.closeButton.setFont(GammaFrame.this.buttonFont);
    GammaFrame.this.closeButton.setForeground(GammaFrame.this.buttonColor);

    this.setTitle(title);
    panel.setPreferredSize(new Dimension(this.width - 30, this.height));
    GammaFrame.this.scrollPane.setBounds(GammaFrame.this.offsetX,
                                                    GammaFrame.this.offsetY,
                                                    d.width, d.height);
    // With width 600 the middle branch, which needs a width under 385, cannot run. On any screen
    // at least 600 wide the frame becomes 620 x 460 and, on a 1920 x 1080 screen, is placed at
    // (660, 310).
    if (GammaFrame.this.width > d.width) {
      this.setSize(d.width - 100, d.height - 100);
    }
    else
    if (GammaFrame.this.width < 385) {
     // 385 to fit a string
      this.setSize(385, 350);
      this.setLocation( (d.width - GammaFrame.this.width) / 2,
                       (d.height - GammaFrame.this.height) / 2);

    }
    else {
      this.setSize(GammaFrame.this.width + 20,
                   GammaFrame.this.height + 20);
      this.setLocation( (d.width - GammaFrame.this.width) / 2,
                       (d.height - GammaFrame.this.height - 20) / 2);
    }
    this.getContentPane().add(GammaFrame.this.scrollPane);
    GammaFrame.this.scrollPane.setVisible(true);
    panel.setBackground(new Color(237, 237, 237)); //light gray
    this.setVisible(true);
  }

  /**
   * <b>Event handler for buttons: </b> (1) Close, (2) Compute.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    Object b;
    // The source is compared by identity against the two button fields; close only disposes this
    // frame.
    if ( (b = e.getSource()) == GammaFrame.this.closeButton) {
      this.dispose();
      return;
    }
    if (b == GammaFrame.this.computeButton) { //Compute
      double x = 0;     //Double value for inputField
      String xStr = "";   //Text from inputField as String
      xStr = GammaFrame.this.inputField.getText().trim();
      // Empty input sets the message but leaves the previous result and the focus as they are,
      // unlike the two invalid cases below.
      if (xStr.length() == 0) { //check input for empty input
        GammaFrame.this.errorLabel.setText(Messages.emptyInput + " x.");

        return;
      }
      try {
        /*
         *  Compute x:
         */
        x = MathUtil.evaluateConstant(xStr);

        // A NaN result and a thrown exception are handled alike: the message is set, focus returns
        // to the field and the result is cleared.
        if (Double.isNaN(x)) {
          GammaFrame.this.errorLabel.setText("x = " + xStr + " -- " + Messages.invalidInput);
          GammaFrame.this.inputField.requestFocusInWindow();
          GammaFrame.this.resultLabel.setText("");
          return;
        }
      }
      catch (Exception evx) {
        GammaFrame.this.errorLabel.setText("x = " + xStr + " -- " + Messages.invalidInput);
        GammaFrame.this.inputField.requestFocusInWindow();
        GammaFrame.this.resultLabel.setText("");
        return;
      }

      // x is printed as Java's default double text, so input 0.5 shows as Γ(0.5); the error label
      // is cleared only after a success.
      GammaFrame.this.resultLabel.setText("\u0393(" + x + ") = " + MathUtil.gamma(x));
      GammaFrame.this.errorLabel.setText("");
    }
  }
}
