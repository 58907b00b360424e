package cmain;

/**
 * Holds a hard-coded default value.
 */

public final class Defaults {
  /**
   * Default number of decimal places.
   */
  public static int decimals = 5;
}
