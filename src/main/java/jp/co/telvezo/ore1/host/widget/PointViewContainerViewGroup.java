package jp.co.telvezo.ore1.host.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows point views inside one of the app's view groups, placed at screen coordinates. Call on the
 * group's UI thread.
 */
public class PointViewContainerViewGroup {
  private final ViewGroup mViewGroup;
  private final List<View> mViews = new ArrayList<View>();
  private final int[] mLocation = { 0, 0 };

  public PointViewContainerViewGroup(ViewGroup viewGroup) {
    if (viewGroup == null) {
      throw new IllegalArgumentException("viewGroup must be not null.");
    }
    mViewGroup = viewGroup;
  }

  public boolean addView(View view, int x, int y) {
    if (viewIsAdded(view)) {
      return false;
    }
    // A view still shown by a container it was taken from is moved here.
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    // WRAP_CONTENT keeps each view at its own size.
    mViewGroup.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    mViews.add(view);
    // A view just added always passes viewIsAdded here, so it is placed at once.
    return updateView(view, x, y);
  }

  public boolean updateView(View view, int x, int y) {
    if (!viewIsAdded(view)) {
      return false;
    }
    // Example: the group at screen (0, 40) shows the point (100, 100) at (100, 60) inside it.
    mViewGroup.getLocationOnScreen(mLocation);
    view.setX(x - mLocation[0]);
    view.setY(y - mLocation[1]);
    return true;
  }

  public boolean removeView(View view) {
    if (!viewIsAdded(view)) {
      return false;
    }
    mViewGroup.removeView(view);
    mViews.remove(view);
    return true;
  }

  public boolean viewIsAdded(View view) {
    // The view's parent decides, not mViews.
    return view.getParent() == mViewGroup;
  }

  public void removeAllViews() {
    // Iterates a copy because removeView takes items out of mViews.
    for (View view : new ArrayList<View>(mViews)) {
      removeView(view);
    }
    // Also drops entries for views that are no longer in the group, which removeView skipped.
    mViews.clear();
  }
}
