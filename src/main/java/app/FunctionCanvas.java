package app;

import app.calc.MathUtil;

import cmain.Defaults;
import cmain.ExpressionFunction;
import cmain.Messages;
import cmain.ResultDialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 *  Description of a drawing area capable of showing the graph of a function
 */
public final class FunctionCanvas extends Canvas implements MouseListener, MouseMotionListener {

  // parser of the function to be drawn
  private ExpressionFunction expression = new ExpressionFunction(1, "x", "y");

  // holds the function to be drawn - as a String!
  private String expressionText = "x*sin(x)";

  // size of the canvas
  private int canvasWidth = 800;

  private int canvasHeight = 600;

  // initial range of the plot
  private int initialXMin = -10;

  private int initialYMin = -10;

  private int initialXMax = 10;

  private int initialYMax = 10;

  // number of pixels along the X-axis in the canvas
  private int plotWidthPx = this.canvasWidth * 600 / 800;

  private int offset1 = 0;

  private int offset2 = 0;

  // number of pixels along the Y-axis in the canvas
  private int plotBottomInitPx = canvasHeight;

  /**
   * Used for grid labels; labelFont is used for the point readouts.
   */
  private Font smallFont;

  private Font labelFont;

  private Color backgroundColor;

  private Color gridColor;

  // pixel coordinates of the edges of the plot area
  private int plotLeftPx;

  private int plotTopPx;

  private int plotRightPx;

  private int plotBottomPx;

  // these hold the edges of the region of the function plotted on the canvas.
  private double xMin;

  private double yMin;

  private double xMax;

  private double yMax;

  // edges of the plotted region without the zoom applied
  private double homeXMin;

  private double homeYMin;

  private double homeXMax;

  private double homeYMax;

  // distance between evaluated points of a curve
  private double paramStep;

  // half length of a tick mark
  private double tickAmt;

  // distance between the grid lines
  private double xStep;

  private double yStep;

  // the number of divisions between the grid lines
  private double gridDiv;

  private double xDiv;

  private double yDiv;

  private DecimalFormat format;

  // holds current zoom multiple
  private float zoomScale;

  // the magnification factor for zooming in and out
  private float zoomFactor;

  // these variables store the previous position of the mouse in user coordinates.
  private double pressX;

  private double pressY;

  // these two values store the position of the mark, the selected point
  private double markX;

  private double markY;

  // these two values store the position of the mark, the selected point, drawn on the canvas
  private int markPixelX;

  private int markPixelY;

  // texts of the first and the second derivative at the mark point
  private String formulaText;

  private String derivText;

  // whether dragging the mouse scrolls the canvas
  private boolean dragFunction;

  private Cursor handCursor;

  private Cursor defaultCursor;

  // 1 = mark an extremum, 2 = mark an x-intercept, otherwise mark the selected point
  private int solveType;

  /**
   * When set, redraw draws only expressionText, and clicks need no filled slot.
   */
  private boolean showAll;

  /**
   * These are the texts of the five function slots; an empty string marks an empty slot.
   */
  private String primaryFunction;
  private String secondFunction;
  private String thirdFunction;
  private String fourthFunction;
  private String fifthFunction;
  /**
   * The selected slot, 1 to 5. redraw may replace it with 1 or -1.
   */
  private int activeSlot;
  // "tangent" draws the tangent line, anything else the normal line
  private String tangentType;
  // point at which the tangent line is drawn
  private String auxExpression;
  /**
   * The x, y and slope of the aux tangent point as text. computeDerivatives writes them and redraw
   * parses them.
   */
  private String auxRootX;
  private String auxValueY;
  private String auxStart;
  private String auxEnd;

  private Color primaryFunctionColor;
  private Color secondFunctionColor;
  private Color thirdFunctionColor;
  private Color fourthFunctionColor;
  private Color fifthFunctionColor;

  /**
   * The sampling step at zoom 1; paramStep is this times zoomScale.
   */
  private double preferredParamStep;

  // x value at which the tangent line of the mark point is drawn
  private double tangentX;

  // size of box marker
  private int box;

  /**
   * Stays 0 until the tangent hint has been drawn.
   */
  private int labelDrawn;

  private static int mode = 0; // mode=: 0=Cartesian, 1=Polar, 2=Parametric

  // range of the parameter t
  private double paramMinimum;
  private double paramMaximum;
  /**
   * y(t) of a parametric curve; x(t) is expressionText.
   */
  private String secondaryExpression;
  /**
   * The parameter of the last located point. The polar and parametric tangent at the mark is drawn
   * there.
   */
  private double theta;
  private String auxSlope;
  /**
   * Set by cancelTangent; it stops the tangent at the mark from being drawn.
   */
  private boolean cancelled;
  private boolean showAxes;

  /**
   *Constructor for the FunctionCanvas object
   *
   * @param pW  width of the canvas
   * @param pH  height of the canvas
   * @param pblnrefreshpolar  not used
   */
  public FunctionCanvas(int pW, int pH, int pblnrefreshpolar) {
    this.smallFont = new Font("Arial", Font.PLAIN, 9);
    this.labelFont = new Font("Arial", Font.PLAIN, 12);
    this.gridDiv = 10.0;
    this.xDiv = 10.0;
    this.yDiv = 10.0;
    this.format = new DecimalFormat("###,###,##0.0");
    this.zoomScale = 1.0F;
    this.zoomFactor = 2.0F;
    this.markX = 0.0;
    this.markY = 0.0;
    this.markPixelX = 0;
    this.markPixelY = 0;
    this.formulaText = "";
    this.derivText = "";
    this.dragFunction = true;
    this.handCursor = new Cursor(Cursor.HAND_CURSOR);
    this.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    this.solveType = 0;
    this.showAll = false;
    this.primaryFunction = "";
    this.secondFunction = "";
    this.thirdFunction = "";
    this.fourthFunction = "";
    this.fifthFunction = "";
    this.activeSlot = 1;
    this.tangentType = "tangent";
    this.auxExpression = "";
    this.auxRootX = "";
    this.auxValueY = "";
    this.auxStart = "";
    this.auxEnd = "";
    this.primaryFunctionColor = Color.blue;
    this.secondFunctionColor = Color.red;
    this.thirdFunctionColor = Color.cyan;
    this.fourthFunctionColor = Color.pink;
    this.fifthFunctionColor = Color.green;
    this.preferredParamStep = 0.01;
    this.tangentX = 0.3;
    this.box = 10;
    this.labelDrawn = 0;
    this.paramMinimum = 0;
    this.paramMaximum = 2.0 * Math.PI;
    this.secondaryExpression = "";
    this.theta = 0;
    this.auxSlope = "";
    this.cancelled = false;
    this.showAxes = true;
    this.canvasWidth = pW;
    this.canvasHeight = pH;
    this.setFont(smallFont);
    this.setSize(pW, pH);
    // mode is static, so a new canvas puts every existing one back into Cartesian mode.
    mode = 0;

    // create a function object
    if (mode == 0) {
      expression = new ExpressionFunction(1, "x", "y");
    } else if (mode == 1) {
      expression = new ExpressionFunction(1, "t", "y");
    } else {
      expression = new ExpressionFunction(1, "t", "y");
    }

    Messages.setMode(mode);

    this.plotWidthPx = this.canvasWidth;
    this.plotBottomInitPx = this.canvasHeight;

    backgroundColor = new Color(237, 237, 237);
    gridColor = new Color(0, 50, 0);

    // set the initial function range
    xMin = initialXMin;
    xMax = initialXMax;
    yMin = initialYMin;
    yMax = initialYMax;

    plotLeftPx = 0;

    plotRightPx = this.plotWidthPx;
    plotTopPx = 0;
    plotBottomPx = plotBottomInitPx;
    homeXMin = initialXMin;
    homeXMax = initialXMax;
    homeYMin = initialYMin;
    homeYMax = initialYMax;
    paramStep = preferredParamStep;

    tickAmt = 0.2;
    // Grid steps are a tenth of the range: 2 units for -10..10.
    xStep = (xMax - xMin) / gridDiv;
    yStep = (yMax - yMin) / gridDiv;

    // use "this" object to handle both mouse and mouse motion events
    addMouseListener(this);
    addMouseMotionListener(this);
  }
  /**
   * This function converts x-coordinates in user units to pixel units.
   */
  private int xToPixel(double x) {
    double real_to_px;

    // compute the scale
    real_to_px = (x - xMin) / (xMax - xMin);
    // The int cast truncates toward zero. NaN becomes 0, and values past the int range saturate.
    return this.plotLeftPx + (int) (real_to_px * (this.canvasWidth - this.plotLeftPx));
  }
  /**
   * This function converts x-coordinates in pixel units to user coordinates.
   */
  private double pixelToX(int pixel_x) {
    double scale = xMax - xMin;
    double fraction = 0.00;
    try{
            fraction = (double) (pixel_x - this.plotLeftPx) / (this.plotRightPx - this.plotLeftPx);
        }catch(Exception e){
            // ignore
        }

    return scale * fraction + xMin;
  }
  /**
   * This function converts y-coordinates in pixel units to user coordinates.
   */
  private double pixelToY(int pixel_y) {
    double y_scale;

    // This is the inverse of yToPixel: row 150 gives 5 for height 600 and range -10..10.
    y_scale = (double) (pixel_y - this.plotTopPx) /
        (this.plotBottomPx - this.plotTopPx);
    return yMax - (yMax - yMin) * y_scale;
  }
  /**
   * This function converts y-coordinates in user coordinates to pixel coordinates.
   */
  private int yToPixel(double real_y) {
    // Rows grow downward, so yMax maps to plotTopPx. With height 600 and range -10..10, y = 5
    // gives row 150.

    // compute the scale
    return this.plotTopPx + (int) (((yMax - real_y) / (yMax - yMin)) *
        (this.plotBottomPx - this.plotTopPx));
  }
  /**
   * This function draws a line segment from (x0, y0) to (x1, y1) given in user coordinates.
   */
  private void drawSegment(Graphics g, double x0, double y0, double x1, double y1) {
    // Rows beyond 1000 are clamped to 1000, which shortens steep segments below the plot. Negative
    // rows, above the top, are not clamped.
    g.drawLine(xToPixel(x0), yToPixel(y0) > 1000? 1000 :yToPixel(y0),
        xToPixel(x1), yToPixel(y1) > 1000? 1000 : yToPixel(y1));
  }
  /**
   * This function returns the value of the function at point x
   */
  public final double valueAt(double x) {

    // This re-parses expressionText on every call, so it follows the current text even after
    // evaluate(x, true) or validate left another expression in the parser. A parse failure returns
    // 0.0, which cannot be told from a real zero.
    if (!this.expression.setExpression(this.expressionText))
      return 0.0;

    return this.expression.evaluate(x);

  }

  public final int validate(String itemString) {
    // This leaves the parser holding itemString. It returns 1 when the text parses and -1
    // otherwise.
    if (!this.expression.setExpression(itemString))
       return -1;
     return 1;
  }

  public final double evaluate(double x) {
    // With one argument this is the first derivative, not the function value; valueAt gives the
    // value.
    return evaluate(x, false);
  }

