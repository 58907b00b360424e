package cmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calc.BuiltinFunction;
import app.calc.Expression;
import app.calc.ExpressionParser;
import app.calc.Variable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ExpressionFunctionTest {

    private static double value(String text, double x) {
        ExpressionFunction f = new ExpressionFunction(1, "x", "y");
        assertTrue(text, f.setExpression(text));
        return f.evaluate(x);
    }

    @Test
    public void parsesAndEvaluates() {
        assertEquals(13, value("2x^2+3x-1", 2), 1e-12);
        assertEquals(Math.sin(1) + Math.cos(1) * Math.cos(1), value("sin(x)+cos(x)^2", 1), 1e-12);
        assertEquals(0.5, value("ln(e^x)/sqrt(abs(-4x))", 1), 1e-12);
        assertEquals(2, value("log(100)+log2(x)-log10(x)", 1), 1e-12);
        assertEquals(6.1655995047872979, value("li(x)", 10), 1e-9);
        assertEquals(-4, value("-2^2", 0), 0);
        assertEquals(512, value("2^3^2", 0), 0);
        ExpressionFunction g = new ExpressionFunction(2, "x", "y");
        assertTrue(g.setExpression("x*y+y^2"));
        assertEquals(10, g.evaluateXY(3, 2), 0);
    }

    @Test
    public void powerOfNegativeBase() {
        assertEquals(-2, value("x^(1/3)", -8), 1e-12);
        assertEquals(9, value("x^2", -3), 0);
        assertEquals(-8, value("x^3", -2), 0);
        assertTrue(Double.isNaN(value("x^0.5", -4)));
    }

    // The program's parser mode (1026) has no logic; the default parser (1056) has.
    @Test
    public void conditional() {
        ExpressionParser parser = new ExpressionParser();
        Variable x = new Variable("x");
        parser.define(x);
        Expression e = parser.parse("x>0 & x<2 ? x^2 : -x");
        x.setValue(1.5);
        assertEquals(2.25, e.toDouble(), 0);
        x.setValue(-3);
        assertEquals(3, e.toDouble(), 0);
        Expression d = parser.parse(e.derivative(x).toString());
        assertEquals(-1, d.toDouble(), 0);
        x.setValue(1.5);
        assertEquals(3, d.toDouble(), 0);
        // the branch taken is recorded in the list handed in
        assertEquals(2.25, e.evaluate(new IntList()), 0);
        // the parser takes the flags it is given: 0x40 adds the factorial
        assertEquals(6, new ExpressionParser(0x440).parse("3!").toDouble(), 0);
        x.setValue(3);
        assertTrue(Double.isNaN(parser.parse("x<2 ? x").toDouble()));
    }

    @Test
    public void derivativeTextIsShort() {
        String[][] cases = {{"x^3", "3*x^2"}, {"cos(x)", "-sin(x)"}, {"2^x", "2^x*ln(2)"},
                            {"1/x", "-1/x^2"}, {"5x-floor(x)", "5"}};
        for (String[] c : cases) {
            ExpressionFunction f = new ExpressionFunction(1, "x", "y");
            f.setExpression(c[0]);
            f.derivativeAt(1);
            assertEquals(c[1], f.getDerivativeText());
        }
    }

    // Every builtin through the chain rule and products, quotients and powers: the derivative
    // matches a difference quotient, its text parses back to the same values, and the second
    // derivative is taken as FunctionCanvas does, from the first one's text.
    @Test
    public void derivatives() {
        List<String> texts = new ArrayList<>(Arrays.asList(
            "x*ln(x)/(x^2+1)", "x^x", "exp(-x^2)*sqrt(x+1)", "(x-3)^(1/3)", "-3/(2-x)^2"));
        for (int code = -60; code <= -17; code++) {
            texts.add(BuiltinFunction.nameForCode(code) + "((x^2+x)/2)");
        }
        for (String text : texts) {
            boolean big = text.matches("(arccosh|acosh|arccoth|acoth|li|dli|dli2|x\\*ln).*");
            double x = big ? 2.5 : 0.4, h = 1e-5;
            ExpressionFunction f = new ExpressionFunction(1, "x", "y");
            assertTrue(text, f.setExpression(text));
            double f0 = f.evaluate(x), fp = f.evaluate(x + h), fm = f.evaluate(x - h);
            double d = f.derivativeAt(x);
            assertEquals(text, (fp - fm) / (2 * h), d, 1e-6 * Math.max(1, Math.abs(d)));
            ExpressionFunction g = new ExpressionFunction(1, "x", "y");
            assertTrue(f.getDerivativeText(), g.setExpression(f.getDerivativeText()));
            assertEquals(text, d, g.evaluate(x), 1e-12 * Math.max(1, Math.abs(d)));
            double h2 = 1e-4, second = (f.evaluate(x + h2) - 2 * f0 + f.evaluate(x - h2)) / (h2 * h2);
            assertTrue(f.setExpression(f.getDerivative()));
            assertEquals(text, second, f.derivativeAt(x), 1e-4 * Math.max(1, Math.abs(second)));
        }
    }

    @Test
    public void rejectsInvalidText() {
        ExpressionFunction f = new ExpressionFunction(1, "x", "y");
        for (String text : new String[] {"x^", "sin x", "2*(x", "x>0", "y+1", "foo(x)", ""}) {
            assertFalse(text, f.setExpression(text));
        }
    }

    // A failed text was stored before parsing and then taken as parsed on the next call.
    @Test
    public void failedTextIsNotTakenAsParsed() {
        ExpressionFunction f = new ExpressionFunction(1, "x", "y");
        assertTrue(f.setExpression("x^2"));
        assertFalse(f.setExpression("x^"));
        assertFalse(f.setExpression("x^"));
        assertEquals(9, f.evaluate(3), 0);
    }

    // With implicit multiplication a number followed by e without exponent digits ends at the e.
    @Test
    public void numberBeforeE() {
        assertEquals(2 * Math.E, value("2e", 0), 1e-12);
        assertEquals(3 * Math.E, value("3exp(x)", 1), 1e-12);
        assertEquals(2 * Math.E + 1, value("2e+x", 1), 1e-12);
        assertEquals(150, value("1.5e2", 0), 0);
    }
}
