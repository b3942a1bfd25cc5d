/*
 * Runs an Android camera on its own looper thread that owns a GL context and turns each preview
 * frame into a Bitmap for the caller. Public methods only post messages to a handler, and the
 * thread runs each one in turn, so every camera and GL call happens on that one thread. A frame
 * arrives in an OES texture and is drawn rotated and zoomed into a back framebuffer. From there it
 * is drawn to an optional display surface and then to a capture target (glReadPixels, EGLImage or
 * ImageReader), which fills the Bitmap and hands it to Callback. Calls run in the order open,
 * startPreview, then frames; quit blocks until the thread has released everything.
 */
package jp.co.telvezo.graphics.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.telvezo.graphics.BitmapUtils;
import jp.co.telvezo.graphics.gpu.GpuContext;
import jp.co.telvezo.graphics.gpu.GpuFillMode;
import jp.co.telvezo.graphics.gpu.GpuFramebuffer;
import jp.co.telvezo.graphics.gpu.GpuOesTexture;
import jp.co.telvezo.graphics.gpu.GpuOffscreenSurface;
import jp.co.telvezo.graphics.gpu.GpuRenderCallback;
import jp.co.telvezo.graphics.gpu.GpuRotationMode;
import jp.co.telvezo.graphics.gpu.GpuSimpleProgram;
import jp.co.telvezo.graphics.gpu.GpuUtils;
import jp.co.telvezo.graphics.gpu.GpuWindowSurface;
import jp.co.telvezo.graphics.hardware.EGLImage;
import jp.co.telvezo.graphics.hardware.GraphicBuffer;

@SuppressWarnings({"unused", "deprecation"})
public class CameraCaptureSession {
    private static final String TAG = CameraCaptureSession.class.getSimpleName();

    // Capture method codes. The constructor rejects negative values, so CAPTURE_METHOD_NONE can
    // never be used to build a session.
    public static final int CAPTURE_METHOD_NONE = -1;
    public static final int CAPTURE_METHOD_GL_READ_PIXELS = 0;
    public static final int CAPTURE_METHOD_EGL_IMAGE = 1;
    public static final int CAPTURE_METHOD_IMAGE_READER = 2;

    // Codes passed to CameraStatusCallback once the matching operation has run. Stop, pause,
    // resume, release and take-picture report even when they did nothing, but open does not report
    // if it failed or the camera was already open.
    public static final int CAMERA_STATUS_OPEN = 0;
    public static final int CAMERA_STATUS_RELEASE = 1;
    public static final int CAMERA_STATUS_START_PREVIEW = 2;
    public static final int CAMERA_STATUS_STOP_PREVIEW = 3;
    public static final int CAMERA_STATUS_RESUME_PREVIEW = 4;
    public static final int CAMERA_STATUS_PAUSE_PREVIEW = 5;
    public static final int CAMERA_STATUS_TAKE_PICTURE = 6;
    public static final int CAMERA_STATUS_QUIT = -1;

    private static void LOGD(String format, Object...args) {
        Log.d(TAG, String.format(format, args));
    }

    // All methods are called on the camera thread. onCameraPreviewFrame gets the thread's own
    // Bitmap, which is reused from frame to frame and recycled when the preview stops.
    public interface Callback {
        void onCameraOpenFailed(Exception e);
        void onCameraConfigure(Camera.Parameters params);
        void onCameraJpegPicture(int rotate, byte[] jpeg);
        void onCameraPreviewFrame(Bitmap bitmap);
        void onCameraAutoFocus(boolean success);
    }

    public static interface CameraStatusCallback {
        void onCameraStatus(int status);
    }

    // Owns the camera and every GL object. Because Camera.open runs on this looper thread, the
    // platform also delivers the picture and autofocus callbacks here, so the fields need no
    // locking beyond mStartLock.
    private static class CameraThread extends Thread {
        // GL_BGRA_EXT
        private static final int GL_BGRA_EXT = 0x80E1;

        /**
         * mStartLock guards mReady so the constructing thread can wait until run() has created
         * mHandler.
         */
        private final Object mStartLock = new Object();
        private boolean mReady = false;
        private CameraHandler mHandler;
        private GpuContext mGpuContext;
        /**
         * True only when run() created the context itself; only then does run() release it on
         * exit.
         */
        private boolean mOwnsGpuContext = false;

        private Camera mCamera;
        private int mCameraId;
        /**
         * SurfaceTexture attached to mTexture's OES name. The camera writes preview frames into
         * it, and updateTexImage latches the newest one.
         */
        private SurfaceTexture mCameraTexture;
        /**
         * Preview size read from the parameters when the camera is opened; the back pass uses it
         * to keep the aspect ratio.
         */
        private int mCameraPreviewWidth;
        private int mCameraPreviewHeight;
        /**
         * Sized by startPreview's width and height. It holds the rotated, zoomed frame plus any
         * overlay, and every later pass samples its texture.
         */
        private GpuFramebuffer mBackFramebuffer;

        private GpuOesTexture mTexture;
        /**
         * The program built with true renders the OES camera texture; mProgram below renders the
         * back framebuffer's texture.
         */
        private GpuSimpleProgram mTextureProgram;

        private GpuSimpleProgram mProgram;
        /**
         * Capture-size ARGB_8888 bitmap that every capture method fills and passes to
         * onCameraPreviewFrame.
         */
        private Bitmap mBitmap;

        /**
         * GL_READ_PIXELS path: an offscreen surface at capture size, a direct buffer for
         * glReadPixels, and the pixel format chosen for reading.
         */
        private GpuOffscreenSurface mOffscreenSurface;
        private ByteBuffer mBuffer;
        private int mColorFormat;

        /**
         * EGL_IMAGE path: the framebuffer drawn into and the EGLImage wrapping its texture, which
         * copyInto reads.
         */
        private GpuFramebuffer mFramebuffer;
        private EGLImage mImage;

