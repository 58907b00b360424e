/*
 * Collects a system of n linear equations in n unknowns and solves it. The constructor lays out
 * one row per equation, made of n coefficient fields with X labels, an equals sign and a constant
 * field, by moving the startX and startY cursors, then sizes the panel and window from where the
 * cursors stop. The solve button calls solve, which reads every field into a matrix and right-hand
 * side and runs Gauss-Jordan elimination with partial pivoting; actionPerformed turns its status
 * code into text in resultArea. The apply button disposes this frame and builds a new one of the
 * entered size, so size and the field arrays stay fixed for the life of a frame.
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <b>Linear Systems(GUI) - Solve linear systems of equations</b>
 * <p>
 * Prompts user for # of linear simultaneous equations and solves the system
 * by Gauss-Jordan elimination with partial pivoting.
 */

public final class LinearSystemFrame extends JFrame
                                     implements ActionListener {
  /**
   * Width.
   */
  private int width = 420;
  /**
   * Height.
   */
  private int height = 400;
  /**
   * Size of matrix.
   */
  private int size;
  /**
   * Label for number of variables.
   */
  private JLabel promptLabel = new JLabel(Messages.promptText);
  /**
   * Field for size.
   */
  private JTextField sizeField = new JTextField("3"); //initial size
  /**
   * Apply button.
   */
  private JButton applyButton;
  /**
   * Input panel.
   */
  private JPanel inputPanel = new JPanel();
  /**
   * Hint.
   */
  private JLabel hintLabel;
  /**
   * Close button.
   */
  private JButton closeButton;
  /**
   * Solve button.
   */
  private JButton solveButton;
  /**
   * Cooeficient Fields 2-d array.  
   */
  private JTextField[][] coefficientFields;
  /**
   * Cooeficient labels 2-d array.
   */
  private JLabel[][] coefficientLabels;
  /**
   * Constant fields.
   */
  private JTextField[] constantFields;
  /**
   * Constant labels.
   */
  private JLabel[] constantLabels;
  /**
   * Result area.
   */
  private JTextArea resultArea = new JTextArea();
  /**
   * X position.
   */
  private int cellX = 20;
  /**
   * startX is a moving cursor: each term pushes it right by labelWidth, and it returns to cellX at
   * the start of every equation.
   */
  private int startX = 20;
  /**
   * Y position.
   */
  private int startY = 70;
  /**
   * Text width.
   */
  private int textWidth = 30;
  /**
   * Height of text fields.
   */
  private int fieldHeight = 20;
  /**
   * Label X-shift.
   */
  private int labelShiftX = this.textWidth + 5;
  /**
   * Width of label.
   */
  private int labelWidth = this.textWidth + 40;
  /**
   * Label Y-shift.
   */
  private int labelShiftY = 30;
  /**
   * Result X.
   */
  private int resultX = this.startX;
  /**
   * Scroll pane for result areas.
   */
  private JScrollPane resultScrollpane = new JScrollPane(this.resultArea);
  /**
   * Scroll pane for the panel.
   */
  private JScrollPane panelScrollpane = new JScrollPane(this.inputPanel);
  /**
   * Bold font.
   */
  private Font boldFont = new Font("Arial", Font.BOLD, 12);
  /**
   * Blue button color.
   */
  private Color buttonColor = Color.BLUE;

  /**
   * entrySize fixes the field arrays. A size of 0 is accepted and gives a form with no equations,
   * where solve returns 1 and the result area is set to empty text.
   */
  public LinearSystemFrame(final int entrySize,
    final String viewTitle) {
    Dimension d = Toolkit
                         .getDefaultToolkit().getScreenSize();
    this.size = entrySize;
    this.applyButton = new JButton(Messages.applyText);
    this.applyButton.setForeground(this.buttonColor);
    this.hintLabel = new JLabel(Messages.hintText);
    this.hintLabel.setFont(this.boldFont);
    this.closeButton = new JButton(Messages.close);
    this.closeButton.setFont(this.boldFont);
    this.closeButton.setForeground(this.buttonColor);
    this.solveButton = new JButton(Messages.solveText);
    this.solveButton.setFont(this.boldFont);
    this.solveButton.setForeground(this.buttonColor);

    /*
     * Components for number of variables:
     */
    this.promptLabel.
                 setBounds(this.cellX, 10, 130,
                          this.fieldHeight);
    this.getContentPane().add(this.promptLabel);
    this.sizeField.setBounds(this.cellX + 130,
                            10, 60, this.fieldHeight);
    this.sizeField
                     .setBorder(BorderFactory.
                               createLoweredBevelBorder());
    this.getContentPane().add(this.sizeField);
    this.promptLabel.setFont(this.boldFont);
    this.applyButton.setBounds(this.cellX + 200,
                              10, 80, this.fieldHeight);
    this.applyButton.
                 setBorder(BorderFactory.
                          createRaisedBevelBorder());
    this.getContentPane().add(this.applyButton);
    this.applyButton.addActionListener(this);
    this.applyButton.setToolTipText(Messages.applyTip);
    this.applyButton.setFont(this.boldFont);

    // The field shows the size actually used, replacing its initial "3".
    this.sizeField.setText(String.valueOf(entrySize));

    this.inputPanel.setLayout(null);
    this.panelScrollpane.setAutoscrolls(true);

    /*
     * Initialize components for linear equations:
     */
    this.coefficientFields = new JTextField[entrySize][entrySize];
    this.coefficientLabels = new JLabel[entrySize][entrySize];
    this.constantFields = new JTextField[entrySize];
    this.constantLabels = new JLabel[entrySize];

    this.hintLabel.setBounds(this.cellX, 30, 200, this.fieldHeight);
    this.hintLabel.setForeground(Color.blue);
    this.inputPanel.add(this.hintLabel);

    /*
     * Add components to panel:
     */
    for (int i = 0; i < entrySize; i++) {
      for (int k = 0; k < entrySize; k++) {
        this.coefficientFields[i][k] = new JTextField();
        //Cooeficient for each term:
        this.coefficientFields[i][k].setBounds(this.startX, this.startY,
                                              this.textWidth, this.fieldHeight);
        this.coefficientFields[i][k].setBorder(BorderFactory.createLoweredBevelBorder());
        this.coefficientFields[i][k].setHorizontalAlignment(SwingConstants.RIGHT);
        this.inputPanel.add(this.coefficientFields[i][k]);

        //Labels, coefficient X for each term:
        if (k == entrySize - 1) {
          // The last term of a row gets no trailing plus sign.
          this.coefficientLabels[i][k] = new JLabel("X" + (k + 1));
        }
        else {
          this.coefficientLabels[i][k] = new JLabel("X" + (k + 1) + " + ");
        }
        this.coefficientLabels[i][k].setBounds(this.startX + this.labelShiftX,
                                              this.startY, (this.textWidth * 3) / 2, this.fieldHeight);
        this.inputPanel.add(this.coefficientLabels[i][k]);
        // resultX keeps the x of the term just placed, so after the row it holds the last term's
        // position. With size 3 the terms sit at 20, 90 and 160, the equals sign at 160 + 35 + 20
        // = 215 and the constant at 235.
        this.resultX = this.startX;
        this.startX = this.startX + this.labelWidth; //shift x to right
      }
      //After x-terms, add constant onto equation:
      this.constantLabels[i] = new JLabel(" = ");
      this.constantLabels[i].setBounds(this.resultX + this.labelShiftX + 20,
                                      this.startY, 20, this.fieldHeight);
      this.inputPanel.add(this.constantLabels[i]);

      this.constantFields[i] = new JTextField();
      this.constantFields[i].setBounds(this.resultX + this.labelShiftX + 40,
                                      this.startY, this.textWidth, this.fieldHeight);
      this.constantFields[i].setBorder(BorderFactory.createLoweredBevelBorder());
      this.inputPanel.add(this.constantFields[i]);

      // Return to the left edge and move 30 pixels down; after three rows startY is 160, the y
      // later used for the buttons.
      this.startX = this.cellX;
      this.startY = this.startY + this.labelShiftY; //next equation
    }
    /*
     * Add components:
     */
    this.width = this.textWidth + this.resultX + this.labelShiftX + 90;

    // width was just derived from the last term: for size 3 it is 30 + 160 + 35 + 90 = 315, so
    // solve lands at x = 215 / 2 - 50 = 57 and close at 177.
    this.inputPanel.add(this.solveButton);
    this.solveButton.setBounds( (this.width - 100) / 2 - 50, this.startY, 80, 25);
    this.solveButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.solveButton.addActionListener(this);

    this.inputPanel.add(this.closeButton);
    this.closeButton.setBounds( (this.width - 100) / 2 + 70, this.startY, 80, 25);
    this.closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.closeButton.addActionListener(this);

    //Result:
    this.resultArea.setBounds(this.startX, this.startY + this.labelShiftY,
                             this.textWidth + this.resultX + this.labelShiftX + 20, 50);
    this.resultArea.setBackground(new Color(230, 230, 230)); //light gray
    this.resultArea.setEditable(false);
    this.resultArea.setWrapStyleWord(true);
    this.resultArea.setLineWrap(true);
    this.resultArea.setBorder(BorderFactory.createLoweredBevelBorder());
    this.resultArea.setFont(this.boldFont);
    // Only the scroll pane is added to the panel; the area is shown inside it, at y = startY + 30.
    this.resultScrollpane.
                         setBounds(this.startX, this.startY + this.labelShiftY,
                                   this.textWidth + this.resultX + this.labelShiftX + 20, 60);
    this.inputPanel.add(this.resultScrollpane);

    this.setTitle(viewTitle);
    this.setFont(this.boldFont);

    //Set size of panel:
    this.height = this.startY + this.labelShiftY + this.resultArea.getHeight() + 80;
    // height was just set to startY + 30 + 50 + 80, which is 320 for size 3, using the 50 given to
    // resultArea's bounds.
    this.inputPanel.setPreferredSize(new Dimension(this.width, this.height));

    //Check for size greater than screen size:
    if (this.width > d.width) {
      // A narrow system such as size 3 (width 315) takes the minimum 385 x 350 branch; wider ones
      // get their own height plus 20 and are centered.
      this.setSize(d.width - 100, d.height - 100);
    }
    else {
      if (this.width < 385) { // 385 to fit a string
        this.setSize(385, 350);
        this.setLocation( (d.width - this.width) / 2, (d.height - this.height) / 2);
      }
      else {
        this.setSize(this.width, this.height + 20);
        this.setLocation( (d.width - this.width) / 2,
                         (d.height - this.height - 20) / 2);
      }
    }
    this.getContentPane().add(this.panelScrollpane);
    this.panelScrollpane.setVisible(true);
    this.setVisible(true);
  }

  /**
   * Event handler for buttons.
   * @param e event performed by user
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    Object source;
    if ( (source = e.getSource()) == this.closeButton) {
      this.dispose();
      return;
    }

    if (source == this.solveButton) {
      // x is sized from size so solve can write one value per unknown.
      double[] x = new double[this.size];
      int status = solve(x);
      // Red is set first as the color for every outcome; only a full solution switches it to blue.
      this.resultArea.setForeground(Color.red);

      if (status == 1) {
        String resultStr = "";
        for (int i = 0; i < this.size; i++) {
          if (i == 0) {
            // Builds text such as "X1 = 1.0, X2 = 2.0".
            resultStr = resultStr + "X" + (i + 1) + " = " + x[i];
          }
          else {
            resultStr = resultStr + ", X" + (i + 1) + " = " + x[i];
          }
        }
        this.resultArea.setForeground(Color.blue);
        this.resultArea.setText(resultStr);
        return;
      }

      if (status == -1) {
        this.resultArea.setText(Messages.emptyFieldMessage);
        return;
      }

      if (status == -2) {
        this.resultArea.setText(Messages.invalidNumberMessage);
        return;
      }

      if (status == -3) {
        // A singular system still lists, after the message, whatever values solve left in x.
        String resultStr = Messages.singularMessage;
        for (int i = 0; i < this.size; i++) {
          if (i == 0) {
            resultStr = resultStr + "X" + (i + 1) + " = " + x[i];
          }
          else {
            resultStr = resultStr + ", X" + (i + 1) + " = " + x[i];
          }
        }
        this.resultArea.setText(resultStr);
        return;
      }
      return;

    }

    if (source == this.applyButton) {
      String sizeStr = this.sizeField.getText();
      int sizeVal;
      try {
        // A size that does not parse, or is negative, is ignored, and this frame stays open.
        sizeVal = Integer.parseInt(sizeStr);
      }
      catch (Exception e2) {
        return;
      }
      if (sizeVal < 0) {
        return;
      }
      // The new frame takes Messages.hintText as its title, and this frame is disposed before the
      // new one is built.
      this.dispose();
      new LinearSystemFrame(sizeVal,
                                        Messages.hintText);
      return;
    }
  }

  /**
   * Reads the equations from the fields and solves them.
   * @param x receives the solution
   * @return 1 if solved, -1 if a field is empty, -2 if a field is not a number,
   *         -3 if the system is singular
   */
  private int solve(final double[] x) {
    // Rows are read in order, each row's coefficients before its constant, and the first empty or
    // unparsable field ends the read with -1 or -2. Text holding only spaces is not empty, so it
    // fails parsing and gives -2.
    double[][] e = new double[this.size][this.size];
    double[] c = new double[this.size];

    for (int i = 0; i < this.size; i++) {
      for (int k = 0; k < this.size; k++) {
        String str;
        if ( (str = this.coefficientFields[i][k].getText()).length() == 0) {
          return -1;
        }
        double dc;
        try {
          dc = Double.parseDouble(str);
        }
        catch (Exception ex) {
          return -2;
        }
        e[i][k] = dc;
      }
      String str;
      if ( (str = this.constantFields[i].getText()).length() == 0) {
        return -1;
      }
      double dval;
      try {
        dval = Double.parseDouble(str);
      }
      catch (Exception ex) {
        return -2;
      }
      c[i] = dval;
      // Every unknown starts at 1; all entries are overwritten once elimination finishes.
      x[i] = 1;
    }

    // Gauss-Jordan elimination with partial pivoting on the augmented matrix
    int n = e.length;
    int cols = n + 1;
    double[][] augmented = new double[n][cols];
    // rowOrder records which physical row serves as the pivot for each column, so rows are swapped
    // by index instead of by copying.
    int[] rowOrder = new int[n];
    int singular = 0;
    if (n > 0 && e[0].length != n || c.length != n || x.length != n) {
      System.out.println("Error in Matrix.solve, inconsistent array sizes.");
    }
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < n; k++) {
        augmented[i][k] = e[i][k];
      }
      augmented[i][n] = c[i];
    }
    for (int i = 0; i < n; i++) {
      rowOrder[i] = i;
    }
    for (int col = 0; col < n; col++) {
      // Partial pivoting: among the rows not yet used as pivots, choose the one with the largest
      // absolute entry in this column.
      double maxAbs = Math.abs(augmented[rowOrder[col]][col]);
      int pivotRow = col;
      for (int row = col; row < n; row++) {
        if (Math.abs(augmented[rowOrder[row]][col]) > maxAbs) {
          pivotRow = row;
          maxAbs = Math.abs(augmented[rowOrder[row]][col]);
        }
      }
      int swap = rowOrder[col];
      rowOrder[col] = rowOrder[pivotRow];
      rowOrder[pivotRow] = swap;
      // A column whose best entry is under 1e-10 has no usable pivot. The rest of that row is
      // zeroed, singular is flagged and elimination for this column is skipped, while later
      // columns still go on.
      if (maxAbs < 1e-10) {
        for (int k = col + 1; k < cols; k++) {
          augmented[rowOrder[col]][k] = 0.0;
        }
        singular = 1;
      }
      else {
        // The pivot row is divided by its pivot from the next column on; the pivot entry itself is
        // not read again, so it is left as is.
        for (int k = col + 1; k < cols; k++) {
          augmented[rowOrder[col]][k] = augmented[rowOrder[col]][k] / augmented[rowOrder[col]][col];
        }
        // Rows above the pivot are cleared as well as rows below, so no back substitution is
        // needed. Only columns right of col are updated, because columns up to col are never read
        // again.
        for (int row = 0; row < n; row++) {
          if (row != col) {
            for (int k = col + 1; k < cols; k++) {
              augmented[rowOrder[row]][k] = augmented[rowOrder[row]][k]
                  - augmented[rowOrder[row]][col] * augmented[rowOrder[col]][k];
            }
          }
        }
      }
    }
    for (int i = 0; i < n; i++) {
      // After the loop, row rowOrder[i] holds the value of unknown i in its last column. For x1 +
      // x2 = 3 and 2x1 - x2 = 0, column 0 picks row 1 because |2| > |1|, rowOrder becomes [1, 0],
      // and the end state gives x = augmented[1][2] = 1 and augmented[0][2] = 2.
      x[i] = augmented[rowOrder[i]][n];
    }
    if (singular == 1) {
      return -3;
    }
    return 1;
  }

}
