package plot.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class Plot3DTest {

    // Made as GraphFunc makes it, with the calls GraphPanel's redrawPlot makes.
    private static Plot3D view(String f, String g, int type, double min, double max) {
        Plot3D p = new Plot3D(f, g, -10, 10, -10, 10, 0, type);
        p.setBounds(15, 15, 540, 510);
        p.setMode(type);
        p.setSingleFunctionMode(true);
        p.setRangeValues(-10, 10, -10, 10);
        p.setDisplayIndex(0);
        p.setRange(min, max);
        return p;
    }

    // Number of pixels that differ from the background.
    private static int painted(Plot3D p) {
        int bg = p.getBackground().getRGB() & 0xffffff;
        return pixels(p, rgb -> rgb != bg);
    }

    // Number of pixels of one paint whose colour passes the test.
    private static int pixels(Plot3D p, IntPredicate test) {
        BufferedImage img = new BufferedImage(540, 510, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        p.paint(g);
        g.dispose();
        int n = 0;
        for (int x = 0; x < 540; x++) {
            for (int y = 0; y < 510; y++) {
                if (test.test(img.getRGB(x, y) & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void paintsSurfaceSweptCurveAndSolid() {
        assertTrue(painted(view("sin(x)*cos(y)", "", 0, -6, 6)) > 5000);
        assertTrue(painted(view("t", "sin(t)", 2, -5, 5)) > 5000);
        Plot3D solid = view("2+sin(x)", "", 0, -6, 6);
        solid.setTrackMode("x-axis");
        assertTrue(painted(solid) > 5000);
        // A jump next to where the function starts being defined is filled around.
        Plot3D jump = view("sqrt(x)/(x-0.2)", "", 0, -6, 6);
        jump.setDisplayIndex(2);
        assertTrue(painted(jump) > 5000);
    }

    @Test
    public void invalidFunctionIsReportedAndNotDrawn() {
        Plot3D p = view("sin(x", "", 0, -6, 6);
        assertFalse(p.isValidExpression("sin(x", "x"));
        assertFalse(p.isReady());
        assertEquals(0, painted(p));
        assertTrue(p.isValidExpression("x*y", "x"));
        assertFalse(p.isValidExpression("x*y", "t"));
        // Multi-function mode skips an empty or broken row and draws the others.
        p.setSingleFunctionMode(false);
        p.setExpression("sin(x");
        assertEquals(0, painted(p));
        p.setSecondFunction("x+y");
        assertTrue(painted(p) > 5000);
    }

    @Test
    public void volumeOfSolidOfRevolution() {
        Plot3D p = view("1", "", 0, -6, 6);
        p.setTrackMode("x-axis");
        p.setRangeAndType(1, 0, 2, "1", "", true, 0);
        assertEquals(2 * Math.PI, p.surfaceVolume(0, 2, 0), 1e-9);
        // x(t) = 2t, y(t) = 1 on [0, 1] is the same cylinder.
        p.setRangeAndType(1, 0, 1, "2*t", "1", false, 2);
        assertEquals(2 * Math.PI, p.surfaceVolume(0, 1, 2), 1e-9);
        // The light-red section that Volume arms for a swept curve is drawn on the next paint
        // only.
        IntPredicate section = rgb -> rgb >> 16 == 255 && (rgb >> 8 & 0xff) >= 10 && (rgb >> 8 & 0xff) < 210
                && (rgb & 0xff) >= 10 && (rgb & 0xff) < 210;
        Plot3D swept = view("t", "2+sin(t)", 2, -6, 6);
        swept.setTrackMode("x-axis");
        swept.setRangeAndType(1, 0, 1, "t", "2+sin(t)", true, 2);
        assertTrue(pixels(swept, section) > 500);
        swept.getSurface().rotateElevation(10);
        assertEquals(0, pixels(swept, section));
    }

    @Test
    public void surfaceAreaOfSolidOfRevolution() {
        Plot3D p = view("x", "", 0, -6, 6);
        p.setTrackMode("x-axis");
        // Cone y = x on [0, 3]: pi * r * slant = pi * 3 * sqrt(18).
        p.setRangeAndType(1, 0, 3, "x", "", true, 0);
        assertEquals(Math.PI * 3 * Math.sqrt(18), p.surfaceArcLength(0), 1e-6);
        // Below the axis the surface counts as much as above it: the double cone on [-3, 3].
        p.setRangeAndType(1, -3, 3, "x", "", true, 0);
        assertEquals(2 * Math.PI * 3 * Math.sqrt(18), p.surfaceArcLength(0), 1e-6);
        // Cylinder x(t) = t, y(t) = 1 on [0, 2]: 4 pi.
        p.setRangeAndType(1, 0, 2, "t", "1", false, 2);
        assertEquals(4 * Math.PI, p.surfaceArcLength(2), 1e-6);
        p.setRangeAndType(1, 0, 2, "t", "-1", false, 2);
        assertEquals(4 * Math.PI, p.surfaceArcLength(2), 1e-6);
        p.setRangeAndType(1, 0, 2, "sin(x", "", true, 0);
        assertTrue(Double.isNaN(p.surfaceArcLength(0)));
    }

    @Test
    public void dragAndAnimationTurnTheView() throws Exception {
        Plot3D p = view("x*y", "", 0, -6, 6);
        SurfacePlot s = p.getSurface();
        double el = s.getElevation();
        double az = s.getAzimuth();
        long t = System.currentTimeMillis();
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, t, 0, 100, 100, 1, false));
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, t, 0, 130, 90, 0, false));
        assertEquals(el + 30, s.getElevation(), 0);
        assertEquals(az - 10, s.getAzimuth(), 0);
        p.setAnimated(true);
        Thread.sleep(400);
        p.close();
        SwingUtilities.invokeAndWait(() -> { });
        double stopped = s.getElevation();
        assertNotEquals(el + 30, stopped, 0);
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(stopped, s.getElevation(), 0);
    }
}