  /**
   * Returns the first derivative at x, or the second one if second is set.
   */
  public final double evaluate(double x, boolean second) {
    // The true case differentiates whatever the parser currently holds. It gives the second
    // derivative only after the parser was set to expressionText, as the false case or valueAt
    // does, so callers call evaluate(x, false) first. Afterwards the parser holds the derivative
    // until the next valueAt or evaluate(x, false) replaces it.
    if(second) {
      //Calculate derivative first
      if (!this.expression.setExpression(this.expression.getDerivative())){
            return 0.0;
      }

    } else //Set expression with passed string
        if (!this.expression.setExpression(this.expressionText))
            return 0.0;

     return this.expression.derivativeAt(x);
  }
  @Override
  public final void paint(Graphics g) {
      // The text readouts of locatePoint and markParameter are not repeated here.
      redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
  }
  /**
   * This function clears the canvas and draws the grid, the axes and the tick marks.
   */
  private void drawGrid(Graphics g) {
    double v;
    // clear the canvas
    g.setColor(backgroundColor);
    g.fillRect(plotLeftPx, plotTopPx,
        plotRightPx - plotLeftPx, plotBottomPx - plotTopPx);
    // The rings have fixed pixel sizes, 216 by 204 per ring, centred on the origin's pixel. They
    // do not follow zoom.
    if(mode == 1){
            // polar mode gets concentric ovals around the origin
            int ovals = 4;
            double x = 0;
            double y = 0;
            g.setColor(new Color(218, 219, 220));
            for(int c = 1; c <= ovals; c++){
                g.drawOval(xToPixel(x) - c*216/2, yToPixel(y) - c*204/2,
                        c*216 , c*204);
            }
    }
    // draw x=constant lines
    g.setColor(Color.lightGray);
    // Lines are counted out from 0 in both directions, so they stay on multiples of xStep whatever
    // the pan. xStep must be positive: when xMin equals xMax it is 0, and these loops never end.
    for (v = 0; v <= xMax; v = v + xStep) {
      drawSegment(g, v, yMin, v, yMax);
    }
    for (v = 0; v >= xMin; v = v - xStep) {
      drawSegment(g, v, yMin, v, yMax);
    }
    // draw y=constant lines
    for (v = 0; v <= yMax; v = v + yStep) {
      drawSegment(g, xMin, v, xMax, v);
    }
    for (v = 0; v >= yMin; v = v - yStep) {
      drawSegment(g, xMin, v, xMax, v);
    }
    // now draw + axes
    g.setColor(Color.black);
    if (showAxes) {
      drawSegment(g, 0, yMin, 0, yMax);
      drawSegment(g, xMin, 0, xMax, 0);
    }
    // draw step marks on the x axis
    tickAmt = yStep / gridDiv;

    if (showAxes) {
      for (v = 0; v <= xMax; v = v + xStep) {
        drawSegment(g, v, -tickAmt, v, tickAmt);
        if (v != 0.0) {
          // The float cast shortens accumulated sums: with xStep 0.1, the third line's
          // 0.30000000000000004 prints as 0.3.
          g.drawString(String.valueOf((float)(v)),
          xToPixel(v - xStep / gridDiv), yToPixel(( -tickAmt - 2 * yStep / gridDiv) ));
        }
      }
      for (v = 0; v >= xMin; v = v - xStep) {
        drawSegment(g, v, -tickAmt, v, tickAmt);
        if (v != 0.0) {
          g.drawString(String.valueOf((float)(v)),
          xToPixel(v - xStep / gridDiv), yToPixel(( -tickAmt - 2 * yStep / gridDiv) ));
        }
      }
    }

    tickAmt = xStep / gridDiv;

    if (showAxes) {
      for (v = 0; v <= yMax; v = v + yStep) {
        drawSegment(g, -tickAmt, v, tickAmt, v);
        if (v == 0.0) {
          g.drawString("0",
          xToPixel(tickAmt - yStep * 0.2), yToPixel(( v - yStep * 0.2) ));  //need this to avoid -0 displayed
        } else {
          g.drawString(String.valueOf((float)(v)),
          xToPixel(tickAmt + xStep / gridDiv), yToPixel(( v - yStep / gridDiv) ));
        }
      }
      for (v = 0; v >= yMin; v = v - yStep) {
        drawSegment(g, -tickAmt, v, tickAmt, v);
        if (v == 0.0) {
          g.drawString("0",
          xToPixel(tickAmt - yStep * 0.2), yToPixel(( v - yStep * 0.2) ));  //need this to avoid -0 displayed
        } else {
          g.drawString(String.valueOf((float)(v)),
          xToPixel(tickAmt + xStep / gridDiv), yToPixel(( v - yStep / gridDiv) ));
        }
      }
    }
  }
  /**
   * This function multiplies the global variable "zoomScale" by the global variable "zoomFactor".
   */
  public final void zoomOut() {

      // Multiplying the scale widens the range built from home. From -10..10 with factor 2, the
      // view becomes -20..20. The grid steps stay a tenth of the range.
      zoomScale *= zoomFactor;
      xMin = homeXMin * zoomScale;
      xMax = homeXMax * zoomScale;
      yMin = homeYMin * zoomScale;
      yMax = homeYMax * zoomScale;
      paramStep = preferredParamStep * zoomScale;
      xStep = (xMax - xMin) / xDiv;
      yStep = (yMax - yMin) / yDiv;
      redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
  }
  /**
   * This function divides the global variable "zoomScale" by the global variable "zoomFactor".
   */
  public final void zoomIn() {
    // Dividing the scale narrows the range built from home. With home -10..10 and factor 2, the
    // view becomes -5..5. paramStep shrinks with it, 0.01 at scale 1 and 0.005 at scale 0.5, so
    // each curve keeps about the same number of samples.
    zoomScale /= zoomFactor;
    xMin = homeXMin*zoomScale;
    xMax = homeXMax * zoomScale;
    yMin = homeYMin * zoomScale;
    yMax = homeYMax * zoomScale;
    paramStep = preferredParamStep * zoomScale;
    xStep = (xMax - xMin) / xDiv;
    yStep = (yMax - yMin) / yDiv;
    redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    //Get x,y value of mouse click
    pressX = pixelToX(e.getX());
    pressY = pixelToY(e.getY());
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    // This folds the pan back into the unzoomed range so the next zoomIn or zoomOut keeps it. At
    // zoomScale 2, xMin -16 gives homeXMin -8.
    homeXMin = xMin / zoomScale;
    homeXMax = xMax / zoomScale;
    homeYMin = yMin / zoomScale;
    homeYMax = yMax / zoomScale;
  }
  @Override
  public final void mouseEntered(MouseEvent e) {
    this.setCursor(handCursor);
  }
  @Override
  public final void mouseExited(MouseEvent e) {
    this.setCursor(defaultCursor);
  }
  @Override
  public final void mouseMoved(MouseEvent e) {}
  /**
   * This function locates a point on the curve close to the pixel coordinates of the mouse.
   * The mouse coordinates are computed from e.getX() and e.getY().
   * The mouse coordinates are converted to real domain by calling pixelToX and pixelToY.
   * The real domain value of x identifies the approximate location of the curved in real domain.
   * If there is more than one point of the curve that corresponds to x,
   * the point that has the nearest y value to the mouse cursor is selected.
   */
  @Override
  public final void mouseClicked(MouseEvent e) {
    double theta = 0;
    cancelled = false;
    // With showAll off, a click only shows a dialog unless the active slot holds a function. With
    // showAll on, no slot is checked.
    if(!showAll) {
        int slot = -1;
        //Check if function to show is set
        if (activeSlot ==5) {
            if( (fifthFunction).length() != 0)
                slot = activeSlot;
        }else if (activeSlot ==4) {
            if( (fourthFunction).length() != 0)
                slot = activeSlot;
        } else if(activeSlot ==3) {
            if( (thirdFunction).length() != 0)
                slot = activeSlot;
        }else if (activeSlot ==2) {
            if( (secondFunction).length() != 0)
                slot = activeSlot;
        }else if (activeSlot ==1) {
            if( (primaryFunction).length() != 0)
                slot = activeSlot;
        }
        if(slot < 0) {
          JFrame frame = new JFrame();
          new ResultDialog(frame, true, Messages.noFunctionText, Messages.noFunctionCaption);
          frame.dispose();
          return;
        }
    }
    // mouse clicked on a curve causes point to be marked
    double x = pixelToX(e.getX());
    // The mark takes the clicked x and the function's value there, not the clicked y.
    double valueY = valueAt(x);
    markPixelX = e.getX();
    markPixelY = e.getY();

     // for cartesian make display for this point
     if (mode == 0) {
       this.markX = x;
       this.markY = valueY;
       // evaluate(x, false) is f' and evaluate(x, true) is f'', so formulaText shows f' and
       // derivText shows f''.
       formulaText = "f  (x) = " +
          MathUtil.formatDecimals(
          evaluate(x, false),  Defaults.decimals);

       derivText = "f   (x) = " +
           MathUtil.formatDecimals(
           evaluate(x,true), Defaults.decimals);
       redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
       return;
     }
     // polar mode: the angle of the clicked point is the first guess for t
     if (mode == 1) {
        double mouseYLoc = pixelToY(markPixelY);
        // This derives an angle in [0, 2π) from the clicked point, quadrant by quadrant. A click
        // at (-1, 1) gives atan(1) + π/2 = 3π/4, and a click at the origin gives NaN.
        if (x >= 0 && mouseYLoc >= 0)  {
            theta = Math.atan(mouseYLoc/x);
        } else if(x < 0 && mouseYLoc >= 0){
            theta = Math.atan(Math.abs(x/mouseYLoc)) + (Math.PI/2);
        }else if( x <= 0 && mouseYLoc <= 0){
            theta = Math.abs(Math.atan(mouseYLoc/x))+(Math.PI);
        }else if(x >= 0 && mouseYLoc < 0){
            theta = Math.abs(Math.atan(x/mouseYLoc))+(3* (Math.PI/2) );
        }

        this.locatePoint(theta,x,mouseYLoc,"mouseclicked");
        return;
     }

     // Parametric mode finds t from the clicked x, then picks by y inside locatePoint. The 0
     // passed as time is replaced, or the call returns early.
     this.locatePoint(0,x,"mouseClicked");

  }//Ends mouseClicked method

