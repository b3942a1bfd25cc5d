/*
 * The same session operations as ICameraCaptureSessionBase, each addressed by a camera uuid
 * string, plus queries that find back, front and external cameras. It also has calls that take no
 * uuid: clearing the rendering target, listing camera capabilities, saving JPEG data and destroy.
 * The find methods return the uuid string that the other calls take.
 */
package jp.co.telvezo.graphics.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.io.File;
import java.util.List;

import jp.co.telvezo.graphics.gpu.GpuRenderCallback;

public interface ICameraCaptureSessionManager {

    String findFirstBackCameraUuid();

    String findFirstFrontCameraUuid();

    String findFirstExternalCameraUuid();

    boolean hasCamera();

    boolean hasBackCamera();

    boolean hasFrontCamera();

    boolean hasExternalCamera();

    int quit(String uuid);

    int open(String uuid);

    int release(String uuid);

    int startPreview(String uuid, int width, int height, float fps);

    int stopPreview(String uuid);

    int resumePreview(String uuid);

    int pausePreview(String uuid);

    int setZoom(String uuid, int zoom);

    int takePicture(String uuid);

    int takePicture(String uuid, boolean flag);

    int setDisplayOrientation(String uuid, int orientation);

    int requestRender(String uuid);

    int setRenderCallback(String uuid, GpuRenderCallback callback);

    int setCameraStatusCallback(String uuid, ICameraStatusCallback callback);

    int setRenderingTarget(String uuid, SurfaceTexture surfaceTexture, int width, int height);

    int clearRenderingTarget();

    int getCaptureMethod(String uuid);

    boolean isFaster(String uuid);

    List<CameraCapability> getCameraCapabilityList();

    Handler getHandler(String uuid);

    int setShutterSoundEnabled(String uuid, boolean enabled);

    int destroy();

    boolean saveJpegPicture(File pictureFile, int rotation, byte[] jpegData);

    int runOnGLThread(String uuid, Runnable runnable);

    int setTorch(String uuid, boolean on);

}
