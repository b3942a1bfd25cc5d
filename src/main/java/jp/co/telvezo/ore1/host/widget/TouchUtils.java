/*
 * Returns an opacity 0.3 below the system's maximum obscuring opacity for touch, read by
 * reflection on API level 31 and above; before that, or if the lookup or call fails (the trace is
 * printed), the 0.8 default is used, giving 0.5.
 */
package jp.co.telvezo.ore1.host.widget;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class TouchUtils {
  public static float getAdjustObscuringOpacityForTouch(Context context) {
    final float defaultAdjust = 0.8f;
    float adjust = defaultAdjust;
    if (Build.VERSION.SDK_INT >= 31) {
      InputManager manager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
      Method method = null;
      try {
        method = InputManager.class.getMethod("getMaximumObscuringOpacityForTouch");
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
      if (method != null) {
        try {
          adjust = (float) method.invoke(manager);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    return adjust - 0.3f;
  }
}
