/*
 * Wraps another drawable so that it reports the fixed intrinsic width and height given at
 * construction, while the DrawableWrapper base passes other drawable calls to the wrapped one.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class SizedDrawable extends DrawableWrapper {

  private final int intrinsicWidth;
  private final int intrinsicHeight;

  /**
   * Both sizes are stored as given, with no checks.
   */
  public SizedDrawable(Drawable drawable, int intrinsicWidth,
                       int intrinsicHeight) {
    super(drawable);
    this.intrinsicWidth = intrinsicWidth;
    this.intrinsicHeight = intrinsicHeight;
  }

  @Override
  public int getIntrinsicHeight() {
    return intrinsicHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return intrinsicWidth;
  }
}