  /**
   * Locates the point of a polar curve whose x coordinate is pX and marks it.
   * Among several such points the one whose y value is nearest to pY is selected.
   */
  public final double locatePoint(double guess, double pX, double pY, String way) {
    // time starts as the guess passed in. It is replaced by a root only when at least two roots
    // survive the checks below, so an empty or single-root search keeps the guess.
    double time = guess;

    // way is compared case-sensitively. "mouseclicked" scans for all roots and "buttonclicked"
    // solves for one. Any other text marks the point at time, with pX and pY as given.
    if(way.equals("mouseclicked")){
        String rootExpr;
        double py = pY;

        // Roots of r(t)·cos(t) - pX are the parameters whose point has x equal to pX. For example,
        // pX = 1.5 gives "(r)*cos(t) - 1.5" and pX = -1.5 gives "+ 1.5".
        rootExpr = "(" + expressionText + ")*cos(t)";
        if (pX >= 0) {
                rootExpr +=  ( " - " + Math.abs(pX));
        } else {
               rootExpr += ( " + " + Math.abs(pX));
        }

        ArrayList r = new ArrayList();
        try {
              r = scanRoots(rootExpr, paramMinimum, paramMaximum, 1e-8, false, false);

         } catch (Exception exc) {
        }

        // drop the first root if it does not lie on the clicked x
        if(r.size() > 0) {
            ArrayList val = (ArrayList) r.get(0);
            Double first = (Double) val.get(1);
            if(Math.abs(valueAt(first.doubleValue()) * Math.cos(first.doubleValue()) - pX) > .001) {
                r.remove(0);
            }
        }
        // Among several roots, the one whose y = r·sin t is nearest the click wins. For a click at
        // or above the x axis, only roots with y >= 0 compete; for a click below it, all roots do.
        // Equal distances share a HashMap key, so the later root replaces the earlier one.
        if(r.size() > 1) {
            HashMap posRootByDistance = new HashMap();
            HashMap negRootByDistance = new HashMap();
            ArrayList posRoots = new ArrayList();
            ArrayList negRoots = new ArrayList();
            ArrayList posDistances = new ArrayList();
            ArrayList negDistances = new ArrayList();
            for(int c=0; c<r.size(); c++) {
                ArrayList val = (ArrayList) r.get(c);
                Double root = (Double) val.get(1);

                double v = valueAt(root.doubleValue()) * Math.sin(root.doubleValue());
               if(py >= 0) {
                   if(v >= 0) {
                        Double distance = new Double(Math.abs(v - py));
                        posRootByDistance.put(distance,root);
                        posDistances.add(distance);
                        posRoots.add(root);
                   }
                } else {
                    Double distance = new Double(Math.abs(v - py));
                    negRootByDistance.put(distance,root);
                    negDistances.add(distance);
                    negRoots.add(root);
                }
            } // end for loop
            if(py >= 0) {
                    if(posDistances.size() > 1) {
                        double minimum = minimum(posDistances);
                        // Double keys compare by value, so the minimum read back from the list
                        // finds the entry stored for it.
                        time = ((Double)posRootByDistance.get(new Double(minimum))).doubleValue();
                    } else if(posDistances.size() == 1) {
                        time = ((Double) posRoots.get(0)).doubleValue();
                    }
            } else {
                    if(negDistances.size() > 1) {
                        double minimum = minimum(negDistances);
                        time = ((Double)negRootByDistance.get(new Double(minimum))).doubleValue();
                    } else if(negDistances.size() == 1) {
                        time = ((Double) negRoots.get(0)).doubleValue();
                    }
            }

        }

                 pX = valueAt(time) * Math.cos(time);
                 pY = valueAt(time) *  Math.sin(time);
                 if(auxExpression.trim().length() > 0) {
                     auxRootX = String.valueOf(time);
                }
           }else if(way.equals("buttonclicked")) {

                String rootExpr;

                rootExpr = "(" + expressionText + ")*cos(t)";
                if (pX >= 0) {
                        rootExpr +=  ( " - " + Math.abs(pX));
                } else {
                       rootExpr += ( " + " + Math.abs(pX));
                }
                   // On failure this returns a fixed value instead of a parameter. An exhausted
                   // search (code 2) gives 0.01876544200721, and any other CalcException gives
                   // 2007.1111. A NaN from the solver is returned as is.
                   try {
                        time = solveRoot(rootExpr, paramMinimum, paramMaximum, 50, 1e-8);
                        if (Double.isNaN(time)) {
                                return time;
                        }
                    } catch (CalcException exc) {
                        double failure = 2007.1111;
                        if(exc.code == 2)
                           failure = .01876544200721;
                                return failure;
                    }
                // If the root does not reproduce pX to 1e-6, one more search starts 0.001 past it.
                // Unless that second root matches to 1e-7, the call ends with 0.01876544200721.
                if(!(Math.abs(Math.abs(pX) - Math.abs(valueAt(time) * Math.cos(time))) <= 1e-6)) {
                    try {
                       time = solveRoot(rootExpr, time + .001, paramMaximum, 50, 1e-8);
                  } catch (CalcException exc) {
                        if(exc.code == 2)
                           time = .01876544200721;
                        return time;
                    }
                    if(!(Math.abs(Math.abs(pX) - Math.abs(valueAt(time) * Math.cos(time))) <= 1e-7)) {
                         return .01876544200721;
                    }
                }
                       pY = valueAt(time) *  Math.sin(time);
                         if(auxExpression.trim().length() > 0) {
                             auxRootX = String.valueOf(time);
                        }
    }

    double roundX = roundValue(pX);
    double roundY = roundValue(pY);
    markPixelX = xToPixel(roundX);
    markPixelY = yToPixel(roundY);
    // expressionText is swapped to x(t) = r cos t and then to y(t) = r sin t, because evaluate
    // re-parses expressionText. Both the text and the parser go back to hold before the redraw.
    String hold = this.expressionText;

    expressionText = "(" + hold + ")*cos(t)";
    expression.setExpression(this.expressionText);
    double dx = evaluate(time);
    double d2x = evaluate(time,true);
    expressionText = "(" + hold + ")*sin(t)";
    expression.setExpression(this.expressionText);
    double dy = evaluate(time);
    double d2y = evaluate(time,true);

    this.markX = roundX;
    this.markY = roundY;
    // formulaText is dy/dx = y'/x' and derivText is (y''x' - y'x'')/x'^3. A vertical tangent
    // (x' = 0) gives an infinite or NaN text.
    formulaText = "f  (x) = " +
       MathUtil.formatDecimals(
          roundValue(dy/dx),
          Defaults.decimals);
    derivText = "f   (x) = " +
        MathUtil.formatDecimals(
        roundValue((d2y * dx - dy * d2x)/java.lang.Math.pow(dx,3)), Defaults.decimals);
    expression.setExpression(hold);
    expressionText = hold;
    time = roundValue(time);
    this.theta = time;

    redraw( showAll,  primaryFunction, secondFunction, thirdFunction,  fourthFunction,  fifthFunction);
     // The readout is drawn after redraw at fixed rows 450 to 495. paint does not draw it, so the
     // next repaint removes it.
     Graphics g;
     g = this.getGraphics();
     Color oldColor;
     Font oldFont;
     oldColor = g.getColor();
     oldFont = g.getFont();
     g.setColor(new Color(0, 0, 128));
     g.setFont(labelFont);
     g.drawString("t    = " +
     MathUtil.formatDecimals(time,
        Defaults.decimals) + " Radians",
     10,
     450);
     g.drawString("r(t) = " + MathUtil.formatDecimals(
         valueAt(time),
         Defaults.decimals),
     10,
     465);
     g.drawString("x    = " + MathUtil.formatDecimals(
             roundX , Defaults.decimals) + " " + Messages.xUnit,
             10,
             480);
             g.drawString("f(x) = " + MathUtil.formatDecimals(roundY , Defaults.decimals) + " " + Messages.yUnit,
             10,
             495);
     g.setColor(oldColor);
     g.setFont(oldFont);


    return time;
  }
  /**
   * Marks the point of the polar curve at parameter value time and shows its derivatives.
   */
  public final double markParameter(double time) {
    String hold = this.expressionText;

    // Resetting the parser to r(t) lets evaluate(time, true) differentiate r itself.
    expression.setExpression(this.expressionText);
    double dr = evaluate(time, false);
    double d2r = evaluate(time,true);
    this.expressionText = hold;

    double pX = valueAt(time) * Math.cos(time);

    double pY = valueAt(time) * Math.sin(time);

    double roundX = roundValue(pX);
    double roundY = roundValue(pY);
    markPixelX = xToPixel(roundX);
    markPixelY = yToPixel(roundY);


    // formulaText is y'/x' and derivText is (y''x' - x''y')/x'^3.
    hold = this.expressionText;
    this.expressionText = "(" + hold + ")*cos(t)";
    expression.setExpression(this.expressionText);
    double dx = evaluate(time, false);
    double d2x = evaluate(time,true);
    expressionText = "(" + hold + ")*sin(t)";
    expression.setExpression(this.expressionText);
    double dy = evaluate(time, false);
    double d2y = evaluate(time,true);

    this.markX = roundX;
    this.markY = roundY;
    formulaText = "f  (x) = " +
       MathUtil.formatDecimals(roundValue(dy/dx),
        Defaults.decimals);

    derivText = "f   (x) = " +
        MathUtil.formatDecimals(
        roundValue((d2y * dx - d2x * dy)/java.lang.Math.pow(dx,3.0)), Defaults.decimals);
    expression.setExpression(hold);

    theta = time;
    expressionText = hold;

    redraw( showAll,  primaryFunction, secondFunction, thirdFunction,  fourthFunction,  fifthFunction);
     Graphics g;
     g = this.getGraphics();
     Color oldColor;
     Font oldFont;
     oldColor = g.getColor();
     oldFont = g.getFont();
     g.setColor(new Color(0, 0, 128));
     g.setFont(labelFont);
     g.drawString("t       = " +
     roundValue(time) + " Radians",
     10,
     372);
     g.drawString("r(t)   = " + roundValue(valueAt(time)),
     10,
     387);
     g.drawString("x(t)   = " + roundX,
     10,
     402);
     g.drawString("y(t)   = " + roundY,
     10,
     417);
     g.drawString(Messages.firstDerivativeLabel +"  r\'(t)"+"  = " + (roundValue(dr)),
     10,
     432);
     g.drawString(Messages.firstDerivativeLabel + "  x\'(t)"+"  = " + (roundValue(dx)),
     10,
     447);
     g.drawString(Messages.firstDerivativeLabel + "  y\'(t)"+"  = " + (roundValue(dy)),
     10,
     462);
     g.drawString(Messages.secondDerivativeLabel + " r\"(t)"+" = " + (roundValue(d2r)),
     10,
     477);
     g.drawString(Messages.secondDerivativeLabel + " x\"(t)"+" = " + (roundValue(d2x)),
     10,
     492);
     g.drawString(Messages.secondDerivativeLabel + " y\"(t)"+" = " + (roundValue(d2y)),
     10,
     507);


     g.setColor(oldColor);
     g.setFont(oldFont);
    // Returns the rounded y of the point; both locatePoint methods return the parameter instead.
    return roundY;
  }
  /**
   * This function resets the view to the initial range, the zoom scale and the variables xStep and yStep.
   */
  public final void resetView() {
    xMin = initialXMin;
    xMax = initialXMax;
    yMin = initialYMin;
    yMax = initialYMax;
    plotLeftPx = 0;
    plotRightPx = this.plotWidthPx;
    plotTopPx = 0;
    plotBottomPx = this.plotBottomInitPx;
    homeXMin = initialXMin;
    homeXMax = initialXMax;
    homeYMin = initialYMin;
    homeYMax = initialYMax;
    paramStep = preferredParamStep;
    tickAmt = 0.2;
    xStep = (xMax - xMin) / gridDiv;
    yStep = (yMax - yMin) / gridDiv;
    xDiv = gridDiv;
    yDiv = gridDiv;
    zoomScale = 1.0F;
    auxExpression = "";
    auxStart = "";
    auxEnd = "";

    // Parametric mode starts with x = t, y = sin t over t in -10..10. Polar mode resets t to
    // 0..2π.
    if(mode == 2) {
        expression = new ExpressionFunction(1, "t", "y");
        primaryFunction = "t";
        secondFunction = "sin(t)";
        paramMinimum = -10;
        paramMaximum = 10;
    } else if(mode == 1) {
        expression = new ExpressionFunction(1,"t", "y");
        paramMinimum = 0;
        paramMaximum = (2.0 * Math.PI);
        secondFunction = "";
    } else {
        expression = new ExpressionFunction(1,"x", "y");
        secondFunction = "";
    }
    thirdFunction = "";
    fourthFunction = "";
    fifthFunction = "";
    solveType = 0;
    repaint();
  }
  /**
   * Used to scroll the canvas when the mouse is dragged.
   */
  @Override
  public final void mouseDragged(MouseEvent e) {
    double newX,newY;
    if(!dragFunction) {
        return;
    }
    newX = pixelToX(e.getX());
    newY = pixelToY(e.getY());
    // pressX and pressY are not updated while dragging. After each shift the pixel under the
    // cursor maps back to the pressed point, so that point stays under the cursor. Example:
    // pressing at x = 2 and dragging until the cursor reads x = 3 shifts -10..10 to -11..9.
    if (pressX > newX) {
      xMin += pressX - newX;
      xMax += pressX - newX;
    } else if (pressX < newX) {
      xMin -= newX - pressX;
      xMax -= newX - pressX;
    }
    if (pressY > newY) {
      yMin += pressY - newY;
      yMax += pressY - newY;
    } else if (pressY < newY) {
      yMin -= newY - pressY;
      yMax -= newY - pressY;
    }
    xStep = (xMax - xMin) / xDiv;
    yStep = (yMax - yMin) / yDiv;
     redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
    cancelled = false;
  }
  public final String evaluateText(String itemString) {
    String numYString = "";
    double x = 0.0;
    double y  = 0.0;
    // null gives an empty result, and blank or non-numeric text gives invalidNumber. In every case
    // the mark moves, to 0 for any part not computed, and the canvas is redrawn.
    if(  itemString != null &&
        ( itemString).trim().length() > 0) {
          try {
            x = ((Double.valueOf( itemString)).doubleValue());
             y = roundValue(valueAt(x));
             numYString = String.valueOf(y);
          } catch (Exception exc) {
            numYString = Messages.invalidNumber;
          }
     } else if (itemString != null) {
         numYString = Messages.invalidNumber;
     }
     markX = x;
     markY = y;

         redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
     return numYString;
  }

