/*
 * Computes a fixed monthly mortgage payment and an amortization table from a yearly rate in
 * percent, an amount and a term in years. The constructor puts the input fields, pre-filled with
 * 7.0, 150000 and 30, on the content pane, and the calculate and close buttons and the schedule's
 * scroll pane on the scrolled panel; it then sizes and shows the window. On calculate,
 * actionPerformed reads the three field values as numbers and derives the payment. It then walks
 * month by month, rounding interest, principal and balance to cents, appending one tab-separated
 * row per month and adding to the totals shown in two labels.
 */
package cmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <b>Based on interest rate, mortgage amount, and term in years, computes the monthly
 * payment and prints out the mortgage payment schedule containing each payment
 * number(Nbr), payment, principal portion, interest portion of payment, and remaining
 * mortgage balance.</b>
 */

public final class MortgageFrame extends JFrame
    implements ActionListener {
  // --------------------------

  private int width = 570;
  private int height = 440;
  private JLabel rateLabel = new JLabel(Messages.rateLabel);
  private JLabel amountLabel = new JLabel(Messages.amountLabel);
  private JLabel termLabel = new JLabel(Messages.termLabel);
  private JLabel paymentLabel = new JLabel(Messages.paymentLabel);
  /**
   * The constructor replaces each of these fields with one built from a format or given a typed
   * value before adding it, so these first instances are not the ones on screen.
   */
  private JFormattedTextField rateField = new JFormattedTextField(
      "");
  private JLabel percentLabel = new JLabel("%");
  private JFormattedTextField amountField = new
      JFormattedTextField("");
  private JFormattedTextField termField = new JFormattedTextField(
      "");
  private JLabel yearsLabel = new JLabel(Messages.yearsLabel);
  private JFormattedTextField monthlyPaymentField =
      new JFormattedTextField("");
  private JLabel totalPaidLabel = new JLabel(Messages.
                                                 totalPaid);
  private JLabel totalInterestLabel = new JLabel(Messages.
                                                      totalInterest);
  private JPanel panel = new JPanel();
  private JButton closeButton = null;
  private JButton calculateButton = null;
  private JTextArea scheduleArea = new JTextArea();
  private int margin = 30;
  private int leftX = 25;
  private int rowHeight = 20;
  private JScrollPane scheduleScrollPane = new JScrollPane(this.
      scheduleArea);
  private JScrollPane scrollPane = new JScrollPane(this.panel);
  private NumberFormat amountFormat;
  private NumberFormat rateFormat;
  private NumberFormat currencyFormat;
  private Font boldFont = new Font("Arial", Font.BOLD, 12);
  private Color buttonColor = Color.BLUE;

  /**
   * Builds and shows the form for computing an amortization schedule from
   * the interest rate, the mortgage amount and the term.
   * @param title  title of the frame, usually the name of the program.
   */
  public MortgageFrame(String title) {
    this.amountFormat = NumberFormat.getNumberInstance();
    this.rateFormat = NumberFormat.getNumberInstance();
    // The rate field shows at least three decimals, so the default 7.0 displays as 7.000 in the
    // default locale's style.
    this.rateFormat.setMinimumFractionDigits(3);
    this.currencyFormat = NumberFormat.getCurrencyInstance();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    this.closeButton = new JButton(Messages.close);
    this.calculateButton = new JButton(Messages.calculate);
    /*
     * Set Text
     */

    this.rateLabel.setBounds(this.margin, 10, 130,
                              this.rowHeight);
    this.getContentPane().add(this.rateLabel);
    this.rateField = new JFormattedTextField(this.rateFormat);
    // actionPerformed reads the value, not the text, and casts it to Number.
    this.rateField.setValue(new Double(7.0));
    this.rateField.setBounds(this.margin + 110, 10, 100, this.rowHeight);
    this.rateField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.getContentPane().add(this.rateField);
    this.percentLabel.setBounds(this.margin + 215, 10, 10, this.rowHeight);
    this.getContentPane().add(this.percentLabel);

    this.amountLabel.setBounds(this.margin, 35, 130, this.rowHeight);
    this.getContentPane().add(this.amountLabel);

    this.amountField = new JFormattedTextField(this.amountFormat);
    this.amountField.setValue(new Double(150000.0));
    this.amountField.setBounds(this.margin + 110, 35, 100, this.rowHeight);
    this.amountField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.getContentPane().add(this.amountField);

    this.termLabel.setBounds(this.margin, 60, 130, this.rowHeight);
    this.getContentPane().add(this.termLabel);
    // This field is made with no format; its value starts as Integer 30 and is read in
    // actionPerformed as a Number.
    this.termField = new JFormattedTextField();
    this.termField.setValue(new Integer(30));
    this.termField.setBounds(this.margin + 110, 60, 100, this.rowHeight);
    this.termField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.getContentPane().add(this.termField);
    this.yearsLabel.setBounds(this.margin + 215, 60, 50, this.rowHeight);
    this.getContentPane().add(this.yearsLabel);

    this.paymentLabel.setBounds(this.margin, 85, 130, this.rowHeight);
    this.getContentPane().add(this.paymentLabel);

    this.monthlyPaymentField = new JFormattedTextField(this.
        currencyFormat);
    this.monthlyPaymentField.setEditable(false);
    this.monthlyPaymentField.setBounds(this.margin + 110, 85, 250, this.rowHeight);
    this.monthlyPaymentField.setForeground(Color.red);
    this.monthlyPaymentField.setBackground(new Color(237,237,237));
    this.getContentPane().add(this.monthlyPaymentField);

    // A JLabel centers its text vertically by default, so in these 250-pixel-tall bounds the two
    // totals show near y 125 and 150, between the payment row and the schedule at 170.
    this.totalPaidLabel.setBounds(this.margin, 0, 250, 250);
    this.getContentPane().add(this.totalPaidLabel);
    this.totalInterestLabel.setBounds(this.margin, 25, 250, 250);
    this.getContentPane().add(this.totalInterestLabel);

    this.panel.setLayout(null);
    this.scrollPane.setAutoscrolls(true);

    // The schedule is width - 50 = 520 pixels wide and 150 tall, starting at y 170.
    this.scheduleArea.setBounds(this.margin, 170, this.width - 50, 150);
    this.scheduleArea.setWrapStyleWord(true);
    this.scheduleArea.setLineWrap(true);
    this.scheduleArea.setBorder(BorderFactory.createLoweredBevelBorder());
    this.scheduleScrollPane.setAutoscrolls(true);
    this.scheduleScrollPane.setBounds(this.leftX, 170, this.width - 50, 150);

    /*
     * Buttons:
     */
    this.panel.add(this.calculateButton);
    // Calculate sits at x = 470 / 2 - 50 = 185 and close at 70 + 235 = 305, both at y 340 under
    // the schedule.
    this.calculateButton.setBounds( (this.width - 100) / 2 - 50, 340, 80, 25);
    this.calculateButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.calculateButton.addActionListener(this);
    this.calculateButton.setFont(this.boldFont);
    this.calculateButton.setForeground(this.buttonColor);

    this.panel.add(this.closeButton);
    this.closeButton.setBounds(70 + (this.width - 100) / 2, 340, 80, 25);
    this.closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.closeButton.addActionListener(this);
    this.closeButton.setFont(this.boldFont);
    this.closeButton.setForeground(this.buttonColor);
    this.panel.add(this.scheduleScrollPane);

    this.setTitle(title);
    this.panel.setPreferredSize(new Dimension(this.width - 30, this.height));

    //Check for size exceeding screen or minimum size:
    if (this.width > d.width) {
      // With width 570, any screen at least that wide takes the last branch: the frame becomes 590
      // x 460 and is centered using the unpadded 570 x 440.
      this.setSize(d.width - 100, d.height - 100);
    }
    else {
      if (this.width < 385) { // 385 to fit a string
        this.setSize(385, 350);
        this.setLocation( (d.width - this.width) / 2, (d.height - this.height) / 2);
      }
      else {
        this.setSize(this.width + 20, this.height + 20);
        this.setLocation( (d.width - this.width) / 2, (d.height - this.height - 20) / 2);
      }
    }
    this.getContentPane().add(this.scrollPane);
    this.scrollPane.setVisible(true);
    this.panel.setBackground(new Color(237,237,237)); //light gray
    this.setVisible(true);
  }

  /**
   * <b>Event handler for buttons:</b> (1) Close, (2) Calculate.
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    Object b;
    if ( (b = e.getSource()) == this.closeButton) {
      this.dispose();
      return;
    }
    /*
     * Schedule:
     */
    if (b == this.calculateButton) { // Calculate Payment Schedule:
      String resultStr = "";
      double pmt = 0; // double payment amount
      double totalPmt = 0;
      double totalInterest = 0;
      double r; // double interest rate
      double P; // double mortgage amount
      double y; // term in years
      /*
       * Get given input:
       */
      try {
        // getValue returns the last committed value. A null or non-Number value throws, and each
        // such failure writes its message to the schedule area and stops before any other output
        // changes.
        r = ( (Number) this.rateField.getValue()).doubleValue();
      }
      catch (Exception e2) {
        this.scheduleArea.setText("Invalid rate.");
        return;
      }
      try {
        P = ( (Number) this.amountField.getValue()).doubleValue();
      }
      catch (Exception e2) {
        this.scheduleArea.setText("Invalid mortgage amount.");
        return;
      }
      try {
        y = ( (Number) this.termField.getValue()).doubleValue();
      }
      catch (Exception ex) {
        this.scheduleArea.setText("Invalid term.");
        return;
      }

      // The rate arrives in percent, so 7.0 becomes 0.07 here.
      r = r / 100;
      // Monthly annuity payment is P·(r/12) / (1 − (1 + r/12)^(−12y)); 150000 at 7% over 30 years
      // gives about 997.95. A zero rate pays P / (12y) instead, and a zero term divides by zero.
      pmt = r == 0 ? P / (y * 12) : ( (P * r / 12) / (1 - (Math.pow( (1 + r / 12), -1 * y * 12))));

      // Because the # digits are optional, zero formats as "$.00", which both total labels show
      // until the loop ends.
      DecimalFormat formatter = new DecimalFormat("$###,###,###,###,###.00");
      this.monthlyPaymentField.setText(formatter.format(pmt));

      this.totalPaidLabel.setText(Messages.totalPaid + " " + formatter.format(0.00));
      this.totalInterestLabel.setText(Messages.totalInterest + " " + formatter.format(0.0));

      double balance = P;
      int period = 0;
      double interest = 0, principal = 0;
      // The payment is rounded half up to cents before the table, for example to 997.95, so every
      // row shows the same amount as the payment field.
      pmt = Math.floor(pmt * 100 + 0.5) / 100;

      resultStr = resultStr + "Nbr\tPayment\t Principal\t Interest\t Balance\n";
      // y * 12 bounds the months: a term of 0 gives no rows, and a fractional term such as 2.5
      // gives 30.
      for (period = 1; period <= (y * 12); period++) { // # periods:
        // When the remaining balance is below the payment, the payment becomes the balance plus
        // that month's interest, so the balance reaches zero; pmt keeps this smaller value for any
        // later months.
        if (pmt > balance){
          pmt = balance +
            Math.floor(balance * (r / 12) * 100 + 0.5) / 100;
        }
        // interest:
        interest = Math.floor(balance * (r / 12) * 100 + 0.5) / 100;
        principal = Math.floor( (pmt - interest) * 100 + 0.5) / 100;
        balance = Math.floor( (balance - principal) * 100 + 0.5) / 100;
        totalPmt = totalPmt + pmt;
        totalInterest = totalInterest + interest;

        resultStr = resultStr +
            period + "\t" +
            formatter.format(pmt) + "\t" +
            formatter.format(principal) + "\t" +
            formatter.format(interest) + "\t" +
            formatter.format(balance) + "\n";

      }
      // The totals are shown in whole dollars.
      formatter = new DecimalFormat("$###,###,###,###,###");
      this.totalPaidLabel.setText(Messages.totalPaid + "      " + formatter.format(totalPmt));

      this.totalInterestLabel.setText(Messages.totalInterest + "       " +
                                      formatter.format(totalInterest));

      this.scheduleArea.setText(resultStr);
      // Moving the caret to 0 scrolls the schedule back to its header row; this is skipped for a
      // term of zero or less.
      if (y > 0) {
        this.scheduleArea.setCaretPosition(0);
      }
      return;
    } //Schedule
  }
}
