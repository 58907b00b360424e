/*
 * Declares no members of its own, so a Calculable offers exactly what Named does.
 */
package app.calc;

public interface Calculable extends Named
{
}
