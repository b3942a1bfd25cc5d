/*
 * Adapts CameraCaptureSession to ICameraCaptureSessionBase by forwarding each call to a single
 * wrapped session. That session is built only in init, from the context, callback and optional
 * capture method stored by the constructor, so init must run before any other method. Until then
 * the field is null and every forwarding call throws NullPointerException. Most methods return 0
 * whatever the outcome; only open reports failure, and the query methods pass on the wrapped
 * session's values.
 */
package jp.co.telvezo.graphics.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;

import jp.co.telvezo.graphics.gpu.GpuContext;
import jp.co.telvezo.graphics.gpu.GpuRenderCallback;

public class InternalCameraCaptureSession implements ICameraCaptureSessionBase {
    private static final String TAG = InternalCameraCaptureSession.class.getSimpleName();
    private Context mContext;
    private CameraCaptureSession.Callback mCallback;
    private CameraCaptureSession mCameraCaptureSession;

    /**
     * Records which constructor was used, so init knows whether mCaptureMethod holds a value to
     * pass on.
     */
    private boolean mIsSetCaptureMethod;
    private int mCaptureMethod;

    public InternalCameraCaptureSession(Context context, CameraCaptureSession.Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        mIsSetCaptureMethod = false;
    }

    /**
     * Stores a capture method for init to pass to CameraCaptureSession; with the first
     * constructor, init uses the CameraCaptureSession constructor that takes no capture method.
     */
    public InternalCameraCaptureSession(Context context, CameraCaptureSession.Callback callback, int captureMethod) {
        this.mContext = context;
        this.mCallback = callback;
        mIsSetCaptureMethod = true;
        this.mCaptureMethod = captureMethod;
    }


    @Override
    public int quit() {
        mCameraCaptureSession.quit();
        return 0;
    }

    @Override
    public int open(String uuid) {
        // The uuid must be a decimal camera index such as "0". A non-numeric uuid or any exception
        // from opening is logged and gives 1, the same value as ErrorCode.INVAL, while success
        // gives 0.
        int ret = 1;
        try {
            int cameraID = Integer.parseInt(uuid);
            mCameraCaptureSession.open(cameraID);
            ret = 0;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return ret;
    }

    @Override
    public int release() {
        mCameraCaptureSession.release();
        return 0;
    }

    @Override
    public int startPreview(int width, int height, float fps) {
        mCameraCaptureSession.startPreview(width, height, fps);
        return 0;
    }

    @Override
    public int stopPreview() {
        mCameraCaptureSession.stopPreview();
        return 0;
    }

    @Override
    public int resumePreview() {
        mCameraCaptureSession.resumePreview();
        return 0;
    }

    @Override
    public int pausePreview() {
        mCameraCaptureSession.pausePreview();
        return 0;
    }

    @Override
    public int setZoom(int zoom) {
        mCameraCaptureSession.setZoom(zoom);
        return 0;
    }

    @Override
    public int takePicture() {
        mCameraCaptureSession.takePicture();
        return 0;
    }

    @Override
    public int takePicture(boolean b) {
        mCameraCaptureSession.takePicture(b);
        return 0;
    }

    @Override
    public int setDisplayOrientation(int orientation) {
        mCameraCaptureSession.setDisplayOrientation(orientation);
        return 0;
    }

    @Override
    public int requestRender() {
        mCameraCaptureSession.requestRender();
        return 0;
    }

    @Override
    public int setRenderCallback(GpuRenderCallback callback) {
        mCameraCaptureSession.setRenderCallback(callback);
        return 0;
    }

    @Override
    public int setCameraStatusCallback(ICameraStatusCallback cameraStatusCallback) {
        // Wraps the caller's callback in the session's own callback type, forwarding each status
        // int unchanged; the final copy lets the anonymous class capture it.
        final ICameraStatusCallback callback = cameraStatusCallback;
        CameraCaptureSession.CameraStatusCallback statusCallback = new CameraCaptureSession.CameraStatusCallback() {
            @Override
            public void onCameraStatus(int i) {
                callback.onCameraStatus(i);
            }
        };
        mCameraCaptureSession.setCameraStatusCallback(statusCallback);
        return 0;
    }

    @Override
    public int setRenderingTarget(SurfaceTexture surfaceTexture, int width, int height) {
        mCameraCaptureSession.setRenderingTarget(surfaceTexture, width, height);
        return 0;
    }

    @Override
    public int getCaptureMethod() {
        // Returns the wrapped session's value rather than the mCaptureMethod given to the
        // constructor.
        return mCameraCaptureSession.getCaptureMethod();
    }

    @Override
    public boolean isFaster() {
        return mCameraCaptureSession.isFaster();
    }

    @Override
    public int setShutterSoundEnabled(boolean enabled) {
        mCameraCaptureSession.setShutterSoundEnabled(enabled);
        return 0;
    }

    @Override
    public Handler getHandler() {
        return mCameraCaptureSession.getHandler();
    }

    @Override
    public int runOnGLThread(Runnable runnable) {
        mCameraCaptureSession.runOnGLThread(runnable);
        return 0;
    }

    @Override
    public int setTorch(boolean on) {
        mCameraCaptureSession.setTorch(on);
        return 0;
    }

    @Override
    public int init(IUsbDeviceConnectionListener listener, GpuContext gpuContext) {
        // Chooses the CameraCaptureSession constructor by whether a capture method was given;
        // calling init again replaces the wrapped session.
        if (mIsSetCaptureMethod) {
            mCameraCaptureSession = new CameraCaptureSession(mContext, mCallback, mCaptureMethod, gpuContext);
        } else {
            mCameraCaptureSession = new CameraCaptureSession(mContext, mCallback, gpuContext);
        }
        return 0;
    }
}
