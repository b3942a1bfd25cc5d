package jp.co.telvezo.ore1.host.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Keeps the operator's strokes in a PenPath, in screen coordinates, and draws them into the app's
 * own view. Strokes count only between start and stop; start and stop both discard old strokes.
 */
public class PenPathPaintView implements IPaintViewCanvas {
  private final PenPath mPath;
  private final Paint mPaint = new Paint();
  /** Maps screen coordinates to those of the drawing view, built up from its shifts. */
  private final Matrix mScreenToView = new Matrix();
  private final Matrix mInverse = new Matrix();

  private volatile boolean mDirty = false;
  private volatile boolean mStarted = false;
  private volatile boolean mClosed = false;

  public PenPathPaintView(PenPath path) {
    if (path == null) {
      throw new IllegalArgumentException("path must be not null.");
    }
    mPath = path;
    mPaint.setColor(FloatingPaintViewBase.PEN_COLOR_DEFAULT);
    mPaint.setStrokeWidth(FloatingPaintViewBase.PEN_STROKE_WIDTH_DEFAULT);
    mPaint.setAntiAlias(FloatingPaintViewBase.ANTI_ALIAS_ENABLED_DEFAULT);
    mPaint.setStyle(Paint.Style.STROKE);
  }

  @Override
  public boolean close() {
    if (mClosed) {
      return false;
    }
    // close stops first, so the strokes are discarded and a redraw is requested before later calls
    // are refused.
    stop();
    mClosed = true;
    return true;
  }

  @Override
  public boolean start() {
    if (mClosed) {
      return false;
    }
    mStarted = true;
    // Answers with clear's result, which is true here because mStarted was just set.
    return clear();
  }

  @Override
  public boolean stop() {
    if (mClosed) {
      return false;
    }
    mStarted = false;
    mPath.reset();
    // Marked dirty after the reset so that the drawing view redraws without the old strokes.
    mDirty = true;
    return true;
  }

  @Override
  public boolean press(int x, int y) {
    if (!mStarted) {
      return false;
    }
    mPath.press(x, y);
    mDirty = true;
    return true;
  }

  @Override
  public boolean move(int x, int y) {
    // A move with no press before it is refused, because PenPath has no stroke going on.
    if (!mStarted || !mPath.move(x, y)) {
      return false;
    }
    mDirty = true;
    return true;
  }

  @Override
  public boolean release(int x, int y) {
    if (!mStarted || !mPath.release(x, y)) {
      return false;
    }
    mDirty = true;
    return true;
  }

  @Override
  public boolean clear() {
    if (!mStarted) {
      return false;
    }
    mPath.reset();
    mDirty = true;
    return true;
  }

  @Override
  public boolean isDirty() {
    return mDirty;
  }

  @Override
  public void setDirty(boolean dirty) {
    mDirty = dirty;
  }

  @Override
  public void draw(Canvas canvas, Matrix matrix) {
    // The view moving right by d moves screen points left by d in its own coordinates.
    if (matrix.invert(mInverse)) {
      // Shifts add up, so mScreenToView holds the inverse of every shift since construction.
      // Example: x shifts of +10 and then +5 give a -15 x translation. Passing the same shift
      // twice applies it twice. A matrix that cannot be inverted is skipped.
      mScreenToView.postConcat(mInverse);
    }
    // save and restoreToCount keep the concat from reaching the rest of the view's drawing.
    final int saveCount = canvas.save();
    canvas.concat(mScreenToView);
    mPath.draw(canvas, mPaint);
    canvas.restoreToCount(saveCount);
  }
}