  /**
   * Sets the plot area and, if replaceRange is set, the plotted range, then redraws the canvas.
   */
  public final void setView(int xmin, int xmax, int ymin, int ymax, boolean replaceRange) {
    // With replaceRange set, the range is replaced and the canvas is repainted later. Without
    // it, the current range is drawn at once. paramStep uses the old zoomScale, which is then
    // reset to 1, and the range becomes the home that zoomIn and zoomOut scale.
    if (replaceRange) {
      xMin = xmin;
      xMax = xmax;
      yMin = ymin;
      yMax = ymax;
    }

    plotLeftPx = 0;

    plotRightPx = this.plotWidthPx;
    plotTopPx = 0;
    plotBottomPx = this.plotBottomInitPx;
    paramStep = preferredParamStep * zoomScale;
    xStep = (xMax - xMin) / xDiv;
    yStep = (yMax - yMin) / yDiv;
    zoomScale = 1.0F;
    homeXMin = xMin;
    homeXMax = xMax;
    homeYMin = yMin;
    homeYMax = yMax;
    if(replaceRange) {
        repaint();
        return;
    }
    Graphics g = getGraphics();
    drawGrid(g);
    g.setColor(primaryFunctionColor);
    drawCurves( g);
    drawMarker();
  }
  /**
   * Sets the text of the function.
   */
  public final void setExpression(String text) {
    this.expressionText = text;
  }
  /**
   * Sets the x value of the mark point.
   */
  public final void setMarkX(double point_x) {
    markX = point_x;
  }
  /**
   * Sets the y value of the mark point.
   */
  public final void setMarkY(double point_y) {
    markY = point_y;
  }
  /**
   * This function returns the first derivative text at the mark point.
   */
  public final String getFormulaText() {
    return formulaText;
  }
  /**
   * This function returns the second derivative text at the mark point.
   */
  public final String getDerivativeText() {
    return derivText;
  }
  /**
   * This function returns the x value of the mark point.
   */
  public final double getMarkX() {
    return markX;
  }
  /**
   * This function returns the y value of the mark point.
   */
  public final double getMarkY() {
    return markY;
  }
  /**
   * This function draws the mark point with dotted lines to the axes.
   */
  private void drawMarker() {
    Graphics g;
    g = this.getGraphics();
    g.setColor(gridColor);
    //draw dotted lines
    if(solveType != 1 && solveType != 2) {
        drawDashedLine(g, xToPixel(0), yToPixel(markY),
                xToPixel(markX), yToPixel(markY),
                2.5, 2.5);
        drawDashedLine(g, xToPixel(markX), yToPixel(0),
            xToPixel(markX), yToPixel(markY),
            2.5, 2.5);

        if(mode == 1) {
            g.setColor(new Color(175,0,0));
            g.drawLine(xToPixel(0), yToPixel(0),
                    xToPixel(markX), yToPixel(markY));
        }
        // draw the red point at the mark point
        g.setColor(Color.red);
        g.fillOval( xToPixel(markX) - 3,
           yToPixel(markY) - 3, 6, 6);
        g.dispose();
        return;
    }
        double solveAt;
        if(solveType == 1) {
            solveAt = findSpecial("extremum");
        }else {
            solveAt = findSpecial("xintercept");
        }

        // Results with magnitude between 1e-39 and 1e-6 snap to exactly 0, so the mark sits on the
        // axis.
        if((Math.abs(solveAt) > (Math.pow(10,-39))) && (Math.abs(solveAt) < (Math.pow(10,-6)))){
                        solveAt = 0;
        }

        if(!Double.isNaN(solveAt)){

            if((Math.abs(solveAt) > (Math.pow(10,-42))) && (Math.abs(solveAt) < (Math.pow(10,-15)))){
                 solveAt = 0;
            }

            double valY = valueAt(solveAt);
            drawDashedLine(g, xToPixel(0), yToPixel(valY),
                xToPixel(solveAt), yToPixel(valY),
                2.5, 2.5);
            if(solveType == 1){
               drawDashedLine(g, xToPixel(solveAt), yToPixel(0),
                    xToPixel(solveAt), yToPixel(valY),
                    2.5, 2.5);

                    }else {
                    g.setColor(Color.red);
                    // This guide starts at the negated pixel row, above the top edge, so its
                    // dashes run down from outside the canvas to the point.
                    drawDashedLine(g, xToPixel(solveAt), -(yToPixel(valY)),
                        xToPixel(solveAt), yToPixel(valY),
                        2.5, 2.5);
            }
            // markX and markY move only when a solution was found. Otherwise the red dot stays at
            // the previous mark.
            markX = solveAt;
            markY = valY;
        } else {
            valueAt(solveAt);
            if(solveType == 1){
                drawLabel(Messages.noExtremum,new Color(233,0,0) );
            }else {
                drawLabel(Messages.noIntercept , new Color(233,0,0));
            }
        }
        g.setColor(Color.red);
        g.fillOval( xToPixel(markX) - 3,
           yToPixel(markY) - 3, 6, 6);
        g.dispose();
  }
  /**
   * Searches an extremum or an x-intercept near the mark point.
   */
  private double findSpecial(String type) {
        double root;
        double abxm = Math.abs(markX);
        double minFnc,maxFnc;
        // The search window depends on markX. For |markX| < 1 the half-width is
        // 5·|markX|·zoomScale, so markX = 0.4 gives -1.6..2.4. Otherwise it is
        // 0.2·|markX|/zoomScale, so markX = 5 gives 4..6. markX = 0 makes an empty window, and
        // secantSolve returns 0 at once.
        if(abxm < 1.0 && abxm >= 0) {
             minFnc = markX - (abxm * zoomScale)/0.2;
             maxFnc = markX + (abxm * zoomScale)/0.2;
        } else {
             minFnc = markX - (abxm * 0.2)/zoomScale;
             maxFnc = markX + (abxm * 0.2)/zoomScale;
        }

        if(Double.isNaN(root = secantSolve(minFnc, maxFnc, 1e-7, 50, type)))
            return Double.NaN;
        // A root outside the view becomes xMin - 1, off-canvas to the left. It is not NaN, so no
        // "not found" label is drawn.
        if(root < xMax && root > xMin)
            return root;
        else {
            return (xMin - 1.0);
        }
  }
  /**
   * This function draws a dashed line from (ax, ay) to (bx, by).
   */
  private static void drawDashedLine(Graphics g, int ax, int ay, int bx, int by,
    double arrowLength, double arrowWidth) {
    double length;

    // compute length of the line
    length = Math.sqrt( (bx - ax) * (bx - ax) + (by - ay) * (by - ay));

    // offset from one dash to the next
    double stepX = (bx - ax) / (length / 5.0);
    double stepY = (by - ay) / (length / 5.0);
    // extent of one dash
    double dashX = (bx - ax) / (length / 2.5);
    double dashY = (by - ay) / (length / 2.5);
    int x =0;
    for (double i = 0; i < length - 2.5; i = i + 5.0) {
        g.drawLine((int) (ax + stepX*x), (int) (ay + stepY*x),
           (int) (ax + stepX*x + dashX), (int) (ay + stepY*x + dashY));
        x++;
    }
}
  /**
   * This function finds a zero of the derivative ("extremum") or of the function ("xintercept")
   * with the secant method.
   */
  private double secantSolve(double start, double end, double tolerance, int maxiterations, String flag) {
    double m, n;
    double fm = 0.0;
    double fn = 0.0;
    double next;
    int iter;
    n = start;
    m = end;
    next = start;
    iter = 1;
    // "extremum" solves f'(x) = 0 through evaluate, and "xintercept" solves f(x) = 0. The loop
    // stops when the last two points are within tolerance. It returns NaN if the points still move
    // after 50 iterations, and the last point if a flat pair (fm equal to fn) persists past 50.
    while ( (Math.abs(m - n)) > tolerance) {
      try {
        if (flag.equals("extremum")) {
            fn = evaluate(n, false);
            fm = evaluate(m, false);
        }else if (flag.equals("xintercept")) {
            fn = valueAt(n);
            fm = valueAt(m);
        }
        if (fm != fn) {
          next = n - fn * (m - n) / (fm - fn);
          n = m;
          m = next;
          if (iter > 50) {
            return Double.NaN;
          }
        } else if (iter > 50) {
          return next;
        }
      } catch (Exception exc) {
        continue;
      }
      iter++;
    }
    return next;
  }
  /**
   * This function determines the definite integral of the function using Simpson's Rule.
   */
  public final double integrate(int points, double a, double b) {
    double x, h, sum;
    int flag;
    int slices;
    // This is composite Simpson with weights 1, 4, 2, ..., 4, 1 over 200000 subintervals of width
    // h; for 0..1, h is 5e-6. It expects a <= b: otherwise the first point already lies past b, is
    // clamped to b, and the loop stops.
    slices = 100000;
    h = 0.5 * (b - a) / slices;
    x = a;
    sum = valueAt(a);
    flag = 0;
    for (int i = 1; i < slices; i++) {
      x = x + h;
      if (x > b) {
        flag = 1;
        x = b;
      }
      sum = sum + 4 * valueAt(x);
      if (flag == 1) {
        break;
      }
      x = x + h;
      if (x > b) {
        flag = 1;
        x = b;
      }
      sum = sum + 2 * valueAt(x);
      if (flag == 1) {
        break;
      }
    }
    // After a full loop x is b - 2h, so this adds b - h with weight 4 and b with weight 1.
    x = x + h;
    if (x > b) {
      x = b;
    }
    sum = sum + 4 * valueAt(x) + valueAt(b);
    sum = sum * (h / 3);
    return sum;
  }
  public final double arcLength(double a, double b) {
    double x, h, sum;
    int flag, points;
    // This sums chords over steps of about 0.0001, so 0..1 gives 10000 chords. a is reused as the
    // moving left end. Equal or reversed bounds give no steps and a result of 0.
    h = (b -a )/ .0001;
    points = (int) h;
    h = (b - a) / points;
    flag = 0;
    double f_x, f_y, p1, p2;
    sum=0;
    x = a;

    f_x = valueAt(x);
    for(int i=0; i<points; i++) {
        x = a + h;
        if (x > b) {
            x=b;
            flag = 1;
        }
        f_y = valueAt(x);
        p1 = x-a;
        p2 = f_y - f_x;
        sum = sum + Math.sqrt((p1) * (p1) + (p2)*(p2));
        a = x;
        f_x = f_y;
        if (flag == 1)

          break;
        }
        return sum;
  }

  /**
   * This function draws in the area under the curve on the canvas.
   */
  public final void drawRange(double startx, double endx) {
    Graphics g;
    double x;
    g = this.getGraphics();
     redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
    g.setColor(new Color(0, 9, 153));
    // This shades with vertical strokes from the axis to the curve every 0.07·zoomScale. The
    // strokes are not part of paint and vanish on the next repaint.
    for (x = startx; x <= endx; x = x + .07 * zoomScale) {
      drawSegment(g, x, 0, x, valueAt(x));
    }
  }
  /**
   * Draws the part of the curve between min and max in red.
   */
  public final void highlightCurve(double min, double max) {
    double x, y, x0, y0;
    double b;
    Graphics g;
    String expHold;
    g = this.getGraphics();
     redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
    // Cartesian highlight samples from min to max at paramStep. In parametric mode only the marker
    // is redrawn.
    if (mode == 0) {
      g.setColor(Color.red);
      x0 = min;
      y0 = valueAt(x0);
      for (x = min; x <= max; x = x + paramStep) {
        y = valueAt(x);
        drawSegment(g, x, y, x0, y0);
        x0 = x;
        y0 = y;
      }
    } else if(mode == 1) {
        expHold = this.expressionText;
        // Polar highlight uses its own parser, so the shared one keeps its expression. The gap and
        // pole handling follows drawCurves.
        ExpressionFunction fx = new ExpressionFunction(1, "t", "y");
        if(fx.setExpression(expHold)) {
            Color oldColor = g.getColor();
            g.setColor(Color.red);
            boolean gap = false;
            double lastT = 0;
            double lastY = 0;
            double maxOffset = .099 * zoomScale;
            b = min;
            y0 = fx.evaluate(b) * Math.sin(b);
            for (x = min; x <= max; x = x + paramStep) {
               y = fx.evaluate(x) * Math.sin(x);
               if (Double.isNaN(y) && Double.isNaN(y0)) {
                   gap = true;
               } else if (!Double.isNaN(y)) {
                      if(gap) {

                        gap = false;
                        double edge = findDiscontinuity(fx, x - 2*paramStep, x,true);
                        if(Double.isNaN(edge))
                           b = x - maxOffset;
                        else
                           b = edge;
                        y0 = fx.evaluate(b) * Math.sin(b);
                        drawSegment(g, fx.evaluate(x) * Math.cos(x),y, fx.evaluate(b)  * Math.cos(b), y0 );
                      }else {
                         drawSegment(g, fx.evaluate(x) * Math.cos(x),y, fx.evaluate(b) * Math.cos(b), y0 );
                         double f_v2  = fx.evaluate(x + paramStep) * Math.sin(x+paramStep);
                         if(y * f_v2 < 0 ) {
                              if(x < 0) {
                                   if(hasPoleAt(fx,  x)) {
                                     b = x + paramStep;
                                     y0 = f_v2;
                                    } else  {
                                      b = x;
                                      y0 = y;
                                      }
                               }else {
                                  if(hasPoleAt(fx,  x)) {
                                    b = x + paramStep;
                                    y0 = f_v2;
                                   } else {
                                   b = x;
                                   y0 = y;
                                   }
                                }
                            }else{
                            b = x;
                            y0 = y;
                            }
                         lastT = b;
                         lastY = y0;
                       }
               } else {
                   gap = true;
               }
            }
          if(gap) {
           double lastX =  fx.evaluate(lastT) * Math.cos(lastT);

           double selPt = findDiscontinuity(fx, lastT, lastT + paramStep, false);
           if(Double.isNaN(selPt)) {
                selPt = lastT - maxOffset;
           }
           double r = fx.evaluate(selPt);

           drawSegment(g, lastX,lastY, r * Math.cos(selPt), r * Math.sin(selPt));
          }
          g.setColor(oldColor);
        }
    }

    drawMarker();
  }
  /**
   * This function redraws the grid, the curves, the tangent line and the mark point.
   */
  private void redraw(boolean showAll, String function1,String function2,String function3, String function4, String function5) {
    Graphics g = null;
    // The aux values start at -999 and keep it when the matching text is empty or fails to parse.
    double unset = -999;
    double sx = unset;
    double sy = unset;
    double slope = unset;
    double rangeEnd = unset;
    double rangeStart = unset;
	g = this.getGraphics();
    drawGrid(g);
    // showAll draws only the current expressionText. Otherwise expressionText points at each
    // non-empty slot in turn and is left on the active slot's function, which later valueAt and
    // evaluate calls use.
    if(showAll) {
        if(expressionText.length() > 0) {
          g.setColor(primaryFunctionColor);
          drawCurves( g);
        }
    }else if(mode == 2) {
        // Parametric mode pairs the slots: 1 and 2 are x(t) and y(t) of one curve, and 3 and 4 of
        // another. Slot 5 is not drawn.
        if(function1.length() > 0) {
          expressionText = function1;
          secondaryExpression = function2;
          g.setColor(primaryFunctionColor);
          drawCurves( g);
        }
        if(function3.length() > 0) {
          expressionText = function3;
          secondaryExpression = function4;
          g.setColor(thirdFunctionColor);
          drawCurves( g);
        }
        // The computed slot is stored. With -1, expressionText keeps the last curve drawn.
        activeSlot = computeActiveSlot();
        if(activeSlot ==1 ||activeSlot ==2) {
            expressionText = function1;
            secondaryExpression = function2;
        }else if(activeSlot ==3 ||activeSlot ==4) {
            expressionText = function3;
            secondaryExpression = function4;
        }
        drawMarker();
    }else{
        if(function1.length() > 0 ) {
          expressionText = function1;
          g.setColor(primaryFunctionColor);
          drawCurves( g);
        }
        if(function2.length() > 0) {
          expressionText = function2;
          g.setColor(secondFunctionColor);
          drawCurves( g);
        }
        if(function3.length() > 0) {
          expressionText = function3;
          g.setColor(thirdFunctionColor);
          drawCurves( g);
        }
        if(function4.length() > 0) {
          expressionText = function4;
          g.setColor(fourthFunctionColor);
          drawCurves( g);
        }
        if(function5.length() > 0) {
          expressionText = function5;
          g.setColor(fifthFunctionColor);
          drawCurves( g);
        }
        activeSlot = computeActiveSlot();
        if(activeSlot ==1) {
            expressionText = function1;
        }else if(activeSlot ==2) {
            expressionText = function2;
        }else if(activeSlot ==3) {
            expressionText = function3;
        }else if(activeSlot ==4) {
            expressionText = function4;
        }else if(activeSlot ==5) {
            expressionText = function5;
        }
    }

    try {
      if(auxExpression.length() > 0) {
        // computeDerivatives writes auxRootX, auxValueY and auxSlope, and moves the mark, before
        // they are parsed here. In Cartesian mode auxExpression must be a number.
        computeDerivatives(expressionText, secondaryExpression, auxExpression);
        sx = Double.parseDouble(auxRootX);
        sy = Double.parseDouble(auxValueY);
        slope = Double.parseDouble(auxSlope);
      }
      if (auxStart.length() > 0) {
        rangeStart = Double.parseDouble(auxStart);
      }
      if (auxEnd.length() > 0) {
        rangeEnd = Double.parseDouble(auxEnd);
      }
    }catch (Exception exc) {
    }

    if (auxExpression.trim().length() > 0) {
        g.setColor(new Color(200, 23, 200));
        double y;
        double lineY;

        // With both auxStart and auxEnd set, the aux line spans that interval; otherwise it spans
        // the visible width. The step is 0.05·zoomScale, which gives 400 steps across -10..10 at
        // zoom 1.
        if(auxStart.length() > 0 && auxEnd.length() > 0) {
           double prev = rangeStart;
           lineY = tangentLine( slope,prev,tangentType,
              sx,
              sy);
           for (double i = rangeStart; i <= rangeEnd; i = i + (0.05 * zoomScale)) {
              y = tangentLine( slope,i,tangentType,
              sx,
              sy);
              drawSegment(g, i, y, prev, lineY);
              prev = i;
              lineY = y;
            }
        } else {
            double prev = xMin;
            lineY = tangentLine( slope,prev,tangentType,
              sx,
              sy);
            for (double i = xMin; i <= xMax; i = i + (0.05 * zoomScale)) {
                y = tangentLine( slope,i,tangentType,
                sx,
                sy);
                drawSegment(g, i, y, prev, lineY);
                prev = i;
                lineY = y;
            }
        }
        drawPointLabel(sx,sy);
        Color oldColor = g.getColor();
        g.setColor(new Color(255, 22, 22));
        // Unless cancelled, a second tangent is drawn at the mark. In Cartesian mode it uses the
        // mark's pixel x with slope f'; other modes use parameter theta.
        if(!cancelled) {
            double pointX;
            double pointY;
            double markSlope;
            if(mode == 0) {
                tangentX = pixelToX(markPixelX);
                pointX = tangentX;
                pointY = valueAt(tangentX);
                markSlope = evaluate(tangentX,false);
            }else{
                tangentX = theta;
                computeDerivatives(expressionText, secondaryExpression, String.valueOf(tangentX));
                pointX = Double.parseDouble(auxRootX);
                pointY = Double.parseDouble(auxValueY);
                markSlope = Double.parseDouble(auxSlope);
                tangentX = pointX;
            }
            g.fillOval(xToPixel(tangentX), yToPixel(pointY) , box, box);
            double prev = xMin;
            lineY = tangentLine( markSlope,prev,tangentType,
                            pointX,
                            pointY);
            for (double i = xMin; i <= xMax; i = i + (0.05 * zoomScale)) {
                y = tangentLine( markSlope,i,tangentType,
                pointX,
                pointY);
                drawSegment(g,i, y,prev, lineY);
                prev = i;
                lineY = y;
            }
            drawPointLabel(tangentX, pointY);
        }else {
                labelDrawn = 0;
        }
        // While cancelled, the hint is drawn on every redraw. Otherwise it is drawn only on the
        // first redraw after that.
        if(labelDrawn == 0) {
            labelDrawn=1;
            g.drawString(Messages.tangentHint, 9, canvasHeight-20);
        }
        g.setColor(oldColor);
    }
    g.dispose();
    drawMarker();
  }
  public final void setSolveType(int pType) {
    solveType = pType;
  }
  private void drawLabel(String text, Color color) {
    Graphics g = getGraphics();
    g.setColor(color);
    g.drawString(text, markPixelX, markPixelY);
  }
  private static double tangentLine(double slope, double x, String type, double sx, double sy) {
    // The tangent is y = slope·(x - sx) + sy; otherwise the normal with slope -1/slope is used.
    // Through (1, 3) with slope = 2, x = 2 gives 5 on the tangent and 2.5 on the normal. With
    // slope = 0 the normal is infinite, and NaN at x = sx.
    if(type.equals("tangent")) {
        return (slope*(x-sx) + sy);
    }else {
        return ((-1/slope)*(x-sx) + sy);
    }
  }
  public final void setShowAll(boolean value) {
    showAll = value;
  }
  public final void setRange(String function, double begin, double end, double bottom, double top) {
    // The fourth and fifth arguments become yMin and yMax. paramStep uses the old zoomScale, which
    // is then reset to 1, and the range becomes the home that zoomIn and zoomOut scale.
    xMin = begin;
    xMax = end;
    yMin = bottom;
    yMax = top;
    paramStep = preferredParamStep * zoomScale;
    xStep = (xMax - xMin) / xDiv;
    yStep = (yMax - yMin) / yDiv;
    zoomScale = 1.0F;
    homeXMin = xMin;
    homeXMax = xMax;
    homeYMin = yMin;
    homeYMax = yMax;
    primaryFunction = function;
  }

