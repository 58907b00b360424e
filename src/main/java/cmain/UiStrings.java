package cmain;

import java.awt.Color;

import javax.swing.JFrame;

/**
 * Container for UI strings and a color.
 */
public final class UiStrings extends JFrame {
  /**
   * Every field starts null, and each getter returns null until the matching setter runs. Setters
   * store the given reference without checks. Although the class extends JFrame, nothing here
   * builds or shows a window.
   */
  private String titleText;
  private String descriptionText;
  private String hintText;
  private String errorText;
  private String buttonText;
  private String footerText;
  /**
   * Only stored; setBackgroundColor does not call the frame's own setBackground.
   */
  private Color backgroundColor;

  /**
   * @return title text
   */
  public final String getTitleText() {
    return this.titleText;
  }

  /**
   * @return description text
   */
  public final String getDescriptionText() {
    return this.descriptionText;
  }

  /**
   * @return hint text
   */
  public final String getHintText() {
    return this.hintText;
  }

  /**
   * @return error text
   */
  public final String getErrorText() {
    return this.errorText;
  }

  /**
   * @return button text
   */
  public final String getButtonText() {
    return this.buttonText;
  }

  /**
   * @return footer text
   */
  public final String getFooterText() {
    return this.footerText;
  }

  /**
   * @param v title string
   */
  public final void setTitleText(final String v) {
    this.titleText = v;
  }

  /**
   * @param v description string
   */
  public final void setDescriptionText(final String v) {
    this.descriptionText = v;
  }

  /**
   * @param v hint string
   */
  public final void setHintText(final String v) {
    this.hintText = v;
  }

  /**
   * @param v error string
   */
  public final void setErrorText(final String v) {
    this.errorText = v;
  }

  /**
   * @param v button string
   */
  public final void setButtonText(final String v) {
    this.buttonText = v;
  }

  /**
   * @param v footer string
   */
  public final void setFooterText(final String v) {
    this.footerText = v;
  }

  /**
   * @return background color
   */
  public final Color getBackgroundColor() {
    return this.backgroundColor;
  }

  /**
   * @param v background color
   */
  public final void setBackgroundColor(final Color v) {
    this.backgroundColor = v;
  }

}
