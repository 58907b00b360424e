/*
 * Draws a function of two variables, a polar or parametric curve swept along depth, or a solid of
 * revolution, as projected lines and filled polygons on a Graphics2D, and computes volumes and
 * surface areas with Simpson's rule. Every model point passes through x_rotate and y_rotate, which
 * read the shared az and el, then through real2pixelx and real2pixely, which read the true_*
 * bounds and the stored pixel size. method chooses the expression objects: E for method 0, Ex and
 * Ey for methods 1 and 2. validateExpressions fills them. paintScene stores the pixel size that
 * render later reuses.
 */
package plot.surface;

import cmain.ExpressionFunction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// 功能：三维函数曲面及旋转体的绘制，支持花线显示与填充显示，可按方位角、高度角旋转。
public final class SurfacePlot {
    /**
     * Pixel size of the drawing area, read by real2pixelx and real2pixely. Only paintScene and the
     * two wire-frame methods assign it, so render draws with the size from the last of those
     * calls; before any such call both are 0 and every point maps to pixel 0.
     */
    private int pixel_height;
    private int pixel_width;
    /**
     * Visible window in model units. The y pair also serves as the jump threshold in the
     * wire-frame methods, so zooming changes which steep segments are left out.
     */
    private double true_y_min;
    private double true_y_max;
    private double true_x_min;
    private double true_x_max;
    /**
     * Azimuth in degrees, used only by y_rotate; paintScene, the wire methods and both render
     * paths overwrite it with their arguments.
     */
    private double az;
    /**
     * Elevation in degrees, read by both x_rotate and y_rotate.
     */
    private double el;
    //显示坐标区;
    private boolean tmp_draw_label = true;
    //表达式;
    private ExpressionFunction E = new ExpressionFunction(2, "x", "y");
    //离散化增量;
    private double dstep = 0.4;
    /**
     * Parameter step for method 1 curves, in radians; setGridStep keeps it tied to dstep.
     */
    private double polar_step = Math.PI / 72;
    //旋转体离散步长系数;
    private double iwall = 1;
    //非0时在下次绘制旋转体时附加绘制一段旋转体;
    private int pending_section = 0;
    /**
     * Start and end of the range used by computeVolume, computeVolumeFromExpressions and the extra
     * section drawn when pending_section is non-zero; only configure sets them.
     */
    private double volume_t1 = 0;
    private double volume_t2 = 0;
    /**
     * Last result of computeVolume; drawTubeSection returns this stored value.
     */
    private double volume_result = 0;
    /**
     * Text of the main formula. evaluateFunction and computeSurfaceArea reparse it on every call,
     * so configure changes their result even though it leaves E, Ex and Ey untouched.
     */
    private String expr_text = "x*sin(x)";
    /**
     * Second formula, used as the y component for method 2.
     */
    private String second_text = "sin(t)";
    /**
     * Formulas for the extra section; render_parametricCurve feeds them through
     * validateExpressions, which also replaces the main formulas.
     */
    private String section_text = "x*sin(x)";
    private String section_second_text = "sin(t)";
    //表达式描述方法
    private int method = 0;
    /**
     * Horizontal component of a method 1 or 2 curve; for method 1 validateExpressions stores
     * r·cos(t) here.
     */
    private ExpressionFunction Ex = new ExpressionFunction(1, "t", "y");
    /**
     * Vertical component of the curve, also used as the radius in the solid-of-revolution paths;
     * for method 1 it holds r·sin(t).
     */
    private ExpressionFunction Ey = new ExpressionFunction(1, "t", "y");

    //构造;
    SurfacePlot(String expr, String second_expr,
                int xMin, int xMax, int yMin, int yMax, int method_select) {
        // The fields are assigned before validateExpressions, and it assigns the same three values
        // again; its boolean result is dropped, so a bad formula still yields an object.
        method = method_select;
        expr_text = expr;
        second_text = second_expr;
        //初始化表达式;
        validateExpressions(method_select,
                expr,
                second_expr);
        // Integer arguments widen to double here; zoomIn and zoomOut later give fractional bounds.
        true_x_min = xMin;
        true_x_max = xMax;
        true_y_min = yMin;
        true_y_max = yMax;
        //方位角;
        az = 45;
        //高度角;
        el = 45;
    }

    //旋转;
    public final void rotateAzimuth(int direction) {
        // The angle is added with no wrap, so after 400 steps of +1 az is 445; the sine and cosine
        // in y_rotate make that the same view as 85.
        az = az + direction;
    }

    public final void rotateElevation(int direction) {
        el = el + direction;
    }

    /**
     * Uses the stored az and el, so rotateAzimuth and rotateElevation take effect on the next
     * paint. minValue and maxValue are the sampling range, not the visible window.
     */
    public final void paintView(Graphics2D g2,
                                int width,
                                int height,
                                int display_mode,
                                Color draw_color,
                                double minValue,
                                double maxValue) {
        paintScene(g2,
                width,
                height,
                az,
                el,
                display_mode,
                draw_color,
                minValue,
                maxValue);
    }

    /**
     * leftBound and rightBound bound the sampling of both surface parameters; the visible window
     * stays true_x_min..true_x_max.
     */
    public final void paintScene(Graphics2D g2,
                                 int width,
                                 int height,
                                 double azimuth,
                                 double elevation,
                                 int display_mode,
                                 Color dcolor,
                                 double leftBound,
                                 double rightBound) {
        // These fields must be set before any fill or wire call, because the rotation and pixel
        // maps read them. display_mode 0 draws fill, axes, then wires; 1 draws axes then wires; 2
        // draws fill then axes; other values draw nothing. Later calls paint over earlier ones, so
        // the order decides what stays visible.
        az = azimuth;
        el = elevation;
        pixel_width = width;
        pixel_height = height;
        if (display_mode == 0) {
            if (method == 0) {
                this.Fill_3DSurface(g2, leftBound, rightBound);//填充曲面
                if (tmp_draw_label) {
                    draw_all_axis(g2, display_mode);
                }
                this.drawWireFrame(g2, width, height, azimuth, elevation, dcolor, leftBound, rightBound);

            } else {
                //填充曲面
                this.Fill_Surface_3DParametric(g2, leftBound, rightBound);
                if (tmp_draw_label) {
                    draw_all_axis(g2, display_mode);
                }
                //曲面花线
                this.drawParametricWireFrame
                        (g2, width, height, azimuth, elevation, dcolor, leftBound, rightBound);
            }
        } else if (display_mode == 1) {
            if (tmp_draw_label) {
                draw_all_axis(g2, display_mode);
            }
            if (method == 0) {
                this.drawWireFrame(g2, width, height, azimuth, elevation, dcolor, leftBound, rightBound);
            } else {
                this.drawParametricWireFrame
                        (g2, width, height, azimuth, elevation, dcolor, leftBound, rightBound);
            }
        }
        //绘制填充曲面
        else if (display_mode == 2) {
            if (method == 0) {
                this.Fill_3DSurface(g2, leftBound, rightBound);
            } else {
                this.Fill_Surface_3DParametric(g2, leftBound, rightBound);
            }
            if (tmp_draw_label) {
                draw_all_axis(g2, display_mode);
            }
        }
    }

    //放大及缩小;
    public final void zoomIn() {
        // Shrinking the window by 1.2 magnifies the plot: -12..12 becomes -10..10. The axes keep
        // their length of 9 model units, so they grow on screen along with the surface.
        true_x_min = true_x_min / 1.2;
        true_x_max = true_x_max / 1.2;
        true_y_min = true_y_min / 1.2;
        true_y_max = true_y_max / 1.2;
    }

    /**
     * Each bound times 1.2, so a zoomIn followed by a zoomOut gives back the window up to
     * rounding.
     */
    public final void zoomOut() {
        true_x_min = true_x_min * 1.2;
        true_x_max = true_x_max * 1.2;
        true_y_min = true_y_min * 1.2;
        true_y_max = true_y_max * 1.2;
    }