  public final void setSecondFunction(String value) {
    secondFunction = value;
  }
  public final void setThirdFunction(String value) {
    thirdFunction = value;
  }
  public final void setFourthFunction(String value) {
    fourthFunction = value;
  }
  public final void setFifthFunction(String value) {
    fifthFunction = value;
  }
  public final void setActiveSlot(int value) {
    activeSlot = value;
  }
  private int computeActiveSlot() {
    // An empty selected slot falls back to 1 when slot 1 has a function, and an empty slot 1 gives
    // -1. Otherwise the selection stands, even when that slot is empty.
    if (activeSlot ==5) {
        if (fifthFunction.length() == 0 && primaryFunction.length() > 0) {
            return 1;
        }
    } else if (activeSlot ==4) {
        if (fourthFunction.length() == 0 && primaryFunction.length() > 0) {
            return 1;
        }
    } else if(activeSlot ==3) {
        if (thirdFunction.length() == 0 && primaryFunction.length() > 0) {
            return 1;
        }
    }else if (activeSlot ==2) {
        if (secondFunction.length() == 0 && primaryFunction.length() > 0) {
            return 1;
        }
    }else if (activeSlot ==1) {
        if (primaryFunction.length() == 0) {
            return -1;
        }
        return 1;
    }
    return activeSlot;
  }
  /**
   *Sets the point at which the tangent line is drawn
   *
   * @param pValue  The new auxExpression value
   */
  public final void setAuxExpression(String pValue) {
    auxExpression = pValue;
  }
  /**
   *Sets the auxValueY attribute of the FunctionCanvas object
   *
   * @param pValue  The new auxValueY value
   */
  public final void setAuxValueY(String pValue) {
    auxValueY = pValue;
  }
  /**
   *Sets the start of the range of the tangent line
   *
   * @param pValue  The new start value
   */
  public final void setAuxStart(String pValue) {
    auxStart = pValue;
  }
  /**
   *Sets the end of the range of the tangent line
   *
   * @param pValue  The new end value
   */
  public final void setAuxEnd(String pValue) {
    auxEnd = pValue;
  }
  /**
   * Sets the tangentType attribute of the FunctionCanvas object
   *
   * @param pValue  The new tangentType value
   */
  public final void setTangentMode(String pValue) {
    tangentType = pValue;
  }
  public final void setColors(Color one, Color two, Color three, Color four, Color five) {
    primaryFunctionColor = one;
    secondFunctionColor = two;
    thirdFunctionColor = three;
    fourthFunctionColor = four;
    fifthFunctionColor = five;
  }
  /**
   *Draws the coordinates of a point next to it
   *
   * @param pX  x value of the point
   * @param pY  y value of the point
   */
  private void drawPointLabel(double pX, double pY) {
    Graphics g;
    g = this.getGraphics();
    g.setColor(new Color(233,0,0));
    // format gives one decimal with grouping: 1234.56 prints as 1,234.6.
    g.drawString("(" +
        format.format(pX) +
        ", " +
        format.format(pY) +
        ")",
        xToPixel(pX)+7,
        yToPixel(pY)
    );
  }
  private void drawCurves(Graphics g) {

    // Samples the current function every paramStep and joins neighbouring samples. NaN samples set
    // gap. The next defined sample is joined to the edge found by findDiscontinuity, or to a point
    // offScl back when none is found. At a sign change whose bisected crossing exceeds 1e5 in
    // size, the crossing segment is skipped.
    boolean gap = false;
    // offScl is 0.099 at zoom 1 and scales with the range.
    double offScl = .099 * zoomScale; //Offset when where inc ends
    if(mode == 1){

        double lastT = 0;
        double lastY = 0;
        double prevX = paramMinimum;
        // Polar mode samples t over paramMinimum..paramMaximum and plots (r cos t, r sin t). The
        // sign change tested is that of y = r sin t.
        double y0 = valueAt(prevX) * Math.sin(prevX);
        for (double x = paramMinimum; x <= paramMaximum; x = x + paramStep) {
            double y = valueAt(x) * Math.sin(x);

            if (Double.isNaN(y) && Double.isNaN(y0)) {
                gap = true;
            } else if (!Double.isNaN(y)) {
                      if(gap) {
                        gap = false;
                        // This scans back over the last two steps for the first defined point
                        // after the undefined stretch.
                        double edge = findDiscontinuity(x - 2*paramStep, x,true);
                        if(Double.isNaN(edge))
                           prevX = x - offScl;
                        else
                           prevX = edge;
                        y0 = valueAt(prevX) * Math.sin(prevX);
                        drawSegment(g, valueAt(x) * Math.cos(x),y, valueAt(prevX)  * Math.cos(prevX), y0 );
                      }else {
                                drawSegment(g, valueAt(x) * Math.cos(x),y, valueAt(prevX) * Math.cos(prevX), y0 );
                                double f_v2  = valueAt(x + paramStep) * Math.sin(x+paramStep);
                                // On a sign change between x and x + paramStep, the interval is
                                // tested for a pole. For a pole, the next segment starts at x +
                                // paramStep, so no segment is drawn across the asymptote, for
                                // example tan near π/2.
                                if(y * f_v2 < 0 ) {
                                      if(x < 0) {
                                           if(isPole(x)) {
                                             prevX = x + paramStep;
                                             y0 = f_v2;
                                         } else
                                         {
                                              prevX = x;
                                              y0 = y;
                                             }
                                       }else {
                                          if(isPole(x)) {
                                            prevX = x + paramStep;
                                            y0 = f_v2;
                                         } else
                                         {
                                           prevX = x;
                                           y0 = y;
                                         }
                                  }
                              }else{
                                prevX = x;
                                y0 = y;
                                }
                                lastT = prevX;
                                lastY = y0;
                      }
            }else {
                gap = true;
            }

    } //End for loop
    // A curve ending in an undefined stretch gets one closing segment. It runs from the last
    // defined sample to the last defined point found by scanning forward.
    if(gap) {
       double selPt = findDiscontinuity(lastT, lastT + paramStep, false);
       if(Double.isNaN(selPt)) {
            selPt = lastT - offScl;
       }
       double r = valueAt(selPt);

       drawSegment (g,valueAt(lastT) * Math.cos(lastT),lastY, r * Math.cos(selPt), r * Math.sin(selPt));
    }
    return;
   }
   if(mode == 2) {
     ExpressionFunction fy = new ExpressionFunction(1, "t", "y");
     // x(t) comes from expressionText and y(t) from secondaryExpression. If y(t) does not parse,
     // nothing is drawn. Gaps and poles are judged on x(t) alone.
     if(fy.setExpression(secondaryExpression)) {

            double lastT = 0;
            double lastX = 0;
            double prevT = paramMinimum;
            // expression.evaluate uses whatever the parser holds, unlike valueAt, so x(t) must be
            // set here first.
            expression.setExpression(expressionText);
            double x0 = expression.evaluate(prevT);
            double y0 = fy.evaluate(prevT);
            for (double t = paramMinimum; t <= paramMaximum; t = t + paramStep) {
                 double fractX = expression.evaluate(t);
                 double fractY = fy.evaluate(t);
               if (Double.isNaN(fractX) && Double.isNaN(x0)) {
                   gap = true;
               } else if (!Double.isNaN(fractX)) {
                      if(gap) {
                        gap = false;
                        double edge = findDiscontinuity(t - 2*paramStep, t,true);
                        if(Double.isNaN(edge))
                           prevT = t - offScl;
                        else
                           prevT = edge;
                        x0 = expression.evaluate(prevT);
                        y0 = fy.evaluate(prevT);
                        drawSegment(g, fractX, fractY, x0, y0 );
                      }else {
                         drawSegment(g, fractX, fractY, x0, y0 );
                         double f_v = expression.evaluate(t + paramStep);

                         if(fractX * f_v < 0 ) {
                              if(t < 0 ) {
                                   if(isPole(t)) {
                                     prevT = t + paramStep;
                                     x0 = f_v;
                                    }else{
                                      prevT = t;
                                      x0 = fractX;
                                      }
                               }else {
                                  if(isPole(t)) {
                                    prevT = t + paramStep;
                                    x0 = f_v;
                                   } else {
                                    prevT = t;
                                    x0 = fractX;
                                   }
                            }
                            fy.evaluate(prevT);
                       }else{
                         prevT = t;
                         x0 = fractX;
                         fy.evaluate(prevT);
                         }
                         lastT = prevT;
                         lastX = x0;
                         y0 = fy.evaluate(lastT);
                      }
               }else {
                   gap = true;
               }

            } //End for loop
            if(gap) {
            double lastY = fy.evaluate(lastT);
            double selPt = findDiscontinuity(lastT, lastT + paramStep, false);
            if(Double.isNaN(selPt)) {
                 selPt = lastT - offScl;
            }
            drawSegment (g,lastX,lastY, expression.evaluate(selPt), fy.evaluate(selPt));
          }
      }
      return;
    }
    //Find first point to start curve
        double lastX = 0;
        double lastY = 0;
        double prevX = xMin;
        double y0 = valueAt(prevX);
            // Only the visible x range is sampled, so panning or zooming needs a redraw to extend
            // the curve.
            for (double x = xMin; x <= xMax; x = x + paramStep) {

                double y = valueAt(x);
                if (Double.isNaN(y) && Double.isNaN(y0)) {
                    gap = true;
                } else if (!Double.isNaN(y)) {
                        if(gap) {
                            gap = false;
                            double edge = findDiscontinuity(x - 2*paramStep, x,true);

                            if(Double.isNaN(edge)){
                                prevX = x - offScl;
                            } else {
                                prevX = edge;
                            }
                            y0 = valueAt(prevX);
                            drawSegment(g, x,y, prevX, y0 );
                        } else {
                            drawSegment(g, x,y, prevX, y0 );
                            double f_v = valueAt(x + paramStep);
                            if(y * f_v < 0 ) {
                                    if(x < 0) {
                                        if(isPole(x)) {
                                            prevX = x + paramStep;
                                            y0 = f_v;
                                         } else {
                                           prevX = x;
                                           y0 = y;
                                        }
                                     } else {
                                        if(isPole(x)) {
                                           prevX = x + paramStep;
                                           y0 = f_v;
                                        } else {
                                            prevX = x;
                                            y0 = y;
                                           }
                                    }
                            }else{
                              prevX = x;
                              y0 = y;
                              }
                            lastX = prevX;
                            lastY = y0;
                        }
                }else {
                    gap = true;
                }

      } //End for loop
      if(gap) {
      double selPt = findDiscontinuity(lastX, lastX + paramStep, false);

     if(Double.isNaN(selPt)) {
            selPt = lastX - offScl;
      }

      drawSegment(g,lastX,lastY, selPt, valueAt(selPt));
    }

  }
  /**
   * Checks whether the function has a pole between x2 and x2 + paramStep.
   */
  private boolean isPole(double x2) {
    boolean bPole = false;
    double lo = x2;
    double hi = x2+paramStep;
    double infinityVal = 0;
    double crossing;
    // bisection for the sign change
    int count = 1;
    double mid = (lo + hi) / 2.0;
    // Bisection runs to a width of 1e-7. With paramStep 0.01 that takes about 17 halvings (0.01 /
    // 2^17 ≈ 7.6e-8), well inside the limit of 100.
    while (true) {
        if (!(Math.abs(lo - hi) > 1e-7)) {
            crossing = mid;
            break;
        }
        if (valueAt(lo) * valueAt(mid) <= 0.0) {
            hi = mid;
        } else {
            lo = mid;
        }
        if (count > 100) {
            crossing = Double.NaN;
            break;
        }
        count++;
        mid = (lo + hi) / 2.0;
    }
    infinityVal = valueAt(crossing);
    // A pole is assumed when |f| exceeds 1e5 at the crossing. A steep finite function that reaches
    // that size there is treated the same way.
    if(infinityVal > java.lang.Math.pow(10.0,5.0) || infinityVal < -java.lang.Math.pow(10.0,5.0)) {
        bPole = true;
    }
    return bPole;
  }
  /**
   * Checks whether expr has a pole between x2 and x2 + paramStep.
   */
  private boolean hasPoleAt(ExpressionFunction expr,double x2) {
    boolean bPole = false;
    double lo = x2;
    double hi = x2+paramStep;
    double infinityVal = 0;
    double crossing;
    // bisection for the sign change
    int count = 1;
    double mid = (lo + hi) / 2.0;
    // This is the same test as isPole, for a separate parser, with a limit of 50 halvings.
    while (true) {
        if (!(Math.abs(lo - hi) > 1e-7)) {
            crossing = mid;
            break;
        }
        if (expr.evaluate(lo) * expr.evaluate(mid) <= 0.0) {
            hi = mid;
        } else {
            lo = mid;
        }
        if (count > 50) {
            crossing = Double.NaN;
            break;
        }
        count++;
        mid = (lo + hi) / 2.0;
    }
        infinityVal = expr.evaluate(crossing);
        if(infinityVal > java.lang.Math.pow(10.0,5.0) || infinityVal < -java.lang.Math.pow(10.0,5.0)) {
            bPole = true;
        }
    return bPole;
  }

