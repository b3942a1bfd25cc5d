/*
 * Draws an IPaintViewCanvas inside a ViewGroup it joins through attach; a task on the view's own
 * message queue polls the canvas every interval and redraws only when it reports dirty, until
 * detach. Each draw hands the canvas a matrix holding how far the view has moved on screen since
 * the previous draw.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class PaintView extends View {
  private final int[] mLocationPrev = { 0, 0 };
  private final int[] mLocationCurr = { 0, 0 };
  private final Matrix mMatrix = new Matrix();
  private final IPaintViewCanvas mCanvas;
  private final long mUpdateIntervalMillis;

  private ViewGroup mViewGroup = null;

  private final Runnable mTask = new Runnable() {
    @Override
    public void run() {
      if (mViewGroup != null) {
        if (mCanvas.isDirty()) {
          invalidate();
          mCanvas.setDirty(false);
        }
        // Reposting only while attached lets detach end the loop by clearing mViewGroup.
        postDelayed(mTask, mUpdateIntervalMillis);
      }
    }
  };

  public PaintView(Context context, IPaintViewCanvas canvas, long updateIntervalMillis) {
    super(context);
    if (canvas == null) {
      throw new IllegalArgumentException("canvas must be not null.");
    }
    mCanvas = canvas;
    mUpdateIntervalMillis = updateIntervalMillis;
  }

  public boolean attach(ViewGroup viewGroup) {
    if (viewGroup == null) {
      throw new IllegalArgumentException("viewGroup must be not null.");
    }
    if (mViewGroup != null) {
      return false;
    }
    viewGroup.addView(this);
    // Set before the first run, which would otherwise see null and never schedule itself.
    mViewGroup = viewGroup;
    mTask.run();
    return true;
  }

  public boolean detach() {
    if (mViewGroup == null) {
      return false;
    }
    removeCallbacks(mTask);
    mViewGroup.removeView(this);
    mViewGroup = null;
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    updateMatrixToScreenCoordinates();
    mCanvas.draw(canvas, mMatrix);
  }

  private void updateMatrixToScreenCoordinates() {
    getLocationOnScreen( mLocationCurr );
    // Example: previous (0, 0) and now (0, 50) give a translate of (0, 50) for this draw, and the
    // next draw at the same spot gets identity.
    if (mLocationCurr[0] == mLocationPrev[0] &&
        mLocationCurr[1] == mLocationPrev[1]) {
      mMatrix.reset();
    } else {
      mMatrix.setTranslate(
          mLocationCurr[0] - mLocationPrev[0],
          mLocationCurr[1] - mLocationPrev[1]);
      mLocationPrev[0] = mLocationCurr[0];
      mLocationPrev[1] = mLocationCurr[1];
    }
  }
}
