package jp.co.telvezo.ore1.host.widget;

import android.view.View;

/**
 * Forwards to the container set last, so a point view can outlive the app's view group it is shown
 * in. Without a container nothing is shown. Call on the UI thread.
 */
public class PointViewContainerProxy {
  private PointViewContainerViewGroup mContainer = null;

  /**
   * The views the previous container shows are taken out of it.
   */
  public synchronized void setContainer(PointViewContainerViewGroup container) {
    // Setting the same container again keeps its views. Setting null empties the old one and
    // leaves nothing shown.
    if (mContainer != null && mContainer != container) {
      mContainer.removeAllViews();
    }
    mContainer = container;
  }

  public synchronized boolean addView(View view, int x, int y) {
    // Without a container every call answers false.
    return (mContainer != null) && mContainer.addView(view, x, y);
  }

  public synchronized boolean updateView(View view, int x, int y) {
    return (mContainer != null) && mContainer.updateView(view, x, y);
  }

  public synchronized boolean removeView(View view) {
    return (mContainer != null) && mContainer.removeView(view);
  }

  public synchronized boolean viewIsAdded(View view) {
    return (mContainer != null) && mContainer.viewIsAdded(view);
  }
}