    //绘制坐标轴;
    private void draw_all_axis(Graphics2D g2, int display_mode) {
        // No flag, so the labels follow method: X, Y, Z for curves and Y, Z, X for z = f(x, y).
        draw_all_axis(g2, display_mode, "");
    }

    /**
     * flag only picks the labels; "rotate" forces the same labels as method 0.
     */
    private void draw_all_axis(Graphics2D g2, int display_mode, String flag) {
        if (!this.axes_enabled) {
            return;
        }
        // Axes are red for display_mode 0 and green for every other display_mode or para value.
        if (display_mode == 0) {
            g2.setColor(new Color(200, 0, 0));
        } else {
            g2.setColor(new Color(0, 200, 0));
        }
        // The caller's font is saved and restored at the end, and the stroke is reset to width 1,
        // so later drawing is unaffected by the thick axis style.
        Font temp = g2.getFont();
        g2.setFont(new Font("Arial", Font.PLAIN, 18));
        g2.setStroke(new BasicStroke(4));
        // Each axis runs from -9 to 9 in model units along one of the three rotation inputs, and
        // the label goes at the positive end.
        double p1_real_px = this.x_rotate(9, 0);
        double p1_real_py = this.y_rotate(9, 0, 0);
        double p2_real_px = this.x_rotate(-9, 0);
        double p2_real_py = this.y_rotate(-9, 0, 0);
        this.draw_axis(g2, p1_real_px, p1_real_py, p2_real_px, p2_real_py);
        // The first axis is the horizontal input of x_rotate. For method 0 surfaces that input
        // carries the y variable of E, hence the Y label there.
        if (this.method != 0 && !flag.equals("rotate")) {
            g2.drawString("X",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        } else {
            g2.drawString("Y",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        }
        // Vertical axis: x_rotate(0, 0) is 0, so its screen position depends only on y_rotate,
        // through the cosine of az.
        p1_real_px = this.x_rotate(0, 0);
        p1_real_py = this.y_rotate(0, 9, 0);
        p2_real_px = this.x_rotate(0, 0);
        p2_real_py = this.y_rotate(0, -9, 0);
        this.draw_axis(g2, p1_real_px, p1_real_py, p2_real_px, p2_real_py);
        if (this.method != 0 && !flag.equals("rotate")) {
            g2.drawString("Y",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        } else {
            g2.drawString("Z",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        }
        // Depth axis, the second input of x_rotate, where E's first argument and the revolution
        // axis are drawn.
        p1_real_px = this.x_rotate(0, 9);
        p1_real_py = this.y_rotate(0, 0, 9);
        p2_real_px = this.x_rotate(0, -9);
        p2_real_py = this.y_rotate(0, 0, -9);
        this.draw_axis(g2, p1_real_px, p1_real_py, p2_real_px, p2_real_py);
        if (this.method != 0 && !flag.equals("rotate")) {
            g2.drawString("Z",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        } else {
            g2.drawString("X",
                    this.real2pixelx(p1_real_px),
                    this.real2pixely(p1_real_py));
        }
        g2.setStroke(new BasicStroke(1));
        g2.setFont(temp);
    }

    //按高度角旋转后的水平坐标;
    private double x_rotate(double px, double pz) {
        // Screen x mixes the horizontal and depth inputs by el. With el = 45, px = 9, pz = 0 the
        // result is 9·0.707 ≈ 6.36.
        double a = this.el * (Math.PI / 180.0);
        return px * Math.cos(a) + pz * Math.sin(a);
    }

    //按方位角和高度角旋转后的竖直坐标;
    private double y_rotate(double px, double py, double pz) {
        // Screen y is height times cos(az) plus the horizontal/depth mix times sin(az). With az =
        // el = 45, px = 9, py = 0, pz = 0 it gives 0.707·9·0.707 = 4.5.
        double a = this.az * (Math.PI / 180.0);
        double c = this.el * (Math.PI / 180.0);
        return py * Math.cos(a) + Math.sin(a) * (px * Math.sin(c) - pz * Math.cos(c));
    }

    //真实坐标转化到屏幕坐标;
    private int real2pixelx(double x) {
        // Linear map with truncation toward zero: with bounds -10..10 and width 400, x = 0 gives
        // (10/20)·400 = 200 and x = 2.5 gives 250.
        return (int) ((x - this.true_x_min) /
                (this.true_x_max - this.true_x_min) * this.pixel_width);
    }

    //真实坐标转化到屏幕坐标;
    private int real2pixely(double y) {
        // Rows grow downward, so the top bound maps to row 0: with bounds -10..10 and height 300,
        // y = 10 gives 0 and y = -10 gives 300.
        return (int) ((this.true_y_max - y) /
                (this.true_y_max - this.true_y_min) * this.pixel_height);
    }

    //绘制坐标轴;
    private void draw_axis(Graphics2D g2, double x1, double y1, double x2, double y2) {
        // Every line the class draws goes through this mapping, including the surface wires and
        // circles, not just the axes.
        g2.drawLine(real2pixelx(x1), real2pixely(y1),
                real2pixelx(x2), real2pixely(y2));
    }

    //获取方位角,高度角;
    public final double getAzimuth() {
        return az;
    }

    public final double getElevation() {
        return el;
    }

    //随机颜色分量;
    private static int randomComponent(int shift) {
        // Math.random scaled to 0..200 and rounded, so the result is an integer from 0 to 200.
        return (int) Math.round(Math.random() * 200);
    }

    //检测两点之间是否有间断点;
    private static double find_break(double x1, double x2, ExpressionFunction e) {
        // Scans from x1 to x2 in 0.01 steps with y fixed at 0.4. A step counts as a break when
        // both samples are non-zero, differ in sign and their product exceeds 200 in magnitude; 15
        // and -20 give -300 and qualify, 15 and -5 do not. If no step qualifies, the fixed
        // sentinel after the loop is returned.
        for (double temp_x = x1; temp_x <= x2; temp_x += 0.01) {
            double temp_y1 = e.evaluateXY(temp_x, 0.4);
            double temp_y2 = e.evaluateXY(temp_x + 0.01, 0.4);
            if (Double.isNaN(temp_x)) {
                return temp_x;
            }
            if (temp_y1 * temp_y2 < 0 && Math.abs(temp_y1 * temp_y2) > 200) {
                return temp_x;
            }
        }
        //不存在间断点;
        return 2007.210368;
    }

    //绘制三维曲面;
    private void Fill_3DSurface(Graphics2D g,
                                double min_x, double max_x) {
        // Builds one row of projected points per strip, pairs each new row with the previous one
        // and fills the quads between them. list holds at most the two rows being joined;
        // border_row collects the points just past a break.
        boolean after_break = false;
        List list = new ArrayList();
        Vector point = new Vector();
        double break_x = 0;
        int quad_r = 0;
        int quad_y = 0;
        int jump = 1;
        int by = 1;
        int bz = 1;
        // Start of the colour cycle; r, y and b move through bounded ranges from one strip pair to
        // the next, giving bands along the strip direction.
        int r = 33, b = 210, y = 101;
        List border_row = new ArrayList();
        // The bound includes one extra dstep, so the last strip is sampled at or just past max_x.
        for (double px = min_x; px <= max_x + this.dstep; px += this.dstep) {
            List row = new ArrayList();
            point = new Vector();
            Polygon drawing = new Polygon();
            // Probe at (px, min_x); a NaN there skips the whole strip without touching list, so
            // the strips on either side can still be joined.
            double strip_x = E.evaluateXY(px, min_x);
            boolean is_NaN = Double.isNaN(strip_x);
            if (!is_NaN) {
                strip_x = px;
                // The first strip has no earlier strip to search for a break.
                if (px != min_x) {
                    break_x = find_break(px - this.dstep, px,
                            this.E);
                    // The sentinel is tested with exact equality, so it must stay identical here
                    // and in find_break.
                    if (break_x != 2007.210368) {
                        //从间断点前一步重新取值,并跳过间断点;
                        strip_x = break_x - this.dstep;
                        // px is moved 0.01 past the break and the loop adds dstep on top of that,
                        // so sampling resumes past the discontinuity.
                        after_break = true;
                        border_row = new ArrayList();
                        break_x += 0.01;
                        px = break_x;
                    }
                }
                // Both parameters share the range min_x..max_x, so the sampled patch is square in
                // parameter space.
                for (double py = min_x; py <= max_x; py += this.dstep) {
                    double z = this.E.evaluateXY(strip_x, py);//增加一个z坐标;
                    // E's first argument feeds the depth input and its second the horizontal
                    // input, the same assignment used by drawWireFrame.
                    double temp_px_2 = this.x_rotate(py, strip_x);
                    double temp_py_2 =
                            this.y_rotate(py, z, strip_x);
                    boolean is_NaN_p2 = Double.isNaN(z);
                    // NaN heights are dropped, so rows can differ in length; the pairing below
                    // uses the shorter length.
                    if (!is_NaN_p2) {
                        point = new Vector();
                        point.add(new Integer(this.real2pixelx(temp_px_2)));
                        point.add(new Integer(
                                this.real2pixely(temp_py_2)));
                        row.add(point);
                    }
                    //添加另一条边(跳过不连续的点)
                    if (after_break) {
                        // One nudge of 0.01 is tried if the point just past the break is still
                        // NaN; a second NaN leaves that point out of border_row.
                        double border_z = this.E.evaluateXY(break_x, py);
                        if (Double.isNaN(border_z)) {
                            break_x += 0.01;
                            border_z = this.E.evaluateXY(break_x, py);
                        }
                        if (!Double.isNaN(border_z)) {
                            temp_px_2 = this.x_rotate(py, break_x);
                            temp_py_2 = this.y_rotate(py, border_z, break_x);
                            point = new Vector();
                            point.add(new Integer(this.real2pixelx(temp_px_2)));
                            point.add(new Integer(
                                    this.real2pixely(temp_py_2)));
                            border_row.add(point);
                        }
                    }
                }
                if (row.size() > 0) {
                    list.add(row);
                    // Two rows are present once a strip pairs with its predecessor; the older row
                    // is dropped after filling, so each strip is joined exactly once to the one
                    // before it.
                    if (list.size() == 2) {
                        try {
                            //从0 px位置開始逆时针进行填充,(注意到达最右方后，上面要填充完毕的)
                            Vector prev_po = new Vector();
                            List prev_list = (ArrayList) list.get(0);
                            List current_list = (ArrayList) list.get(1);
                            // Example: rows of 10 and 8 points give 8, so seven quads are filled
                            // and the extra two points are ignored.
                            int row_len = prev_list.size() < current_list.size() ?
                                    prev_list.size() : current_list.size();
                            // The polygon is seeded with point 0 of each row; every loop pass adds
                            // point i of both rows to close a quad, then reseeds with point i.
                            prev_po = (Vector) prev_list.get(0);
                            drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                    ((Integer) prev_po.get(1)).intValue());
                            prev_po = (Vector) current_list.get(0);
                            drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                    ((Integer) prev_po.get(1)).intValue());
                            // r climbs by 6 until above 170, then falls by 7 until below 120: 165
                            // goes to 171, then 164 and so on. y and b follow the same pattern
                            // with their own limits and steps.
                            if (r > 170) {
                                bz = 0;
                            } else if (r < 120) {
                                bz = 1;
                            }
                            if (bz != 0) {
                                r += 6;
                            } else {
                                r -= 7;
                            }
                            if (y > 160) {
                                by = 0;
                            } else if (y < 80) {
                                by = 1;
                            }
                            if (by != 0) {
                                y += 4;
                            } else {
                                y -= 5;
                            }
                            if (b > 248) {
                                jump = 0;
                            } else if (b < 200) {
                                jump = 1;
                            }
                            if (jump != 0) {
                                b--;
                            } else {
                                b += 2;
                            }
                            // Clamps keep the components in 0..254 so the Color constructor below
                            // does not throw.
                            if (r < 0) {
                                r = 0;
                            } else if (r > 254) {
                                r = 254;
                            }
                            if (y < 0) {
                                y = 0;
                            } else if (y > 254) {
                                y = 254;
                            }
                            if (b < 0) {
                                b = 0;
                            } else if (b > 255) {
                                b = 254;
                            }
                            for (int i = 1; i < row_len; i++) {
                                //相邻两条曲线上的点组成四边形;
                                prev_po = (Vector) current_list.get(i);
                                drawing.addPoint(((Integer) prev_po.
                                                get(0)).intValue(),
                                        ((Integer) prev_po.
                                                get(1)).intValue());
                                prev_po = (Vector) prev_list.get(i);
                                drawing.addPoint(((Integer) prev_po.
                                                get(0)).intValue(),
                                        ((Integer) prev_po.
                                                get(1)).intValue());
                                // quad_r and quad_y restart from the strip's colour at the first
                                // quad, then drift within the pair toward the 120..170 and 80..160
                                // bands.
                                if (i == 1) {
                                    quad_r = r;
                                    quad_y = y;
                                }
                                if (quad_r > 170) {
                                    quad_r--;
                                } else if (quad_r < 120) {
                                    quad_r += 3;
                                }
                                if (quad_y > 160) {
                                    quad_y--;
                                } else if (quad_y < 80) {
                                    quad_y += 4;
                                }
                                // One colour per quad; the fill covers the points prev i-1,
                                // current i-1, current i, prev i.
                                g.setColor(new Color(quad_r, quad_y, b));
                                g.fillPolygon(drawing);
                                drawing = new Polygon();
                                prev_po = (Vector) prev_list.get(i);
                                drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                        ((Integer) prev_po.get(1)).intValue());
                                prev_po = (Vector) current_list.get(i);
                                drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                        ((Integer) prev_po.get(1)).intValue());
                            }
                            // Removing the old row leaves the current one as the left edge for the
                            // next strip.
                            row = new ArrayList();
                            list.remove(0);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A strip with no valid point clears the pairing, so no quad spans the gap.
                    list = new ArrayList();
                }
                // After a break, the border row sampled past it replaces the rows in list. The next
                // strip is then joined to the far side of the break rather than across it.
                if (after_break) {
                    // Runs after the pairing, so the border row replaces the row that was just
                    // filled against.
                    list.clear();
                    list.add(border_row);
                    after_break = false;
                }
            }
        }
    }

    //以参数方程的方式生成曲面;
    private void Fill_Surface_3DParametric(Graphics2D g,
                                           double minValue, double maxValue) {
        // The parameter step is polar_step for method 1, dstep for method 2, and 0.4 otherwise. The
        // outer loop always steps by dstep.
        double step = 0.4;
        if (method == 1) {
            step = this.polar_step;
        } else if (method == 2) {
            step = this.dstep;
        }
        List list = new ArrayList();
        Vector point = new Vector();
        int jump = 1;
        int by = 1;
        int bz = 1;
        int r = 90, b = 180, y = 101;
        // Each px is a depth slice, and every slice gets the same curve, so the fill is the curve
        // swept along the depth axis.
        for (double px = minValue; px <= maxValue + this.dstep; px += this.dstep) {
            List row = new ArrayList();
            point = new Vector();
            Polygon drawing = new Polygon();
            Ex.evaluate(minValue);
            Ey.evaluate(minValue);
            for (double py = minValue; py <= maxValue; py += step) {
                // The curve parameter is the inner variable: its x component goes to the
                // horizontal input and its y component becomes the height.
                double curve_x = Ex.evaluate(py);
                double curve_y = Ey.evaluate(py);
                double temp_px_2 = this.x_rotate(curve_x, px);
                double temp_py_2 =
                        this.y_rotate(curve_x, curve_y, px);
                // Only the y component is tested for NaN; a NaN x component still produces a
                // point.
                boolean is_NaN = Double.isNaN(curve_y);
                if (!is_NaN) {
                    point = new Vector();
                    point.add(new Integer(this.real2pixelx(temp_px_2)));
                    point.add(new Integer(
                            this.real2pixely(temp_py_2)));
//还是两个Integer;
                    row.add(point);
                }
            }
            if (row.size() > 0) {
                list.add(row);
                // Same pairing scheme as Fill_3DSurface: join the two newest rows with quads, then
                // drop the older.
                if (list.size() == 2) {
                    try {
                        //从0 px位置開始逆时针进行填充,(注意到达最右方后，上面要填充完毕的)
                        Vector prev_po = new Vector();
                        List prev_list = (ArrayList) list.get(0);
                        List current_list = (ArrayList) list.get(1);
//取点数较少的一条作为四边形的数量
                        int row_len = prev_list.size() < current_list.size() ?
                                prev_list.size() : current_list.size();
                        prev_po = (Vector) prev_list.get(0);
                        drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                ((Integer) prev_po.get(1)).intValue());
                        prev_po = (Vector) current_list.get(0);
                        drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                ((Integer) prev_po.get(1)).intValue());
                        // r swings between 120 and 240 by ±6, y between 10 and 60 (up 3, down 1),
                        // and b between 120 and 240 (down 1, up 3).
                        if (r > 240) {
                            bz = 0;
                        } else if (r < 120) {
                            bz = 1;
                        }
                        if (bz != 0) {
                            r = r + 6;
                        } else {
                            r = r - 6;
                        }
                        if (y > 60) {
                            by = 0;
                        } else if (y < 10) {
                            by = 1;
                        }
                        if (by != 0) {
                            y = y + 3;
                        } else {
                            y--;
                        }
                        if (b > 240) {
                            jump = 0;
                        } else if (b < 120) {
                            jump = 1;
                        }
                        if (jump != 0) {
                            b--;
                        } else {
                            b += 3;
                        }
                        if (r < 0) {
                            r = 0;
                        }
                        // Here the colour is set once per strip pair, so every quad between two
                        // slices has the same colour.
                        g.setColor(new Color(r, y, b));
                        for (int i = 1; i < row_len; i++) {
                            //相邻两条曲线上的点组成四边形;
                            prev_po = (Vector) current_list.get(i);
                            drawing.addPoint(((Integer) prev_po.
                                            get(0)).intValue(),
                                    ((Integer) prev_po.
                                            get(1)).intValue());
                            prev_po = (Vector) prev_list.get(i);
                            drawing.addPoint(((Integer) prev_po.
                                            get(0)).intValue(),
                                    ((Integer) prev_po.
                                            get(1)).intValue());
                            g.fillPolygon(drawing);
                            drawing = new Polygon();
                            prev_po = (Vector) prev_list.get(i);
                            drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                    ((Integer) prev_po.get(1)).intValue());
                            prev_po = (Vector) current_list.get(i);
                            drawing.addPoint(((Integer) prev_po.get(0)).intValue(),
                                    ((Integer) prev_po.get(1)).intValue());
                        }
                        row = new ArrayList();
                        list.remove(0);
                    } catch (Exception e) {
                    }
                }
            } else {
                list = new ArrayList();
            }
        }
    }

