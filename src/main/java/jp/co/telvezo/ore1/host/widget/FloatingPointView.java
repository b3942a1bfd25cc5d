/*
 * Shows one of a fixed set of views as a non-touchable floating overlay whose top-left sits at a
 * requested screen point. show, hide and move only record the wanted form, position and visibility
 * under mLock and mark an update. A task started by start runs on the given handler every interval
 * and applies the latest recorded state. A view appearing for the first time is placed with an
 * offset measured by an invisible helper view, and later updates correct that offset.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

public class FloatingPointView implements IPointView {
  private static final String TAG = "FloatingPointView";

  /**
   * Alpha must lie within ALPHA_MIN to ALPHA_MAX inclusive, and the interval must be above zero
   * and at most UPDATE_INTERVAL_MILLIS_MAX.
   */
  public static final float ALPHA_MIN = 0f;
  public static final float ALPHA_MAX = 1f;
  public static final long UPDATE_INTERVAL_MILLIS_MAX = 1000L;

  private final Object mLock = new Object();
  private final FloatingViewManager mManager;
  private final Handler mHandler;
  private final View[] mViews;
  private final FloatingViewParams mParams;
  private final long mUpdateIntervalMillis;

  private boolean mHasStarted = false;
  /**
   * Set by show, hide and move and cleared by the update task, so several calls within one
   * interval lead to a single apply.
   */
  private boolean mNeedsUpdate = false;
  private boolean mVisibled = false;
  private int mForm = -1;
  private int mX = -1;
  private int mY = -1;
  /**
   * Requested position from the last apply, compared with the view's actual screen location to
   * detect drift.
   */
  private int mPreX = -1;
  private int mPreY = -1;
  /**
   * Offset from requested screen coordinates to overlay coordinates, first measured by
   * TransparentView and then corrected in showImpl.
   */
  private int mDx = 0;
  private int mDy = 0;
  private View mViewActive = null;
  private TransparentView mTransView = null;
  private FloatingViewParams mTransParams = null;

  private final Runnable mUpdateHandler = new Runnable() {
    @Override
    public void run() {
      synchronized (mLock) {
        if (mNeedsUpdate) {
          mNeedsUpdate = false;
          if (mVisibled) {
            showImpl();
          } else {
            hideImpl();
          }
        }
      }
      mHandler.postDelayed(mUpdateHandler, mUpdateIntervalMillis);
    }
  };

  private final Runnable mHideHandler = new Runnable() {
    @Override
    public void run() {
      hideImpl();
    }
  };

  public FloatingPointView(FloatingViewManager manager, Handler handler,
                           float alpha, long updateIntervalMillis, View[] views) {
    if (manager == null) {
      throw new NullPointerException("manager must be not null.");
    }
    if (handler == null) {
      throw new NullPointerException("handler must be not null.");
    }

    if (alpha < ALPHA_MIN) {
      throw new IllegalArgumentException("alpha is too small.");
    }
    if (alpha > ALPHA_MAX) {
      throw new IllegalArgumentException("alpha is too big.");
    }
    if (updateIntervalMillis <= 0L) {
      throw new IllegalArgumentException("updateIntervalMillis must be positive value.");
    }
    if (updateIntervalMillis > UPDATE_INTERVAL_MILLIS_MAX) {
      throw new IllegalArgumentException("updateIntervalMillis is too big.");
    }
    verifyViews(views);


    mManager = manager;
    mHandler = handler;
    mViews = views;
    mUpdateIntervalMillis = updateIntervalMillis;

    mParams = new FloatingViewParams();
    mParams.setAlpha(alpha);
    mParams.setGravity(Gravity.TOP | Gravity.LEFT);
    mParams.setNoLimitAllowed(true);
    mParams.setTouchable(false);

    // The helper needs a Context, taken from the first view; with an empty array none is made, and
    // show rejects every form.
    if (0 < views.length) {
      mTransView = new TransparentView(views[0].getContext());
    }
    mTransParams = new FloatingViewParams();
    mTransParams.setAlpha(0);
    mTransParams.setGravity(Gravity.TOP | Gravity.LEFT);
    mTransParams.setNoLimitAllowed(true);
    mTransParams.setTouchable(false);
    mTransParams.setPosition(0, 0);
  }

  @Override
  public boolean start() {
    if (mHasStarted) {
      return true;
    }
    mHasStarted = true;
    return mHandler.post(mUpdateHandler);
  }

  @Override
  public boolean stop() {
    if (!mHasStarted) {
      return false;
    }
    // The hide is queued before any state changes; if posting fails, the view stays started and
    // nothing is altered.
    if (!mHandler.post( mHideHandler )) {
      return false;
    }
    mHasStarted = false;
    synchronized (mLock) {
      mVisibled = false;
    }
    mHandler.removeCallbacks(mUpdateHandler);
    return true;
  }

  @Override
  public boolean show(int form, int x, int y) {
    if (form < 0) {
      return false;
    }
    if (form >= mViews.length) {
      return false;
    }
    synchronized (mLock) {
      // A show that repeats the current visible form and position returns false and schedules
      // nothing.
      if (!shouldUpdate(form, x, y)) {
        return false;
      }
      mNeedsUpdate = true;
      mVisibled = true;
      mForm = form;
      mX = x;
      mY = y;
      return true;
    }
  }

  @Override
  public boolean hide() {
    synchronized (mLock) {
      if (!mVisibled) {
        return false;
      }
      mNeedsUpdate = true;
      mVisibled = false;
      return true;
    }
  }

  @Override
  public boolean move(int x, int y) {
    synchronized (mLock) {
      if (!mVisibled) {
        return false;
      }
      // Unlike show, move marks an update even when the position is unchanged.
      mNeedsUpdate = true;
      mX = x;
      mY = y;
      return true;
    }
  }

  private void verifyViews(View[] views) {
    if (views == null) {
      throw new IllegalArgumentException("views is null.");
    }
    for (View view : views) {
      if (view == null) {
        throw new IllegalArgumentException("views contains null.");
      }
    }
  }

  private void showImpl() {
    final View view = mViews[mForm];
    if (view != mViewActive  && mViewActive != null) {
      mManager.removeView(mViewActive);
    }
    mParams.setPosition(mX, mY);
    if (mManager.viewIsAdded(view)) {
      // Compensate for any shift of the view's on-screen position since the last update.
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      // Example: last requested (100, 200) but the view sits at (110, 230), so mDx drops by 10 and
      // mDy by 30 for the next position sent.
      if (location[0] != mPreX || location[1] != mPreY) {
        mDx += mPreX - location[0];
        mDy += mPreY - location[1];
      }
      mParams.setPosition(mX + mDx, mY + mDy);
      mManager.updateView(view, mParams);
    } else {
      // First appearance of this form: the offset is re-measured and the actual add happens in
      // TransparentView.onDraw; invalidate forces that draw even when the helper is already added.
      mDx = mDy = 0;
      if (mTransView != null) {
        if (!mManager.viewIsAdded(mTransView)) {
          mManager.addView(mTransView, mTransParams);
        }
        mTransView.invalidate();
      }
    }
    mPreX = mX;
    mPreY = mY;
    mViewActive = view;
  }

  /**
   * Removes every form and the helper view, so the next show goes through the first-appearance
   * path again.
   */
  private void hideImpl() {
    for (View view : mViews) {
      mManager.removeView(view);
    }
    mManager.removeView(mTransView);
    mViewActive = null;
  }

  private boolean shouldUpdate(int form, int x, int y) {
    if (!mVisibled) {
      return true;
    }
    if (form != mForm) {
      return true;
    }
    if (x != mX) {
      return true;
    }
    if (y != mY) {
      return true;
    }
    return false;
  }

  // Invisible view placed at (0, 0); once drawn, its screen location gives the
  // offset needed to position the point view before adding it.
  private class TransparentView extends View {
    public TransparentView(Context context) {
      super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
      // Example: the helper drawn at screen (0, 63) gives mDy = -63, so a request for y = 200 is
      // sent as overlay y 137, landing on screen y 200. Adding only when absent keeps redraws from
      // adding the view twice.
      if (!mManager.viewIsAdded(mViews[mForm])) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        mDx = -location[0];
        mDy = -location[1];
        mParams.setPosition(mX + mDx, mY + mDy);
        mManager.addView(mViews[mForm], mParams);
      }
    }
  }
}
