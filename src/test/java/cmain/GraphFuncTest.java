/*
 * GUI tests that start the program through MainWindowTestBase and then drive the side panel by
 * component name and the canvas by pixel position, checking the fields, labels, dialogs and
 * painted colours that result. Pixel x maps to graph x by px / 27 - 10 while the view is -10..10.
 * Each test that expects a new window first takes a list of the showing windows, then queues the
 * click on the event thread and waits for a window of the given class that was not in that list.
 * The last test starts the program in a child JVM so that its exit does not end the test run.
 */
package cmain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The 2D graph jobs, run from GraphFunc.main as the program starts: the side panel is driven
 * through its own components and the canvas through mouse events. The canvas is 540 x 510 px for
 * x and y in -10..10, so x = px / 27 - 10. Needs a display (xvfb-run).
 */
public class GraphFuncTest extends MainWindowTestBase {

  @Test
  public void mainWindowShowsDefaultGraph() throws Exception {
    assertTrue(frame.isShowing());
    assertTrue(panel.isShowing());
    // the host check passed: the panel's buttons are wired
    assertEquals(1, ((JButton) part("drawButton")).getActionListeners().length);
    // The default curve is blue, so more than 500 blue pixels means it was painted.
    assertTrue(pixels(Color.blue) > 500);
  }

  @Test
  public void drawsFiveRowsInTheirColoursAndRecolours() throws Exception {
    // Index 1 is the five-function mode; the rows are drawn blue, red and magenta in order.
    onEdt(() -> ((JComboBox<?>) part("functionCountCombo")).setSelectedIndex(1));
    type("f2Field", "x^2/5-4");
    type("f3Field", "3*cos(x)");
    click("drawButton");
    assertTrue(pixels(Color.blue) > 500);
    assertTrue(pixels(Color.red) > 300);
    assertTrue(pixels(Color.magenta) > 300);

    List<Window> before = showing();
    // The click is queued rather than awaited, so the test thread stays free to find the picker it
    // opens.
    clickLater("f3ColorButton");
    ColorPickerDialog picker = opened(ColorPickerDialog.class, before);
    onEdt(() -> {
      // The slider and OK button are private, so they are reached by reflection; AWT's
      // Scrollbar.setValue fires no AdjustmentEvent, so the listener is called by hand.
      Field f = ColorPickerDialog.class.getDeclaredField("greenSlider");
      f.setAccessible(true);
      Scrollbar green = (Scrollbar) f.get(picker);
      green.setValue(128);
      picker.adjustmentValueChanged(new AdjustmentEvent(green, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 128));
      Field ok = ColorPickerDialog.class.getDeclaredField("okButton");
      ok.setAccessible(true);
      ((JButton) ok.get(picker)).doClick();
    });
    // The picker starts from the row's magenta (255, 0, 255); moving green to 128 gives (255, 128,
    // 255).
    Color chosen = new Color(255, 128, 255);
    // Polls for up to 2 s (200 x 10 ms) until the button takes the chosen colour.
    for (int i = 0; i < 200 && !chosen.equals(((JButton) part("f3ColorButton")).getBackground()); i++) {
      Thread.sleep(10);
    }
    assertEquals(chosen, ((JButton) part("f3ColorButton")).getBackground());
    assertTrue(pixels(chosen) > 300);
    // No magenta is left, so the curve was repainted in the new colour, not drawn over.
    assertEquals(0, pixels(Color.magenta));
  }

  /**
   * Reads the canvas's private bounds in the order xMin, xMax, yMin, yMax.
   */
  private double[] view() throws Exception {
    return new double[] {field(canvas, "xMin"), field(canvas, "xMax"), field(canvas, "yMin"), field(canvas, "yMax")};
  }