    //绘制曲面花线;
    private void drawWireFrame(Graphics2D g,
                               int width, int height, double azimuth, double elevation, Color color,
                               double min_x, double max_x) {
        // The view and pixel size are stored so later calls to render use these values.
        this.az = azimuth;
        this.el = elevation;
        this.pixel_width = width;
        this.pixel_height = height;
        g.setColor(color);
        // First family: for each px the inner loop varies E's first argument, giving lines that
        // run along depth.
        for (double px = min_x; px <= max_x; px += this.dstep) {
            double py = min_x;
            double z = this.E.
                    evaluateXY(py, px);
            boolean flag = false;
            // Start point at py = min_x; the inner loop starts at the same py, so its first
            // segment has length zero.
            double trans_PX = this.x_rotate(px, py);
            double trans_PY = this.y_rotate(px, z, py);
            for (py = min_x; py <= max_x + this.dstep; py += this.dstep) {
                z = this.E.
                        evaluateXY(py, px);
                boolean is_NaN = Double.isNaN(z);
                if (!is_NaN) {
                    double real_px = x_rotate(px, py);
//旋转变换;
                    double real_py = this.y_rotate(px, z, py);
                    // After a NaN sample the previous point is stale, so the line restarts at this
                    // point and a short segment forward one step is drawn in its place.
                    if (flag) {
//将不连续点所代表的线圈重新画出;
                        trans_PX = real_px;
                        trans_PY = real_py;
                        double temp_z = this.E.
                                evaluateXY(py + this.dstep, px);
                        this.draw_axis(g, trans_PX, trans_PY,
                                x_rotate(px, py + this.dstep),
                                y_rotate(px, temp_z, py + this.dstep));
                        flag = false;
                    } else {
//两点高度差过大时不连线;
                        if (Math.abs(real_py - trans_PY) < this.true_y_max) {
                            this.draw_axis(g, real_px, real_py, trans_PX, trans_PY);
                        }
                        trans_PX = real_px;
                        trans_PY = real_py;
                    }
                } else {
//不连续点;
                    flag = true;
                }
            }
        }
        // Second family with the roles swapped: px is now E's first argument and depth, py varies
        // along the horizontal input.
        for (double px = min_x; px <= max_x + this.dstep; px += this.dstep) {
            double py = min_x;
            double z = this.E.
                    evaluateXY(px, py);
            double trans_PX = this.x_rotate(py, px);
            double trans_PY = this.y_rotate(py, z, px);
            for (py = min_x; py <= max_x; py += this.dstep) {
                z = this.E.
                        evaluateXY(px, py);
                double real_px = x_rotate(py, px);
//旋转变换;
                double real_py = this.y_rotate(py, z, px);
                // A NaN z makes real_py NaN, and that becomes the next start point, so the segment
                // out of a NaN sample is also left out, because NaN comparisons are false.
                if (!Double.isNaN(z) && Math.abs(real_py - trans_PY) <= this.true_y_max) {
                    this.draw_axis(g, real_px, real_py, trans_PX, trans_PY);
                }
                trans_PX = real_px;
                trans_PY = real_py;
            }
        }
    }

