/*
 * Numeric helpers for an expression calculator; every member is static. Doubles are read with
 * parseNumber and shown with formatNumber, which rounds the decimal text itself through
 * roundString and trimZeros instead of rounding the binary value. powerReal and nthRoots first
 * turn an exponent into a fraction with computeContinuedFraction, which writes the numerator, the
 * denominator, their parity and a digit-match flag into a ParserSettings. powerReal reads those
 * flags to pick the sign of a negative base's power, and nthRoots hands the fraction to
 * complexRoots, which lists every complex value as text. The remaining helpers stand on their own:
 * constant evaluation, one- and two-dimensional Simpson integration through ExpressionFunction, a
 * gamma function built on Stirling's series and factorial, and fixed-decimal formatting.
 */
package app.calc;

import cmain.ExpressionFunction;
import cmain.Messages;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public final class MathUtil
{
    private static boolean busy = false;

    /**
     * Returns NaN instead of throwing when the text is not a number, and Tokenizer treats that NaN
     * as a parse error. The Double constructor trims surrounding whitespace and also accepts forms
     * such as "Infinity". A null string is not caught here.
     */
    public static double parseNumber(String s) {
        try {
            return new Double(s);
        }
        catch (NumberFormatException exc) {
            return Double.NaN;
        }
    }
    
    public static String formatNumber(double d) {
        // The limit is fixed at 10, so the clamps to the range 6 to 25 leave it at 10.
        int significantDigits = 10;
        significantDigits = Math.max(6, significantDigits);
        significantDigits = Math.min(25, significantDigits);
        if (Double.isNaN(d)) {
            return "undefined";
        }
        if (Double.isInfinite(d)) {
            if (d < 0.0) {
                return "-INF";
            }
            return "INF";
        }
        else {
            boolean isNeg = false;
            String s = String.valueOf(d);
            // Whole values below 5e15 whose default text is at most 12 characters print without a
            // fraction. For example, 42.0 gives "42", and 1.0E10, whose text "1.0E10" is short,
            // gives "10000000000".
            if (Math.rint(d) == d && Math.abs(d) < 5.0E15 && s.length() <= significantDigits + 2) {
                return String.valueOf((long)d);
            }
            // Text of at most 10 characters, such as "3.14159", skips all rounding and is returned
            // unchanged by the final return.
            if (s.length() > significantDigits) {
                // A negative value is formatted as positive and gets its sign back at the end, and
                // one character of the limit is kept for the minus sign.
                if (d < 0.0) {
                    isNeg = true;
                    d = -d;
                    --significantDigits;
                    s = String.valueOf(d);
                }
                // Upper bound for plain decimal output is 5 * 10^(limit - 2). That is 5e8 with 10
                // characters and 5e7 once a minus sign has taken one.
                final long halfSignifDigitsAdjusted = 5L * (long)Math.pow(10.0, significantDigits - 2);
                // Plain path, for values from 5e-4 up to that bound whose text has no exponent:
                // the first 10 characters are kept, point included, and the last one is rounded.
                // For example, 3.141592653589793 keeps "3.14159265" because the eleventh character
                // is '3'.
                if (d >= 5.0E-4 && d <= halfSignifDigitsAdjusted && s.indexOf('E') == -1 && s.indexOf('e') == -1) {
                    s = trimZeros(roundString(s, significantDigits));
                }
                else if (d > 1.0) {
                    final double expBy10 = Math.floor(Math.log(d) / Math.log(10.0));
                    final String expPart = "E" + (long)expBy10;
                    int digitsToDisplay = significantDigits - expPart.length();
                    d /= Math.pow(10.0, expBy10);
                    s = trimZeros(roundString(String.valueOf(d), digitsToDisplay)) + expPart;
                }
                else {
                    final double expBy10 = Math.ceil(-Math.log(d) / Math.log(10.0));
                    final String expPart = "E-" + (long)expBy10;
                    final int digitsToDisplay = significantDigits - expPart.length();
                    d *= Math.pow(10.0, expBy10);
                    s = trimZeros(roundString(String.valueOf(d), digitsToDisplay)) + expPart;
                }
                return isNeg ? ("-" + s) : s;
            }
            return s;
        }
    }
    
    /**
     * Drops zeros after the last nonzero fraction digit, and drops the point too when nothing is
     * left after it, so "2.500" gives "2.5" and "3.000" gives "3". Text without a point keeps its
     * zeros, so "100" stays as it is.
     */
    private static String trimZeros(final String s) {
        if (s.indexOf('.') < 0 || s.charAt(s.length() - 1) != '0') {
            return s;
        }
        int n;
        for (n = s.length() - 1; s.charAt(n) == '0'; --n) {}
        if (s.charAt(n) == '.') {
            return s.substring(0, n);
        }
        return s.substring(0, n + 1);
    }
    
    /**
     * Cuts the text to sigDigits characters, counting the point as one, and rounds half up on the
     * first dropped character, carrying through 9s. Text without a point, or already short enough,
     * is returned as it is.
     */
    private static String roundString(final String s, final int sigDigits) {
        if (s.indexOf('.') < 0) {
            return s;
        }
        if (s.length() <= sigDigits) {
            return s;
        }
        // A dropped character below '5' truncates without rounding, and so does a cut that falls
        // right before the point.
        if (s.charAt(sigDigits) < '5' || s.charAt(sigDigits) == '.') {
            return s.substring(0, sigDigits);
        }
        int curIndex = sigDigits;
        // The array has one slot more than the kept length, for a carry out of the leading digit.
        // For example, "9.996" kept to 4 turns each 9 into 0, skips the point and puts '1' in
        // front, giving "10.00".
        final char[] newString = new char[sigDigits + 1];
        boolean carry = true;
        for (int i = sigDigits - 1; i >= 0; --i, --curIndex) {
            newString[curIndex] = s.charAt(i);
            if (carry && newString[curIndex] != '.') {
                if (newString[curIndex] < '9') {
                    ++newString[curIndex];
                    carry = false;
                }
                else {
                    newString[curIndex] = '0';
                }
            }
        }
        if (carry) {
            newString[curIndex--] = '1';
        }
        // The copy starts one past the last written slot, so the result has sigDigits characters,
        // or one more when the carry added a leading '1'.
        return new String(newString, curIndex + 1, sigDigits - curIndex);
    }
    
    // Approximates the number by a fraction from its continued fraction expansion
    // and records the parity of numerator and denominator in the settings.
    private static void computeContinuedFraction(double number, final ParserSettings settings, final int maxIterations) {
        boolean cfEvaluated = false;
        boolean frac_is_neg = false;
        if (number < 0.0) {
            number = -number;
            frac_is_neg = true;
        }
        // Each partial quotient is the whole part of the current value, and the next value is the
        // reciprocal of the remainder. For an exact fraction the remainder reaches 0 and its
        // reciprocal is infinity; casting infinity to int gives Integer.MAX_VALUE, so a huge term
        // follows the last true one. For example, 0.5 gives 0, 2, then Integer.MAX_VALUE.
        final int[] c = new int[13];
        int numer = -1;
        int denom = -1;
        double x = -1.0;
        double originalFrac = number;
        for (int iterCount = 0; iterCount < 13; ++iterCount) {
            c[iterCount] = (int)number;
            number = 1.0 / (number - c[iterCount]);
        }
        int i = 0;
        while (i < 12) {
            numer = 1;
            denom = 1;
            int value = 0;
            // Folds c[i] down to c[0] into numer over denom, the convergent with i + 1
            // terms.
            for (int j = i; j >= 0; --j) {
                denom = numer;
                numer = numer * c[j] + value;
                value = denom;
            }
            ++i;
            x = numer / (double)denom;
            // Accepts the first convergent that equals the input and is followed by a term above
            // 100, so the input is reproduced exactly. For 0.5 the second pass yields 1/2 with
            // c[2] huge. Since x then equals the input, the digit-match flag set below is always Y
            // on this path.
            if (Math.abs(c[i]) > 100 && Math.abs(x) == Math.abs(originalFrac)) {
                if (frac_is_neg) {
                    frac_is_neg = false;
                    numer = -numer;
                    originalFrac = -originalFrac;
                    x = -x;
                }
                settings.setNumerator(numer);
                settings.setDenominator(denom);
                // Parity comes from a floating remainder. A negative odd numerator gives -1.0, not
                // 0, so it still counts as odd.
                if (numer % 2.0 == 0.0) {
                    settings.setNumeratorParity("E");
                }
                else {
                    settings.setNumeratorParity("O");
                }
                if (denom % 2.0 == 0.0) {
                    settings.setDenominatorParity("E");
                }
                else {
                    settings.setDenominatorParity("O");
                }
                if (sameLeadingDigits(x, originalFrac, 1)) {
                    settings.setDigitsMatch("Y");
                }
                else {
                    settings.setDigitsMatch("N");
                }
                cfEvaluated = true;
                break;
            }
        }
        // When the loop finds no exact match, the last convergent built, from the first 12 terms,
        // is stored. The flag then says whether its text agrees with the input's text on the
        // compared leading characters.
        if (!cfEvaluated) {
            if (frac_is_neg) {
                numer = -numer;
                originalFrac = -originalFrac;
                x = -x;
            }
            settings.setNumerator(numer);
            settings.setDenominator(denom);
            if (numer % 2.0 == 0.0) {
                settings.setNumeratorParity("E");
            }
            else {
                settings.setNumeratorParity("O");
            }
            if (denom % 2.0 == 0.0) {
                settings.setDenominatorParity("E");
            }
            else {
                settings.setDenominatorParity("O");
            }
            if (sameLeadingDigits(x, originalFrac, 1)) {
                settings.setDigitsMatch("Y");
            }
            else {
                settings.setDigitsMatch("N");
            }
        }
    }
    
    /**
     * Nonnegative bases go straight to Math.pow. For a negative base the exponent's fraction
     * decides the sign: an even numerator gives |base|^exp, and odd over odd gives -|base|^exp.
     * Odd over even falls through to Math.pow, which returns NaN for a negative base with a
     * non-whole exponent. So powerReal(-2, 3) is -8 and powerReal(-4, 0.5) is NaN, and without a
     * digit match the plain Math.pow result is returned.
     */
    public static double powerReal(final double base, final double exp, ParserSettings settings) {
        if (base >= 0.0) {
            return Math.pow(base, exp);
        }
        // The given settings are used as they are only when exp equals their stored denominator.
        // Otherwise a fresh ParserSettings is filled from exp, and the caller's object is left
        // untouched.
        if (exp != settings.getDenominator()) {
            settings = new ParserSettings();
            computeContinuedFraction(exp, settings, 12);
        }
        if (settings.getDigitsMatch().equals("Y")) {
            if (settings.getNumeratorParity().equals("E")) {
                return Math.pow(-base, exp);
            }
            if (settings.getNumeratorParity().equals("O")) {
                if (settings.getDenominatorParity().equals("E")) {
                    return Math.pow(base, exp);
                }
                if (settings.getDenominatorParity().equals("O")) {
                    return -Math.pow(-base, exp);
                }
            }
        }
        return Math.pow(base, exp);
    }
    
    /**
     * Compares the default texts of x and y on their leading characters: one fewer than the
     * shorter text's length, or all of it when that length is 1. For example, 0.333 against 0.3334
     * compares "0.33" with "0.33" and returns true.
     */
    private static boolean sameLeadingDigits(final double x, final double y, final int n) {
        final String xs = String.valueOf(x);
        final String ys = String.valueOf(y);
        int minLeading = xs.length();
        if (xs.length() > ys.length()) {
            minLeading = ys.length();
        }
        String xCut;
        String yCut;
        if (minLeading - 1 > 0) {
            xCut = xs.substring(0, minLeading - 1);
            yCut = ys.substring(0, minLeading - 1);
        }
        else {
            xCut = xs.substring(0, minLeading);
            yCut = ys.substring(0, minLeading);
        }
        return xCut.equals(yCut);
    }
    
    /**
     * Approximates index by a fraction and lists radicand raised to that fraction through
     * complexRoots. For a positive radicand an index of 3 yields the cube, and an index of 0.5
     * yields both square roots, -2.0 and 2.0 for 4.
     */
    public static ArrayList nthRoots(final double radicand, final double index) {
        final ParserSettings params = new ParserSettings();
        computeContinuedFraction(index, params, 12);
        final double numer = params.getNumerator();
        final double denom = params.getDenominator();
        if (Double.isNaN(numer) || Double.isNaN(denom)) {
            final ArrayList toReturn = new ArrayList();
            toReturn.add("undefined");
            return toReturn;
        }
        return complexRoots(radicand, numer, denom);
    }
    
    /**
     * Lists the values of radicand^(numer/denom) as text, followed by one ArrayList holding
     * only the purely real ones. A ratio of 1 or -1, in any form, collapses to one value. Returns
     * null after a dialog when denom exceeds 2000, and null when no value was produced.
     */
    public static ArrayList complexRoots(final double radicand, double numer, double denom) {
        final double originalRoot = radicand;
        final ArrayList toReturn = new ArrayList();
        ArrayList realResults = new ArrayList();
        if (Double.isNaN(originalRoot)) {
            toReturn.add("undefined");
            return toReturn;
        }
        // A ratio written as n/n or -n/n is reduced first, so 3/3 lists one value rather than
        // three.
        if (numer == denom) {
            numer = 1.0;
            denom = 1.0;
        }
        else if (numer == -denom) {
            numer = -1.0;
            denom = 1.0;
        }
        // More than 2000 values are refused with an error dialog.
        if (denom > 2000.0) {
            JOptionPane.showMessageDialog(null, Messages.tooManyRoots, Messages.errorTitle, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Nonnegative radicand: the k-th value has modulus |radicand|^(numer/denom) and angle
        // 2*pi*k*numer/denom, for k from 1 to |denom|. For a whole numer, k = |denom| gives whole
        // turns and so the positive real value. For example, 8 with 1/3 gives -1.0 + i1.732...,
        // -1.0 - i1.732... and 2.0, and only "2.0" goes into the real list.
        if (originalRoot >= 0.0) {
            realResults = new ArrayList((int)denom);
            double real = 0.0;
            double imag = 0.0;
            for (int roots = 1; roots <= Math.abs(denom); ++roots) {
                // Both parts are snapped to a whole number when within 1e-10. Trig noise such as
                // 2*sin(2*pi) thus becomes exactly 0.0, and the value then counts as real.
                real = MathUtil.roundNearInteger(Math.pow(Math.abs(originalRoot), numer / denom) * Math.cos(2.0 * roots * Math.PI * numer / denom));
                imag = MathUtil.roundNearInteger(Math.pow(Math.abs(originalRoot), numer / denom) * Math.sin(2.0 * roots * Math.PI * numer / denom));
                String tempVal;
                // In the text form, a negative imaginary part is written as " - i" and its
                // magnitude, and a zero real part is left out. A zero imaginary part makes the
                // entry a plain real, which is also copied to realResults.
                if (imag < 0.0) {
                    if (real == 0.0) {
                        tempVal = "- i" + Math.abs(imag);
                    }
                    else {
                        tempVal = real + " - i" + Math.abs(imag);
                    }
                }
                else if (imag == 0.0) {
                    tempVal = String.valueOf(real);
                    realResults.add(tempVal.trim());
                }
                else if (real == 0.0) {
                    tempVal = "i" + Math.abs(imag);
                }
                else {
                    tempVal = real + " + i" + Math.abs(imag);
                }
                toReturn.add(tempVal);
            }
        }
        else {
            // Negative radicand: angles are odd multiples (2k + 1)*pi*numer/denom, for k from 0 to
            // |denom| - 1. For example, -8 with 1/3 gives 1.0 + i1.732..., -2.0 and 1.0 -
            // i1.732...
            realResults = new ArrayList((int)denom);
            double real2 = 0.0;
            double imag2 = 0.0;
            for (int roots2 = 0; roots2 < Math.abs(denom); ++roots2) {
                real2 = MathUtil.roundNearInteger(Math.pow(Math.abs(originalRoot), numer / denom) * Math.cos((2.0 * roots2 + 1.0) * Math.PI * numer / denom));
                imag2 = MathUtil.roundNearInteger(Math.pow(Math.abs(originalRoot), numer / denom) * Math.sin((2.0 * roots2 + 1.0) * Math.PI * numer / denom));
                String tempVal2;
                if (imag2 < 0.0) {
                    if (real2 == 0.0) {
                        tempVal2 = "- i" + Math.abs(imag2);
                    }
                    else {
                        tempVal2 = real2 + " - i" + Math.abs(imag2);
                    }
                }
                else if (imag2 == 0.0) {
                    tempVal2 = String.valueOf(real2);
                    realResults.add(tempVal2.trim());
                }
                else if (real2 == 0.0) {
                    tempVal2 = "i" + Math.abs(imag2);
                }
                else {
                    tempVal2 = real2 + " + i" + Math.abs(imag2);
                }
                toReturn.add(tempVal2);
            }
        }
        MathUtil.busy = false;
        // The real-only list goes last, so callers get Strings followed by one ArrayList. With
        // |denom| below 1 no value is produced and null is returned.
        if (toReturn.size() > 0) {
            toReturn.add(realResults);
            return toReturn;
        }
        return null;
    }
    
    /**
     * Snaps x to the nearest whole number when it lies within 1e-10 of it, so 1.99999999999999
     * gives 2.0. Anything farther away is returned unchanged.
     */
    public static double roundNearInteger(final double x) {
        final double integerVal = Math.round(x);
        final double dist = Math.abs(Math.abs(x) - Math.abs(integerVal));
        if (dist < Math.pow(10.0, -10.0)) {
            return integerVal;
        }
        return x;
    }
    
    /**
     * Any 'x', in either case, makes this NaN. Then "pi" and each 'e' that stands alone are
     * replaced by their decimal values before evaluation.
     */
    public static double evaluateConstant(final String expr) {
        final ExpressionFunction function = new ExpressionFunction("x");
        final String fnString = expr.trim();
        final String fnStringLowerCase = fnString.toLowerCase();
        if (fnStringLowerCase.indexOf("x") >= 0) {
            return Double.NaN;
        }
        String replacedString = fnStringLowerCase;
        // "pi" is replaced anywhere in the lower-cased text, so "PI" and "Pi" are covered too.
        if (fnStringLowerCase.indexOf("pi") >= 0) {
            replacedString = fnStringLowerCase.replaceAll("pi", "3.141592653589793");
        }
        if (fnStringLowerCase.indexOf("e") >= 0) {
            // Word boundaries keep an 'e' inside names such as "exp" or "sec", and in "2e",
            // intact. Only an 'e' with no letter, digit or underscore on either side becomes
            // Euler's number.
            replacedString = replacedString.replaceAll("\\be\\b", "2.718281828459045");
        }
        return function.evaluateWithExpression(Math.PI, replacedString);
    }
    
    // Composite Simpson's rule with half steps of h
    public static double integrate1D(final int variable, final double xMin, final double xMax, final ExpressionFunction fEval) {
        // h is half a step: the range is split into 200000 half steps. The points get weights 1,
        // 4, 2, 4, ..., 4, 1, for 200001 evaluations in all.
        final double h = 0.5 * (xMax - xMin) / 100000.0;
        double result = fEval.evaluate(xMin);
        double x = xMin;
        boolean done = false;
        for (int i = 1; i < 100000; ++i) {
            // Steps are added one by one, so rounding can carry x past xMax, and the clamp pulls
            // it back to xMax.
            x += h;
            if (x > xMax) {
                done = true;
                x = xMax;
            }
            result += 4.0 * fEval.evaluate(x);
            if (done) {
                break;
            }
            x += h;
            if (x > xMax) {
                done = true;
                x = xMax;
            }
            result += 2.0 * fEval.evaluate(x);
            if (done) {
                break;
            }
        }
        // The last interior point, with weight 4, and xMax, with weight 1, close the sum before
        // the h/3 factor.
        x += h;
        if (x > xMax) {
            x = xMax;
        }
        result = result + 4.0 * fEval.evaluate(x) + fEval.evaluate(xMax);
        result *= h / 3.0;
        return result;
    }
    
    // Two-dimensional Simpson's rule on a 100 x 100 grid
    public static double integrate2D(final double xMin, final double xMax, final double yMin, final double yMax, final int n1, final int n2, final ExpressionFunction f2) {
        double sum = 0.0;
        // Each axis has 101 points, spaced xw and yw apart. Each point's weight is the product of
        // its two one-dimensional Simpson weights, from 1 at the corners to 16 where both indices
        // are odd, and xw*yw/9 is (xw/3)*(yw/3).
        final double xw = (xMax - xMin) / 100.0;
        final double yw = (yMax - yMin) / 100.0;
        for (int i = 0; i <= 100; ++i) {
            for (int j = 0; j <= 100; ++j) {
                sum += f2.evaluateXY(xMin + i * xw, yMin + j * yw) * simpsonWeight(j, 100) * simpsonWeight(i, 100);
            }
        }
        return sum * (xw * yw / 9.0);
    }
    
    /**
     * Simpson weight of grid index j out of n: 1 at both ends, 4 at odd and 2 at even interior
     * indices, and 0 outside 0..n.
     */
    private static int simpsonWeight(final int j, final int n) {
        int m = 0;
        if (j == 0 || j == n) {
            m = 1;
        }
        else if (j > 0 && j < n) {
            if (j % 2 == 0) {
                m = 2;
            }
            else {
                m = 4;
            }
        }
        return m;
    }
    
    // Logarithm of the gamma function by Stirling's series, shifting x up to at least 8
    private static double stirlingLogGamma(double x) {
        // Uses Gamma(x) = Gamma(x + k) / (x(x+1)...(x+k-1)): f collects the product while x is
        // raised, and log f is subtracted at the end. For example, 2.5 gives f = 2.5*3.5*...*7.5
        // and x = 8.5.
        double f = 1.0;
        while (x < 8.0) {
            f *= x;
            ++x;
        }
        final double z = 1.0 / (x * x);
        // The correction is a polynomial in 1/x^2, evaluated by Horner's scheme and divided by x.
        // It is added to 0.5*log(2*pi) - x + (x - 0.5)*log(x).
        return (((((((z * -0.029550653594771242 + 0.00641025641025641) * z - 0.0019175269175269176) * z
                + 0.0008417508417508417) * z - 0.0005952380952380953) * z + 0.0007936507936507937) * z
                - 0.002777777777777778) * z + 0.08333333333333333) / x + 0.5 * Math.log(Math.PI * 2)
                - Math.log(f) - x + (x - 0.5) * Math.log(x);
    }
    
    /**
     * Whole numbers in plain notation go to factorial(x - 1), so 5.0 gives 4! = 24 and zero or
     * negative whole numbers give NaN. Only the digits before the point are compared, so a value
     * printed as 1.0E20 goes to the series instead, and so does NaN.
     */
    public static double gamma(final double x) {
        boolean isInt = !Double.isNaN(x);
        // Whole-number test on the decimal text: the digits before the point are parsed and
        // compared with x. Texts without a point, such as "Infinity", leave the flag set.
        final String str = new Double(x).toString();
        final int dot = str.indexOf(".");
        if (dot >= 0) {
            final long intpart = Long.parseLong(str.substring(0, dot));
            if (Math.abs(x - intpart) != 0.0) {
                isInt = false;
            }
        }
        if (isInt) {
            return factorial(x - 1.0);
        }
        // Non-whole negative values use the reflection formula Gamma(x) = pi / (sin(pi*x) *
        // Gamma(1 - x)), where 1 - x is above 1. For example, -0.5 gives pi / (-1 * Gamma(1.5)),
        // about -3.545.
        if (x <= 0.0) {
            // Whole negatives that missed the text test, such as -1.0E20, still give NaN here.
            if (Math.abs(x) - Math.floor(Math.abs(x)) == 0.0) {
                return Double.NaN;
            }
            return Math.PI / (Math.sin(Math.PI * x) * Math.exp(stirlingLogGamma(1.0 - x)));
        }
        else {
            // Positive non-whole values take exp of the series, so 0.5 gives about 1.7725, the
            // square root of pi.
            return Math.exp(stirlingLogGamma(x));
        }
    }
    
    /**
     * Gives NaN below 0. The product overflows to infinity from 171 on, so gamma(172) and above
     * are infinite; the loop stops there, so an infinite x gives infinity.
     */
    private static double factorial(final double x) {
        double result = 1.0;
        if (x < 0.0) {
            return Double.NaN;
        }
        if (x == 0.0) {
            return 1.0;
        }
        for (double i = 1.0; i <= x && result < Double.POSITIVE_INFINITY; ++i) {
            result *= i;
        }
        return result;
    }
    
    /**
     * Only plain decimal text is rounded, and text in exponent form is returned exactly as
     * String.valueOf gives it. The count taken below includes the point, so "2.5" counts 2.
     * Rounding goes through DecimalFormat, which uses the default locale's separators and grouping
     * and rounds half-even; for example, 3.14159 with 2 decimals gives "3.14".
     */
    public static String formatDecimals(final double x, final int decimals) {
        final String s_x = String.valueOf(x);
        if (s_x == null) {
            return "";
        }
        if (s_x.indexOf("E") >= 0) {
            return s_x;
        }
        if (s_x.indexOf("e") >= 0) {
            return s_x;
        }
        final int posDecimalDot = s_x.indexOf(".");
        if (posDecimalDot >= 0) {
            final int endPos = s_x.length();
            final int decimalsInNumber = endPos - posDecimalDot;
            if (decimalsInNumber > decimals) {
                final DecimalFormat df = new DecimalFormat();
                df.setMinimumFractionDigits(decimals);
                df.setMaximumFractionDigits(decimals);
                return df.format(x);
            }
            return s_x;
        }
        else {
            return s_x;
        }
    }
    
    /**
     * Text holding "NaN" is returned unchanged. Text that does not parse as a double is formatted
     * as 0.0, since the failure is swallowed and x keeps its start value.
     */
    public static String formatDecimalsText(final String s_x, final int decimals) {
        double x = 0.0;
        if (s_x.indexOf("NaN") >= 0) {
            return s_x;
        }
        try {
            x = Double.valueOf(s_x);
        }
        catch (Exception ex) {}
        return formatDecimals(x, decimals);
    }
}