  /**
   * Scans between x and prevX for the point where the function stops being defined.
   */
  private double findDiscontinuity(double x, double prevX, boolean first) {
    double fractX, fractY, incr;
    incr = .001 * zoomScale;
    fractY = Double.NaN;
    // With first false, the scan runs forward from x to prevX and returns the last defined point,
    // one incr before the first undefined sample. With first true, it runs backward from prevX to
    // x and returns the first defined point, one incr after an undefined one. incr is 0.001 at
    // zoom 1. An empty interval gives NaN, and callers then fall back to offScl.
    if (!first) {
      for (fractX = x; fractX <= prevX; fractX = fractX + incr) {
        fractY = valueAt(fractX);
        if (Double.isNaN(fractY)) {
          return fractX - incr;
        }
      }
    }
    if (first) {
      for(fractX = prevX; fractX > x; fractX = fractX - incr) {
        fractY = valueAt(fractX);
        if(Double.isNaN(fractY)) {
          return fractX + incr;
        }
      }
      return fractY;
    }
    return fractY;
  }

  /**
   * Scans between x and prevX for the point where expr stops being defined.
   */
  private double findDiscontinuity(ExpressionFunction expr, double x, double prevX, boolean first) {
    double fractX, fractY, incr;
    incr = .001 * zoomScale;
    fractY = Double.NaN;
    // This is the same scan as the other findDiscontinuity, using expr instead of the shared
    // parser.
    if (!first) {
      for (fractX = x; fractX <= prevX; fractX = fractX + incr) {
        fractY = expr.evaluate(fractX);
        if (Double.isNaN(fractY)) {
          return fractX - incr;
        }
      }
    }
    if (first) {
      for(fractX = prevX; fractX > x; fractX = fractX - incr) {
        fractY = expr.evaluate(fractX);
        if(Double.isNaN(fractY)) {
          return fractX + incr;
        }
      }
      return fractY;
    }
    return fractY;
  }

