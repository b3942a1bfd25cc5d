/*
 * Injects input into this process's own UI. Pointer events go straight to the foreground
 * Activity's dispatchTouchEvent, while key events go through Instrumentation.sendKeySync. The
 * inner accessor finds that Activity by using reflection to read private framework fields: it
 * walks from the application context to the ActivityThread's table of Activity records, collects
 * the live Activities, and picks the first one whose mResumed flag is set. Clipboard text and
 * Ctrl-Alt-Del are not supported and report false.
 */
package jp.co.telvezo.oda.system;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import jp.co.telvezo.android.userinput.IUserInput;

public class UserInputTiramisu implements IUserInput {

    private static final String TAG = UserInputTiramisu.class.getSimpleName();

    private final Instrumentation mInstrumentation;
    private final ORIAActivityArrayAccessor mAccessor;

    public UserInputTiramisu(Context aContext) {
        mInstrumentation = new Instrumentation();
        mAccessor = new ORIAActivityArrayAccessor(aContext);
    }

    @Override
    public boolean injectPointerEvent(MotionEvent aMotionEvent) {

        // フォアグラウンドの Activity に直接タッチイベントを渡す
        Activity activity = mAccessor.findForegroundActivity();
        // Null comes back when reflection fails or when no record holds a live Activity; the event
        // is then dropped and false is returned.
        if (activity == null) {
            Log.e(TAG, "mAccessor.findForegroundActivity return null");
            return false;
        }

        // The result is what the Activity's dispatch reports, that is, whether some view consumed
        // the event.
        return activity.dispatchTouchEvent(aMotionEvent);
    }

    @Override
    public boolean injectKey(KeyEvent aKeyEvent) {

        // Instrumentation's synchronous injection refuses calls made on the app's main thread, so
        // callers must run this from a worker thread.
        mInstrumentation.sendKeySync(aKeyEvent);
        // sendKeySync returns nothing, so success is reported whatever the UI did with the key.
        return true;
    }

    @Override
    public boolean injectClipboardText(String aText) {
        return false;
    }

    @Override
    public boolean injectCtrlAltDel() {
        return false;
    }


    private class  ORIAActivityArrayAccessor {

        private final Context mContext;

        public ORIAActivityArrayAccessor(Context aContext) {
            mContext = aContext;
        }
        /**
         * Reflectionを利用して、ActivityThreadから直接取得
         */
        public Activity[] getActivities(){
            try {
                // i counts the slots actually filled; records skipped below leave the tail of the
                // array null.
                int i=0;
                // The application context is a ContextWrapper whose mBase is the ContextImpl that
                // holds the main-thread reference.
                Context context = mContext.getApplicationContext();

                // ContextWrapper.mBase を参照
                Field baseField = Class.forName("android.content.ContextWrapper").getDeclaredField("mBase");
                baseField.setAccessible(true);
                Object base = baseField.get(context);

                // ContextImpl.mMainThread を参照
                Field mainThreadField = Class.forName("android.app.ContextImpl").getDeclaredField("mMainThread");
                mainThreadField.setAccessible(true);
                Object mainThread = mainThreadField.get(base);

                if (mainThread == null) {
                    return null;
                }

                // ActivityThread.mActivities を参照
                Field activitiesField = Class.forName("android.app.ActivityThread").getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Object activities = activitiesField.get(mainThread);

                if (activities == null) {
                    return null;
                }

                // ActivityClientRecord.activity
                Class activityClientRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
                ArrayMap activitiesMap = (ArrayMap)activities;
                // The array is sized to the map, so with 3 records where one has no Activity the
                // result is [A, B, null].
                Activity[] activityArray = new Activity[activitiesMap.size()];
                for(Object o : activitiesMap.keySet()){
                    // Each key is the IBinder token that the record is filed under.
                    Object activityClientRecord = activitiesMap.get((IBinder)o);
                    if (activityClientRecord == null) {
                        continue;
                    }

                    Field activityField = activityClientRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityClientRecord);
                    if (activity == null) {
                        continue;
                    }

                    activityArray[i] = activity;
                    ++i;
                }

                // Returning null instead of an array with no filled slots means any array returned
                // has a live Activity at index 0.
                return i != 0 ? activityArray : null;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e){
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e){
                e.printStackTrace();
                return null;
            }
        }

        public Activity findForegroundActivity() {

            Activity[] activities = getActivities();
            if (activities == null) {
                return null;
            }

            if (activities.length == 0) {
                return null;
            }

            try {
                // The loop stops at the first null because nulls only trail; with [A paused, B
                // resumed, null] it returns B.
                for(int i = 0; i < activities.length && activities[i] != null; ++i) {
                    Field mResumedField = Activity.class.getDeclaredField("mResumed");
                    mResumedField.setAccessible(true);
                    if ((boolean)mResumedField.get(activities[i])) {
                        return activities[i];
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e){
                e.printStackTrace();
            } catch (IllegalArgumentException e){
                e.printStackTrace();
                return null;
            }

            // mResumed が取れなければ先頭の Activity を返す。
            return activities[0];
        }
    }
}
