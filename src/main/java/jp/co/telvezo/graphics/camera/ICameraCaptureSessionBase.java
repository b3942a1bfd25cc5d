/*
 * Operations on a single camera capture session, each returning an int status except the query
 * methods. The camera is chosen by the uuid string given to open, and the GPU context and USB
 * listener are supplied through init, which the implementation in this package needs before any
 * other call.
 */
package jp.co.telvezo.graphics.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import jp.co.telvezo.graphics.gpu.GpuContext;
import jp.co.telvezo.graphics.gpu.GpuRenderCallback;

public interface ICameraCaptureSessionBase {

    int quit();

    int open(String uuid);

    int release();

    int startPreview(int width, int height, float fps);

    int stopPreview();

    int resumePreview();

    int pausePreview();

    int setZoom(int zoom);

    int takePicture();

    int takePicture(boolean flag);

    int setDisplayOrientation(int orientation);

    int requestRender();

    int setRenderCallback(GpuRenderCallback callback);

    int setCameraStatusCallback(ICameraStatusCallback callback);

    int setRenderingTarget(SurfaceTexture surfaceTexture, int width, int height);

    int getCaptureMethod();

    boolean isFaster();

    int setShutterSoundEnabled(boolean enabled);

    Handler getHandler();

    int runOnGLThread(Runnable runnable);

    int setTorch(boolean on);

    int init(IUsbDeviceConnectionListener listener, GpuContext gpuContext);

}