    //以参数方程的形式画出花线;
    private void drawParametricWireFrame(Graphics2D g,
                                         int width, int height, double a, double b, Color color, double min_value,
                                         double max_value) {
        // Same step choice as Fill_Surface_3DParametric, used for the curve parameter; depth
        // always advances by dstep.
        double step = 0.4;
        if (this.method == 1) {
            step = this.polar_step;
        } else if (this.method == 2) {
            step = this.dstep;
        }
        this.az = a;
        this.el = b;
        this.pixel_width = width;
        this.pixel_height = height;
        g.setColor(color);
        // First family: for each curve parameter px the point (Ex, Ey) is held fixed and swept
        // along depth py, giving straight lines parallel to the depth axis.
        for (double px = min_value; px <= max_value; px += step) {
            double py = min_value;
            double ex_tmp = Ex.evaluate(px);
            double ey_tmp = Ey.evaluate(px);
            boolean flag = false;//出现不连续点的标记;
            double trans_PX = this.x_rotate(ex_tmp, py);
            double trans_PY = this.y_rotate(ex_tmp, ey_tmp, py);
            for (py = min_value; py <= max_value + this.dstep; py += this.dstep) {
                // The height depends only on px, so every point of this line has the same height
                // and only depth changes.
                double z = Ey.evaluate(px);
                boolean is_NaN =
                        Double.isNaN(z);
                if (!is_NaN) {
                    double real_px = x_rotate(ex_tmp, py);
//旋转变换;
                    double real_py = this.y_rotate(ex_tmp, z, py);
                    if (flag) {
//将不连续点所代表的线圈重新画出;
                        trans_PX = real_px;
                        trans_PY = real_py;
                        double temp_z = Ey.evaluate(px);
                        this.draw_axis(g, trans_PX, trans_PY,
                                x_rotate(ex_tmp, py + this.dstep),
                                y_rotate(ex_tmp, temp_z, py + this.dstep));
                        flag = false;
                    } else {
//两点高度差过大时不连线;
                        if (Math.abs(real_py - trans_PY) < this.true_y_max) {
                            this.draw_axis(g, real_px, real_py, trans_PX, trans_PY);
                        }
                        trans_PX = real_px;
                        trans_PY = real_py;
                    }
                } else {
//不连续点;
                    flag = true;
                }
            }
        }
//绘制花线
        for (double py = min_value; py <= max_value + this.dstep; py += this.dstep) {
            double old_px = min_value;
            double old_x = Ex.evaluate(old_px);
            double old_y = Ey.evaluate(old_px);
//各坐标根据旋转角度进行旋转角度转换
            double trans_PX = this.x_rotate(old_x, py);
            double trans_PY = this.y_rotate(old_x, old_y, py);
            for (double px = min_value; px <= max_value; px += step) {
                double ex_tmp = Ex.evaluate(px);
                double ey_tmp = Ey.evaluate(px);
                double real_px = x_rotate(ex_tmp, py);
                double real_py = this.y_rotate(ex_tmp,
                        ey_tmp, py);
                if (!Double.isNaN(ey_tmp) && Math.abs(real_py - trans_PY) <= this.true_y_max) {
                    this.draw_axis(g, real_px, real_py, trans_PX, trans_PY);
                }
                trans_PX = real_px;
                trans_PY = real_py;
            }
        }
    }

