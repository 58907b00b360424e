package plot.surface;

import cmain.ExpressionFunction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

// The three-dimensional view: hosts a SurfacePlot, turns it by mouse drag or timer, and computes
// the area and volume of the section that the panel sets.
public final class Plot3D extends JPanel implements ActionListener {
    private SurfacePlot surface;
    //single-function text and its second text (y(t) for type 2);
    private String exprText;
    private String secondText;
    //multi-function rows f1..f5;
    private String[] rows = {"", "", "", "", ""};
    private Color[] colors = {Color.blue, Color.red, Color.magenta, Color.pink, Color.green};
    //plot type 0 z = f(x,y), 1 r(t), 2 x(t), y(t);
    private int mode;
    //display index: 0 fill and mesh, 1 mesh, 2 fill;
    private int drawMode;
    private boolean single = true;
    //true draws the solid of revolution about the x axis;
    private boolean track = false;
    private boolean showAxes = true;
    //result of the latest isValidExpression call;
    private boolean valid = true;
    private double paramMin = -6;
    private double paramMax = 6;
    private int xMin, xMax, yMin, yMax;
    //section set by setRangeAndType for the area and volume;
    private double secStart, secEnd;
    private String secF = "";
    private String secG = "";
    private Timer timer = new Timer(80, this);
    private int lastX, lastY;

    public Plot3D(String f, String g, int xa, int xb, int ya, int yb, int d, int n) {
        exprText = f;
        secondText = g;
        xMin = xa;
        xMax = xb;
        yMin = ya;
        yMax = yb;
        drawMode = d;
        mode = n;
        createSurface();
        setBackground(new Color(237, 237, 237));
        MouseAdapter drag = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
            }

            public void mouseDragged(MouseEvent e) {
                // A horizontal drag turns the view about the vertical axis, a vertical one tilts it.
                surface.rotateElevation(e.getX() - lastX);
                surface.rotateAzimuth(e.getY() - lastY);
                lastX = e.getX();
                lastY = e.getY();
                repaint();
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    //builds a new surface with the current texts, bounds and mode;
    public final void createSurface() {
        surface = new SurfacePlot(exprText, secondText, xMin, xMax, yMin, yMax, mode);
        surface.setAxesEnabled(showAxes);
    }

    public final SurfacePlot getSurface() {
        return surface;
    }

    public final void setExpression(String f) {
        rows[0] = f;
    }

    public final void setSecondFunction(String f) {
        rows[1] = f;
    }

    public final void setThirdFunction(String f) {
        rows[2] = f;
    }

    public final void setFourthFunction(String f) {
        rows[3] = f;
    }

    public final void setFifthFunction(String f) {
        rows[4] = f;
    }

    public final void setExpressionText(String f) {
        exprText = f;
    }

    public final void setSecondExpressionText(String g) {
        secondText = g;
    }

    public final void setColors(Color c1, Color c2, Color c3, Color c4, Color c5) {
        colors = new Color[]{c1, c2, c3, c4, c5};
    }

    public final void setMode(int n) {
        mode = n;
    }

    public final void setSingleFunctionMode(boolean b) {
        single = b;
    }

    public final void setDisplayIndex(int index) {
        drawMode = index;
    }

    public final void setTrackMode(String s) {
        track = "x-axis".equals(s);
    }

    public final void setShowAxes(boolean b) {
        showAxes = b;
        surface.setAxesEnabled(b);
    }

    //parameter range, or the x and y range of a z = f(x,y) surface;
    public final void setRange(double min, double max) {
        paramMin = min;
        paramMax = max;
    }

    //visible real window;
    public final void setRangeValues(int xa, int xb, int ya, int yb) {
        xMin = xa;
        xMax = xb;
        yMin = ya;
        yMax = yb;
        surface.setBounds(xa, xb, ya, yb);
    }

    public final void setAnimated(boolean b) {
        if (b) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    //timer tick;
    public void actionPerformed(ActionEvent e) {
        surface.rotateElevation(2);
        repaint();
    }

    //arms the section drawn with the next solid and kept for the area and volume;
    public final void setRangeAndType(int d, double t1, double t2, String f, String g,
                                      boolean singleMode, int type) {
        secStart = t1;
        secEnd = t2;
        secF = f;
        secG = g;
        surface.configure(d, t1, t2, f, g, type);
    }

    //area of the surface of revolution of the section; NaN when it does not parse;
    public final double surfaceArcLength(int type) {
        if (!parses(type, secF, secG) || !surface.validateExpressions(type, secF, secG)) {
            return Double.NaN;
        }
        if (type == 0) {
            return surface.computeSurfaceArea(secStart, secEnd);
        }
        return surface.computeSurfaceAreaFor(secStart, secEnd, type);
    }

    //volume of the solid of revolution of the section set by setRangeAndType;
    public final double surfaceVolume(double start, double end, int type) {
        if (type == 0) {
            return surface.computeVolume();
        }
        return surface.computeVolumeFromExpressions(secF, secG, type);
    }

    //checks a text with a fresh parser; "x" also accepts y, for z = f(x,y);
    public final boolean isValidExpression(String expr, String var) {
        valid = new ExpressionFunction(var.equals("x") ? 2 : 1, var, "y").setExpression(expr);
        return valid;
    }

    public final boolean isReady() {
        return surface != null && valid;
    }

    public static void showWarning(String title, String message) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
    }

    //cancels the armed section; the item stays enabled for the next one;
    public final void clear(JMenuItem item) {
        surface.clearPendingSection(0);
        repaint();
    }

    public final void release() {
        timer.stop();
    }

    public final void close() {
        release();
    }

    //true when the texts parse for the type (type 0 in x alone for the solid of revolution);
    private boolean parses(int type, String f, String g) {
        if (type == 0) {
            return new ExpressionFunction(track ? 1 : 2, "x", "y").setExpression(f);
        }
        ExpressionFunction t = new ExpressionFunction(1, "t", "y");
        return t.setExpression(f) && (type != 2 || t.setExpression(g));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();
        // One entry per text with its second text and colour. Type 2 pairs rows 1-2 and 3-4.
        String[][] texts;
        Color[] c;
        if (single) {
            texts = new String[][]{{exprText, secondText}};
            c = new Color[]{colors[0]};
        } else if (mode == 2) {
            texts = new String[][]{{rows[0], rows[1]}, {rows[2], rows[3]}};
            c = new Color[]{colors[0], colors[2]};
        } else {
            texts = new String[][]{{rows[0], ""}, {rows[1], ""}, {rows[2], ""}, {rows[3], ""}, {rows[4], ""}};
            c = colors;
        }
        for (int i = 0; i < texts.length; i++) {
            // A row that does not parse for the type (in x alone for a solid) is not drawn.
            if (texts[i][0].trim().length() == 0 || !parses(mode, texts[i][0], texts[i][1])
                    || !surface.validateExpressions(mode, texts[i][0], texts[i][1])) {
                continue;
            }
            if (!track) {
                surface.paintView(g2, w, h, drawMode, c[i], paramMin, paramMax);
            } else {
                // display_mode -1 stores the pixel size, which render reads, and draws nothing.
                surface.paintView(g2, w, h, -1, c[i], paramMin, paramMax);
                surface.render(g2, 30, 29, paramMin, paramMax, drawMode, c[i]);
            }
        }
    }
}
