/*
 * Each test builds a dialog or frame, writes into its private fields by reflection, presses its
 * buttons with doClick and asserts on the labels and text areas that the action fills. Most tests
 * run their whole body in one onEdt call, so the Swing calls happen on the event thread and each
 * action has finished before its result is read. Tests of modal dialogs instead start the
 * constructor with invokeLater, because showing blocks that event until the dialog closes. Those
 * tests poll for the window from the test thread and then drive it in a later onEdt call. closeAll
 * disposes every window after each test, and the polling relies on that.
 */
package cmain;

import static cmain.MainWindowTestBase.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Each window is opened the way the program opens it, filled through its own fields and driven
 * through its own buttons. Needs a display (xvfb-run).
 */
public class WindowsTest {

  /**
   * getDeclaredField looks only at the owner's own class, so a field inherited from a superclass
   * throws NoSuchFieldException here.
   */
  private static Object get(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  /**
   * The cast fails with ClassCastException for anything that is not a text component; callers run
   * this on the event thread.
   */
  private static void type(Object owner, String name, String text) throws Exception {
    ((JTextComponent) get(owner, name)).setText(text);
  }

  /**
   * doClick runs the button's listeners synchronously on the calling thread, so a result can be
   * read on the very next line.
   */
  private static void click(Object owner, String name) throws Exception {
    ((AbstractButton) get(owner, name)).doClick();
  }

  private static String text(Object owner, String name) throws Exception {
    Object c = get(owner, name);
    // JLabel and JTextComponent each have getText but share no type that declares it, hence the
    // two casts.
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
  }

  /** Waits until the modal dialog opened on the EDT is showing. */
  private static <T extends Window> T showing(Class<T> type) throws Exception {
    // At most 500 rounds of 10 ms, about five seconds. Any showing window of the type counts, so a
    // window left open by an earlier test would be taken.
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing()) {
          return type.cast(w);
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError(type.getSimpleName() + " did not open");
  }

  /** As GraphPanel's tool combo and GraphFunc's menu do: throw-away owner, then dispose. */
  private static RootSolverDialog openSolver() {
    // The window returned is the owner of the constructed dialog. Disposing a window also disposes
    // the windows it owns, but not its owner, so the returned dialog stays open.
    RootSolverDialog dialog = new RootSolverDialog(new UiStrings(), false, Messages.checkFunction, Messages.dialogTitle);
    dialog.dispose();
    return (RootSolverDialog) dialog.getOwner();
  }

  private static SumDialog openSum() {
    SumDialog dialog = new SumDialog(new UiStrings(), false, Messages.checkFunction, Messages.dialog2Title);
    dialog.dispose();
    return (SumDialog) dialog.getOwner();
  }

  /**
   * Both loops run to c.length, so m must be at least that size and the frame must have at least
   * that many rows. String.valueOf writes 3 as "3.0".
   */
  private static void fill(LinearSystemFrame frame, double[][] m, double[] c) throws Exception {
    JTextField[][] fields = (JTextField[][]) get(frame, "coefficientFields");
    JTextField[] constants = (JTextField[]) get(frame, "constantFields");
    for (int i = 0; i < c.length; i++) {
      for (int k = 0; k < c.length; k++) {
        fields[i][k].setText(String.valueOf(m[i][k]));
      }
      constants[i].setText(String.valueOf(c[i]));
    }
  }

  /**
   * Disposing on the event thread clears every window, so the next test's polling finds only its
   * own dialog.
   */
  @After
  public void closeAll() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  @Test
  public void integralOfDifferenceBracketsG() throws Exception {
    onEdt(() -> {
      IntegralFrame frame = new IntegralFrame(Messages.integralFrameTitle);
      // defaults: |integral of x*sin(x) - (x*x - 2) over [0, pi]| = |pi - (pi^3/3 - 2*pi)|
      click(frame, "computeButton");
      // The integral of x*sin(x) over [0, pi] is pi, and the integral of x*x - 2 is about 10.3354
      // - 6.2832 = 4.0522, so the expected value is about |3.1416 - 4.0522| = 0.9106.
      double expected = Math.abs(Math.PI - (Math.pow(Math.PI, 3) / 3 - 2 * Math.PI));
      assertEquals(expected, Double.parseDouble(text(frame, "resultLabel")), 1e-6);

      ((JComboBox<?>) get(frame, "modeBox")).setSelectedIndex(1);
      ((JComboBox<?>) get(frame, "operatorBox")).setSelectedIndex(1);
      type(frame, "fField", "x*y");
      type(frame, "gField", "1");
      type(frame, "x1Field", "0");
      type(frame, "x2Field", "2");
      type(frame, "y1Field", "0");
      type(frame, "y2Field", "3");
      // x*y over [0,2]x[0,3] is (2*2/2)*(3*3/2) = 2*4.5 = 9, and the constant 1 over an area of
      // 2*3 gives 6.
      click(frame, "computeButton");
      // integral of x*y + 1 over [0,2]x[0,3] = 9 + 6
      assertEquals(15.0, Double.parseDouble(text(frame, "resultLabel")), 1e-6);
      click(frame, "closeButton");
      // A frame that is only hidden stays displayable, so this shows the close button disposed it.
      assertFalse(frame.isDisplayable());
    });
  }

  @Test
  public void rootSolverListsAllRootsAndStaysOpen() throws Exception {
    onEdt(() -> {
      RootSolverDialog dialog = openSolver();
      // Asserted within the same event, so the dialog is already showing when the construction
      // returns.
      assertTrue(dialog.isShowing());
      assertEquals(Messages.dialogTitle, dialog.getTitle());
      type(dialog, "expressionField", "x^3 - x");
      click(dialog, "solveButton");
      // Roots come out in ascending order, one per line and each with a newline, written in
      // Double.toString form.
      assertEquals("x1 = -1.0\nx2 = 0.0\nx3 = 1.0\n", text(dialog, "outputArea"));
      click(dialog, "closeButton");
      assertFalse(dialog.isDisplayable());
    });
  }

  @Test
  public void rootSolverFindsFirstRootInWideInterval() throws Exception {
    onEdt(() -> {
      RootSolverDialog dialog = openSolver();
      type(dialog, "expressionField", "x^2 - 4");
      type(dialog, "startField", "-400");
      type(dialog, "endField", "400");
      // f(-400) = f(400) = 159996, both positive, so a check of the signs at the ends alone finds
      // no root. The expected output holds only the lowest root.
      click(dialog, "findButton");
      assertEquals("x1 = -2.0\n", text(dialog, "outputArea"));
      // of several roots the first, though the ends have the same sign
      type(dialog, "expressionField", "x^3 - x");
      type(dialog, "startField", "-10");
      type(dialog, "endField", "10");
      click(dialog, "findButton");
      assertEquals("x1 = -1.0\n", text(dialog, "outputArea"));
    });
  }

  @Test
  public void sumDialogSurvivesCallerDisposeAndAdds() throws Exception {
    onEdt(() -> {
      SumDialog dialog = openSum();
      assertTrue(dialog.isShowing());
      assertEquals(Messages.dialog2Title, dialog.getTitle());
      type(dialog, "formulaArea", "k^2");
      type(dialog, "endField", "10");
      click(dialog, "computeButton");
      // 1 + 4 + ... + 100 = 10*11*21/6 = 385 over ten terms, which fits k running from 1 to 10 in
      // steps of 1 with the untouched fields.
      assertEquals(Messages.sumResult + "385.0", text(dialog, "resultLabel"));
      assertEquals(Messages.stepCountPrefix + 10 + Messages.stepCountSuffix, text(dialog, "termCountLabel"));
      click(dialog, "closeButton");
      assertFalse(dialog.isDisplayable());
    });
  }

  @Test
  public void rootCalculatorListsAllValues() throws Exception {
    onEdt(() -> {
      RootCalculatorFrame frame = new RootCalculatorFrame(Messages.valueTitle);
      type(frame, "rField", "8");
      type(frame, "aField", "2");
      type(frame, "bField", "3");
      click(frame, "computeButton");
      String out = text(frame, "outputArea");
      // Passing out as the message prints the whole output when the check fails.
      assertTrue(out, out.contains(Messages.rootCountPrefix + 3 + Messages.rootCountSuffix));
      assertTrue(out, out.contains("r3 = 4.0"));
      assertTrue(out, out.contains(Messages.extraRootCountPrefix + 1 + Messages.extraRootCountSuffix));
    });
  }

  /**
   * The timeout fails the test after 20 seconds instead of leaving it hanging.
   */
  @Test(timeout = 20000)
  public void gammaOfFive() throws Exception {
    onEdt(() -> {
      GammaFrame frame = new GammaFrame(Messages.gammaTitle);
      type(frame, "inputField", "5");
      click(frame, "computeButton");
      // Gamma(5) = 4! = 24.
      assertEquals("\u0393(5.0) = 24.0", text(frame, "resultLabel"));
      // an overflowed x has no decimal point, yet is no whole number to count up to
      type(frame, "inputField", "10^400");
      click(frame, "computeButton");
      // The label shows x itself as Infinity, so 10^400 has already passed the double range of
      // about 1.8e308 when the input is read.
      assertEquals("\u0393(Infinity) = Infinity", text(frame, "resultLabel"));
    });
  }

  @Test
  public void mortgagePaymentAndTotals() throws Exception {
    onEdt(() -> {
      MortgageFrame frame = new MortgageFrame(Messages.tableTitle);
      JFormattedTextField rate = (JFormattedTextField) get(frame, "rateField");
      JFormattedTextField term = (JFormattedTextField) get(frame, "termField");
      rate.setText("6");
      // setText alone leaves the field's value unchanged; commitEdit parses the text into the
      // value.
      rate.commitEdit(); // what leaving the field does
      term.setText("15");
      term.commitEdit();
      click(frame, "calculateButton");
      // 150000 at 6 % over 15 years
      assertEquals("126579", text(frame, "monthlyPaymentField").replaceAll("[^0-9]", ""));
      assertTrue(text(frame, "totalInterestLabel").replaceAll("[^0-9]", "").endsWith("77841"));
      // One header line plus one line per month: 15 * 12 = 180.
      assertEquals(1 + 180, text(frame, "scheduleArea").split("\n").length);
    });
  }

  @Test
  public void linearSystemSolvesAndApplyResizes() throws Exception {
    onEdt(() -> {
      LinearSystemFrame frame = new LinearSystemFrame(4, Messages.solverTitle);
      fill(frame, new double[][] {{1, 1, 0, 0}, {1, -1, 0, 0}, {0, 0, 2, 0}, {0, 0, 0, 4}},
          new double[] {3, 1, 6, 8});
      click(frame, "solveButton");
      // The first two rows give x1 + x2 = 3 and x1 - x2 = 1, so x1 = 2 and x2 = 1. Then 2*x3 = 6
      // gives 3, and 4*x4 = 8 gives 2.
      assertEquals("X1 = 2.0, X2 = 1.0, X3 = 3.0, X4 = 2.0", text(frame, "resultArea"));

      type(frame, "sizeField", "2");
      click(frame, "applyButton");
      // Apply disposes this frame and opens a new one; the loop picks the one that is showing.
      assertFalse(frame.isDisplayable());
      LinearSystemFrame resized = null;
      for (Window w : Window.getWindows()) {
        if (w instanceof LinearSystemFrame && w.isShowing()) {
          resized = (LinearSystemFrame) w;
        }
      }
      fill(resized, new double[][] {{2, 1}, {1, 3}}, new double[] {5, 10});
      click(resized, "solveButton");
      // 2x + y = 5 and x + 3y = 10 give x = 1 and y = 3.
      assertEquals("X1 = 1.0, X2 = 3.0", text(resized, "resultArea"));
      // a negative size is ignored like a bad one
      type(resized, "sizeField", "-2");
      click(resized, "applyButton");
      assertTrue(resized.isDisplayable());
    });
  }

  @Test
  public void aboutFrameShowsInfoAndCloses() throws Exception {
    onEdt(() -> {
      AboutFrame frame = new AboutFrame(Messages.aboutTitle);
      assertTrue(frame.isShowing());
      assertEquals(Messages.aboutTitle, frame.getTitle());
      click(frame, "closeButton");
      assertFalse(frame.isDisplayable());
    });
  }

  @Test
  public void resultDialogShowsTextUntilClosed() throws Exception {
    // The flag is set only when the constructor returns, which for this modal dialog is after it
    // closes. invokeLater keeps the test thread free to poll.
    boolean[] returned = new boolean[1];
    SwingUtilities.invokeLater(() -> {
      new ResultDialog(new JFrame(), true, "x must be a number", "Error");
      returned[0] = true;
    });
    ResultDialog dialog = showing(ResultDialog.class);
    onEdt(() -> {
      assertEquals("Error", dialog.getTitle());
      JButton close = null;
      String shown = null;
      for (java.awt.Component c : dialog.getContentPane().getComponents()) {
        if (c instanceof JButton) {
          close = (JButton) c;
        } else if (c instanceof JTextComponent) {
          shown = ((JTextComponent) c).getText();
        }
      }
      assertEquals("x must be a number", shown);
      close.doClick();
    });
    // Checked in a later event, after the click has closed the dialog and let the constructor
    // return.
    onEdt(() -> assertTrue(returned[0]));
  }

  @Test
  public void colorPickerHandsColourToOwner() throws Exception {
    UiStrings picker = new UiStrings();
    SwingUtilities.invokeLater(() -> new ColorPickerDialog(picker, true, "Choose A Color", new Color(10, 20, 30)));
    ColorPickerDialog dialog = showing(ColorPickerDialog.class);
    onEdt(() -> {
      Scrollbar red = (Scrollbar) get(dialog, "redSlider");
      red.setValue(200);
      // Setting the value of an AWT Scrollbar from code sends no AdjustmentEvent, so the test
      // sends one itself to run the listener.
      red.dispatchEvent(new AdjustmentEvent(red, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
          AdjustmentEvent.TRACK, 200));
      assertEquals(" R = 200", text(dialog, "redLabel"));
      click(dialog, "okButton");
    });
    // Red takes the slider's 200, and green and blue keep the initial 20 and 30.
    onEdt(() -> assertEquals(new Color(200, 20, 30), picker.getBackgroundColor()));
  }

  @Test
  public void tangentDialogHandsEmptyXOnAsZero() throws Exception {
    UiStrings calculator = new UiStrings();
    // The owner's title text carries the function that the tangent dialog reads.
    calculator.setTitleText("x^2+2*x+1");
    SwingUtilities.invokeLater(() -> new TangentDialog(calculator, true, Messages.checkFunction, Messages.tangentTitle, 0));
    TangentDialog dialog = showing(TangentDialog.class);
    onEdt(() -> click(dialog, "actionButton"));
    onEdt(() -> {
      // With x taken as 0, f(0) = 1, and f'(x) = 2x + 2 gives a slope of 2; the two values go back
      // to the owner's button and footer texts.
      assertEquals("1.0", calculator.getButtonText());
      assertEquals("2.0", calculator.getFooterText());
    });
  }

  @Test
  public void emptyFieldsAreReported() throws Exception {
    onEdt(() -> {
      SumDialog sum = openSum();
      type(sum, "stepField", "");
      click(sum, "computeButton");
      assertEquals(Messages.pleaseEnter + Messages.sumStepName, text(sum, "errorLabel"));
      // After an error the result label is left empty.
      assertEquals("", text(sum, "resultLabel"));

      RootSolverDialog solver = openSolver();
      type(solver, "expressionField", " ");
      click(solver, "solveButton");
      // A single space is reported the same way as an empty expression.
      assertEquals(Messages.EMPTY_EXPRESSION_ERROR, text(solver, "outputArea"));

      GammaFrame gamma = new GammaFrame(Messages.gammaTitle);
      type(gamma, "inputField", "");
      click(gamma, "computeButton");
      assertEquals(Messages.emptyInput + " x.", text(gamma, "errorLabel"));

      LinearSystemFrame linear = new LinearSystemFrame(4, Messages.solverTitle);
      // Nothing is filled in, so a new frame's fields start empty.
      click(linear, "solveButton");
      assertEquals(Messages.emptyFieldMessage, text(linear, "resultArea"));
    });
  }

  @Test(timeout = 20000)
  public void badNumbersAreReported() throws Exception {
    onEdt(() -> {
      IntegralFrame integral = new IntegralFrame(Messages.integralFrameTitle);
      type(integral, "x2Field", "abc");
      click(integral, "computeButton");
      assertEquals("x2 - " + Messages.invalidValue, text(integral, "statusLabel"));

      RootSolverDialog solver = openSolver();
      // The letter o in place of a zero makes the end value unreadable.
      type(solver, "endField", "1o");
      click(solver, "solveButton");
      assertEquals(Messages.INVALID_NUMBER_ERROR, text(solver, "outputArea"));

      SumDialog sum = openSum();
      type(sum, "startField", "x1");
      click(sum, "computeButton");
      assertEquals(Messages.invalidNumber, text(sum, "errorLabel"));
      SumDialog zeroStep = openSum();
      type(zeroStep, "stepField", "0");
      click(zeroStep, "computeButton");
      // A new dialog with only the step changed to 0; a zero step is rejected as an invalid
      // number.
      assertEquals(Messages.invalidNumber, text(zeroStep, "errorLabel"));

      RootCalculatorFrame roots = new RootCalculatorFrame(Messages.valueTitle);
      type(roots, "aField", "two");
      click(roots, "computeButton");
      assertEquals(Messages.invalidInputPrefix + "a" + Messages.invalidInputSuffix, text(roots, "outputArea"));

      GammaFrame gamma = new GammaFrame(Messages.gammaTitle);
      type(gamma, "inputField", "x+");
      click(gamma, "computeButton");
      assertEquals("x = x+ -- " + Messages.invalidInput, text(gamma, "errorLabel"));

      LinearSystemFrame linear = new LinearSystemFrame(2, Messages.solverTitle);
      fill(linear, new double[][] {{1, 2}, {3, 4}}, new double[] {1, 1});
      ((JTextField[][]) get(linear, "coefficientFields"))[1][0].setText("3,5");
      click(linear, "solveButton");
      assertEquals(Messages.invalidNumberMessage, text(linear, "resultArea"));
    });
  }

  @Test
  public void singularSystemIsReported() throws Exception {
    onEdt(() -> {
      LinearSystemFrame frame = new LinearSystemFrame(4, Messages.solverTitle);
      // The second row is twice the first, constant included (4, 2 -> 6 against 2, 1 -> 3), so the
      // matrix is singular but the system is consistent. The expected output is the singular
      // message followed by a solution.
      fill(frame, new double[][] {{2, 1, 0, 0}, {4, 2, 0, 0}, {0, 1, 4, 1}, {0, 0, 1, 5}},
          new double[] {3, 6, 6, 6});
      click(frame, "solveButton");
      assertTrue(text(frame, "resultArea").startsWith(Messages.singularMessage + "X1 = "));
    });
  }
}