  @Test
  public void zoomResetAndDragMoveTheView() throws Exception {
    // px 405 is three quarters across: x = 5 on -10..10
    clickCanvas(405);
    assertEquals(5.0, Double.parseDouble(text("xValueField")), 1e-9);
    // Zoom In halves the view to -5..5, two Zoom Outs double it to -20..20
    click("zoomInButton");
    clickCanvas(405);
    assertEquals(2.5, Double.parseDouble(text("xValueField")), 1e-9);
    click("zoomOutButton");
    click("zoomOutButton");
    clickCanvas(405);
    assertEquals(10.0, Double.parseDouble(text("xValueField")), 1e-9);
    // the zoom starts from the drawn range
    type("xMinField", "0");
    type("xMaxField", "4");
    type("yMinField", "0");
    type("yMaxField", "16");
    click("drawButton");
    click("zoomInButton");
    // Zoom scales each bound about zero: 0..4 and 0..16 halve to 0..2 and 0..8; two Zoom Outs from
    // there give 0..8 and 0..32.
    assertArrayEquals(new double[] {0, 2, 0, 8}, view(), 1e-9);
    click("zoomOutButton");
    click("zoomOutButton");
    assertArrayEquals(new double[] {0, 8, 0, 32}, view(), 1e-9);
    // in "Five functions" mode too the zoom starts from the drawn range
    onEdt(() -> ((JComboBox<?>) part("functionCountCombo")).setSelectedIndex(1));
    type("f1Field", "x^2");
    click("drawButton");
    click("zoomInButton");
    assertArrayEquals(new double[] {0, 2, 0, 8}, view(), 1e-9);
    // Reset restores -10..10, so px 405 maps to x = 5 again.
    click("resetButton");
    clickCanvas(405);
    assertEquals(5.0, Double.parseDouble(text("xValueField")), 1e-9);
    // dragging one unit (27 px) to the right moves the view to -11..9
    mouse(canvas, MouseEvent.MOUSE_PRESSED, 270, 200);
    mouse(canvas, MouseEvent.MOUSE_DRAGGED, 297, 200);
    mouse(canvas, MouseEvent.MOUSE_RELEASED, 297, 200);
    clickCanvas(405);
    assertEquals(4.0, Double.parseDouble(text("xValueField")), 1e-9);
  }

  @Test
  public void clickOnCurveFillsPointAndDerivatives() throws Exception {
    // x = 2 on x*sin(x)
    clickCanvas(324);
    assertEquals(2.0, Double.parseDouble(text("xValueField")), 1e-9);
    assertEquals(2 * Math.sin(2), Double.parseDouble(text("fxValueLabel")), 1e-5);
    // For x*sin(x) the derivative is sin(x) + x*cos(x) and the second derivative 2cos(x) -
    // x*sin(x); at x = 2 that is 2cos(2) - 2sin(2).
    assertEquals(Math.sin(2) + 2 * Math.cos(2), number("derivativeLabel"), 1e-5);
    assertEquals(2 * Math.cos(2) - 2 * Math.sin(2), number("secondDerivativeLabel"), 1e-5);
    assertEquals(2.0, canvas.getMarkX(), 1e-9);
  }

  @Test
  public void evaluatesAtTypedX() throws Exception {
    type("functionArea", "x^3-2*x");
    // The x field takes an expression, not only a number.
    type("xValueField", "pi/2+1/2");
    click("evaluateButton");
    double x = Math.PI / 2 + 0.5;
    assertEquals(x * x * x - 2 * x, Double.parseDouble(text("fxValueLabel")), 1e-5);
    // For x^3 - 2x the derivative is 3x^2 - 2 and the second derivative 6x.
    assertEquals(3 * x * x - 2, number("derivativeLabel"), 1e-5);
    assertEquals(6 * x, number("secondDerivativeLabel"), 1e-5);
  }

  @Test
  public void rangeButtonsGiveIntegralAndArcLength() throws Exception {
    // The colour the integral's area is filled with; counting it shows the shading was drawn.
    Color shade = new Color(0, 9, 153);
    type("startField", "pi");
    type("endField", "0");
    click("rangeCalcButton");
    // integral of x*sin(x) over [0, pi] is pi; the reversed range is swapped
    assertEquals(Messages.resultPrefix + " 3.14159", text("rangeResultLabel"));
    assertTrue(pixels(shade) > 100);
    click("lengthButton");
    // The result reads the prefix, a space and the value to five decimals.
    assertEquals(Messages.resultPrefix + " 5.04041", text("lengthResultLabel"));
    assertTrue(pixels(Color.red) > 100);
  }

  @Test
  public void menuAndToolItemsOpenTheirWindows() throws Exception {
    // the Calculator and Clear 3D items start disabled
    List<Class<? extends Window>> expected = Arrays.asList(IntegralFrame.class, null, RootSolverDialog.class,
        RootCalculatorFrame.class, GammaFrame.class, MortgageFrame.class, SumDialog.class, LinearSystemFrame.class, null);
    // Menu 0's items are checked by position; a null entry only has to be disabled.
    for (int i = 0; i < expected.size(); i++) {
      JMenuItem item = frame.getJMenuBar().getMenu(0).getItem(i);
      if (expected.get(i) == null) {
        assertFalse(item.isEnabled());
        continue;
      }
      List<Window> before = showing();
      SwingUtilities.invokeLater(item::doClick);
      opened(expected.get(i), before).dispose();
    }
    List<Window> before = showing();
    // Menu 1's first item opens a dialog whose content is a JOptionPane.
    SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
    JDialog about = opened(JDialog.class, before);
    assertTrue(about.getContentPane().getComponent(0) instanceof JOptionPane);
    onEdt(about::dispose);

    List<Class<? extends Window>> tools = Arrays.asList(LinearSystemFrame.class, SumDialog.class, RootSolverDialog.class, AboutFrame.class);
    JComboBox<?> toolCombo = part("toolCombo");
    for (int i = 0; i < tools.size(); i++) {
      // Tool indices 1 and 2 are the extrema and roots lists, so the windows start at index 3.
      int index = i + 3;
      before = showing();
      SwingUtilities.invokeLater(() -> toolCombo.setSelectedIndex(index));
      opened(tools.get(i), before).dispose();
      // After each tool opens, the combo is back at its first entry.
      onEdt(() -> assertEquals(0, toolCombo.getSelectedIndex()));
    }
  }

