package jp.co.telvezo.ore1.host.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The operator's pen strokes as one path: press starts a stroke, move and release extend it.
 * Strokes arrive on the session's thread and are drawn on the UI thread, so every call locks.
 */
public class PenPath {
  private final Path mPath = new Path();
  private boolean mDowned = false;

  /**
   * Starts a new stroke in the same path. Earlier strokes stay until reset.
   */
  public synchronized void press(int x, int y) {
    mPath.moveTo(x, y);
    mDowned = true;
  }

  /**
   * @return false when no stroke is going on
   */
  public synchronized boolean move(int x, int y) {
    if (!mDowned) {
      return false;
    }
    mPath.lineTo(x, y);
    return true;
  }

  /**
   * @return false when no stroke is going on
   */
  public synchronized boolean release(int x, int y) {
    // A release adds its end point the way a move does, then ends the stroke, so a second release
    // returns false.
    if (!move(x, y)) {
      return false;
    }
    mDowned = false;
    return true;
  }

  public synchronized void reset() {
    mPath.reset();
    mDowned = false;
  }

  public synchronized void draw(Canvas canvas, Paint paint) {
    canvas.drawPath(mPath, paint);
  }
}
