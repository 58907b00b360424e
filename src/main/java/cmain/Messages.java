/*
 * Holds the user-visible texts of the program's windows as public static String fields, grouped by
 * the menu, panel, canvas or dialog that shows them, plus two setters that record a language code
 * and a plot type. The fields are static and not final, so any class can read or reassign them at
 * any time, and a window gets whatever value the field holds when it reads it. Some texts are
 * fragments that begin or end mid-sentence, so they read as a sentence only once a name or a
 * number is placed beside them.
 */
package cmain;

/**
 * The texts of the program's windows. English is the only language; the texts hold their values
 * from the start, so windows built before setLanguage read them too.
 */
public class Messages {
  /**
   * Language code stored by setLanguage.
   */
  public static String language = "EN";
  /**
   * Plot type stored by setMode: 0 Cartesian, 1 polar, 2 parametric. The callers put the variable
   * names (x, t) around the texts themselves, so no text depends on it.
   */
  private static int mode;

  // Main menu and the windows it opens (mnemonics in brackets)
  public static String menuTitle = "Menu"; // [M]
  /**
   * One field serves the menu item, the frame title and the button, so reassigning it renames all
   * three together.
   */
  public static String integralFrameTitle = "Area"; // [A] menu item, IntegralFrame title, button
  public static String equationSolverItemText = "Equation Solver"; // [E] opens RootSolverDialog
  /**
   * This is a separate field from equationSolverItemText and dialogTitle, even though the text is
   * the same, so reassigning one leaves the others unchanged.
   */
  public static String equationSolverTitle = "Equation Solver";
  public static String dialogText = "Enter the expression and the interval.";
  public static String sumTitle = "Summation"; // [N] opens SumDialog
  public static String valueTitle = "Values of R^(a/b)"; // [V]
  public static String gammaTitle = "Gamma Function"; // [G]
  public static String tableTitle = "Mortgage Table"; // [M]
  public static String solverTitle = "Linear Systems"; // [S]
  public static String clearTitle = "Clear 3D View"; // [V]
  public static String helpMenuTitle = "Help"; // [H]

  // Side panel: captions, combo items and tooltips
  public static String zoomInText = "Zoom In";
  public static String zoomOutText = "Zoom Out";
  public static String drawText = "Draw";
  public static String resetText = "Reset";
  public static String evaluateText = "OK";
  public static String derivativeTip = "first derivative";
  public static String secondDerivativeTip = "second derivative";
  public static String singleFunctionItem = "One function";
  public static String multiFunctionItem = "Five functions";
  public static String mode2DItem = "2D";
  public static String mode3DItem = "3D";
  public static String trackLabelText = "Rotation:";
  /**
   * Plot3D.setTrackMode turns rotation on only for the literal string "x-axis", which equals
   * trackOnItem. If this text is changed, a caller that passes the item's text would no longer
   * turn rotation on.
   */
  public static String trackOffItem = "Off";
  public static String trackOnItem = "x-axis";
  public static String animateText = "Animate";
  /**
   * These three follow Plot3D's display index order of 0 surface and mesh, 1 mesh, 2 surface, so
   * reordering them changes which drawing an item selects wherever its position is passed on as
   * that index.
   */
  public static String displayItem1 = "Surface + mesh";
  public static String displayItem2 = "Mesh only";
  public static String displayItem3 = "Surface only";
  public static String tLabelText = "from";
  public static String tMaxLabelText = "to";
  public static String integralButtonText = "Integral";
  public static String resultPrefix = "Result:";
  public static String lengthButtonText = "Length";
  public static String toolItem0 = "Tools";
  public static String toolItem1 = "Extrema";
  public static String toolItem2 = "Roots";
  public static String toolItem3 = "Equations";
  public static String toolItem4 = "Summation";
  public static String toolItem5 = "Solve f(x)=0";
  public static String toolItem6 = "About";
  public static String tangentButtonText = "Tangent";
  public static String arcLengthText = "Arc Length";
  public static String volumeText = "Volume";
  /**
   * These follow the setMode values in order: 0 Cartesian, 1 polar, 2 parametric.
   */
  public static String plotTypeA = "Cartesian f(x)";
  public static String plotTypeB = "Polar r(t)";
  public static String plotTypeC = "Parametric";
  public static String tButtonText = "OK";
  public static String tipMode = "Switch between 2D and 3D graphs";
  public static String tipPlotType = "Graph type: Cartesian, polar or parametric";
  public static String tipAxes = "Show or hide the axes";
  public static String tipDraw = "Draw the graph";
  public static String tipFunctionCount = "Enter one function or up to five";
  public static String tipTrack = "Rotate the curve about the x-axis";
  public static String tipT = "Mark the point for this value of t";
  public static String tipEvaluate = "Compute f(x), f'(x) and f''(x) at x";
  /**
   * The quoted words here repeat tLabelText and tMaxLabelText, so if those captions change, this
   * tip must change with them to still match.
   */
  public static String tipIntegral = "Integral (or arc length) from 'from' to 'to'";
  public static String tipLength = "Arc length between 'from' and 'to'";
  public static String tipTangent = "Draw a tangent or normal line";
  public static String tipArcLength = "Arc length of the rotated curve";
  public static String tipVolume = "Volume of the solid of revolution";
  public static String noteText = "Click the graph to mark a point.";
  public static String tipActive = "Active function";
  public static String noSignChangeNote = "no sign change";