    //绘制旋转体;
    public final void render(Graphics2D g, int whorl,
                             int sig, double left, double right,
                             int para, Color mgcolor) {
        // Fixed 30 and 29 are passed in place of whorl and sig, and the stored az and el are used
        // as the view.
        render(g, 30, 29, left, right, para, az, el, mgcolor);
    }

    //绘制旋转体;
    public final void render(Graphics2D g, int whorl,
                             int sig, double left, double right,
                             int para,
                             double azimuth, double elevation, Color mgcolor) {
        // Curves go to render_parametricCurve, so everything below is for method 0 or for method
        // values other than 1 and 2.
        if (method == 1 || method == 2) {
            this.render_parametricCurve(g, whorl, sig, left, right, para, azimuth, elevation, mgcolor);
            return;
        }
        az = azimuth;
        el = elevation;
        double last_x = 0, p_x = 0, last_z = 0, p_z = 0;
        ExpressionFunction curve;
        // In this path method is neither 1 nor 2, so the curve always uses variable x; its text is
        // copied from E.
        if (method == 0) {
            curve = new ExpressionFunction(1, "x", "y");
        } else if (method != 1 && method != 2) {
            curve = new ExpressionFunction(1, "x", "y");
        } else {
            curve = new ExpressionFunction(1, "t", "y");
        }
        boolean skip = false;
        // A copy failure returns before any drawing, including the axes.
        if (!curve.setExpression(E.getExpression())) {
            return;
        }
        // para 0 fills and then draws the wire shell, 1 draws only the shell, and any other value
        // calls drawTubes alone, which draws for 2 and 3 only.
        if (para == 0 || para == 1) {
//如果进行函数填充,则先填充旋转面
            if (para == 0) {
                drawTubes(g, curve, whorl, left, right, para);
            }
            g.setColor(mgcolor);
//绘制最外层壳层
            for (int f = 0; f <= whorl; f++) {
                double angle = 2.0 * Math.PI * f / whorl;
                for (int j = 0; j < sig; j++) {
                    // Example: left 0, right 3, sig 3 gives py 0, 1, 2 with next_py 1, 2, 3, so
                    // each meridian covers the full range.
                    double py = left + (double) j / sig * (right - left);
                    double next_py;
                    // After a failed segment the next one runs backward to the previous sample.
                    // skip is declared outside both loops, so a failure at the end of one meridian
                    // affects the first segment of the next.
                    if (skip) {
                        next_py = py - 1.0 / sig * (right - left);
                        skip = false;
                    } else {
                        next_py = py + 1.0 / sig * (right - left);
//增加数值;
                    }
                    try {
                        // The radius is rotated about the depth axis: the point (r·cos, r·sin)
                        // goes to the horizontal and height inputs and py to depth.
                        double radius = curve.evaluate(py);
                        if (!Double.isNaN(radius)) {
                            last_x = radius * Math.cos(angle);
                            last_z = radius * Math.sin(angle);
                            double radius2 = curve.evaluate(next_py);
                            if (!Double.isNaN(radius2)) {
                                p_x = radius2 * Math.cos(angle);
                                p_z = radius2 * Math.sin(angle);
                            } else {
                                skip = true;
                            }
                        } else {
                            skip = true;
                        }
                    } catch (Exception e) {
//当出现异常时处理;
                        skip = true;
                    }
                    if (!skip) {
                        this.draw_axis(g,
                                x_rotate(last_x, py),
                                y_rotate(last_x, last_z, py),
                                x_rotate(p_x, next_py),
                                y_rotate(p_x, p_z, next_py));
                    }
                }
            }
            // End caps: a circle of the curve's radius at each end of the range, skipped when that
            // radius is NaN.
            double Ey_value;
            Ey_value = curve.evaluate(left);
            if (!Double.isNaN(Ey_value)) {
                drawCircle(g, left, Ey_value, whorl);
            }
            Ey_value = curve.evaluate(right);
            if (!Double.isNaN(Ey_value)) {
                drawCircle(g, right, Ey_value, whorl);
            }
//附加绘制一段旋转体
            if (pending_section != 0) {
                curve.setExpression(section_text);
                drawTubeSection(g, curve, 29, volume_t1, volume_t2, 2);
                pending_section = 0;
            }
        } else {
            drawTubes(g, curve, whorl, left, right, para);
        }
//绘制坐标轴;
        this.draw_all_axis(g, para);
    }

