package jp.co.telvezo.ore1.host.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A paint view that keeps the operator's strokes itself and is drawn by a view of the app
 * (PaintView), which redraws it while it is dirty.
 */
public interface IPaintViewCanvas extends IPaintView {
  /**
   * True after any stroke change. setDirty lets the drawing view clear it once it has redrawn.
   */
  boolean isDirty();

  void setDirty(boolean dirty);

  /**
   * Draws the strokes, held in screen coordinates, onto the canvas of the drawing view.
   *
   * @param matrix the shift of the drawing view on screen since its last draw
   */
  void draw(Canvas canvas, Matrix matrix);
}