        /**
         * IMAGE_READER path: the reader and the GL window surface over its Surface.
         */
        private ImageReader mImageReader;
        private GpuWindowSurface mWindowSurface;

        /**
         * Optional display target set through setRenderingTarget; nothing is drawn to it while it
         * is null or its size is not positive.
         */
        private GpuWindowSurface mRenderingSurface;
        private int mRenderingWidth;
        private int mRenderingHeight;

        /**
         * Remembers the last valid display target. releaseCamera releases the surface but keeps
         * this, so startPreview can rebuild it.
         */
        private SurfaceTexture mSurfaceTexture;
        private CameraStatusCallback mCameraStatusCallback;

        /**
         * 1x1 surface that gives the context something to be current on when no other surface is.
         */
        private GpuOffscreenSurface mGpuOffscreenSurface;

        private final int mCaptureMethod;
        private GpuRenderCallback mRenderCallback;

        private final WindowManager mWM;

        private final Callback mCallback;

        /**
         * Set at startPreview from CameraUtils. It picks the rotation mode and flips the JPEG
         * rotation.
         */
        private boolean mIsFacing;
        /**
         * The default comes from CameraUtils at each startPreview. setDisplayOrientation falls
         * back to it for angles that are not multiples of 90.
         */
        private int mDisplayOrientationDefault;
        private int mDisplayOrientation;
        /**
         * Zoom in percent: 100 is no zoom and 150 scales the preview by 1.5 in the back pass.
         */
        private int mSizePercent = 100;
        /**
         * Non-null while a capture or autofocus is in flight; a second request in that time is
         * logged and dropped.
         */
        private Camera.PictureCallback mJpegPictureCallback;
        private Camera.AutoFocusCallback mAutoFocusCallback;

        /**
         * Orthographic projection from pixel space 0..width by 0..height to clip space, recomputed
         * on each valid setRenderingTarget.
         */
        private float[] mRenderingProjectionMatrix = new float[16];

        /**
         * Runs on the caller's thread and touches no GL. The context is used only to get the
         * WindowManager, and a null gpuContext makes run() create its own.
         */
        public CameraThread(Context context, Callback callback, int captureMethod, GpuContext gpuContext) {
            mCallback = callback;
            mCaptureMethod = captureMethod;
            mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            mGpuContext = gpuContext;
        }

        public int getCaptureMethod() {
            return mCaptureMethod;
        }

        /**
         * Wraps glGetIntegerv for one value and needs a current context.
         */
        private int glGetInteger(int pname) {
            int[] ret = new int[1];
            GLES20.glGetIntegerv(pname, ret, 0);
            return ret[0];
        }

        /**
         * Creates the 1x1 surface only when none exists, so calling it again is harmless.
         * releaseCamera clears it, and the next call here builds it again.
         */
        private void preStart() {
            if (mGpuOffscreenSurface == null) {
                mGpuOffscreenSurface = new GpuOffscreenSurface(mGpuContext, 1, 1);
                mGpuOffscreenSurface.makeCurrent();
            }
        }

        @Override
        public void run() {
            // The looper must exist before CameraHandler is built, because a Handler binds to the
            // current thread's looper.
            Looper.prepare();

            if (mGpuContext == null) {
                mGpuContext = new GpuContext(null, 3);
                mOwnsGpuContext = true;
            }
            
            // Makes a surface current before any message runs, so the first handler call already
            // has a usable context.
            preStart();

            mHandler = new CameraHandler(this);
            // Readiness is published only after mHandler is set, so once waitUntilReady returns,
            // getHandler is non-null.
            synchronized (mStartLock) {
                mReady = true;
                mStartLock.notify();
            }

            LOGD("loop start.");
            // Blocks here, handling messages until quit() stops the looper.
            Looper.loop();
            LOGD("loop done.");

            // Runs after the loop ends, so cleanup happens on this thread while its GL context is
            // still alive; a context this thread made is released last, a shared one by its owner.
            if (mRenderCallback != null) {
                // Pairs with the onRenderStart made in setRenderCallback.
                mRenderCallback.onRenderStop();
            }

            // The camera and its SurfaceTexture go before the GL objects, so nothing is still
            // writing into the OES texture when releaseGl deletes it.
            releaseCamera();
            releaseGl();

            if (mOwnsGpuContext) {
                mGpuContext.release();
            }
            mGpuContext = null;

            synchronized (mStartLock) {
                mReady = false;
            }
        }

        /**
         * The loop covers spurious wakeups. An interrupt is only logged, and waiting goes on until
         * run() sets mReady.
         */
        private void waitUntilReady() {
            synchronized (mStartLock) {
                while (!mReady) {
                    try {
                        mStartLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private CameraHandler getHandler() {
            return mHandler;
        }

        /**
         * Runs inside handleMessage, so myLooper is this thread's looper. Looper.quit drops any
         * messages still pending, and cleanup then continues in run() after loop() returns. QUIT
         * is reported before that cleanup.
         */
        private void quit() {
            LOGD("quit");

            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_QUIT);
            }
        }

        /**
         * Does nothing if a camera is already open. An exception from Camera.open, or a null
         * result, goes to onCameraOpenFailed, and no state changes.
         */
        private void openCamera(int cameraId) {
            if (mCamera != null) {
                LOGD("camera is already opened.");
                return;
            }

            Camera camera;
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                mCallback.onCameraOpenFailed(e);
                return;
            }

            if (camera == null) {
                mCallback.onCameraOpenFailed(new RuntimeException("Camera#open() failed."));
                return;
            }

            Camera.Parameters params = camera.getParameters();
            // The client edits the parameters before they are applied, so its choices take effect
            // in setParameters.
            mCallback.onCameraConfigure(params);
            camera.setParameters(params);

            mCameraId = cameraId;
            mCamera = camera;

            // The preview size is read from the edited parameters object, so a size set in
            // onCameraConfigure is used here.
            Camera.Size previewSize = params.getPreviewSize();
            mCameraPreviewWidth = previewSize.width;
            mCameraPreviewHeight = previewSize.height;

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_OPEN);
            }
        }

