package jp.co.telvezo.ore1.host.widget;

import android.os.Handler;
import android.view.View;

/**
 * Shows one of several views as the operator's pointer inside the app's own views. show, hide and
 * move only record the state and post its update to the handler's thread, where the container is
 * changed.
 */
public class PointView implements IPointView {
  private final Object mLock = new Object();
  private final PointViewContainerProxy mContainer;
  private final View[] mViews;
  private final Handler mHandler;

  private boolean mHasStarted = false;
  private boolean mVisibled = false;
  private int mForm = -1;
  private int mX = -1;
  private int mY = -1;
  private View mViewActive = null;

  /**
   * Runs on the handler's thread and applies the state current at that moment, so several calls
   * between two runs give one update.
   */
  private final Runnable mUpdateHandler = new Runnable() {
    @Override
    public void run() {
      synchronized (mLock) {
        // Shows only while started and visible. A show before start records its state, but the
        // pointer stays hidden until start posts an update.
        if (mHasStarted && mVisibled) {
          showImpl();
        } else {
          hideImpl();
        }
      }
    }
  };

  /**
   * Throws if container or handler is null, or views is null or holds null; views may be empty.
   */
  public PointView(PointViewContainerProxy container, View[] views, Handler handler) {
    if (container == null) {
      throw new NullPointerException("container must be not null.");
    }
    if (handler == null) {
      throw new NullPointerException("handler must be not null.");
    }
    if (views == null) {
      throw new IllegalArgumentException("views is null.");
    }
    for (View view : views) {
      if (view == null) {
        throw new IllegalArgumentException("views contains null.");
      }
    }
    mContainer = container;
    mViews = views;
    mHandler = handler;
  }

  @Override
  public boolean start() {
    synchronized (mLock) {
      if (mHasStarted) {
        // A second start answers true and posts nothing.
        return true;
      }
      mHasStarted = true;
      return postUpdate();
    }
  }

  @Override
  public boolean stop() {
    synchronized (mLock) {
      if (!mHasStarted) {
        return false;
      }
      mHasStarted = false;
      // Stopping also hides, so after a later start nothing shows until show is called again.
      mVisibled = false;
      return postUpdate();
    }
  }

  @Override
  public boolean show(int form, int x, int y) {
    // Checked outside the lock, because mViews never changes after construction.
    if (form < 0 || form >= mViews.length) {
      return false;
    }
    synchronized (mLock) {
      // When the same form is already shown at the same place, nothing is posted and false is
      // returned.
      if (mVisibled && form == mForm && x == mX && y == mY) {
        return false;
      }
      mVisibled = true;
      mForm = form;
      mX = x;
      mY = y;
      return postUpdate();
    }
  }

  @Override
  public boolean hide() {
    synchronized (mLock) {
      if (!mVisibled) {
        return false;
      }
      mVisibled = false;
      return postUpdate();
    }
  }

  @Override
  public boolean move(int x, int y) {
    synchronized (mLock) {
      // move only repositions a shown pointer. While hidden it returns false and keeps the old
      // position.
      if (!mVisibled) {
        return false;
      }
      mX = x;
      mY = y;
      return postUpdate();
    }
  }

  /** Only the latest state counts, so an update still pending is replaced. */
  private boolean postUpdate() {
    mHandler.removeCallbacks(mUpdateHandler);
    return mHandler.post(mUpdateHandler);
  }

  private void showImpl() {
    // Only one form is shown at a time.
    final View view = mViews[mForm];
    if (mViewActive != null && mViewActive != view) {
      mContainer.removeView(mViewActive);
    }
    // Asked on every update, because a swapped container has taken the view out.
    if (mContainer.viewIsAdded(view)) {
      mContainer.updateView(view, mX, mY);
    } else {
      mContainer.addView(view, mX, mY);
    }
    mViewActive = view;
  }

  private void hideImpl() {
    if (mViewActive != null) {
      mContainer.removeView(mViewActive);
      mViewActive = null;
    }
  }
}
