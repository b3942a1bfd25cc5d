/*
 * Finds an activity's views through its content frame; each failed step is logged and turned into
 * a null return.
 */
package jp.co.telvezo.orkit.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class ActivityUtils {
    private static final String TAG = ActivityUtils.class.getSimpleName();

    public static View getRootView(Activity activity) {
        View contentView = getContentView(activity);
        if (contentView == null) {
            return null;
        }
        // This walks up from the content frame to the topmost view of its window hierarchy. A null
        // here, or a missing content view, yields null.
        View rootView = contentView.getRootView();
        if (rootView == null) {
            Log.e(TAG, "getRootView() failed.");
            return null;
        }

        return rootView;
    }

    public static View getContentView(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            Log.e(TAG, "findViewById(android.R.id.content) failed.");
        }
        return contentView;
    }
}
