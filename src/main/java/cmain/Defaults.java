package cmain;

/**
 * Holds a hard-coded default value.
 */

public final class Defaults {
  /**
   * Default padding.
   */
  public static int padding = 5;
}
