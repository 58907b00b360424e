/*
 * Shows a fixed-layout Swing dialog where the user types an expression in x and an interval, then
 * lists the points where the expression is zero. Each button press goes to actionPerformed, which
 * checks the text fields and calls findRoots. findRoots parses the expression and hands it to
 * collectRoots, which takes candidate entries from scanIntervals and refines sign-change brackets
 * with brentRoot. The solve button scans the whole interval at a fine step; the find button stops
 * at the first root, using a coarser step that depends on the range. Results travel as small
 * ArrayLists tagged with a kind string, and snapToInteger rounds values whose text is nearly
 * whole.
 */
package cmain;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class RootSolverDialog extends JDialog implements ActionListener
{
  private JLabel functionLabel = new JLabel(Messages.FUNCTION_LABEL);
  private JLabel zeroLabel = new JLabel("= 0");
  private JLabel intervalLabel = new JLabel(Messages.INTERVAL_LABEL);
  private JTextField expressionField = new JTextField("x^2 - 2*x - 3");
  private JButton solveButton = new JButton(Messages.SOLVE_BUTTON);
  private JButton closeButton = new JButton(Messages.CLOSE_BUTTON);
  private JTextArea outputArea = new JTextArea("");
  private JTextField startField = new JTextField("-10");
  private JTextField endField = new JTextField("10");
  private JButton findButton = new JButton(Messages.FIND_BUTTON);

  private Container contentPane;

  /**
   * Absolute floor for Brent's stopping width; the width actually used is the larger of this and
   * 1e-13 times the magnitude of the current estimate.
   */
  private double tolerance = 1.0E-10;
  private Color accentColor = Color.BLUE;
  private Font labelFont = new Font("Arial", Font.BOLD, 12);

  /**
   * Only the private constructor lays out, sizes and shows the working window; this instance is a
   * separate dialog that takes that window as its owner.
   */
  public RootSolverDialog(UiStrings parent, boolean modal, String message, String title)
  {
    super(new RootSolverDialog(parent, false, 360, 350, title));
  }

  private RootSolverDialog(UiStrings parent, boolean modal, int width, int height, String title)
  {
    super(parent, modal);

    this.contentPane = getContentPane();
    this.contentPane.setBackground(new Color(237, 237, 237));
    // With a null layout, every component is placed by the absolute setBounds calls below, in
    // pixels.
    this.contentPane.setLayout(null);

    setTitle(title);

    addWindowListener(new DialogCloseListener(this));

    // Centres the 360x350 window: on a 1920x1080 screen, x = (1920 - 360) / 2 = 780 and y = (1080
    // - 350) / 2 = 365.
    setSize(360, 350);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (screenSize.width - 360) / 2;
    int y = (screenSize.height - 350) / 2;
    setLocation(x, y);

    this.contentPane.add(this.functionLabel);
    this.functionLabel.setBounds(10, 25, 150, 25);
    this.functionLabel.setFont(this.labelFont);
    this.functionLabel.setForeground(this.accentColor);
    this.contentPane.add(this.expressionField);
    this.expressionField.setBounds(30, 50, 240, 25);
    this.expressionField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.contentPane.add(this.zeroLabel);
    this.zeroLabel.setBounds(275, 50, 40, 25);
    this.outputArea.setBounds(10, 80, 265, 120);
    this.outputArea.setBackground(new Color(230, 230, 230));
    this.outputArea.setWrapStyleWord(true);
    this.outputArea.setLineWrap(true);
    this.outputArea.setBorder(BorderFactory.createLoweredBevelBorder());
    this.outputArea.setFont(this.labelFont);
    this.outputArea.setEditable(false);

    // The scroll pane, not the text area, is added to the content pane, so the scroll pane's
    // bounds place the output box.
    JScrollPane outputScroll = new JScrollPane();
    outputScroll.setViewportView(this.outputArea);
    outputScroll.setBounds(30, 80, 265, 120);
    this.contentPane.add(outputScroll);

    this.contentPane.add(this.intervalLabel);
    this.intervalLabel.setBounds(30, 210, 50, 25);
    this.intervalLabel.setFont(this.labelFont);
    this.contentPane.add(this.startField);
    this.startField.setBounds(85, 210, 60, 25);
    this.startField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.contentPane.add(this.endField);
    this.endField.setBounds(160, 210, 60, 25);
    this.endField.setBorder(BorderFactory.createLoweredBevelBorder());
    this.contentPane.add(this.findButton);
    this.findButton.setBounds(225, 210, 80, 25);
    this.findButton.setBorder(BorderFactory.createRaisedBevelBorder());
    // All three buttons share this dialog as their listener; actionPerformed tells them apart by
    // the event source.
    this.findButton.addActionListener(this);
    this.findButton.setToolTipText(Messages.FIND_TOOLTIP);
    this.findButton.setFont(this.labelFont);
    this.findButton.setForeground(this.accentColor);
    this.contentPane.add(this.solveButton);
    this.solveButton.setBounds(80, 255, 115, 25);
    this.solveButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.solveButton.addActionListener(this);
    this.solveButton.setFont(this.labelFont);
    this.solveButton.setForeground(this.accentColor);
    this.contentPane.add(this.closeButton);
    this.closeButton.setBounds(200, 255, 80, 25);
    this.closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.closeButton.addActionListener(this);
    this.closeButton.setFont(this.labelFont);
    this.closeButton.setForeground(this.accentColor);

    // The window is shown from inside the constructor, so it appears as soon as it is built.
    setVisible(true);
    setResizable(false);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    String displayText = "";

    // Solve and find share one path and differ only in the firstRootOnly flag passed to findRoots.
    if ((source == this.solveButton) || (source == this.findButton)) {
      try
      {
        String expression = this.expressionField.getText().trim();

        // Each validation failure writes its message into the output area and returns before
        // anything is evaluated, moving focus to the offending field where there is one.
        if (expression.length() == 0) {
          this.outputArea.setText(Messages.EMPTY_EXPRESSION_ERROR);
          return;
        }

        if (this.startField.getText().trim().length() == 0) {
          this.outputArea.setText(Messages.INVALID_NUMBER_ERROR);
          this.startField.requestFocusInWindow();
          return;
        }

        double lower;
        try
        {
          // Double.parseDouble accepts forms such as 1e3 or -0.5; any text it rejects lands in the
          // catch below.
          lower = Double.parseDouble(this.startField.getText().trim());
        }
        catch (Exception e) {
          this.outputArea.setText(Messages.INVALID_NUMBER_ERROR);
          this.startField.requestFocusInWindow();
          return;
        }

        if (this.endField.getText().trim().length() == 0) {
          this.outputArea.setText(Messages.INVALID_NUMBER_ERROR);
          this.endField.requestFocusInWindow();
          return;
        }

        double upper;
        try
        {
          upper = Double.parseDouble(this.endField.getText().trim());
        }
        catch (Exception e) {
          this.outputArea.setText(Messages.INVALID_NUMBER_ERROR);
          this.endField.requestFocusInWindow();
          return;
        }

        double initialStep = 0.012;
        boolean firstRootOnly = source == this.findButton;

        ArrayList rootList = findRoots(expression, lower, upper, initialStep, firstRootOnly);

        if (rootList != null) {
          if (rootList.size() == 0) {
            this.outputArea.setText(Messages.NO_ROOTS);
            return;
          }
          // The full scan stops at 100 entries, so a count of 100 means the cap was reached and
          // more roots may lie past the last one listed.
          if (rootList.size() >= 100)
            displayText = Messages.MANY_ROOTS_PREFIX + rootList.size() + Messages.MANY_ROOTS_SUFFIX;
          for (int i = 0; i < rootList.size(); i++)
          {
            String rootValueText = ((ArrayList)rootList.get(i)).get(1).toString();
            String doubleRootSuffix;
            // Kind "s" marks a root recorded at a point where the function itself is undefined;
            // kind "n" entries get no marker.
            if (((String)((ArrayList)rootList.get(i)).get(0)).equals("s"))
              doubleRootSuffix = " " + Messages.DOUBLE_ROOT_MARKER;
            else {
              doubleRootSuffix = "";
            }
            // Produces one line per root in scan order, so the default expression typically gives
            // "x1 = -1.0" and then "x2 = 3.0".
            displayText = displayText + "x" + (i + 1) + " = " + rootValueText + doubleRootSuffix + "\n";
          }
        } else {
          displayText = Messages.NO_ROOTS;
        }
      }
      catch (SolverException e)
      {
        this.outputArea.setText(Messages.ROOT_ERROR);
        this.expressionField.requestFocusInWindow();
        return;
      }
      catch (Exception e) {
        e.printStackTrace();
        return;
      }
      this.outputArea.setText(displayText);
    }

    // The sources are distinct objects, so at most one of the two branches runs for each event.
    if (source == this.closeButton) {
      setVisible(false);
      dispose();
    }
  }

  private ArrayList findRoots(String expressionText, double lowerBound, double upperBound, double step, boolean findFirstOnly)
    throws SolverException
  {
    // A new ExpressionFunction is built for every request; a false return from setExpression leads
    // to the same type-3 exception as a failed search.
    ExpressionFunction expression = new ExpressionFunction(1, "x", "y");
    // The full scan samples every 0.012, which is about 1,666 samples over the default interval
    // from -10 to 10.
    double searchStep = 0.012;

    if (expression.setExpression(expressionText))
      try
      {
        return collectRoots(expression, lowerBound, upperBound, searchStep, this.tolerance, findFirstOnly);
      } catch (SolverException e) {
        throw new SolverException(this, 3, "Invalid Expression.");
      }
    throw new SolverException(this, 3, "Invalid Expression.");
  }

  // Brent's method on [xa, xb]; at most 50 iterations
  private double brentRoot(ExpressionFunction expression, double xa, double xb, int maxIterations, double tolerance)
    throws SolverException
  {
    // b holds the best estimate, c the point that brackets the root together with b, and a the
    // previous b. Callers also pass steps with no sign change, so they check the result
    // themselves.
    double a = xa;
    double b = xb;
    double c = xa;
    double fa = expression.evaluate(a);
    double fb = expression.evaluate(b);
    double fc = fa;
    double d = b - a;
    double e = b - a;

    for (int i = 0; i < 50; i++) {
      // Swaps b and c when c has the smaller residual; this leaves a equal to c, which selects the
      // secant case below.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
      }

      // Returns at once when the residual is at most 1e-13, before any test on the width.
      if (Math.abs(fb) <= 1.0E-13D)
        return b;
      // m is the full signed distance from b to the bracketing point c; the bisection step moves
      // half of it toward c.
      double m = c - b;
      // Near b = 3 the relative term is 3e-13, so the 1e-10 tolerance decides, and the search ends
      // once b and c are within 1e-10.
      double tol = Math.max(1.0E-13D * Math.abs(b), tolerance);
      if (Math.abs(m) <= tol) {
        return b;
      }

      // e is the current step, d the previous one
      if ((Math.abs(d) >= tol) && (Math.abs(fa) > Math.abs(fb))) {
        // Uses a secant step when only two distinct points exist (a == c), otherwise inverse
        // quadratic interpolation through a, b and c; the proposed step is p / q.
        double p;
        double q;
        double s = fb / fa;
        if (a == c) {
          p = m * s;
          q = 1.0D - s;
        }
        else {
          q = fa / fc;
          double r = fb / fc;

          p = s * (m * q * (q - r) - (b - a) * (r - 1.0D));
          q = (q - 1.0D) * (r - 1.0D) * (s - 1.0D);
        }

        // Normalises so that p is non-negative and q carries the sign of the step.
        if (p > 0.0D)
          q = -q;
        else
          p = -p;
        // Falls back to bisection when the interpolated step would go too far toward c or would
        // not be smaller than half of d.
        if ((2.0D * p >= 1.5D * m * q - Math.abs(tol * q)) || (p >= Math.abs(0.5D * d * q))) {
          e = d = m * 0.5D;
        } else {
          d = e;
          e = p / q;
        }
      }
      else
      {
        e = d = m * 0.5D;
      }
      // The current estimate becomes the previous point before b moves.
      a = b;
      fa = fb;
      // A step smaller than tol is replaced by tol/2 toward c, so b moves by at least tol/2 on
      // each pass.
      if (Math.abs(e) > tol) {
        b += e;
      }
      else if (m > 0.0D)
        b += tol * 0.5D;
      else if (m <= 0.0D) {
        b -= tol * 0.5D;
      }
      fb = expression.evaluate(b);
      // If the new b lies on the same side as c, with zero counted among the negatives, the old
      // point a becomes the bracketing point and both step records reset to the new width.
      if ((fb > 0.0D ? 1 : 0) == (fc > 0.0D ? 1 : 0)) {
        c = a;
        fc = fa;
        e = d = b - a;
      }
    }
    // The method fails with type 2 after 50 passes in which neither stopping test was met.
    throw new SolverException(this, 2, "Maximum number of try exceeded.");
  }

  /**
   * Turns scan entries into [kind, value] pairs in scan order. "no" brackets are refined by
   * brentRoot and tagged "n"; "s" entries keep their kind; any other entry, meaning "yes", becomes
   * "n" with its stored value.
   */
  private ArrayList collectRoots(ExpressionFunction function, double lowerBound, double upperBound, double step, double tolerance, boolean findFirstOnly)
    throws SolverException
  {
    ArrayList rootList = new ArrayList();
    try
    {
      ArrayList intervals = scanIntervals(function, lowerBound, upperBound, step, tolerance, findFirstOnly);
      int count = intervals.size();

      // An empty scan yields an empty list, which actionPerformed shows as no roots.
      if (count == 0) {
        return rootList;
      }
      for (int i = 0; i < count; i++)
      {
        ArrayList interval = (ArrayList)intervals.get(i);
        double a = ((Double)interval.get(1)).doubleValue();
        double b = ((Double)interval.get(2)).doubleValue();

        ArrayList item;
        // Indexes 1 and 2 hold the bracket ends, which the scan has already passed through
        // snapToInteger.
        if (((String)interval.get(0)).equals("no")) {
          double r = brentRoot(function, a, b, 50, tolerance);

          // Values within 1e-10 of zero are set to exactly 0.0, so they print as 0.0 rather than
          // in exponent form such as 3.2E-12.
          if (Math.abs(r) < Math.pow(10.0D, -10.0D))
            r = 0.0D;
          item = new ArrayList();
          item.add("n");
          item.add(new Double(snapToInteger(r)));
        } else if (((String)interval.get(0)).equals("s")) {
          item = new ArrayList();
          item.add("s");
          // For "s" and "yes" entries, index 1 already holds the value to display.
          item.add(interval.get(1));
        } else {
          item = new ArrayList();
          item.add("n");
          item.add(interval.get(1));
        }
        rootList.add(item);
        // In find-first mode only the first entry is kept; in that mode scanIntervals returns at
        // most one entry anyway.
        if (findFirstOnly && rootList.size() == 1) {
          return rootList;
        }
      }
    }
    catch (SolverException e) {
      // A Brent failure on any bracket discards every root found so far and surfaces as type 3.
      throw new SolverException(this, 3, "Invalid Expression.");
    }
    return rootList;
  }

  // Entries are [kind, value, value]: "yes" = root found, "no" = sign change
  // between the two bounds, "s" = root at a point where the function is undefined
  private ArrayList scanIntervals(ExpressionFunction function, double lowerBound, double upperBound, double step, double tolerance, boolean findFirstOnly)
  {
    ArrayList intervalList = new ArrayList();
    ArrayList intervalData = new ArrayList();
    // previousWasUndefined is true while the last sample was NaN; in that state, a defined sample
    // only reloads previousValue and is not compared with the sample before it.
    boolean previousWasUndefined = false;
    boolean foundDefinedValue = false;
    // Counts samples in find-first mode so that the search stops after 5000 of them.
    double iterationSafetyCount = 0.0D;
    double previousY = Double.NaN;

    // The sample step grows with the width of the interval: a range of 20 gives 0.1, a range of
    // 300 gives 0.5, and any width not matched below, such as 20000, uses 100.
    if (findFirstOnly) {
      double range = Math.abs(upperBound - lowerBound);
      double localStep;
      if ((range >= 0.0D) && (range <= 100.0D))
        localStep = 0.1D;
      else if ((range > 100.0D) && (range <= 500.0D))
        localStep = 0.5D;
      else if ((range > 500.0D) && (range <= 1000.0D))
        localStep = 1.0D;
      else if ((range > 1000.0D) && (range <= 2000.0D))
        localStep = 1.5D;
      else if ((range > 2000.0D) && (range < 4000.0D))
        localStep = 2.0D;
      else if ((range > 4000.0D) && (range < 10000.0D))
        localStep = 5.0D;
      else if ((range > 10000.0D) && (range < 10000.0D))
        localStep = 10.0D;
      else {
        localStep = 100.0D;
      }

      // Moves lowerBound to the first defined sample and upperBound to just before the next
      // undefined one, or both to the ends of the first step over which f changes sign. The loop
      // gives up with an empty list after 5000 samples.
      for (double x = lowerBound; x <= upperBound; x += localStep) {
        iterationSafetyCount += 1.0D;
        double y = function.evaluate(x);

        if (!foundDefinedValue) {
          if (!Double.isNaN(y)) {
            lowerBound = x;
            foundDefinedValue = true;
          }
        }
        else if (Double.isNaN(y)) {
          upperBound = x - localStep;
          break;
        }
        else if (previousY * y <= 0.0D) {
          // The test uses <= so that a sample of exactly zero also ends the search, with the
          // bracket set to the step that ends at that sample.
          lowerBound = x - localStep;
          upperBound = x;
          break;
        }
        previousY = y;

        if (iterationSafetyCount > 5000.0D) {
          return new ArrayList();
        }
      }
      // If the loop ends without a break, Brent runs from the first defined sample to the original
      // upper bound; the result is kept only if its residual is below 1e-7.
      try {
        double rootX = brentRoot(function, lowerBound, upperBound, 50, tolerance);
        double rootY = function.evaluate(rootX);

        if (Math.abs(rootY) < 1.0E-07D) {
          intervalData.add("yes");
          intervalData.add(new Double(snapToInteger(rootX)));
          intervalData.add(new Double(rootX));
          intervalList.add(intervalData);
        }
      }
      catch (SolverException e) {
        // A Brent failure here is printed to standard output and returns an empty list instead of
        // throwing.
        System.out.println("error found: " + e.getMessage());
      }
      return intervalList;
    }
    // Full scan: the lower bound is sampled on its own before the stepping loop.
    double previousValue = function.evaluate(lowerBound);

    if (Double.isNaN(previousValue)) {
      // At an undefined point the function is probed 1e-9 to each side. An "s" entry is recorded
      // if both probes are within 1e-7 of zero with the same sign, or have opposite signs with
      // either one below 1e-8. A NaN probe makes the product NaN, so both tests fail and nothing
      // is recorded.
      double leftValue = function.evaluate(lowerBound - 1.0E-09D);
      double rightValue = function.evaluate(lowerBound + 1.0E-09D);

      if (leftValue * rightValue >= 0.0D) {
        if ((Math.abs(leftValue) <= 1.0E-07D) && (Math.abs(rightValue) <= 1.0E-07D)) {
          intervalData.add("s");
          intervalData.add(new Double(snapToInteger(lowerBound)));
          intervalData.add(new Double(lowerBound));
          intervalList.add(intervalData);
          intervalData = new ArrayList();
        }

      }
      else if ((Math.abs(leftValue) < 1.0E-08D) || (Math.abs(rightValue) < 1.0E-08D)) {
        intervalData.add("s");
        intervalData.add(new Double(snapToInteger(lowerBound)));
        intervalData.add(new Double(lowerBound));
        intervalList.add(intervalData);
        intervalData = new ArrayList();
      }

      previousWasUndefined = true;
    } else if (previousValue == 0.0D) {
      intervalData.add("yes");
      intervalData.add(new Double(lowerBound));
      intervalData.add(new Double(lowerBound));
      intervalList.add(intervalData);
      intervalData = new ArrayList();
    }

    // x is built by repeated addition, so the sampled points are rounded sums rather than exact
    // decimal values such as -9.988.
    for (double x = lowerBound + step; x <= upperBound; x += step) {
      // Stops once 100 entries exist; each pass adds at most one entry, so the list never exceeds
      // 100.
      if (intervalList.size() >= 100) {
        return intervalList;
      }
      if (previousWasUndefined) {
        previousValue = function.evaluate(x);
        // When leaving an undefined stretch, the first defined sample only becomes the new
        // reference, so no sign change is tested across the gap.
        if (!Double.isNaN(previousValue)) {
          previousWasUndefined = false;
        } else {
          double currentLeft = function.evaluate(x - 1.0E-09D);
          double currentRight = function.evaluate(x + 1.0E-09D);

          if (currentLeft * currentRight >= 0.0D) {
            if ((Math.abs(currentLeft) <= 1.0E-07D) && (Math.abs(currentRight) <= 1.0E-07D)) {
              intervalData.add("s");
              intervalData.add(new Double(snapToInteger(x)));
              intervalData.add(new Double(x));
              intervalList.add(intervalData);
              intervalData = new ArrayList();
            }

          }
          else if ((Math.abs(currentLeft) < 1.0E-08D) || (Math.abs(currentRight) < 1.0E-08D)) {
            intervalData.add("s");
            intervalData.add(new Double(snapToInteger(x)));
            intervalData.add(new Double(x));
            intervalList.add(intervalData);
            intervalData = new ArrayList();
          }
        }
      }
      else {
        double currentValue = function.evaluate(x);

        if (!Double.isNaN(currentValue)) {
          // An exact zero is recorded unsnapped. The next product with 0 is not negative, so that
          // step goes to the Brent probe, whose answer at this end point fails the 1e-5 distance
          // test.
          if (currentValue == 0.0D) {
            intervalData.add("yes");
            intervalData.add(new Double(x));
            intervalData.add(new Double(x));
            intervalList.add(intervalData);
            intervalData = new ArrayList();
          }
          else if (previousValue * currentValue < 0.0D) {
            // A strict sign change brackets a root in [x - step, x]; both ends are snapped, and
            // collectRoots refines the bracket later with Brent.
            intervalData.add("no");
            intervalData.add(new Double(snapToInteger(x - step)));
            intervalData.add(new Double(snapToInteger(x)));
            intervalList.add(intervalData);
            intervalData = new ArrayList();
          } else {
            try {
              // With no sign change, Brent still runs on the step to look for roots where the
              // curve only touches zero, as in (x - 1)^2. Its answer counts only if it lies more
              // than 1e-5 inside both ends and leaves a residual below 1e-7.
              double candidateRoot = brentRoot(function, x - step, x, 50, tolerance);

              if ((Math.abs(candidateRoot - (x - step)) > 1.0E-05D) && (Math.abs(candidateRoot - x) > 1.0E-05D) && 
                (Math.abs(function.evaluate(candidateRoot)) < 1.0E-07D)) {
                intervalData.add("yes");
                intervalData.add(new Double(snapToInteger(candidateRoot)));
                intervalData.add(new Double(candidateRoot));
                intervalList.add(intervalData);
                intervalData = new ArrayList();
              }

            }
            catch (SolverException e)
            {
            }
          }
          // previousValue holds the last defined sample for the next sign test.
          previousValue = currentValue;
        } else {
          // An undefined sample in the middle gets the same ±1e-9 probes as the lower bound.
          double currentLeft = function.evaluate(x - 1.0E-09D);
          double currentRight = function.evaluate(x + 1.0E-09D);

          if (currentLeft * currentRight >= 0.0D) {
            if ((Math.abs(currentLeft) <= 1.0E-07D) && (Math.abs(currentRight) <= 1.0E-07D)) {
              intervalData.add("s");
              intervalData.add(new Double(snapToInteger(x)));
              intervalData.add(new Double(x));
              intervalList.add(intervalData);
              intervalData = new ArrayList();
            }

          }
          else if ((Math.abs(currentLeft) < 1.0E-08D) || (Math.abs(currentRight) < 1.0E-08D)) {
            intervalData.add("s");
            intervalData.add(new Double(snapToInteger(x)));
            intervalData.add(new Double(x));
            intervalList.add(intervalData);
            intervalData = new ArrayList();
          }

          // previousValue becomes NaN while previousWasUndefined stays false, so at the next
          // defined sample the sign test is false and that step goes to the Brent probe instead.
          previousValue = currentValue;
        }
      }
    }
    return intervalList;
  }

  /**
   * Rounds to the nearest whole number when the text shows seven zeros or seven nines right after
   * the decimal point. For example, 2.99999999 and 3.00000000012 both become 3.0, while
   * 2.5000000001 stays unchanged because its point is followed by 5.
   */
  private static double snapToInteger(double value)
  {
    String text = String.valueOf(value);

    if ((text.indexOf(".0000000") >= 0) || (text.indexOf(".9999999") > 0))
      return Math.round(value);
    return value;
  }
}