  public final void setMode(int value) {
    // mode is static, so this switches every FunctionCanvas.
    FunctionCanvas.mode = value;
    if(value == 0) {
        expression = new ExpressionFunction(1, "x", "y");
        expressionText = "x*sin(x)";
    } else if (value == 1) {
        expression = new ExpressionFunction(1, "t", "y");
        expressionText = "t";
    }else{
        expression = new ExpressionFunction(1, "t", "y");
        expressionText = "t";
    }
    expression.setExpression(expressionText);
  }
  public static void applyMode() {
      Messages.setMode(mode);
  }
  public final void setPrimaryFunction(String value) {
    this.primaryFunction = value;
  }
  public final void setParamMin(double value) {
    this.paramMinimum = value;
  }
  public final void setParamMax(double value) {
    this.paramMaximum = value;
  }
  public final void setSecondaryExpression(String function) {
      this.secondaryExpression = function;
  }
  /**
   * Returns the zeros of the function (type set) or of its derivative in the plotted range.
   */
  public final ArrayList findRoots(boolean type) {
        try {
                // type true gives zeros of f, and false gives zeros of f'. A CalcException,
                // including one from a same-sign bisection inside scanRoots, gives null.
                if (type) {
                    return scanRoots(expressionText, xMin, xMax, 1e-9,  false,  type);
                }
                // Evaluating first makes the parser hold expressionText, so getDerivative
                // differentiates the current function.
                evaluate(1e-3, false);
                return scanRoots(expression.getDerivative(), xMin, xMax, 1e-9,  false,  type);
         } catch (CalcException exc) {
                return null;
        }
  }
  private ArrayList scanRoots(String funcString, double start, double end, double delta, boolean first, boolean type) throws CalcException {
    // Returns a list of two-element lists: a String marker and a Double position, which callers
    // read with get(1). "n" marks a root at a sign change or an exact zero. "s" marks a point
    // touching zero without a sign change, recorded only when type is false. With first set, the
    // scan returns right after its first bracketed root.
    double y0 = 0;
    double x;
    double y;
    double xSpread = 0;
    boolean justFoundRoot = false;
    boolean checkRepeat = false;
    double lastRoot = 0;
    ArrayList rootPairs = new ArrayList();
    ArrayList pair = new ArrayList();
    ExpressionFunction expr;
    if(mode == 0) {
        expr = new ExpressionFunction(1, "x", "y");
    }else if(mode == 1){
        expr = new ExpressionFunction(1, "t", "y");
    }else {
          expr = new ExpressionFunction(1, "t", "y");
    }
    expr.setExpression(funcString);
    double d = 1.01;
    // determine xSpread of range
    xSpread = Math.abs(end - start)/20;
    if (xSpread > 1 && xSpread <= 2) {
        d = .0499;
    }else if (xSpread > 2 && xSpread <= 10) {
        d = 2.01;
    }else if (xSpread > 10 && xSpread <= 20) {
        d = 4.01;
    }else if (xSpread > 20 && xSpread <= 50) {
        d = 8.01;
    }else if (xSpread > 50 && xSpread <= 100) {
        d = 12.01;
    }else if (xSpread > 100 && xSpread <= 500) {
        d = 20.01;
    }else if (xSpread > 500 && xSpread <= 1000) {
        d = 50.01;
    }else if (xSpread > 1000 && xSpread <= 10000) {
        d = 100.01;
    }else if (xSpread > 10000 && xSpread <= 100000) {
        d = 1000.01;
    }else if (xSpread > 100000 && xSpread <= 1000000) {
        d = 10000.01;
    }else if (xSpread > 1000000 && xSpread <= 10000000) {
        d = 100000.01;
    }else if (xSpread > 10000000 && xSpread <= 100000000) {
        d = 1000000.01;
    }else if (xSpread > 100000000) {
        d = 10000000.01;
    }else if (xSpread > 1000000000) {
        return null;
    }
    double rootX = xSpread;
    // calculate function value at left end of range
    y0 = expr.evaluate(start);

    // The last step is cut short at end, so the whole range is scanned and nothing beyond it.
    for (x = start + d; x - d < end; x = x + d) {
      if (x > end) {
        d = d - (x - end);
        x = end;
      }
      y = expr.evaluate(x);
      if (!Double.isNaN(y)) {
        // we have a value to check for a root with y0 and y now
        if (Double.isNaN(y0)) {
            y0 = expr.evaluate(x - d + 1e-4);
            justFoundRoot = true;
            checkRepeat = true;
        }
        // A zero at the right end is not recorded here. It becomes y0 on the next step and is
        // recorded then as the left end.
        if((y0 * y) == 0) {
            if (y0 == 0) {
                pair.add("n");  //this marks root as regular,n=normal
                pair.add(new Double(x-d));
                rootPairs.add(pair);
                pair = new ArrayList();
            }
            // if the signs on each side are different, attempt to find the root
        } else if ((y0 * y) < 0) {
            try {
                if(justFoundRoot){
                    rootX = bisectRoot(expr, funcString, x - d + 1e-4, x, 50, delta,  false);
                    justFoundRoot = false;
                }else{
                    rootX = bisectRoot(expr, funcString, x - d, x, 50, delta,  false);
                }
                // After an undefined stretch, a root equal to the previous one is still recorded
                // exactly once. The duplicate test below would otherwise drop it.
                if(checkRepeat) {
                    if(lastRoot == rootX) {
                        pair.add("n");
                        pair.add(new Double(rootX));
                        rootPairs.add(pair);
                        pair = new ArrayList();
                      }
                checkRepeat = false;
                }
                if (!Double.isNaN(rootX)) {
                    // Neighbouring brackets can return the same root when it lies on a step
                    // boundary. lastRoot keeps it from being listed twice.
                    if(lastRoot != rootX) {
                        pair.add("n");
                        pair.add(new Double(rootX));
                        rootPairs.add(pair);
                        pair = new ArrayList();
                    }
                    lastRoot = rootX;
                }
                if (first)
                    return rootPairs;
            }catch (CalcException exc) {
                System.out.println("Exception1 " + exc.getMessage());
            }
        } else  if (y0 * y > 0 &&
            (Math.abs((rootX = bisectRoot(expr, funcString, x - d, x, 50, delta,  false)) - (x-d))) > 1.0e-5 &&
            (Math.abs(rootX - x)) > 1.0e-5 && Math.abs(expr.evaluate(rootX)) < 1.0e-7) {
            // Equal signs at both ends can still hide two roots. A bisection result more than 1e-5
            // from both ends is taken as a root where f is within 1e-7 of zero. A CalcException
            // from that bisection is not caught here and reaches the caller.
            pair.add("n");
            pair.add(new Double(rootX));
            rootPairs.add(pair);
            pair = new ArrayList();
        }
      }else {
          // y is undefined at x but y0 was defined at x - d. This looks for a root in the defined
          // part just left of x, then steps 1e-4 right of x so the next comparison has a value if
          // one exists there.
          if (!Double.isNaN(y0)) {
              if(expr.evaluate(x-1e-4) * expr.evaluate(x - d) <= 0) {
                  try {
                    if (!Double.isNaN(rootX = bisectRoot(expr, funcString, x - d, x-1e-4, 50, delta,  false)) ) {
                        if(lastRoot != rootX) {
                            pair.add("n");
                            pair.add(new Double(rootX));
                            rootPairs.add(pair);
                            pair = new ArrayList();
                        }
                        lastRoot = rootX;
                    }

                    if (first)
                        return rootPairs;
                  } catch (CalcException exc) {
                    System.out.println("Exception2 "+exc.getMessage());
                  }
              }
            y = expr.evaluate(x + 1e-4);
            justFoundRoot = true;
          }
      // This probes ±1e-9 around x. With no sign change and both values within 1e-7 of zero, x is
      // a touching root ("s"). With type set, a sign change right at x records the last bisection
      // result.
      double t0 = expr.evaluate(x-1e-9);
      double t1 = expr.evaluate(x+1e-9);
      if (t0 * t1 >= 0 ) {
          if(!type && Math.abs(expr.evaluate(x-1e-9)) <= 1.0e-7 &&
             Math.abs(expr.evaluate(x+1e-9)) <= 1.0e-7) {

                  pair.add("s");
                  pair.add(new Double(x));
                  rootPairs.add(pair);
                  pair = new ArrayList();
          }
      } else if (type && (Math.abs(t0) < 1.0e-8 || Math.abs(t1) < 1.0e-8) && Math.abs(expr.evaluate(rootX)) < 1.0e-7  ) {
              pair.add("n");
              pair.add(new Double(rootX));
              rootPairs.add(pair);
              pair = new ArrayList();
      }
      }
      y0 = y;
    }
    return rootPairs;
  }
  private double solveRoot(String funcString, double start, double end, int maxiterations, double tolerance) throws CalcException {
    // This always parses funcString with the current mode's variable. It runs at most 50
    // iterations to 1e-8, whatever maxiterations and tolerance hold.
    return bisectRoot(null, funcString, start, end, 50, 1e-08, true);
  }
  /**
   * Finds a zero of the function between start and end with Brent's method.
   * If parse is set, funcString is parsed, otherwise expr is used.
   */
  private double bisectRoot(ExpressionFunction expr, String funcString, double start, double end,
      int maxiterations, double tolerance, boolean parse) throws CalcException {
    ExpressionFunction f;
    if (parse) {
        if (mode == 0) {
            f = new ExpressionFunction(1, "x", "y");
        } else if (mode == 1) {
            f = new ExpressionFunction(1, "t", "y");
        } else {
            f = new ExpressionFunction(1, "t", "y");
        }
        f.setExpression(funcString);
    } else {
        f = expr;
    }
    // start and end are expected to bracket a sign change. scanRoots also calls this on same-sign
    // pairs and takes a result away from both ends as a root where f is zero there.
    double prev = start;
    double cur = end;
    double fPrev = f.evaluate(prev);
    double fCur = f.evaluate(cur);
    double contra = prev;
    double fContra = fPrev;
    double step;
    double oldStep = step = cur - prev;
    // Brent's method. cur is the best estimate and contra is the other end of a bracket whose
    // value has the opposite sign. prev is the estimate before cur. Each pass costs one more
    // evaluation of f.
    for (int iter = 0; iter < maxiterations; iter++) {
        // This swap keeps cur on the end with the smaller absolute value. The interpolation below
        // assumes fCur is the best of the three values.
        if (Math.abs(fContra) < Math.abs(fCur)) {
            prev = cur;
            cur = contra;
            contra = prev;
            fPrev = fCur;
            fCur = fContra;
            fContra = fPrev;
        }
        if (Math.abs(fCur) <= 1e-10) {
            return cur;
        }
        double diff = contra - cur;
        // The tolerance grows with the estimate. At cur = 1000 it is max(1e-6, tolerance), so
        // large roots are not chased below double precision.
        double tol = Math.max(1e-09 * Math.abs(cur), tolerance);
        if (Math.abs(diff) <= tol) {
            return cur;
        }
        // Interpolation is tried only when the previous step was not already below tolerance and
        // |fCur| is smaller than |fPrev|. Otherwise a bisection step follows.
        if (!(Math.abs(oldStep) < tol) && !(Math.abs(fPrev) <= Math.abs(fCur))) {
            double s = fCur / fPrev;
            double p;
            double q;
            if (prev == contra) {
                // secant step
                p = diff * s;
                q = 1.0 - s;
            } else {
                // inverse quadratic interpolation
                double r1 = fPrev / fContra;
                double r2 = fCur / fContra;
                p = s * (diff * r1 * (r1 - r2) - (cur - prev) * (r2 - 1.0));
                q = (r1 - 1.0) * (r2 - 1.0) * (s - 1.0);
            }
            // This puts the sign into q so that p is non-negative. The step is then p / q.
            if (p > 0.0) {
                q = -q;
            } else {
                p = -p;
            }
            // An interpolated step is accepted only if it stays within three quarters of the
            // bracket and is under half the step before last. Otherwise the method falls back to
            // halving, so the bracket still shrinks.
            if (!(p * 2.0 >= diff * 1.5 * q - Math.abs(tol * q)) && !(p >= Math.abs(oldStep * 0.5 * q))) {
                oldStep = step;
                step = p / q;
            } else {
                oldStep = step = diff * 0.5;
            }
        } else {
            oldStep = step = diff * 0.5;
        }
        prev = cur;
        fPrev = fCur;
        // A step no larger than the tolerance becomes half the tolerance toward contra, so the
        // estimate keeps moving.
        if (Math.abs(step) > tol) {
            cur += step;
        } else if (diff > 0.0) {
            cur += tol * 0.5;
        } else if (diff <= 0.0) {
            cur -= tol * 0.5;
        }
        // When the new value has the same sign as fContra, the bracket end moves to the previous
        // estimate. This keeps cur and contra on opposite signs.
        if (((fCur = f.evaluate(cur)) > 0.0) == (fContra > 0.0)) {
            contra = prev;
            fContra = fPrev;
            oldStep = step = cur - prev;
        }
    }
    // Code 2 is what the polar locatePoint tests to tell an exhausted search from other failures.
    throw new CalcException(this, 2, "Maximum number of try exceeded.");
  }
  /**
   * Locates the point of a parametric curve whose x coordinate is value and marks it.
   */
  public final double locatePoint(double time, double value, String way) {
    String hold = this.expressionText;
    // enterX and mouseClicked, in any letter case, first find a t where x(t) equals value. They
    // return 2007.1111 when none is found or the search fails. enterT, or any other way, uses time
    // as given.
    if (!way.equalsIgnoreCase("enterT") && (way.equalsIgnoreCase("enterX") || way.equalsIgnoreCase("mouseClicked"))) {
        String rootExpr = this.expressionText;
        if (value >= 0) {
                rootExpr +=  ( " - " + Math.abs(value));
        } else {
               rootExpr += ( " + " + Math.abs(value));
        }
        try {
            // With first set, scanRoots stops at its first bracketed root, so this is the earliest
            // root in t order.
            ArrayList r = scanRoots(rootExpr, paramMinimum, paramMaximum, 1e-8, true, false);
            if (r == null) {
                time = Double.NaN;
            } else if (r.size() > 0) {
                time = ((Double) ((ArrayList) r.get(0)).get(1)).doubleValue();
            } else {
                time = Double.NaN;
            }
            if (Double.isNaN(time)) {
                return 2007.1111;
            }
        } catch (CalcException exc) {
            System.out.println("Error found = " + exc.code);
            return 2007.1111;
        }
        if (way.equalsIgnoreCase("mouseClicked")) {
            double mouseYLoc = pixelToY(markPixelY);
            ArrayList r = new ArrayList();
            try {
                r = scanRoots(rootExpr, paramMinimum, paramMaximum, 1e-8, false, false);
            } catch (Exception exc) {
            }
            // keep the roots whose x value matches
            ArrayList matches = new ArrayList();
            // Only roots whose x(t) lies within 0.001 of value compete. A single match is taken
            // directly.
            if (r.size() > 0) {
                for (int c = 0; c < r.size(); c++) {
                    ArrayList val = (ArrayList) r.get(c);
                    if (Math.abs(valueAt(((Double) val.get(1)).doubleValue()) - value) < 0.001) {
                        matches.add(val);
                    }
                }
            }
            if (matches.size() == 1) {
                time = ((Double) ((ArrayList) matches.get(0)).get(1)).doubleValue();
            }
            // The parser and expressionText switch to y(t) here so that expression.evaluate below
            // gives y at each root. Both are set back to hold afterwards.
            expression.setExpression(this.secondaryExpression);
            this.expressionText = this.secondaryExpression;
            // The choice matches the polar locatePoint: the nearest y on the clicked side of the x
            // axis. With no candidate on that side, time keeps the first root found.
            if (matches.size() > 1) {
                HashMap posRootByDistance = new HashMap();
                HashMap negRootByDistance = new HashMap();
                ArrayList posRoots = new ArrayList();
                ArrayList negRoots = new ArrayList();
                ArrayList posDistances = new ArrayList();
                ArrayList negDistances = new ArrayList();
                for (int c = 0; c < matches.size(); c++) {
                    ArrayList val = (ArrayList) matches.get(c);
                    Double root = (Double) val.get(1);
                    double v = expression.evaluate(root.doubleValue());
                    if (mouseYLoc >= 0) {
                        if (v >= 0) {
                            Double distance = new Double(Math.abs(v - mouseYLoc));
                            posRootByDistance.put(distance, root);
                            posDistances.add(distance);
                            posRoots.add(root);
                        }
                    } else {
                        Double distance = new Double(Math.abs(v - mouseYLoc));
                        negRootByDistance.put(distance, root);
                        negDistances.add(distance);
                        negRoots.add(root);
                    }
                }
                if (mouseYLoc >= 0) {
                    if (posDistances.size() > 1) {
                        double minimum = minimum(posDistances);
                        time = ((Double) posRootByDistance.get(new Double(minimum))).doubleValue();
                    } else if (posDistances.size() == 1) {
                        time = ((Double) posRoots.get(0)).doubleValue();
                    }
                } else if (negDistances.size() > 1) {
                    double minimum = minimum(negDistances);
                    time = ((Double) negRootByDistance.get(new Double(minimum))).doubleValue();
                } else if (negDistances.size() == 1) {
                    time = ((Double) negRoots.get(0)).doubleValue();
                }
            }
        }
    }
    this.expressionText = hold;
    expression.setExpression(this.expressionText);
    // Order matters. x(t) and its derivatives are read while expressionText is hold, and y(t)
    // after switching to secondaryExpression.
    double pX = valueAt(time);
    markPixelX = xToPixel(pX);
    double dx = evaluate(time, false);
    double d2x = evaluate(time, true);
    expression.setExpression(this.secondaryExpression);
    this.expressionText = this.secondaryExpression;
    double pY = expression.evaluate(time);
    markPixelY = yToPixel(pY);
    double dy = evaluate(time, false);
    double d2y = evaluate(time, true);
    this.markX = pX;
    this.markY = pY;
    // Unlike the polar readout, these values are not passed through roundValue.
    formulaText = "f  (x) = " +
       MathUtil.formatDecimals(dy / dx, Defaults.decimals);
    derivText = "f   (x) = " +
        MathUtil.formatDecimals(
        (d2y * dx - d2x * dy) / java.lang.Math.pow(dx, 3.0), Defaults.decimals);
    this.expressionText = hold;
    expression.setExpression(this.expressionText);
    this.theta = time;
    redraw( showAll,  primaryFunction, secondFunction, thirdFunction,  fourthFunction,  fifthFunction);
     Graphics g;
     g = this.getGraphics();
     Color oldColor;
     Font oldFont;
     oldColor = g.getColor();
     oldFont = g.getFont();
     g.setColor(new Color(0, 0, 128));
     g.setFont(labelFont);
     g.drawString("t       = " + MathUtil.formatDecimals(time, Defaults.decimals) + " Radians", 10, 417);
     g.drawString("x(t)   = " + MathUtil.formatDecimals(pX, Defaults.decimals), 10, 432);
     g.drawString("y(t)   = " + MathUtil.formatDecimals(pY, Defaults.decimals), 10, 447);
     g.drawString(Messages.firstDerivativeLabel + "  x\'(t)  = " + MathUtil.formatDecimals(dx, Defaults.decimals),
     10, 462);
     g.drawString(Messages.firstDerivativeLabel + "  y\'(t)  = " + MathUtil.formatDecimals(dy, Defaults.decimals),
     10, 477);
     g.drawString(Messages.secondDerivativeLabel + " x\"(t) = " + MathUtil.formatDecimals(d2x, Defaults.decimals),
     10, 492);
     g.drawString(Messages.secondDerivativeLabel + " y\"(t) = " + MathUtil.formatDecimals(d2y, Defaults.decimals),
     10, 507);
     g.setColor(oldColor);
     g.setFont(oldFont);
    return time;
  }
  public final String getThetaText() {
    return String.valueOf(theta);
  }
  public final void parseExpression() {
    expression.setExpression(expressionText);
  }
  /**
   * Area enclosed by a polar curve, or under a parametric curve, for t between a and b (Simpson's Rule).
   */
  public final double enclosedArea(int points, double a, double b) {
    String function = "";
    ExpressionFunction f = new ExpressionFunction(1, "t", "y");
    // Polar area is ½∫r² dt, hence h/6 below (Simpson's h/3 halved). Parametric area is
    // ∫y(t)·x'(t) dt. Cartesian mode returns NaN.
    if (mode == 1) {
        function = "(" + this.expressionText + ")*(" + this.expressionText + ")";
    } else if (mode == 2) {
        f.setExpression(this.expressionText);
        // derivativeAt is called before getDerivativeText, the order used wherever the
        // derivative text is read here.
        f.derivativeAt(0.001);
        String derivative = f.getDerivativeText();
        function = "(" + secondaryExpression + ")*(" + derivative + ")";
    }
    f.setExpression(function);
    // 10000 double steps give 20000 subintervals of width h. Unlike integrate, x is not clamped to
    // b.
    double h = 0.5 * (b - a) / 10000.0;
    double sum = f.evaluate(a);
    double x = a;
    for (int i = 1; i < 10000; i++) {
        double mid = x + h;
        sum = sum + 4.0 * f.evaluate(mid);
        x = mid + h;
        sum = sum + 2.0 * f.evaluate(x);
    }
    double mid = x + h;
    if (mode == 1) {
        return (sum + 4.0 * f.evaluate(mid) + f.evaluate(b)) * (h / 6.0);
    }
    if (mode == 2) {
        return (sum + 4.0 * f.evaluate(mid) + f.evaluate(b)) * (h / 3.0);
    }
    return Double.NaN;
  }
  /**
   * Shades the area of a polar curve between the angles start and end.
   */
  public final void drawPolarRange(double start, double end) {
    Graphics g = getGraphics();
    redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
    System.out.println(expressionText);
    g.setColor(new Color(103, 9, 3));
    // This draws radial strokes from the origin to the curve every 0.07·zoomScale in t.
    for (double t = start; t <= end; t += 0.07 * zoomScale) {
        drawSegment(g, 0.0, 0.0, valueAt(t) * Math.cos(t), valueAt(t) * Math.sin(t));
    }
  }
  /**
   * Shades the area under a parametric curve for t between start and end.
   */
  public final int drawParametricRange(double start, double end) {
    ExpressionFunction fx = new ExpressionFunction(1, "t", "y");
    ExpressionFunction fy = new ExpressionFunction(1, "t", "y");
    // Returns -1 without drawing if x(t) or y(t) fails to parse, and 1 after shading.
    if (!fx.setExpression(expressionText)) {
        return -1;
    }
    if (!fy.setExpression(secondaryExpression)) {
        return -1;
    }
    Graphics g = getGraphics();
    redraw(showAll, primaryFunction,secondFunction,thirdFunction, fourthFunction ,fifthFunction);
    g.setColor(new Color(0, 9, 153));
    for (double t = start; t <= end; t += 0.07 * zoomScale) {
        drawSegment(g, fx.evaluate(t), 0.0, fx.evaluate(t), fy.evaluate(t));
    }
    return 1;
  }
  /**
   * Arc length of a polar curve between the angles a and b.
   */
  public final double polarArcLength(double a, double b) {
    // This sums sqrt((r·dt)² + dr²), with r taken at the left end of each step. 0..2π gives 62831
    // steps, and equal or reversed bounds give 0.
    int points = (int) ((b - a) / .0001);
    double x = a;
    double h = (b - a) / points;
    double f_x = valueAt(x);
    double sum = 0;
    for (int i = 0; i < points; i++) {
        double next = x + h;
        double f_y = valueAt(next);
        double p1 = next - x;
        double p2 = f_y - f_x;
        sum = sum + Math.sqrt(p1 * p1 * Math.pow(valueAt(x), 2.0) + p2 * p2);
        x = next;
        f_x = f_y;
    }
    return sum;
  }
  /**
   * Arc length of a parametric curve for t between a and b.
   */
  public final double parametricArcLength(int points, double a, double b) {
    ExpressionFunction fx = new ExpressionFunction(1, "t", "y");
    ExpressionFunction fy = new ExpressionFunction(1, "t", "y");
    fx.setExpression(this.expressionText);
    fy.setExpression(secondaryExpression);
    fx.derivativeAt(0.001);
    fy.derivativeAt(0.001);
    // This integrates sqrt(x'(t)² + y'(t)²) with a fixed 340 Simpson double steps.
    return simpson(340, a, b, true, "t",
        "((" + fx.getDerivativeText() + ")^2 + (" + fy.getDerivativeText() + ")^2)^(0.5)");
  }
  /**
   * Integrates function of the given variable between a and b with Simpson's Rule.
   */
  private double simpson(int slices, double a, double b, boolean value, String variable, String function) {
    double h = 0.5 * (b - a) / slices;
    int flag = 0;
    ExpressionFunction f = new ExpressionFunction(1, variable, "y");
    f.setExpression(function);
    double sum = f.evaluate(a);
    double x = a;
    for (int i = 1; i < slices; i++) {
      x = x + h;
      if (x > b) {
        flag = 1;
        x = b;
      }
      sum = sum + 4.0 * f.evaluate(x);
      if (flag != 0) {
        break;
      }
      x = x + h;
      if (x > b) {
        flag = 1;
        x = b;
      }
      sum = sum + 2.0 * f.evaluate(x);
      if (flag != 0) {
        break;
      }
    }
    // After a full loop x is b - 2h, and the final x + h is not clamped.
    return (sum + 4.0 * f.evaluate(x + h) + f.evaluate(b)) * (h / 3.0);
  }
  /**
   * Draws the part of the parametric curve between min and max in red.
   */
  public final void highlightParametricCurve(double min, double max) {
    Graphics g = this.getGraphics();
    g.setColor(Color.red);
    ExpressionFunction fy = new ExpressionFunction(1, "t", "y");
    ExpressionFunction fx;
    // This draws over the current picture without redrawing first, and only when both x(t) and
    // y(t) parse.
    if (fy.setExpression(secondaryExpression) && (fx = new ExpressionFunction(1, "t", "y")).setExpression(expressionText)) {
        boolean gap = false;
        double lastT = 0;
        double lastX = 0;
        double offScl = .099 * zoomScale;
        double prevT = min;
        double x0 = fx.evaluate(prevT);
        double y0 = fy.evaluate(prevT);
        for (double t = min; t <= max; t = t + paramStep) {
            double fractX = fx.evaluate(t);
            double fractY = fy.evaluate(t);
            if (Double.isNaN(fractX) && Double.isNaN(x0)) {
                gap = true;
            } else if (!Double.isNaN(fractX)) {
                if (gap) {
                    gap = false;
                    double edge = findDiscontinuity(fx, t - 2 * paramStep, t, true);
                    if (Double.isNaN(edge)) {
                        prevT = t - offScl;
                    } else {
                        prevT = edge;
                    }
                    x0 = fx.evaluate(prevT);
                    y0 = fy.evaluate(prevT);
                    drawSegment(g, fractX, fractY, x0, y0);
                } else {
                    drawSegment(g, fractX, fractY, x0, y0);
                    double f_v = fx.evaluate(t + paramStep);
                    if (fractX * f_v < 0) {
                        if (t < 0) {
                            if (hasPoleAt(fx, t)) {
                                prevT = t + paramStep;
                                x0 = f_v;
                            } else {
                                prevT = t;
                                x0 = fractX;
                            }
                        } else if (hasPoleAt(fx, t)) {
                            prevT = t + paramStep;
                            x0 = f_v;
                        } else {
                            prevT = t;
                            x0 = fractX;
                        }
                        fy.evaluate(prevT);
                    } else {
                        prevT = t;
                        x0 = fractX;
                        fy.evaluate(prevT);
                    }
                    lastT = prevT;
                    lastX = x0;
                    y0 = fy.evaluate(lastT);
                }
            } else {
                gap = true;
            }
        }
        if (gap) {
            double lastY = fy.evaluate(lastT);
            double selPt = findDiscontinuity(fx, lastT, lastT + paramStep, false);
            if (Double.isNaN(selPt)) {
                selPt = lastT - offScl;
            }
            drawSegment(g, lastX, lastY, fx.evaluate(selPt), fy.evaluate(selPt));
        }
    }
  }
  /**
   * Rounds values that are within rounding noise of a whole number.
   */
  public static double roundValue(double value) {
    String text = String.valueOf(value);
    // This works on the decimal text. 2.00000000001 becomes 2 and 2.9999999999 becomes 3, while
    // 1.5 is kept. Exponent forms such as 1.0E-8, and NaN, match neither pattern and pass
    // unchanged.
    if (text.indexOf(".0000000") < 0 && text.indexOf(".9999999") <= 0) {
        return value;
    }
    return Math.round(value);
  }
  public final void setAuxResultB(String pValue) {
    auxSlope = pValue;
  }
  public final void cancelTangent(boolean value) {
    // This always sets cancelled. mouseClicked and mouseDragged clear it again.
    cancelled = true;
  }
  /**
   * Computes the point at parameter atText and the slope there, and stores them in
   * auxRootX, auxValueY and auxSlope.
   */
  private void computeDerivatives(String function, String yFunction, String atText) {
  	double slope;
    double val;
    double pointX;
    // Cartesian mode takes atText as x: the point is (x, f(x)) and the slope is f'(x). Polar mode
    // takes it as t: the point is (r cos t, r sin t) and the slope is y'/x'. Parametric mode takes
    // function as x(t) and yFunction as y(t). A failed parse leaves the aux texts and the mark as
    // they were. A non-numeric atText throws NumberFormatException.
    if (mode == 0) {
      ExpressionFunction expr = new ExpressionFunction(1, "x", "y");
      if(!expr.setExpression(function)) {
          return;
      }
      pointX = Double.parseDouble(atText);
      if(Double.isNaN(pointX)){
         return;

      }
      val = expr.evaluate(pointX);
      slope = expr.derivativeAt(pointX);
    } else {
        ExpressionFunction expr;
        double t;
        double xSlope;
        if(mode == 1){
            expr = new ExpressionFunction(1, "t", "y");
            // The bare r(t) is parsed first, so a bad expression is rejected before it is wrapped
            // in cos and sin.
            if(!expr.setExpression(function))
                return;
            expr.setExpression("(" + function + ")*cos(t)");
            t = Double.parseDouble(atText);
            pointX = expr.evaluate(t);
            xSlope = expr.derivativeAt(t);
            expr.setExpression("(" + function + ")*sin(t)");
        } else {
            expr = new ExpressionFunction(1, "t", "y");
            if(!expr.setExpression(function))
                return;
            t = Double.parseDouble(atText);
            pointX = expr.evaluate(t);
            xSlope = expr.derivativeAt(t);
            if(!expr.setExpression(yFunction)) {
              return;
            }
        }
        val = expr.evaluate(t);
        slope = expr.derivativeAt(t) / xSlope;
    }
	auxSlope = String.valueOf(slope);
	auxRootX = String.valueOf(pointX);
    auxValueY = String.valueOf(val);
    markX = pointX;
    markY = val;
  }
  private static double  minimum( ArrayList values) {
        // This sorts a copy and returns the smallest value. An empty list throws, so callers pass
        // at least two entries.
        double[] sorted = new double[values.size()];
        for (int c = 0; c < values.size(); c++){
           sorted[c] = ((Double) values.get(c)).doubleValue();
        }
        java.util.Arrays.sort(sorted);

        return sorted[0];
  }
  public final void setShowAxes(boolean value ) {
    showAxes = value;
  }
}