  @Test
  public void badFunctionRowsAreReported() throws Exception {
    List<Window> before = showing();
    type("functionArea", "x*y");
    clickLater("drawButton");
    // x*y uses y, which a 2D row rejects; the area is marked yellow.
    assertEquals(Messages.noYVariable, message(before));
    assertEquals(Color.yellow, ((JTextArea) part("functionArea")).getBackground());

    onEdt(() -> ((JComboBox<?>) part("functionCountCombo")).setSelectedIndex(1));
    mouse(part("f4Field"), MouseEvent.MOUSE_CLICKED, 5, 5);
    type("xValueField", "1");
    clickLater("evaluateButton");
    // Clicking f4 makes it the active row; evaluating with it empty names the row in the message.
    assertEquals(Messages.missingFunctionText + "f4(x) = .", message(before));
    assertEquals(Color.yellow, ((JTextComponent) part("f4Field")).getBackground());
    // the canvas refuses a click while the active row is empty
    new Robot().waitForIdle();
    mouse(part("f4Field"), MouseEvent.MOUSE_CLICKED, 5, 5);
    // The click is dispatched on the event thread at (300, 200) while the empty f4 is active.
    SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED,
        System.currentTimeMillis(), 0, 300, 200, 1, false, MouseEvent.BUTTON1)));
    assertEquals(Messages.noFunctionText, message(before));
    // with f1 active and empty, drawing has no function to fall back on
    mouse(part("f1Field"), MouseEvent.MOUSE_CLICKED, 5, 5);
    type("f1Field", "");
    clickLater("drawButton");
    assertEquals(Messages.noFunctionSet, message(before));
  }

  @Test
  public void badRangeAndXFieldsAreReported() throws Exception {
    click("rangeCalcButton");
    // An empty start field is reported in the label, not in a dialog.
    assertEquals(Messages.startEmpty, text("rangeResultLabel"));
    assertEquals(Color.yellow, ((JTextComponent) part("startField")).getBackground());
    type("startField", "1");
    type("endField", "1/");
    click("lengthButton");
    assertEquals(Messages.invalidEnd, text("lengthResultLabel"));

    List<Window> before = showing();
    clickLater("evaluateButton");
    // Empty and unparsable x fields use the same messages as the t field.
    assertEquals(Messages.tEmpty, message(before));
    type("xValueField", "q");
    clickLater("evaluateButton");
    assertEquals(Messages.invalidT, message(before));
    assertEquals(Color.yellow, ((JTextComponent) part("xValueField")).getBackground());
  }

  @Test
  public void undefinedValuesAtTypedX() throws Exception {
    // undefined on both sides stays undefined
    type("functionArea", "sqrt(x)");
    type("xValueField", "-1");
    click("evaluateButton");
    // The label shows the literal text NaN.
    assertEquals("NaN", text("fxValueLabel"));
    // a removable gap takes the value beside it
    type("functionArea", "sin(x)/x");
    type("xValueField", "0");
    click("evaluateButton");
    // sin(x)/x at 0 is reported as 1, its limit.
    assertEquals(1.0, Double.parseDouble(text("fxValueLabel")), 1e-9);
  }

  /** Starts the program and closes its main window as the title bar's close box does. */
  public static class CloseMain {
    /**
     * Run in its own JVM by closingMainWindowEndsProgram, so the program's exit ends only that
     * JVM.
     */
    public static void main(String[] args) throws Exception {
      GraphFunc.main(args);
      Window main = SwingUtilities.getWindowAncestor(GraphFunc.getGraphPanel());
      // The close event is queued after main returns, as a close-box press would arrive.
      SwingUtilities.invokeLater(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
    }
  }

  @Test
  public void closingMainWindowEndsProgram() throws Exception {
    // The child uses this JVM's java binary and class path; inheritIO shows its output here.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CloseMain.class.getName())
        .inheritIO().start();
    // A child still running after 20 s is killed so it does not outlive the test, and the test
    // fails; a normal end must exit with code 0.
    boolean ended = process.waitFor(20, TimeUnit.SECONDS);
    if (!ended) {
      process.destroyForcibly();
    }
    assertTrue(ended);
    assertEquals(0, process.exitValue());
  }
}