    //旋转绘制参数曲线
    private void render_parametricCurve(Graphics2D g,
                                        int whorl, int sig, double left, double right,
                                        int para,
                                        double azimuth, double elevation, Color mgcolor) {
        az = azimuth;
        el = elevation;
        double last_x = 0, p_x = 0, last_z = 0, p_z = 0;
        boolean skip = false;
        // Fill path: axis position comes from Ex and radius from Ey, so the curve's x component
        // runs along the axis of revolution.
        if (para != 0 && para != 1) {
//以参数曲线生成旋转体填充面
            int p_num = whorl;
            // Arrays hold whorl + 1 entries, but only the first whorl are filled; the joining loop
            // below stops before the last entry.
            int[] xPoints_later = new int[whorl + 1];
            int[] yPoints_later = new int[whorl + 1];
            int[] xPoints_prev = new int[whorl + 1];
            int[] yPoints_prev = new int[whorl + 1];
            // Step along the parameter is 0.2 scaled by iwall, independent of dstep.
            double step = 0.2 * iwall;
            int p = 0;
            int f = 70;
            int r = 0;
            for (double s_tmp = left; s_tmp <= right; s_tmp += step) {
                Polygon p_gon = new Polygon();
                double axis_pos = Ex.evaluate(s_tmp);
                double radius = Ey.evaluate(s_tmp);
                if (!Double.isNaN(radius)) {
                    // p counts valid rings but is also bent by the colour rules. On the first ring
                    // p = 1 and f goes to 95, neither limit applies, and p > 1 fails, so the ring
                    // with no predecessor is not joined.
                    p++;
                    for (int j = 0; j < p_num; j++) {
                        double angle = 2.0 * Math.PI * j / p_num;
                        double temp_x = radius * Math.cos(angle);
                        double temp_y = radius * Math.sin(angle);
                        xPoints_later[j] = real2pixelx(x_rotate(temp_x, axis_pos));
                        yPoints_later[j] = real2pixely(y_rotate(temp_x, temp_y, axis_pos));
                    }
                    // para 3 fills each ring as a flat disc of whorl points instead of joining
                    // rings.
                    if (para == 3) {
                        if (f > 198) {
                            r = 1;
                        }
                        if (f < 30) {
                            r = 0;
                        }
                        if (r != 0) {
                            f -= 5;
                        }
                        if (r == 0) {
                            f += 25;
                        }
                        if (p + f > 254) {
                            p -= f;
                        }
                        if (p + 100 > 254) {
                            p -= 100;
                        }
                        if (p < 0) {
                            p = 40;
                        }
                        g.setColor(new Color(p + 100, 10, p + f));
                        g.fillPolygon(xPoints_later, yPoints_later, whorl);
                    } else {
                        // In this branch para is neither 0, 1 nor 3, so only 2 goes on to draw.
                        if (para != 2 && para != 0) {
                            continue;
                        }
                        if (f > 198) {
                            r = 1;
                        }
                        if (f < 30) {
                            r = 0;
                        }
                        if (r != 0) {
                            f -= 7;
                        }
                        if (r == 0) {
                            f += 25;
                        }
                        if (p + f > 254) {
                            p -= f;
                        }
                        if (p + 90 > 254) {
                            p -= 91;
                        }
                        if (p < 0) {
                            p = 10;
                        }
                        g.setColor(new Color(p + 90, 1, p + f));
                        if (p > 1) {
                            // The same quad walk as in Fill_3DSurface, but around the ring: quads
                            // i-1..i for i up to whorl-1, then the last one closes back to point
                            // 0.
                            p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                            p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                            for (int i = 1; i < xPoints_later.length - 1; i++) {
                                p_gon.addPoint(xPoints_later[i], yPoints_later[i]);
                                p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                                g.fillPolygon(p_gon);
                                p_gon = new Polygon();
                                p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                                p_gon.addPoint(xPoints_later[i], yPoints_later[i]);
                            }
                            p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                            p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                            g.fillPolygon(p_gon);
                        }
                        // The current ring becomes the previous one for the next valid sample; NaN
                        // samples leave the previous ring in place, so the next ring joins across
                        // the gap.
                        System.arraycopy(xPoints_later, 0, xPoints_prev, 0,
                                xPoints_later.length);
                        System.arraycopy(yPoints_later, 0, yPoints_prev, 0,
                                yPoints_later.length);
                    }
                }
            }
        } else {
            // Wire shell as in render, but the axis position of each end is Ex at that parameter.
            g.setColor(mgcolor);
//绘制最外层壳层
            for (int f = 0; f <= whorl; f++) {
                double angle = 2.0 * Math.PI * f / whorl;
                for (int j = 0; j < sig; j++) {
                    double py = left + (double) j / sig * (right - left);
                    double next_py;
                    if (skip) {
                        next_py = py - 1.0 / sig * (right - left);
                        skip = false;
                    } else {
                        next_py = py + 1.0 / sig * (right - left);
//增加数值;
                    }
                    try {
                        double radius = Ey.evaluate(py);
                        if (!Double.isNaN(radius)) {
                            last_x = radius * Math.cos(angle);
                            last_z = radius * Math.sin(angle);
                            double radius2 = Ey.evaluate(next_py);
                            if (!Double.isNaN(radius2)) {
                                p_x = radius2 * Math.cos(angle);
                                p_z = radius2 * Math.sin(angle);
                            } else {
                                skip = true;
                            }
                        } else {
                            skip = true;
                        }
                    } catch (Exception e) {
//当出现异常时处理;
                        skip = true;
                    }
                    if (!skip) {
                        this.draw_axis(g,
                                x_rotate(last_x, Ex.evaluate(py)),
                                y_rotate(last_x, last_z, Ex.evaluate(py)),
                                x_rotate(p_x, Ex.evaluate(next_py)),
                                y_rotate(p_x, p_z, Ex.evaluate(next_py)));
                    }
                }
            }
            double Ey_value;
            Ey_value = Ey.evaluate(left);
            if (!Double.isNaN(Ey_value)) {
                drawCircle(g, Ex.evaluate(left), Ey_value, whorl);
            }
            Ey_value = Ey.evaluate(right);
            if (!Double.isNaN(Ey_value)) {
                drawCircle(g, Ex.evaluate(right), Ey_value, whorl);
            }
        }
//绘制坐标轴;
        this.draw_all_axis(g, para, "rotate");
        // This replaces method, expr_text, second_text, Ex and Ey with the section's
        // expressions, and later draws and computations use them. One-shot, as for z = f(x).
        if (pending_section != 0) {
            this.validateExpressions(
                    method,
                    section_text,
                    section_second_text
            );
            // Draws the section over volume_t1..volume_t2 from the Ex and Ey just set.
            this.render_tubes(g, whorl, sig, volume_t1, volume_t2, azimuth, elevation);
            pending_section = 0;
        }
    }

    /**
     * Wire shell only, with no fill or axes: meridians and end circles of the curve Ex, Ey.
     */
    private void render_tubes(Graphics2D g,
                              int whorl, int sig, double left, double right, double azimuth, double elevation) {
        az = azimuth;
        el = elevation;
        double last_x = 0, p_x = 0, last_z = 0, p_z = 0;
        boolean leave = false;
        // Red is 255, green and blue are each 10..210, chosen anew on each call.
        g.setColor(new Color(255, randomComponent(200) + 10, randomComponent(200) + 10));
        for (int f = 0; f <= whorl; f++) {
            double angle = 2.0 * Math.PI * f / whorl;
            for (int j = 0; j < sig; j++) {
                double py = left + (double) j / sig * (right - left);
                double next_py;
                // Same backward-step rule after a failure as in render.
                if (leave) {
                    next_py = py - 1.0 / sig * (right - left);
                    leave = false;
                } else {
                    next_py = py + 1.0 / sig * (right - left);
//增加数值;
                }
                try {
                    double radius = Ey.evaluate(py);
                    if (!Double.isNaN(radius)) {
                        last_x = radius * Math.cos(angle);
                        last_z = radius * Math.sin(angle);
                        double radius2 = Ey.evaluate(next_py);
                        if (!Double.isNaN(radius2)) {
                            p_x = radius2 * Math.cos(angle);
                            p_z = radius2 * Math.sin(angle);
                        } else {
                            leave = true;
                        }
                    } else {
                        leave = true;
                    }
                } catch (Exception e) {
                    leave = true;
                }
                if (!leave) {
                    this.draw_axis(g,
                            x_rotate(last_x, Ex.evaluate(py)),
                            y_rotate(last_x, last_z, Ex.evaluate(py)),
                            x_rotate(p_x, Ex.evaluate(next_py)),
                            y_rotate(p_x, p_z, Ex.evaluate(next_py)));
                }
            }
        }
        double Ey_value;
        Ey_value = Ey.evaluate(left);
        if (!Double.isNaN(Ey_value)) {
            drawCircle(g, Ex.evaluate(left), Ey_value, whorl);
        }
        Ey_value = Ey.evaluate(right);
        if (!Double.isNaN(Ey_value)) {
            drawCircle(g, Ex.evaluate(right), Ey_value, whorl);
        }
    }

    //计算体积;
    public final double computeVolume() {
        // Disk method, π ∫ f² over volume_t1..volume_t2, with Simpson's rule on 540 subintervals.
        // Check: f = 1 on 0..1 sums 1 + 269·6 + 4 + 1 = 1620; with h = 1/540 that is 1620·h/3 = 1,
        // so the result is π.
        double h = 0.5 * (volume_t2 - volume_t1) / 270;
        double s = evaluateFunction(volume_t1);
        s = Math.pow(s, 2);
        double a = volume_t1;
        for (int k = 1; k < 270; k++) {
            a = a + h;
            // evaluateFunction rebuilds and reparses the formula on each call, 541 times per
            // volume.
            s = s + 4 * Math.pow(evaluateFunction(a), 2);
            a = a + h;
            s = s + 2 * Math.pow(evaluateFunction(a), 2);
        }
        a = a + h;
        s = s + 4 * Math.pow(evaluateFunction(a), 2);
        s = s + Math.pow(evaluateFunction(volume_t2), 2);
        s = s * (h / 3);
        // Stored for drawTubeSection to return.
        volume_result = Math.PI * s;
        return volume_result;
    }