  // Side panel: messages
  public static String errorTitle = "Error";
  public static String checkFunction = "Invalid function. Please check the expression.";
  public static String noYVariable = "The function must not contain y.";
  /**
   * Both missing-function texts end with a space, so a function name added after them is kept
   * apart. For example, with f1 the text reads "Please enter the function f1".
   */
  public static String missingFunctionText = "Please enter the function ";
  public static String missingFunctionText3D = "Please enter the function ";
  public static String startEmpty = "Please enter a start value.";
  public static String endEmpty = "Please enter an end value.";
  public static String invalidEnd = "Invalid end value.";
  /**
   * noValue below is set from this field when the class loads and keeps that string afterwards.
   * Reassigning invalidNumber later does not change noValue.
   */
  public static String invalidNumber = "Invalid number.";
  public static String invalidRange = "Invalid parameter range.";
  public static String tEmpty = "Please enter a value.";
  public static String invalidT = "Invalid value.";
  // The answer of FunctionCanvas.evaluateText for a text that is not a number.
  public static String noValue = invalidNumber;
  /**
   * This text ends with a space, ready for the name that follows it. For example, with x = 2 it
   * reads "No point found for x = 2".
   */
  public static String noValueForPrefix = "No point found for ";
  public static String tangentTitle = "Tangent / Normal Line";
  public static String noFunctionSet = "Please enter a function in f1.";
  public static String missingPair = "Please enter both x(t) and y(t).";
  public static String trackYError = "Rotation needs a function of x only (no y).";
  public static String noRoots = "No roots found in the visible range.";
  public static String rootsTitle = "Roots";
  public static String rootsFooter = "(visible range only)";
  public static String noExtrema = "No extrema found in the visible range.";
  public static String extremaTitle = "Extrema";
  public static String extremaFooter = "(visible range only)";
  public static String dialog2Title = "Summation";
  /**
   * This duplicates equationSolverTitle as an independent field.
   */
  public static String dialogTitle = "Equation Solver";
  public static String aboutTitle = "About";
  public static String rangeTooLarge = "Parameter range too large (max 20).";

  // Graph canvas and MathUtil
  public static String noFunctionText = "No function in the selected row. Please enter one first.";
  public static String noFunctionCaption = "No Function";
  public static String xUnit = "units";
  public static String yUnit = "units";
  public static String firstDerivativeLabel = "1st derivative";
  public static String secondDerivativeLabel = "2nd derivative";
  public static String noExtremum = "no extremum";
  public static String noIntercept = "no x-intercept";
  public static String tangentHint = "Click the curve to move the tangent point.";
  public static String tooManyRoots = "Too many roots (the denominator must be 2000 or less).";

