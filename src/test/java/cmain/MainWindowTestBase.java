package cmain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

import app.FunctionCanvas;

/**
 * Starts GraphFunc.main before each test as the program starts, and holds the helpers that drive
 * the main window's side panel and canvas. Needs a display (xvfb-run).
 */
abstract class MainWindowTestBase {

  interface Job {
    void run() throws Exception;
  }

  FunctionCanvas canvas;
  GraphPanel panel;
  JFrame frame;

  static void onEdt(Job job) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        job.run();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  <T> T part(String name) throws Exception {
    return field(panel, name);
  }

  void type(String name, String text) throws Exception {
    onEdt(() -> ((JTextComponent) part(name)).setText(text));
  }

  void click(String name) throws Exception {
    onEdt(() -> ((AbstractButton) part(name)).doClick());
  }

  /** Clicks a button whose action opens a modal window; the click returns once it is closed. */
  void clickLater(String name) throws Exception {
    AbstractButton button = part(name);
    SwingUtilities.invokeLater(button::doClick);
  }

  String text(String name) throws Exception {
    Object c = part(name);
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
  }

  /** The number after the last "=" or ":" of a readout such as "f  (x) = 0.07700" or "Result: 5.16771". */
  double number(String name) throws Exception {
    String t = text(name);
    return Double.parseDouble(t.substring(Math.max(t.lastIndexOf('='), t.lastIndexOf(':')) + 1).trim().replace(",", ""));
  }

  void mouse(Component target, int id, int x, int y) throws Exception {
    onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  void clickCanvas(int x) throws Exception {
    mouse(canvas, MouseEvent.MOUSE_CLICKED, x, 200);
  }

  /** Waits for a window of the type to show that was not showing before. */
  static <T extends Window> T opened(Class<T> type, List<Window> before) throws Exception {
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing() && !before.contains(w)) {
          return type.cast(w);
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError(type.getSimpleName() + " did not open");
  }

  static List<Window> showing() {
    List<Window> list = new ArrayList<>();
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        list.add(w);
      }
    }
    return list;
  }

  /** Reads the text of the ResultDialog that the running action opened, and closes it. */
  static String message(List<Window> before) throws Exception {
    ResultDialog dialog = opened(ResultDialog.class, before);
    String[] text = new String[1];
    onEdt(() -> {
      for (Component c : dialog.getContentPane().getComponents()) {
        if (c instanceof JTextArea) {
          text[0] = ((JTextArea) c).getText();
        }
      }
      for (Component c : dialog.getContentPane().getComponents()) {
        if (c instanceof JButton) {
          ((JButton) c).doClick();
        }
      }
    });
    return text[0];
  }

  /** The canvas as it is on screen, once pending repaints have run on the EDT. */
  BufferedImage shot() throws Exception {
    return shot(canvas);
  }

  /** The component as it is on screen, once pending repaints have run on the EDT. */
  static BufferedImage shot(Component c) throws Exception {
    Thread.sleep(200);
    onEdt(() -> Toolkit.getDefaultToolkit().sync());
    Thread.sleep(100);
    Point p = c.getLocationOnScreen();
    return new Robot().createScreenCapture(new Rectangle(p.x, p.y, c.getWidth(), c.getHeight()));
  }

  /** Number of pixels in exactly this colour. */
  static int count(BufferedImage image, Color color) {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) {
          n++;
        }
      }
    }
    return n;
  }

  /** Number of canvas pixels on screen in exactly this colour. */
  int pixels(Color color) throws Exception {
    return count(shot(), color);
  }

  @Before
  public void start() throws Exception {
    GraphFunc.main(new String[0]);
    new Robot().waitForIdle();
    Thread.sleep(300);
    canvas = GraphFunc.getGraphPanel();
    frame = (JFrame) SwingUtilities.getWindowAncestor(canvas);
    for (Component c : canvas.getParent().getComponents()) {
      if (c instanceof GraphPanel) {
        panel = (GraphPanel) c;
      }
    }
  }

  @After
  public void closeAll() throws Exception {
    onEdt(() -> {
      // the 3D view is held in a static field: the next test starts without it
      if (GraphFunc.getResultWindow() != null) {
        GraphFunc.getResultWindow().close();
        ((GraphFunc) part("graphFunc")).closeResultWindow();
      }
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }
}