    /**
     * Sets method and both formulas through validateExpressions, so the change persists after the
     * call. The integral runs over the stored volume_t1..volume_t2, not over arguments.
     */
    public final double computeVolumeFromExpressions(String E1,
                                                     String E2, int method) {
        ExpressionFunction integrand = null;
        integrand = new ExpressionFunction(1, "t", "y");
        String expression = "";
        //change current method;
        this.method = method;
        this.expr_text = E1;
        this.second_text = E2;
        boolean ok = this.validateExpressions(this.method, E1, E2);
        if (!ok) {
//表达式不合法;
            return Double.NaN;
        }
        String Y = this.Ey.getExpression();
        // Integrand y² · dx/dt, the disk method for a curve given by components. For method 1, y
        // is r·sin(t) and x is r·cos(t) from validateExpressions.
        if (this.method == 1) {
            this.Ex.derivativeAt(0.001);
            String D = this.Ex.getDerivativeText();
            expression = "((" + Y + ")^2)* (" + D + ")";
        } else if (this.method == 2) {
            this.Ex.derivativeAt(0.001);
            String D = this.Ex.getDerivativeText();
            expression = "((" + Y + ")^2)* (" + D + ")";
        }
        integrand.setExpression(expression);
        double v = simpsonIntegral(integrand, 200, volume_t1,
                volume_t2);
        // The parameter may run so that x decreases and the integral comes out negative; the
        // absolute value keeps the volume positive.
        if (v < 0) {
            v = -v;
        }
        v = Math.PI * v;
        return v;
    }

    //绘制附加的一段旋转体;
    private double drawTubeSection(Graphics2D g, ExpressionFunction e, double value,
                                   double min_x, double max_x, int SL) {
        // Fixed 29 points per ring; rings are taken every 0.2·iwall along the axis, and the radius
        // is e at that axis position.
        int whorl = 29;
        int[] xPoints_prev = new int[whorl + 1];
        int[] yPoints_prev = new int[whorl + 1];
        int[] xPoints_later = new int[whorl + 1];
        int[] yPoints_later = new int[whorl + 1];
        int f = 0;
        int p = 0;
        int r = 0;
        for (double s_tmp = min_x; s_tmp <= max_x; s_tmp += 0.2 * iwall) {
            Polygon p_gon = new Polygon();
            double radius = e.evaluate(s_tmp);
            double axis_pos = s_tmp;
            if (!Double.isNaN(radius)) {
//将点rotation;
                f++;
                for (int j = 0; j < whorl; j++) {
                    double angle = 2.0 * Math.PI * j / whorl;
                    double temp_x = radius * Math.cos(angle);
                    double temp_y = radius * Math.sin(angle);
                    xPoints_later[j] = real2pixelx(x_rotate(
                            temp_x, axis_pos));
                    yPoints_later[j] = real2pixely(
                            y_rotate(temp_x, temp_y,
                                    axis_pos));
                }
                // p climbs by 20 until above 210, then falls by 7 until below 40.
                if (p > 210) {
                    r = 1;
                }
                if (p < 40) {
                    r = 0;
                }
                if (r != 0) {
                    p -= 7;
                }
                if (r == 0) {
                    p += 20;
                }
                // Once f + 40 or f + p exceeds 255 the Color constructor throws
                // IllegalArgumentException. The catch ignores it, and the previous colour stays
                // for this ring.
                try {
                    g.setColor(new Color(f + 40, 2, f + p));
                } catch (Exception e1) {
                }
                if (f > 1) {
                    p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                    p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                    for (int i = 1; i < xPoints_later.length - 1; i++) {
                        p_gon.addPoint(xPoints_later[i], yPoints_later[i]);
                        p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                        g.fillPolygon(p_gon);
                        p_gon = new Polygon();
                        p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                        p_gon.addPoint(xPoints_later[i], yPoints_later[i]);
                    }
//终止点记录;
                    p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                    p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                    g.fillPolygon(p_gon);
                }
                System.arraycopy(xPoints_later, 0, xPoints_prev, 0,
                        xPoints_later.length);
                System.arraycopy(yPoints_later, 0, yPoints_prev, 0,
                        yPoints_later.length);
            }
        }
        return volume_result;
    }

    //表达式数据
    private double evaluateFunction(double px) {
        // The variable is t for methods 1 and 2 and x otherwise, matching how expr_text is written
        // for each method.
        ExpressionFunction expression = null;
        if (this.method == 0) {
            expression = new ExpressionFunction(1, "x", "y");
        } else if (this.method == 1) {
            expression = new ExpressionFunction(1, "t", "y");
        } else if (this.method == 2) {
            expression = new ExpressionFunction(1, "t", "y");
        } else {
            expression = new ExpressionFunction(1, "x", "y");
        }
        boolean ok = expression.setExpression(this.expr_text);
        // A formula that fails to parse counts as 0, so computeVolume then returns 0 instead of
        // failing.
        if (!ok) {
            return 0;
        }
        return expression.evaluate(px);
    }

    //绘制圆形
    private void drawCircle(Graphics2D g, double a, double b, double section) {
        // section is the number of chords; 30 gives 12° chords. The circle lies across the depth
        // axis at position a with radius b.
        for (int f = 0; f < section; f++) {
            double start_angle = 2.0 * Math.PI * f / section;
            double end_angle = 2.0 * Math.PI * (f + 1) / section;
            double temp_start_x = a;
            double temp_start_y = b * Math.cos(start_angle);
            double temp_start_z = b * Math.sin(start_angle);
            double temp_end_x = a;
            double temp_end_y = b * Math.cos(end_angle);
            double temp_end_z = b * Math.sin(end_angle);
            this.draw_axis(g,
                    x_rotate(temp_start_y, temp_start_x),
                    y_rotate(temp_start_y, temp_start_z, temp_start_x),
                    x_rotate(temp_end_y, temp_end_x),
                    y_rotate(temp_end_y, temp_end_z, temp_end_x));
        }
    }

    //设置显示范围
    public final void setBounds(int min_x, int max_x, int min_y, int max_y) {
        // Sets the window only; pixel size and angles are unchanged.
        this.true_x_min = min_x;
        this.true_x_max = max_x;
        this.true_y_min = min_y;
        this.true_y_max = max_y;
    }

