package cmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import plot.surface.Plot3D;

/**
 * The polar and parametric graphs, the tangent dialog, the root/extremum tools and the 3D mode,
 * run from GraphFunc.main as the program starts and driven through the side panel's components.
 * The canvas is 540 x 510 px for x and y in -10..10. Needs a display (xvfb-run).
 */
public class GraphPanelToolsTest extends MainWindowTestBase {

  private void select(String name, int index) throws Exception {
    onEdt(() -> ((JComboBox<?>) part(name)).setSelectedIndex(index));
  }

  /** Selects a tool whose list opens in a JOptionPane; returns title and message, and closes it. */
  private String[] toolList(int index) throws Exception {
    List<Window> before = showing();
    JComboBox<?> tools = part("toolCombo");
    SwingUtilities.invokeLater(() -> tools.setSelectedIndex(index));
    JDialog dialog = opened(JDialog.class, before);
    String[] result = new String[2];
    onEdt(() -> {
      result[0] = dialog.getTitle();
      result[1] = String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
      dialog.dispose();
    });
    return result;
  }

  /** Opens the tangent dialog, fills it, presses Evaluate and returns the line it shows. */
  private TangentDialog tangentDialog(String at, boolean normal, String from, String to) throws Exception {
    List<Window> before = showing();
    clickLater("tangentButton");
    TangentDialog dialog = opened(TangentDialog.class, before);
    onEdt(() -> {
      ((JTextComponent) field(dialog, "expressionField")).setText(at);
      ((JComboBox<?>) field(dialog, "modeCombo")).setSelectedIndex(normal ? 1 : 0);
      ((JTextComponent) field(dialog, "pointXField")).setText(from);
      ((JTextComponent) field(dialog, "pointYField")).setText(to);
    });
    return dialog;
  }

  private static void press(TangentDialog dialog, String button) throws Exception {
    onEdt(() -> ((AbstractButton) field(dialog, button)).doClick());
  }

  private static String line(TangentDialog dialog) throws Exception {
    return ((JLabel) field(dialog, "errorLabel")).getText();
  }

  private static void waitHidden(Window w) throws Exception {
    for (int i = 0; i < 300 && w.isShowing(); i++) {
      Thread.sleep(10);
    }
    new Robot().waitForIdle();
  }

  private String aux(String name) throws Exception {
    return field(canvas, name);
  }

  /** Whether the colour is within 2 px of the graph point (x, y). */
  private static boolean near(BufferedImage image, Color color, double x, double y) {
    int px = (int) Math.round((x + 10) * 27);
    int py = (int) Math.round((10 - y) * 25.5);
    for (int i = px - 2; i <= px + 2; i++) {
      for (int j = py - 2; j <= py + 2; j++) {
        if ((image.getRGB(i, j) & 0xffffff) == (color.getRGB() & 0xffffff)) {
          return true;
        }
      }
    }
    return false;
  }