  // Dialogs and frames
  public static String closeText = "Close";
  /**
   * This duplicates closeText, the field that AboutFrame reads. Changing this one does not relabel
   * that button.
   */
  public static String close = "Close";
  public static String apply = "Set";
  public static String tangent = "Tangent";
  public static String normal = "Normal";
  public static String pointX = "from";
  public static String pointY = "to";
  public static String pointTitle = "Line for x (optional):";
  public static String tangentLine = "Tangent line:";
  public static String normalLine = "Normal line:";
  public static String evaluate = "Evaluate";
  public static String angleLabel = "Angle =";
  public static String invalidFunction = "Invalid function.";
  public static String sumFrom = "From:";
  public static String sumTo = "To:";
  public static String sumStep = "Step:";
  public static String sumCompute = "Compute";
  public static String invalidFormula = "Invalid formula.";
  /**
   * pleaseEnter ends with a space, and the three names after it begin in lower case, so
   * pleaseEnter plus sumEndName reads "Please enter an end value."
   */
  public static String pleaseEnter = "Please enter ";
  public static String sumStartName = "a start value.";
  public static String sumEndName = "an end value.";
  public static String sumStepName = "a step.";
  public static String startAboveEnd = "Start must not exceed end.";
  public static String formulaMissing = "Please enter a formula.";
  /**
   * The result follows directly after the space. For example, with 5.5 the text reads "Sum = 5.5".
   */
  public static String sumResult = "Sum = ";
  /**
   * With a count of 10 placed after it, the prefix reads "Terms added: 10".
   */
  public static String stepCountPrefix = "Terms added: ";
  public static String stepCountSuffix = "";
  public static String FUNCTION_LABEL = "Equation:";
  public static String INTERVAL_LABEL = "Interval:";
  public static String SOLVE_BUTTON = "Solve";
  public static String CLOSE_BUTTON = "Close";
  public static String FIND_BUTTON = "Find";
  public static String FIND_TOOLTIP = "Find the first root in the interval";
  public static String EMPTY_EXPRESSION_ERROR = "Please enter an equation.";
  public static String INVALID_NUMBER_ERROR = "Please enter valid numbers for the interval.";
  public static String NO_ROOTS = "No roots found.";
  /**
   * The prefix, a count and the suffix read "At least 5 roots (the list may be incomplete):"
   * followed by a line break. The suffix already ends with that line break, so the roots can
   * follow on their own lines.
   */
  public static String MANY_ROOTS_PREFIX = "At least ";
  public static String MANY_ROOTS_SUFFIX = " roots (the list may be incomplete):\n";
  public static String DOUBLE_ROOT_MARKER = "(f undefined here)";
  public static String ROOT_ERROR = "Invalid expression.";
  public static String fractionModeItem = "Fraction a/b";
  public static String decimalModeItem = "Decimal a";
  public static String computeText = "Compute";
  /**
   * The prefix, a name and the suffix read "Invalid input: a must be a number." The spaces at both
   * joins are held by the two fragments, so the name itself needs no spaces.
   */
  public static String invalidInputPrefix = "Invalid input: ";
  public static String invalidInputSuffix = " must be a number.";
  /**
   * The prefix, a count and the suffix read "has 3 values:".
   */
  public static String rootCountPrefix = "has ";
  public static String rootCountSuffix = " values:";
  public static String rootListEnd = "**********************************";
  public static String extraRootsEmptyText = "No real values.";
  /**
   * The prefix, a count and the suffix read "Real values (2):".
   */
  public static String extraRootCountPrefix = "Real values (";
  public static String extraRootCountSuffix = "):";
  public static String modeOneDimension = "Single integral";
  public static String modeTwoDimensions = "Double integral";
  public static String modeLabel = "Integral type:";
  public static String invalidValue = "invalid value";
  public static String invalidExpression = "Invalid expression.";
  public static String promptText = "Number of equations:";
  public static String applyText = "Apply";
  public static String hintText = "Enter the coefficients:";
  public static String solveText = "Solve";
  public static String applyTip = "Rebuild for this number of equations";
  public static String emptyFieldMessage = "Please fill in all fields.";
  public static String invalidNumberMessage = "All fields must be numbers.";
  /**
   * This ends with a colon and a space, so a detail can be placed right after it.
   */
  public static String singularMessage = "No unique solution: ";
  public static String compute = "Compute";
  /**
   * Unlike pleaseEnter, this text has no trailing space, so anything added after it needs its own
   * separator.
   */
  public static String emptyInput = "Please enter a value for";
  public static String invalidInput = "invalid input";
  public static String rateLabel = "Interest rate:";
  public static String amountLabel = "Mortgage amount:";
  public static String termLabel = "Term:";
  public static String yearsLabel = "years";
  public static String paymentLabel = "Monthly payment:";
  public static String totalPaid = "Total paid:";
  public static String totalInterest = "Total interest:";
  public static String calculate = "Calculate";

  /**
   * Stores the language code. English is the only language, so no text changes.
   */
  public static void setLanguage(String code) {
    // The code is stored as given, with no check, so any string, null included, replaces "EN".
    language = code;
  }

  /**
   * Stores the plot type.
   */
  public static void setMode(int value) {
    // Any int is stored as given, with no check against the range 0 to 2.
    mode = value;
  }
}