    //绘制旋转体填充面
    private void drawTubes(Graphics2D g, ExpressionFunction e,
                           double whorl, double a, double b, int para) {
        // whorl arrives as a double and is truncated to the point count per ring.
        int p_num = (int) whorl;
        int[] xPoints_prev = new int[p_num + 1];
        int[] yPoints_prev = new int[p_num + 1];
        int[] xPoints_later = new int[p_num + 1];
        int[] yPoints_later = new int[p_num + 1];
        // p counts valid rings and is also bent by the colour rules. f starts at 70 and goes up 25
        // or 35, down 5 or 7, keeping the blue term in a band.
        int p = 0;
        int f = 70;
        int r = 0;
        for (double s_tmp = a; s_tmp <= b; s_tmp = s_tmp + 0.2 * iwall) {
            Polygon p_gon = new Polygon();
            double radius = e.evaluate(s_tmp);
            double axis_pos = s_tmp;
            if (!Double.isNaN(radius)) {
//将点rotation;
                p++;
                for (int j = 0; j < p_num; j++) {
                    double angle = 2.0 * Math.PI * j / p_num;
                    double temp_x = radius * Math.cos(angle);
                    double temp_y = radius * Math.sin(angle);
                    xPoints_later[j] = real2pixelx(x_rotate(
                            temp_x, axis_pos));
                    yPoints_later[j] = real2pixely(
                            y_rotate(temp_x, temp_y,
                                    axis_pos));
                }
                // para 3 fills each ring as a flat disc; 0 and 2 join consecutive rings; other
                // values draw nothing.
                if (para == 3) {
                    if (f > 210) {
                        r = 1;
                    }
                    if (f < 30) {
                        r = 0;
                    }
                    if (r != 0) {
                        f -= 5;
                    }
                    if (r == 0) {
                        f += 35;
                    }
                    if (p + f > 254) {
                        p -= f;
                    }
                    if (p + 100 > 254) {
                        p -= 100;
                    }
                    if (p < 0) {
                        p = 40;
                    }
                    g.setColor(new Color(p + 100, 10, p + f));
                    // The disc uses whorl points, the same count as the ring.
                    g.fillPolygon(xPoints_later, yPoints_later, (int) whorl);
                } else {
                    if (para != 2 && para != 0) {
                        continue;
                    }
                    if (f > 210) {
                        r = 1;
                    }
                    if (f < 30) {
                        r = 0;
                    }
                    if (r != 0) {
                        f -= 7;
                    }
                    if (r == 0) {
                        f += 25;
                    }
                    if (p + f > 254) {
                        p -= f;
                    }
                    if (p + 90 > 254) {
                        p -= 90 + 1;
                    }
                    if (p < 0) {
                        p = 10;
                    }
                    g.setColor(new Color(p + 90, 1, p + f));
                    // The first ring gives p = 1 after the colour rules, so it is not joined;
                    // later rings join to the last valid one.
                    if (p > 1) {
                        p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                        p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                        for (int i = 1; i < xPoints_later.length - 1; i++) {
                            p_gon.addPoint(xPoints_later[i],
                                    yPoints_later[i]);
                            p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                            g.fillPolygon(p_gon);
                            p_gon = new Polygon();
                            p_gon.addPoint(xPoints_prev[i], yPoints_prev[i]);
                            p_gon.addPoint(xPoints_later[i], yPoints_later[i]);
                        }
//终止点记录;
                        p_gon.addPoint(xPoints_later[0], yPoints_later[0]);
                        p_gon.addPoint(xPoints_prev[0], yPoints_prev[0]);
                        g.fillPolygon(p_gon);
                    }
                    // Copying the whole array keeps the unused last entry in step.
                    System.arraycopy(xPoints_later,
                            0, xPoints_prev, 0,
                            xPoints_later.length);
                    System.arraycopy(yPoints_later,
                            0, yPoints_prev, 0,
                            yPoints_later.length);
                }
            }
        }
    }

    //设置下次绘制时附加的旋转体
    public final void configure(int pending,
                                double min_x,
                                double max_x,
                                String expr,
                                String second_expr,
                                int method_select) {
        // Values are only stored here; validation happens when the section is drawn. expr_text and
        // method change at once, so computeVolume and the area methods use the new formula even
        // before any redraw.
        this.pending_section = pending;
        this.volume_t1 = min_x;
        this.volume_t2 = max_x;
        this.expr_text = expr;
        this.section_text = expr;
        this.section_second_text = second_expr;
        this.second_text = second_expr;
        this.method = method_select;
    }

    /**
     * Cancels a section set by configure; the argument is not read.
     */
    public final void clearPendingSection(int r) {
        this.pending_section = 0;
    }

    //计算面积
    public final double computeSurfaceArea(double a, double b) {
        // Surface of revolution: 2π ∫ |f| sqrt(1 + f'^2) over a..b.
        ExpressionFunction integrand = null;
        // Uses expr_text, not E, with t as the variable for curves, so it follows the latest
        // configure or validateExpressions.
        if (this.method == 0) {
            integrand = new ExpressionFunction(1, "x", "y");
        } else if (this.method == 1) {
            integrand = new ExpressionFunction(1, "t", "y");
        } else if (this.method == 2) {
            integrand = new ExpressionFunction(1, "t", "y");
        } else {
            integrand = new ExpressionFunction(1, "x", "y");
        }
        integrand.setExpression(this.expr_text);
        integrand.derivativeAt(0.001);
        String D = integrand.getDerivativeText();
        // The derivative text is spliced into the integrand as text, so it must parse in the same
        // grammar as expr_text.
        integrand.setExpression("abs(" + this.expr_text + ")* "
                + "sqrt(1+ (" + D + ")^2)");
        double s = simpsonIntegral(integrand, 200, a, b);
        s = s * 2 * Math.PI;
        return s;
    }

    /**
     * method is a double here and is compared exactly with 1 and 2. For method 1, expr_text is r
     * and Y is r·sin(t): with r = 1 on 0..π the integrand is |sin t|, its integral 2, giving 4π.
     */
    public final double computeSurfaceAreaFor(double min_x,
                                              double max_x, double method) {
        // Parametric area: 2π ∫ |y| sqrt(x'^2 + y'^2). For a polar r(t), x'^2 + y'^2 equals r^2 +
        // r'^2, so method 1 only needs r and its derivative.
        ExpressionFunction integrand = null;
        integrand = new ExpressionFunction(1, "t", "y");
        String expression = "";
        String Y = this.Ey.getExpression();
        if (method == 1) {
            integrand.setExpression(this.expr_text);
            integrand.derivativeAt(0.001);
            String D = integrand.getDerivativeText();
            expression = "abs("
                    + Y
                    + ")* sqrt((" + this.expr_text + ")^2 + ("
                    + D + ")^2)";
        } else if (method == 2) {
            // Method 2 takes both derivative texts from Ex and Ey, so validateExpressions must
            // have run with the current formulas.
            this.Ex.derivativeAt(0.001);
            this.Ey.derivativeAt(0.0001);
            String Dy = this.Ey.getDerivativeText();
            String Dx = this.Ex.getDerivativeText();
            expression = "abs("
                    + Y
                    + ")* sqrt((" + Dx + ")^2+ (" + Dy
                    + ")^2)";
        }
        integrand.setExpression(expression);
        double s = simpsonIntegral(integrand, 200, min_x,
                max_x);
        s = s * 2 * Math.PI;
        return s;
    }

    //辛普森算式;
    private static double simpsonIntegral(ExpressionFunction e, int n,
                                          double a, double b) {
//辛普森公式;
        double h = 0.5 * (b - a) / 200;
        double s = e.evaluate(a);
        double x = a;
        for (int k = 1; k < 200; k++) {
            x = x + h;
            s = s + 4 * e.evaluate(x);
            x = x + h;
            s = s + 2 * e.evaluate(x);
        }
        x = x + h;
        s = s + 4 * e.evaluate(x);
        s = s + e.evaluate(b);
        s = s * (h / 3);
        return s;
    }

    //设置并检验表达式
    public final boolean validateExpressions(
            int method_select, String expr, String second_expr) {
        // The fields are set before any check, so a failed call still leaves the new text and
        // method in place.
        this.expr_text = expr;
        this.second_text = second_expr;
        this.method = method_select;
        boolean ok;
        if (method_select != 0) {
            // Polar: r(t) becomes x = r·cos t, y = r·sin t. Only the result for Ex is returned; Ey
            // is set from the same text.
            if (method_select == 1) {
                ok = Ex.setExpression("(" + this.expr_text
                        + ")*(cos(t))");
                Ey.setExpression("(" + this.expr_text
                        + ")*(sin(t))");
                return ok;
            }
            if (method_select == 2) {
                // Ey is left unchanged when the first formula fails.
                boolean ok_x = Ex.setExpression(this.expr_text);
                if (!ok_x) {
                    return ok_x;
                }
                return this.Ey.setExpression(this.second_text);
            }
        }
        // Method 0 and any value other than 1 and 2 go to E; the curve branches leave E unchanged.
        return E.setExpression(this.expr_text);
    }

    public final void setGridStep(double dstepIndex) {
        dstep = dstepIndex;
        // Exact matches on 0.1 and 0.2 set the polar step to π/36 and π/50; any other dstep, such
        // as 0.4, gives π/72.
        if (dstepIndex == 0.1) {
            polar_step = Math.PI / 36;
        } else if (dstepIndex == 0.2) {
            polar_step = Math.PI / 50;
        } else {
            polar_step = Math.PI / 72;
        }
    }

    public final void setAxesEnabled(boolean enabled) {
        this.axes_enabled = enabled;
    }

    /**
     * Read by draw_all_axis; when false, the axis calls return before drawing anything.
     */
    private boolean axes_enabled = true;
}