  private int plot3DsInFrame() {
    int n = 0;
    for (Component c : frame.getContentPane().getComponents()) {
      if (c instanceof Plot3D) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void polarAndParametricGraphsOverTheTypedRange() throws Exception {
    // r = 2 for t in 0..pi is the upper half of a circle
    select("plotTypeCombo", 1);
    type("functionArea", "2");
    type("paramMaxField", "pi");
    click("drawButton");
    BufferedImage image = shot();
    assertTrue(near(image, Color.blue, 0, 2));
    assertTrue(near(image, Color.blue, -Math.sqrt(2), Math.sqrt(2)));
    assertFalse(near(image, Color.blue, 0, -2));
    // x = 3cos(t), y = 3sin(t) for t in pi..2pi is the lower half of a circle of radius 3
    select("plotTypeCombo", 2);
    type("f1Field", "3*cos(t)");
    type("f2Field", "3*sin(t)");
    type("paramMinField", "pi");
    type("paramMaxField", "2*pi");
    click("drawButton");
    image = shot();
    assertTrue(near(image, Color.blue, 0, -3));
    assertFalse(near(image, Color.blue, 0, 3));
  }

  @Test
  public void tFieldMarksPointAndXFindsT() throws Exception {
    select("plotTypeCombo", 1);
    // r = t at t = pi is (-pi, 0), with dy/dx = pi
    type("tValueField", "pi");
    click("tButton");
    assertEquals(-Math.PI, Double.parseDouble(text("xValueField")), 1e-5);
    assertEquals(-Math.PI, canvas.getMarkX(), 1e-9);
    assertEquals(Math.PI, number("derivativeLabel"), 1e-5);
    // x = 3 is reached at t = 5.31247 on 0..2pi
    type("xValueField", "3");
    click("evaluateButton");
    double t = Double.parseDouble(text("tValueField"));
    assertEquals(3, t * Math.cos(t), 1e-4);
    assertEquals(3, canvas.getMarkX(), 1e-6);
    assertEquals(t * Math.sin(t), Double.parseDouble(text("fxValueLabel")), 1e-4);
  }

  @Test
  public void polarAndParametricAreaAndArcLength() throws Exception {
    select("plotTypeCombo", 1);
    // the repaint of the type switch runs first, so it does not wipe the shading
    shot();
    type("startField", "0");
    type("endField", "pi");
    click("rangeCalcButton");
    // 1/2 * integral of t^2 over 0..pi = pi^3/6
    assertEquals(Math.pow(Math.PI, 3) / 6, number("rangeResultLabel"), 1e-5);
    assertTrue(count(shot(), new Color(103, 9, 3)) > 100);
    click("lengthButton");
    double s = Math.PI * Math.sqrt(Math.PI * Math.PI + 1) / 2 + Math.log(Math.PI + Math.sqrt(Math.PI * Math.PI + 1)) / 2;
    assertEquals(s, number("lengthResultLabel"), 1e-3);
    assertTrue(count(shot(), Color.red) > 100);

    select("plotTypeCombo", 2);
    type("f1Field", "3*cos(t)");
    type("f2Field", "3*sin(t)");
    click("drawButton");
    // the canvas takes the active pair when it repaints, as it does before a user's next click
    shot();
    type("startField", "0");
    type("endField", "2*pi");
    click("rangeCalcButton");
    // the integral of y x' dt around the circle counterclockwise is -9 pi
    assertEquals(-9 * Math.PI, number("rangeResultLabel"), 1e-4);
    click("lengthButton");
    assertEquals(6 * Math.PI, number("lengthResultLabel"), 1e-4);
  }

  @Test
  public void tangentAndNormalAreDrawnOnTheCanvas() throws Exception {
    type("functionArea", "x^2/4-3");
    click("drawButton");
    TangentDialog dialog = tangentDialog("2", false, "-5", "5");
    press(dialog, "evaluateButton");
    assertEquals("Y = 1.0X - 4.0", line(dialog));
    press(dialog, "actionButton");
    waitHidden(dialog);
    assertEquals("2.0", aux("auxExpression"));
    assertEquals("-5", aux("auxStart"));
    assertEquals("5", aux("auxEnd"));
    assertEquals("tangent", aux("tangentType"));
    assertEquals(-2.0, canvas.getMarkY(), 1e-9);
    // the line y = x - 4 is drawn from x = -5 to 5 only
    Color line = new Color(200, 23, 200);
    BufferedImage image = shot();
    assertTrue(near(image, line, 4, 0));
    assertTrue(near(image, line, -4, -8));
    assertFalse(near(image, line, 6, 2));

    // parametric x = t, y = t^2: the normal at t = 1 goes through (1, 1) with slope -1/2
    select("plotTypeCombo", 2);
    type("f1Field", "t");
    type("f2Field", "t^2");
    click("drawButton");
    dialog = tangentDialog("0", true, "", "");
    press(dialog, "evaluateButton");
    // the tangent at t = 0 is horizontal, so the normal is vertical
    assertEquals(" X = 0.0", line(dialog));
    TangentDialog normal = dialog;
    onEdt(() -> ((JTextComponent) field(normal, "expressionField")).setText("1"));
    press(dialog, "evaluateButton");
    assertEquals("Y = -0.5X + 1.5", line(dialog));
    press(dialog, "actionButton");
    waitHidden(dialog);
    assertEquals("1.0", aux("auxExpression"));
    assertEquals("normal", aux("tangentType"));
    assertTrue(near(shot(), line, -7, 5));
  }

  @Test
  public void tangentDialogRejectsBadFieldsAndClosingLeavesPanel() throws Exception {
    TangentDialog dialog = tangentDialog("abc", false, "", "");
    press(dialog, "actionButton");
    assertTrue(((JLabel) field(dialog, "errorLabel")).isVisible());
    onEdt(() -> ((JTextComponent) field(dialog, "expressionField")).setText("1"));
    onEdt(() -> ((JTextComponent) field(dialog, "pointXField")).setText("q"));
    press(dialog, "actionButton");
    assertEquals(Messages.invalidNumber, line(dialog));
    assertTrue(dialog.isShowing());
    // closing with the title bar instead of Apply hands nothing back
    onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    waitHidden(dialog);
    assertEquals("", aux("auxExpression"));
    assertEquals("", aux("auxStart"));
    assertEquals("tangent", aux("tangentType"));

    // an empty x field means x = 0: the tangent of x*sin(x) there is y = 0
    TangentDialog empty = tangentDialog("", false, "", "");
    press(empty, "actionButton");
    waitHidden(empty);
    assertEquals("0.0", aux("auxExpression"));
    assertEquals("", aux("auxStart"));
  }

  @Test
  public void extremaAndRootsListsAgreeWithTheMarking() throws Exception {
    String[] extrema = toolList(1);
    assertEquals(Messages.extremaTitle, extrema[0]);
    assertTrue(extrema[1].contains("2.02875783"));
    assertFalse(extrema[1].contains("3.14159"));
    // a click at x = 1.7 marks the maximum at 2.02876
    clickCanvas(316);
    assertEquals(2.0287578, canvas.getMarkX(), 1e-5);

    String[] roots = toolList(2);
    assertEquals(Messages.rootsTitle, roots[0]);
    assertTrue(roots[1].contains("3.14159"));
    assertFalse(roots[1].contains("2.02875783"));
    // the last stretch of -10..10 is scanned too
    assertTrue(roots[1].contains("x7:  9.42477796"));
    // a click at x = 2.8 marks the x-intercept at pi
    clickCanvas(346);
    assertEquals(Math.PI, canvas.getMarkX(), 1e-5);

    // a constant derivative has no zeros, and the minima of cos(x)+2 (f = 1) are no roots
    type("functionArea", "2*x+1");
    click("drawButton");
    assertEquals(Messages.noExtrema, toolList(1)[1]);
    type("functionArea", "cos(x)+2");
    click("drawButton");
    assertEquals(Messages.noRoots, toolList(2)[1]);
  }

  @Test
  public void failedRootSearchAndBadTFieldsAreReported() throws Exception {
    // zoomed out to about -1.3e9..1.3e9 the search for zeros of x^2+1 gives up: findRoots is null
    type("functionArea", "x^2+1");
    click("drawButton");
    for (int i = 0; i < 27; i++) {
      click("zoomOutButton");
    }
    String[] roots = toolList(2);
    assertEquals(Messages.noRoots, roots[1]);

    select("plotTypeCombo", 2);
    List<Window> before = showing();
    AbstractButton tButton = part("tButton");
    SwingUtilities.invokeLater(tButton::doClick);
    assertEquals(Messages.tEmpty, message(before));
    type("tValueField", "abc");
    SwingUtilities.invokeLater(tButton::doClick);
    assertEquals(Messages.invalidT, message(before));
    // no t in -10..10 gives x(t) = t = 50
    type("xValueField", "50");
    click("evaluateButton");
    assertEquals(Messages.noValueForPrefix + "t(-10, 10)", text("fxValueLabel"));
  }

  @Test
  public void surfaceSolidVolumeAndBackTo2D() throws Exception {
    select("modeCombo", 1);
    Plot3D plot = GraphFunc.getResultWindow();
    assertNotNull(plot);
    assertTrue(plot.isShowing());
    assertFalse(canvas.isShowing());
    // y = x rotated about the x-axis on 0..3 is a cone: volume 9 pi, lateral area 3 pi sqrt(18)
    type("functionArea", "x");
    select("trackCombo", 1);
    type("startField", "0");
    type("endField", "3");
    click("volumeButton");
    assertEquals(9 * Math.PI, number("volumeResultLabel"), 1e-6);
    click("arcLengthButton");
    assertEquals(3 * Math.PI * Math.sqrt(18), number("rangeResultLabel"), 1e-6);
    // an invalid function is reported and computes nothing
    type("functionArea", "sqrt(");
    List<Window> before = showing();
    clickLater("volumeButton");
    assertEquals(Messages.checkFunction, message(before));
    assertEquals(9 * Math.PI, number("volumeResultLabel"), 1e-6);
    type("functionArea", "x");

    // a surface row in multi-function mode does not stop the 2D graph coming back
    select("trackCombo", 0);
    select("functionCountCombo", 1);
    type("f1Field", "x*y");
    JComboBox<?> mode = part("modeCombo");
    SwingUtilities.invokeLater(() -> mode.setSelectedIndex(0));
    Thread.sleep(300);
    new Robot().waitForIdle();
    for (Window w : showing()) {
      assertFalse(w instanceof ResultDialog);
    }
    assertTrue(canvas.isShowing());
    assertEquals("x*sin(x)", text("f1Field"));
    assertTrue(near(shot(), Color.blue, 2, 2 * Math.sin(2)));
    assertEquals(0, plot3DsInFrame());
    // a second round trip leaves no hidden 3D view behind either
    select("modeCombo", 1);
    assertEquals(1, plot3DsInFrame());
    select("modeCombo", 0);
    assertEquals(0, plot3DsInFrame());
  }

  /** Pixels of the 3D view on screen in the section colour (green 2) that Volume fills. */
  private static int sectionPixels(Plot3D plot) throws Exception {
    BufferedImage image = shot(plot);
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if ((image.getRGB(x, y) >> 8 & 0xff) == 2) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void clear3DViewRemovesTheVolumeSectionWhileThe3DViewShows() throws Exception {
    JMenuItem clear = field(part("graphFunc"), "clearItem");
    assertFalse(clear.isEnabled());
    select("modeCombo", 1);
    type("functionArea", "x");
    select("trackCombo", 1);
    type("startField", "0");
    type("endField", "3");
    for (int i = 0; i < 2; i++) {
      click("volumeButton");
      Plot3D plot = GraphFunc.getResultWindow();
      assertTrue(sectionPixels(plot) > 1000);
      assertTrue(clear.isEnabled());
      onEdt(clear::doClick);
      assertEquals(0, sectionPixels(plot));
    }
    select("modeCombo", 0);
    assertFalse(clear.isEnabled());
  }

  @Test
  public void rotationOfASurfaceIsRefused() throws Exception {
    select("modeCombo", 1);
    type("functionArea", "x*y");
    List<Window> before = showing();
    JComboBox<?> track = part("trackCombo");
    SwingUtilities.invokeLater(() -> track.setSelectedIndex(1));
    assertEquals(Messages.trackYError, message(before));
    new Robot().waitForIdle();
    onEdt(() -> assertEquals(0, track.getSelectedIndex()));
    assertFalse(((Container) part("volumeButton")).isVisible());
  }
}
