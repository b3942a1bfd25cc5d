package jp.co.telvezo.android.view.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewManagerTest {
    @Test
    public void addsUpdatesAndRemovesEachViewOnceThroughTheWindowManager() {
        final Context context = RuntimeEnvironment.getApplication();
        final FloatingViewManager manager = new FloatingViewManager(context);
        // The shadow shows which views actually reached the window manager, not just what the
        // manager reports.
        final ShadowWindowManagerImpl windowManager = Shadow.extract(manager.getWindowManager());
        final View view = new View(context);
        final FloatingViewParams params = new FloatingViewParams().setPosition(10, 20);

        assertTrue(manager.addView(view, params));
        // The floating views add again on each redraw; a second add is refused, not passed on.
        assertFalse(manager.addView(view, params));
        // Only one view is present, despite two add calls.
        assertEquals(Arrays.asList(view), windowManager.getViews());

        assertTrue(manager.updateView(view, params.setPosition(30, 40)));
        // An update writes the new position into the view's WindowManager.LayoutParams.
        assertEquals(30, ((WindowManager.LayoutParams) view.getLayoutParams()).x);

        assertTrue(manager.removeView(view));
        assertEquals(Collections.emptyList(), windowManager.getViews());
        assertFalse(manager.viewIsAdded(view));
        // After removal, both remove and update return false instead of reaching the window
        // manager.
        assertFalse(manager.removeView(view));
        assertFalse(manager.updateView(view, params));
    }
}