        /**
         * Releases the camera, its SurfaceTexture, the display surface and the 1x1 surface, but
         * keeps mSurfaceTexture and the other GL objects; those are freed by releaseGl. Every step
         * is null-guarded.
         */
        private void releaseCamera() {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

            if (mCameraTexture != null) {
                mCameraTexture.release();
                mCameraTexture = null;
            }

            if (mRenderingSurface != null) {
                mRenderingSurface.release();
                mRenderingSurface = null;
            }

            if (mGpuOffscreenSurface != null) {
                mGpuOffscreenSurface.release();
                mGpuOffscreenSurface = null;
            }

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_RELEASE);
            }
        }

        /**
         * Preview counts as started while the path-specific object exists: the offscreen surface,
         * the EGLImage or the ImageReader window surface. releaseGl nulls all three.
         */
        private boolean isPreviewStarted() {
            return mOffscreenSurface != null || mImage != null || mWindowSurface != null;
        }

        /**
         * Needs an open camera and does nothing if the preview has already started. A temporary
         * 1x1 surface is current while the GL objects are built and is released afterwards.
         */
        private void startPreview(int width, int height, float scale) {
            if (mCamera == null) {
                LOGD("camera is not opened.");
                return;
            }

            if (isPreviewStarted()) {
                LOGD("preview is already started.");
                return;
            }
            
            // Rebuilds the display surface that releaseCamera released, using the size kept from
            // the last valid target.
            if (mSurfaceTexture != null) {
                setRenderingTarget(mSurfaceTexture, mRenderingWidth, mRenderingHeight);
            }

            GpuOffscreenSurface gpuOffscreenSurface = new GpuOffscreenSurface(mGpuContext, 1, 1);
            gpuOffscreenSurface.makeCurrent();

            startPreviewImpl(width, height, scale);

            gpuOffscreenSurface.release();
        }

        private void startPreviewImpl(int width, int height, float scale) {
            mBackFramebuffer = new GpuFramebuffer(width, height);
            mProgram = new GpuSimpleProgram();

            // Capture size is the scaled size rounded down to a multiple of 4 by clearing the low
            // two bits. For example, 1000 x 0.33 = 330, which becomes 328, while 1280 x 0.5 = 640
            // stays 640.
            int capWidth = ((int) (width * scale)) & ~3;
            int capHeight = ((int) (height * scale)) & ~3;
            mBitmap = Bitmap.createBitmap(capWidth, capHeight, Bitmap.Config.ARGB_8888);

            mTexture = new GpuOesTexture();
            mTextureProgram = new GpuSimpleProgram(true);
            mCameraTexture = new SurfaceTexture(mTexture.getName());
            // The listener only posts a message, so updateTexImage and drawing happen on this GL
            // thread.
            mCameraTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    mHandler.sendFrameAvailable();
                }
            });

            if (mCaptureMethod == CAPTURE_METHOD_GL_READ_PIXELS) {
                mOffscreenSurface = new GpuOffscreenSurface(mGpuContext, capWidth, capHeight);
                mOffscreenSurface.makeCurrent();

                // Four bytes per pixel, for example 640x360 needs 921600 bytes.
                mBuffer = ByteBuffer.allocateDirect(capWidth * capHeight * 4);
                mBuffer.order(ByteOrder.LITTLE_ENDIAN);

                // BGRA is used only when the implementation prefers it with unsigned bytes.
                // Otherwise RGBA with unsigned bytes is used, a pair that OpenGL ES 2.0 always
                // accepts for glReadPixels.
                final int readFormat = glGetInteger(GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT);
                final int readType = glGetInteger(GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE);
                if (readFormat == GL_BGRA_EXT && readType == GLES20.GL_UNSIGNED_BYTE) {
                    mColorFormat = GL_BGRA_EXT;
                } else {
                    mColorFormat = GLES20.GL_RGBA;
                }
            } else if (mCaptureMethod == CAPTURE_METHOD_EGL_IMAGE) {
                // The framebuffer's texture is bound to a GraphicBuffer through an EGLImage, and
                // draw copies the pixels out of it into the bitmap.
                mFramebuffer = new GpuFramebuffer(capWidth, capHeight);
                GraphicBuffer graphicBuffer = GraphicBuffer.createForReadFromTextureRGBA(capWidth, capHeight);
                mImage = new EGLImage(graphicBuffer, mFramebuffer.getTextureName());
            } else if (mCaptureMethod == CAPTURE_METHOD_IMAGE_READER) {
                // At most two images may be held at once. Rendering into the reader's Surface
                // through a GL window surface delivers each frame to onImageAvailable on
                // mHandler's looper, which is this thread.
                mImageReader = ImageReader.newInstance(capWidth, capHeight, PixelFormat.RGBA_8888, 2);
                mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader imageReader) {
                        Image image;
                        try {
                            // acquireLatestImage skips any older queued images and returns the
                            // newest, or null when none is ready.
                            image = imageReader.acquireLatestImage();
                        } catch (UnsupportedOperationException e) {
                            // If an RGBA reader can't deliver the image, a same-size RGBX reader
                            // is built with this same listener and a new window surface is made
                            // current. The old reader is then detached so it stops calling back.
                            if (mImageReader != null && mImageReader.getImageFormat() == PixelFormat.RGBA_8888) {
                                Log.w(TAG, "ImageReader failed to load image for RGBA. Retry load image with RGBX.");
                                mImageReader = ImageReader.newInstance(mImageReader.getWidth(), mImageReader.getHeight(), PixelFormat.RGBX_8888, 2);
                                mImageReader.setOnImageAvailableListener(this, mHandler);
                                mWindowSurface = new GpuWindowSurface(mGpuContext, mImageReader.getSurface(), false);
                                mWindowSurface.makeCurrent();

                                imageReader.setOnImageAvailableListener(null, null);
                                return;
                            }

                            Log.e(TAG, "ImageReader failed to load image.");
                            // Any other failure is rethrown on the looper thread.
                            throw new RuntimeException(e);
                        }

                        if (image != null) {
                            try {
                                int imageWidth = image.getWidth();
                                int imageHeight = image.getHeight();

                                Image.Plane plane = image.getPlanes()[0];
                                ByteBuffer buf = plane.getBuffer();
                                // The row stride can be larger than width x 4 because of padding,
                                // so it is passed to the copy.
                                int rowSize = plane.getRowStride();
                                // Copies only when the image matches the bitmap's size; otherwise
                                // the frame is dropped.
                                if (mBitmap != null && mBitmap.getWidth() == imageWidth && mBitmap.getHeight() == imageHeight) {
                                    BitmapUtils.copyPixelsToBitmap(mBitmap, buf, rowSize, true, GLES20.GL_RGBA);
                                    mCallback.onCameraPreviewFrame(mBitmap);
                                }
                            } finally {
                                // Closing in finally returns the buffer to the reader, which lends
                                // out at most two images.
                                image.close();
                            }
                        }
                    }
                }, mHandler);
                
                mWindowSurface = new GpuWindowSurface(mGpuContext, mImageReader.getSurface(), false);
                mWindowSurface.makeCurrent();
            }

            // Viewport at the back framebuffer size, which the back pass uses.
            GLES20.glViewport(0, 0, width, height);
            // Recomputed at every start, which discards any orientation set earlier through
            // setDisplayOrientation.
            mDisplayOrientation = mDisplayOrientationDefault = CameraUtils.getDisplayOrientation(mCameraId, mWM);
            mIsFacing = CameraUtils.isFacingCamera(mCameraId);
            try {
                mCamera.setPreviewTexture(mCameraTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // From now on each new frame fires onFrameAvailable and so a MSG_FRAME_AVAILABLE.
            mCamera.startPreview();

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_START_PREVIEW);
            }
        }

        /**
         * Stops the camera only if the preview was started, then frees all GL capture objects so a
         * later startPreview can rebuild them. The camera itself stays open.
         */
        private void stopPreview() {
            if (isPreviewStarted() && mCamera != null) {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
            }

            releaseGl();

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_STOP_PREVIEW);
            }
        }

        /**
         * Only restarts the camera. The GL objects built by startPreview are still there, so
         * frames flow again straight away.
         */
        private void resumePreview() {
            if (isPreviewStarted()) {
                mCamera.startPreview();
            }

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_RESUME_PREVIEW);
            }
        }

        /**
         * Only stops the camera and keeps the GL objects, so resumePreview needs no rebuild.
         */
        private void pausePreview() {
            if (isPreviewStarted()) {
                mCamera.stopPreview();
            }

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_PAUSE_PREVIEW);
            }
        }

        /**
         * Only stored; it takes effect at the next back pass.
         */
        private void setZoom(int percent) {
            mSizePercent = percent;
        }

        private void setTorch(boolean enabled) {
            // Does nothing when CameraUtils reports no torch.
            if (CameraUtils.hasTorch(mCamera)) {
                if (enabled) {
                    CameraUtils.turnOnLight(mCamera);
                } else {
                    CameraUtils.turnOffLight(mCamera);
                }
            }
        }

        /**
         * Takes the autofocus path only when it was asked for and the parameters support it.
         * TAKE_PICTURE is reported right after the request, before the JPEG arrives.
         */
        private void takePicture(boolean shutterSoundEnabled, boolean autoFoucs) {
            boolean canAutoFocus = CameraUtils.hasAutoFocus(mCamera.getParameters());
            if (autoFoucs && canAutoFocus) {
                takePictureOnFocus(shutterSoundEnabled);
            } else {
                takePictureNow(shutterSoundEnabled);
            }

            if (mCameraStatusCallback != null) {
                mCameraStatusCallback.onCameraStatus(CAMERA_STATUS_TAKE_PICTURE);
            }
        }

        private void setDisplayOrientation(int displayOrientation) {
            // Any multiple of 90 is accepted as it stands: 270 is kept, and so is -90, while 45
            // falls back to the default.
            if (displayOrientation % 90 == 0) {
                mDisplayOrientation = displayOrientation;
            } else {
                mDisplayOrientation = mDisplayOrientationDefault;
            }
        }

        private void takePictureNow(final boolean shutterSoundEnabled) {
            if (mJpegPictureCallback != null) {
                Log.w(TAG, "already taking picture now.");
                return;
            }

            // The callback is cleared in finally, so the next picture is allowed even if the
            // client's handler throws.
            mJpegPictureCallback = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        final int rotate = getJpegOrientation(mDisplayOrientation);
                        mCallback.onCameraJpegPicture(rotate, data);
                    } finally {
                        mJpegPictureCallback = null;
                    }
                }

                // Front-facing cameras use 360 minus the orientation: 90 gives 270, and 0 gives
                // 360.
                private int getJpegOrientation(int displayOrientation) {
                    if (mIsFacing) {
                        return 360 - displayOrientation;
                    }
                    return displayOrientation;
                }
            };

            // The no-op shutter callback is registered only when sound is enabled; otherwise no
            // shutter callback is registered.
            mCamera.takePicture(shutterSoundEnabled ? mShutterCallback : null,
                    null, mJpegPictureCallback);
        }

        private void takePictureOnFocus(final boolean shutterSoundEnabled) {
            if (mAutoFocusCallback != null) {
                Log.w(TAG, "already taking picture now.");
                return;
            }

            // The result always reaches onCameraAutoFocus. Only on success is autofocus issued
            // again without a callback and the picture taken; on failure nothing is captured.
            mAutoFocusCallback = new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    try {
                        mCallback.onCameraAutoFocus(success);
                        if (success) {
                            mCamera.autoFocus(null);
                            takePictureNow(shutterSoundEnabled);
                        }
                    } finally {
                        mAutoFocusCallback = null;
                    }
                }
            };

            mCamera.autoFocus(mAutoFocusCallback);
        }

        /**
         * Holds the rendering-target lock while latching and drawing, and skips frames that arrive
         * after the preview stopped.
         */
        private void frameAvailable() {
            synchronized (mHandler.getRenderingTargetLock()) {
                if (isPreviewStarted()) {
                    mCameraTexture.updateTexImage();
                    draw();
                }
            }
        }

        /**
         * A null texture or a non-positive size detaches and releases the display surface. A valid
         * call makes sure a surface is current, creates the window surface only if none exists,
         * and otherwise just records the new size; for example, 720x1280 then 1080x1920 keeps the
         * surface and stores 1080x1920.
         */
        private void setRenderingTarget(SurfaceTexture texture, int width, int height) {
            if (texture == null || width <= 0 || height <= 0) {
                mSurfaceTexture = null;

                if (mRenderingSurface != null) {
                    Log.d(TAG, "release rendering surface...");

                    mRenderingSurface.release();
                    mRenderingSurface = null;
                }
            }
            
            if (texture != null && width > 0 && height > 0) {
                preStart();

                mSurfaceTexture = texture;

                if (mRenderingSurface == null) {
                    Log.d(TAG, String.format("create rendering surface(%dx%d)...", width, height));
                    mRenderingSurface = new GpuWindowSurface(mGpuContext, texture);
                } else {
                    Log.d(TAG, String.format("change rendering size(%dx%d)...", width, height));
                }

                mRenderingWidth = width;
                mRenderingHeight = height;
                Matrix.orthoM(mRenderingProjectionMatrix, 0, 0, width, 0, height, -1, 1);
            }
        }

        /**
         * onRenderStart is called on this thread as soon as the callback is installed.
         */
        private void setRenderCallback(GpuRenderCallback callback) {
            mRenderCallback = callback;

            if (mRenderCallback != null) {
                mRenderCallback.onRenderStart();
            }
        }

        private void setCameraCaptureCallback(CameraStatusCallback callback) {
            mCameraStatusCallback = callback;
        }

        /**
         * Frees each capture object and the shared draw objects, each guarded by a null check so
         * repeated calls do nothing more. The camera's SurfaceTexture and the display surface are
         * left alone, and the context is detached at the end.
         */
        private void releaseGl() {
            GpuUtils.checkGlError("releaseGl start");

            if (mWindowSurface != null) {
                mWindowSurface.release();
                mWindowSurface = null;
            }

            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }

            if (mImage != null) {
                mImage.close();
                mImage = null;
            }

            if (mFramebuffer != null) {
                mFramebuffer.close();
                mFramebuffer = null;
            }

            if (mBuffer != null) {
                mBuffer.clear();
                mBuffer = null;
            }

            if (mOffscreenSurface != null) {
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }

            if (mTextureProgram != null) {
                mTextureProgram.close();
                mTextureProgram = null;
            }

            if (mTexture != null) {
                mTexture.close();
                mTexture = null;
            }

            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }

            if (mProgram != null) {
                mProgram.close();
                mProgram = null;
            }

            if (mBackFramebuffer != null) {
                mBackFramebuffer.close();
                mBackFramebuffer = null;
            }
            
            GpuUtils.checkGlError("releaseGl done");

            mGpuContext.makeCurrentNothing();
        }

        /**
         * Draws the latched camera frame into the back framebuffer, rotated by orientation and
         * facing and scaled to fill with the zoom applied. The onPostRender overlay is drawn into
         * the same framebuffer, so it shows in both the display and the capture.
         */
        private void renderToBackFramebuffer() {
            GpuUtils.checkGlError("draw start (back)");

            final int width = mBackFramebuffer.getWidth();
            final int height = mBackFramebuffer.getHeight();

            GLES20.glViewport(0, 0, width, height);
            mBackFramebuffer.bind();

            GpuUtils.clearColorBuffer();

            GpuRotationMode rotate = GpuRotationMode.fromDisplayOrientation(mDisplayOrientation, mIsFacing);

            // A 90 or 270 rotation swaps the sides for the aspect calculation, so a 1280x720
            // preview is treated as 720x1280.
            int previewWidth = rotate.needsSwapWidthAndHeight() ? mCameraPreviewHeight : mCameraPreviewWidth;
            int previewHeight = rotate.needsSwapWidthAndHeight() ? mCameraPreviewWidth : mCameraPreviewHeight;

            float zoom = (float) mSizePercent / 100.0f;
            FloatBuffer vertices = GpuUtils.createVerticesWithPreserveAspectRatioAndFill(width, height, previewWidth, previewHeight, zoom);
            mTextureProgram.render(mTexture.getName(), vertices, rotate.getTextureCoordinatesFloatBuffer());

            if (mRenderCallback != null) {
                mRenderCallback.onPostRender(width, height);
            }

            // Finishes all GL work before later passes sample this texture.
            GLES20.glFinish();

            mBackFramebuffer.unbind();

            GpuUtils.checkGlError("draw done (back)");
        }

        private void renderToRenderingSurface() {
            // Draws only with a display surface and a positive size. Each frame the back
            // framebuffer is scaled to fill the surface and then presented with swapBuffers.
            if (mRenderingSurface != null && mRenderingWidth > 0 && mRenderingHeight > 0) {
                GpuUtils.checkGlError("draw start (rendering)");

                final int width = mRenderingWidth;
                final int height = mRenderingHeight;
                GLES20.glViewport(0, 0, width, height);
                mRenderingSurface.makeCurrent();

                GpuUtils.clearColorBuffer();

                FloatBuffer vertices = createVertices(width, height);
                mProgram.render(mBackFramebuffer.getTextureName(), vertices, sTextureCoords);

                mRenderingSurface.swapBuffers();

                GpuUtils.checkGlError("draw done (rendering)");
            }
        }

        /**
         * The back pass must run first because both the display pass and the capture pass sample
         * its texture. The capture passes then draw at bitmap size.
         */
        private void draw() {
            renderToBackFramebuffer();

            renderToRenderingSurface();

            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();
            GLES20.glViewport(0, 0, width, height);

            if (mCaptureMethod == CAPTURE_METHOD_GL_READ_PIXELS) {
                GpuUtils.checkGlError("draw start (off)");

                // Draws into the capture-size offscreen surface so that captureTexture reads
                // exactly that image.
                mOffscreenSurface.makeCurrent();

                GpuUtils.clearColorBuffer();

                FloatBuffer vertices = createVertices(width, height);
                mProgram.render(mBackFramebuffer.getTextureName(), vertices, sTextureCoords);

                mOffscreenSurface.swapBuffers();

                GpuUtils.checkGlError("draw done (off)");

                captureTexture();
            } else if (mCaptureMethod == CAPTURE_METHOD_EGL_IMAGE) {
                mFramebuffer.bind();

                GpuUtils.clearColorBuffer();

                FloatBuffer vertices = createVertices(width, height);
                mProgram.render(mBackFramebuffer.getTextureName(), vertices, sTextureCoords);

                // Makes sure the GraphicBuffer holds the finished frame before the CPU copy.
                GLES20.glFinish();

                // copyInto may return another bitmap, so the result replaces mBitmap.
                mBitmap = mImage.copyInto(mBitmap, true);
                mFramebuffer.unbind();
                mCallback.onCameraPreviewFrame(mBitmap);
            } else if (mCaptureMethod == CAPTURE_METHOD_IMAGE_READER) {
                GpuUtils.checkGlError("draw start (surface)");

                mWindowSurface.makeCurrent();

                GpuUtils.clearColorBuffer();

                FloatBuffer vertices = createVertices(width, height);
                mProgram.render(mBackFramebuffer.getTextureName(), vertices, sTextureCoords);

                // Queues the frame into the ImageReader; the pixels reach mBitmap later, when
                // onImageAvailable runs on this looper.
                mWindowSurface.swapBuffers();

                GpuUtils.checkGlError("draw done (surface)");
            }
        }

        /**
         * Builds a quad that fills a width x height target with the back framebuffer at its aspect
         * ratio, using PreserveAspectRatioAndFill scaling.
         */
        private FloatBuffer createVertices(int width, int height) {
            PointF preserveAspectRatioAndFill = GpuFillMode.PreserveAspectRatioAndFill.getScale(
                    width, height,
                    mBackFramebuffer.getWidth(), mBackFramebuffer.getHeight());

            return GpuUtils.createVertices(preserveAspectRatioAndFill.x, preserveAspectRatioAndFill.y);
        }

        /**
         * Default texture coordinates shared by every pass that samples the back framebuffer,
         * created once when the class loads.
         */
        private static final FloatBuffer sTextureCoords = GpuUtils.getDefaultImageVertices();

        private void captureTexture() {
            // get data
            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();
            final ByteBuffer buffer = mBuffer;
            // Rewound so glReadPixels writes from the start and the copy then reads from the
            // start.
            buffer.rewind();
            // Reads from the offscreen surface made current in draw, in the format chosen at
            // startPreview.
            GLES20.glReadPixels(0, 0, width, height, mColorFormat, GLES20.GL_UNSIGNED_BYTE, buffer);
            GpuUtils.checkGlError("glReadPixels");

            // store bitmap
            buffer.rewind();
            // Rows are tightly packed: 640 pixels wide gives 2560 bytes per row.
            int rowStride = width * 4;
            BitmapUtils.copyPixelsToBitmap(mBitmap, buffer, rowStride, false, mColorFormat);

            mCallback.onCameraPreviewFrame(mBitmap);
        }

        /**
         * Does nothing; it exists only so a non-null shutter callback can be passed when sound is
         * on.
         */
        private final Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // dummy
            }
        };
    } // CameraThread

    // Can be sent to from any thread, and handleMessage runs on the camera thread. The weak
    // reference lets the thread object be collected, after which messages are ignored.
    private static class CameraHandler extends Handler {
        private static final int MSG_QUIT = -1;
        private static final int MSG_OPEN = 0;
        private static final int MSG_RELEASE = 1;
        private static final int MSG_START_PREVIEW = 2;
        private static final int MSG_STOP_PREVIEW = 3;
        private static final int MSG_RESUME_PREVIEW = 4;
        private static final int MSG_PAUSE_PREVIEW = 5;
        private static final int MSG_SET_ZOOM = 6;
        private static final int MSG_SET_TORCH = 7;
        private static final int MSG_TAKE_PICTURE = 8;
        private static final int MSG_SET_DISPLAY_ORIENTATION = 9;
        private static final int MSG_SET_RENDERING_TARGET = 10;

        // for renderer
        private static final int MSG_SET_POST_RENDER_CALLBACK = 11;
        private static final int MSG_REQUEST_RENDER = 12;
        private static final int MSG_SET_CAMERA_STARUS_CALLBACK = 13;

        // for capture
        private static final int MSG_FRAME_AVAILABLE = -2;

        private final WeakReference<CameraThread> mThread;

        /**
         * Held by frameAvailable while drawing and by sendSetRenderingTarget while queueing, so a
         * sender waits while a frame is being drawn.
         */
        private Object renderingTargetLock = new Object();

        public CameraHandler(CameraThread thread) {
            mThread = new WeakReference<CameraThread>(thread);
        }

        public Object getRenderingTargetLock() {
            return renderingTargetLock;
        }

        public void sendQuit() {
            sendMessage(obtainMessage(MSG_QUIT));
        }

        public void sendOpen(int cameraId) {
            sendMessage(obtainMessage(MSG_OPEN, cameraId, 0));
        }

        public void sendRelease() {
            sendMessage(obtainMessage(MSG_RELEASE));
        }

        public void sendStartPreview(int width, int height, float scale) {
            // The scale is boxed into obj because arg1 and arg2 carry only ints.
            sendMessage(obtainMessage(MSG_START_PREVIEW, width, height, Float.valueOf(scale)));
        }

        public void sendStopPreview() {
            sendMessage(obtainMessage(MSG_STOP_PREVIEW));
        }

        public void sendResumePreview() {
            sendMessage(obtainMessage(MSG_RESUME_PREVIEW));
        }

        public void sendPausePreview() {
            sendMessage(obtainMessage(MSG_PAUSE_PREVIEW));
        }

        public void sendSetZoom(int sizePercent) {
            sendMessage(obtainMessage(MSG_SET_ZOOM, sizePercent, 0));
        }

        public void sendSetTorch(boolean enabled) {
            // Booleans travel as 1 or 0 in the int arguments and are decoded with != 0.
            sendMessage(obtainMessage(MSG_SET_TORCH, enabled ? 1 : 0, 0));
        }

        public void sendTakePicture(boolean enableSound, boolean autoFocus) {
            sendMessage(obtainMessage(MSG_TAKE_PICTURE, enableSound ? 1 : 0, autoFocus ? 1 : 0));
        }

        public void sendSetDisplayOrientation(int displayOrientation) {
            sendMessage(obtainMessage(MSG_SET_DISPLAY_ORIENTATION, displayOrientation, 0));
        }

        public void sendFrameAvailable() {
            sendMessage(obtainMessage(MSG_FRAME_AVAILABLE));
        }

        public void sendSetRenderingTarget(SurfaceTexture texture, int width, int height) {
            synchronized (getRenderingTargetLock()) {
                sendMessage(obtainMessage(MSG_SET_RENDERING_TARGET, width, height, texture));
            }
        }

        public void sendSetRenderCallback(GpuRenderCallback callback) {
            sendMessage(obtainMessage(MSG_SET_POST_RENDER_CALLBACK, callback));
        }

        public void sendRequestRender() {
            sendMessage(obtainMessage(MSG_REQUEST_RENDER));
        }

        public void sendSetCameraStatusCallback(CameraStatusCallback callback) {
            sendMessage(obtainMessage(MSG_SET_CAMERA_STARUS_CALLBACK, callback));
        }

        @Override
        public void handleMessage(Message msg) {
            CameraThread thread = mThread.get();
            if (thread == null) {
                LOGD("thread is already null.");
                return;
            }

            final int what = msg.what;
            switch (what) {
                case MSG_FRAME_AVAILABLE:
                    thread.frameAvailable();
                    break;
                case MSG_QUIT:
                    thread.quit();
                    break;
                case MSG_OPEN:
                    thread.openCamera(msg.arg1);
                    break;
                case MSG_RELEASE:
                    thread.releaseCamera();
                    break;
                case MSG_START_PREVIEW:
                    // Unboxes the Float packed by sendStartPreview.
                    thread.startPreview(msg.arg1, msg.arg2, (Float) msg.obj);
                    break;
                case MSG_STOP_PREVIEW:
                    thread.stopPreview();
                    break;
                case MSG_RESUME_PREVIEW:
                    thread.resumePreview();
                    break;
                case MSG_PAUSE_PREVIEW:
                    thread.pausePreview();
                    break;
                case MSG_SET_ZOOM:
                    thread.setZoom(msg.arg1);
                    break;
                case MSG_SET_TORCH:
                    thread.setTorch(msg.arg1 != 0);
                    break;
                case MSG_TAKE_PICTURE:
                    thread.takePicture(msg.arg1 != 0, msg.arg2 != 0);
                    break;
                case MSG_SET_DISPLAY_ORIENTATION:
                    thread.setDisplayOrientation(msg.arg1);
                    break;
                case MSG_SET_RENDERING_TARGET:
                    thread.setRenderingTarget((SurfaceTexture) msg.obj, msg.arg1, msg.arg2);
                    break;
                case MSG_SET_POST_RENDER_CALLBACK:
                    thread.setRenderCallback((GpuRenderCallback) msg.obj);
                    break;
                case MSG_REQUEST_RENDER:
                    // Redraws without latching a new camera image, so the last latched frame is
                    // drawn again, for example to refresh an overlay.
                    thread.draw();
                    break;
                case MSG_SET_CAMERA_STARUS_CALLBACK:
                    thread.setCameraCaptureCallback((CameraStatusCallback) msg.obj);
                    break;
                default:
                    LOGD("Unknown message (%d)", what);
                    break;
            }
        }
    }

    // Set to null by quit; after that the methods that check it become no-ops.
    private CameraThread mThread;
    // Read on the caller's thread each time a picture is requested.
    private boolean mShutterSoundEnabled = true;
    // Uptime of the last request actually sent; it starts at 0, so the first request always
    // passes.
    private long mRequestRenderTime;

    // A fixed list of model and manufacturer pairs gets CAPTURE_METHOD_EGL_IMAGE, and every other
    // device gets CAPTURE_METHOD_IMAGE_READER; GL_READ_PIXELS is used only when a caller passes
    // it.
    private static int chooseCaptureMethod() {
        if ("HB-2000".equals(Build.MODEL) && "humaxdigital".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("Nexus 4".equals(Build.MODEL) && "LGE".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("Nexus 5".equals(Build.MODEL) && "LGE".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("AOSP on HammerHead".equals(Build.MODEL) && "LGE".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("SO-02E".equals(Build.MODEL) && "Sony".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("SO-03F".equals(Build.MODEL) && "Sony".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("SO-04F".equals(Build.MODEL) && "Sony".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("SH-01G".equals(Build.MODEL) && "SHARP".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("SH-04G".equals(Build.MODEL) && "SHARP".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("P01MA".equals(Build.MODEL) && "asus".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        if ("EMBT3C".equals(Build.MODEL) && "EPSON".equals(Build.MANUFACTURER)) {
            return CAPTURE_METHOD_EGL_IMAGE;
        }

        return CAPTURE_METHOD_IMAGE_READER;
    }

    public CameraCaptureSession(Context context, Callback callback, int captureMethod, GpuContext gpuContext) {
        // Negative methods, including CAPTURE_METHOD_NONE, are rejected before any thread starts.
        if (captureMethod < 0) {
            throw new RuntimeException("Invalid captureMethod");
        }

        mThread = new CameraThread(context, callback, captureMethod, gpuContext);
        mThread.setName(TAG);
        // Blocks until run() has created the handler, so the methods below can post right away.
        mThread.start();
        mThread.waitUntilReady();
    }

    public CameraCaptureSession(Context context, Callback callback, int capturMethod) {
        this(context, callback, capturMethod, null);
    }

    public CameraCaptureSession(Context context, Callback callback) {
        this(context, callback, chooseCaptureMethod());
    }

    public CameraCaptureSession(Context context, Callback callback, GpuContext gpuContext) {
        this(context, callback, chooseCaptureMethod(), gpuContext);
    }

    public int getCaptureMethod() {
        return mThread.getCaptureMethod();
    }

    // True for the EGLImage and ImageReader paths, false for glReadPixels.
    public boolean isFaster() {
        int captureMethod = getCaptureMethod();
        return (captureMethod == CAPTURE_METHOD_EGL_IMAGE || captureMethod == CAPTURE_METHOD_IMAGE_READER);
    }

    public void setShutterSoundEnabled(boolean enable) {
        mShutterSoundEnabled = enable;
    }

    public Handler getHandler() {
        return mThread.getHandler();
    }

    // The runnable runs on the camera thread in queue order with the other messages, with whatever
    // surface is current at that moment.
    public void runOnGLThread(Runnable runner) {
        getHandler().post(runner);
    }

    /**
     * blocking.
     */
    public void quit() {
        // A second call returns at once because mThread was cleared.
        if (mThread == null) {
            return;
        }

        CameraThread thread = mThread;
        // QUIT is handled after the messages already queued, and join then waits for run()'s
        // cleanup. An interrupt is only logged and the thread is still forgotten.
        thread.getHandler().sendQuit();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mThread = null;
    }

    public void open(int cameraId) {
        if (mThread == null) {
            return;
        }

        // Asynchronous: a failure arrives later through onCameraOpenFailed on the camera thread.
        mThread.getHandler().sendOpen(cameraId);
    }

    public void release() {
        if (mThread == null) {
            return;
        }

        mThread.getHandler().sendRelease();
    }

    public void startPreview(int width, int height, float scale) {
        if (mThread == null) {
            return;
        }

        // Width and height size the back framebuffer, and scale sets the capture bitmap size; this
        // does nothing on the thread unless a camera is open.
        mThread.getHandler().sendStartPreview(width, height, scale);
    }

    public void stopPreview() {
        if (mThread == null) {
            return;
        }

        mThread.getHandler().sendStopPreview();
    }

    public void resumePreview() {
        if (mThread == null) {
            return;
        }

        mThread.getHandler().sendResumePreview();
    }

    public void pausePreview() {
        if (mThread == null) {
            return;
        }

        mThread.getHandler().sendPausePreview();
    }

    public void setDisplayOrientation(int displayOrientation) {
        if (mThread == null) {
            return;
        }

        mThread.getHandler().sendSetDisplayOrientation(displayOrientation);
    }

    public void setZoom(int sizePercent) {
        if (mThread == null) {
            return;
        }

        // A percent of 100 means no zoom; it applies from the next drawn frame.
        mThread.getHandler().sendSetZoom(sizePercent);
    }

    public void setTorch(boolean enabled) {
        mThread.getHandler().sendSetTorch(enabled);
    }

    public void takePicture() {
        takePicture(true);
    }

    public void takePicture(boolean autoFoucs) {
        // The shutter-sound flag is read now, when the request is sent, not when the picture is
        // taken.
        mThread.getHandler().sendTakePicture(mShutterSoundEnabled, autoFoucs);
    }

    public void setRenderingTarget(SurfaceTexture texture, int width, int height) {
        // Passing a null texture or a non-positive size detaches the display target.
        mThread.getHandler().sendSetRenderingTarget(texture, width, height);
    }

    public void setRenderCallback(GpuRenderCallback callback) {
        mThread.getHandler().sendSetRenderCallback(callback);
    }

    public void setCameraStatusCallback(CameraStatusCallback callback) {
        mThread.getHandler().sendSetCameraStatusCallback(callback);
    }

    public void requestRender() {
        long now = SystemClock.uptimeMillis();
        final int interval = (1000 / 60);
        // A render is requested only when at least 16 ms have passed since mRequestRenderTime,
        // which records the time of the last request.
        if (now - mRequestRenderTime >= interval) {
            mRequestRenderTime = now;
            mThread.getHandler().sendRequestRender();
        }
    }
}
