/*
 * Routes camera operations, keyed by camera uuid, to one of two capture sessions, and keeps a
 * uuid-keyed registry of CameraCapability entries. During setup the registry is filled from the
 * platform Camera API when the primary session is an InternalCameraCaptureSession. Later, USB
 * attach and detach callbacks passed to the secondary session add and remove entries with
 * lens-facing value 2. Each per-camera call maps the uuid to its lens facing through the registry,
 * then maps that facing to a session: 0 and 1 select the primary session and 2 the secondary. Both
 * sessions share one GpuContext, which is created during setup and released by destroy after the
 * sessions quit.
 */
package jp.co.telvezo.graphics.camera;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.graphics.gpu.GpuContext;
import jp.co.telvezo.graphics.gpu.GpuRenderCallback;

public class CameraCaptureSessionManager implements ICameraCaptureSessionManager {
    private static final String TAG = "CameraCaptureSessionManager";

    /**
     * Created in CameraCaptureSessionManagerImpl and handed to both sessions' init, so both render
     * with the same context; destroy sets it to null after release.
     */
    private GpuContext mGpuContext;

    /**
     * Primary session, chosen for lens-facing values 0 and 1; may be null, in which case those
     * cameras resolve to no session and their calls return -1.
     */
    private ICameraCaptureSessionBase mInternalCameraCaptureSession;
    /**
     * Secondary session, chosen for lens-facing value 2; it is the only session given the USB
     * listener below. Null when the one-argument constructor is used.
     */
    private ICameraCaptureSessionBase mExternalCameraCaptureSession;

    /**
     * Guards every write to the registry and the uuid searches; getCameraCapabilityList,
     * hasCamera, open and getLensFacing read the map without taking it.
     */
    private Object mCameraCapabilityMapLock = new Object();
    private Map<String, CameraCapability> mCameraCapabilityMap;

    /**
     * Keeps the registry in step with USB cameras. Each callback returns the affected camera's
     * uuid, or "" when the device is not a registered camera.
     */
    private IUsbDeviceConnectionListener mUsbDeviceConnectionListener = new IUsbDeviceConnectionListener() {
        @Override
        public String onConnect(UsbDevice usbDevice) {
            // Only a lookup: returns the uuid of an entry whose camera id equals the USB device id
            // and whose lens facing is 2, or "" if none is registered.
            return getCameraUuid(String.valueOf(usbDevice.getDeviceId()), 2);
        }

        @Override
        public String onDisConnect(UsbDevice usbDevice) {
            return getCameraUuid(String.valueOf(usbDevice.getDeviceId()), 2);
        }

        @Override
        public String onAttach(UsbDevice usbDevice) {
            if (!this.isCamera(usbDevice)) {
                return "";
            }
            // A registered uuid here means this device id was attached before; the old entry is
            // dropped and the error logged, so a second attach replaces the entry instead of
            // keeping two.
            String cameraUuid = getCameraUuid(String.valueOf(usbDevice.getDeviceId()), 2);
            if (!cameraUuid.equals("")) {
                synchronized (mCameraCapabilityMapLock) {
                    mCameraCapabilityMap.remove(cameraUuid);
                }
                Log.e(TAG, String.format("%s has already attached.", usbDevice.getDeviceName()));
            }

            // The new entry's uuid comes from CameraCapability, not from the lookup above, so the
            // returned value is always the freshly built capability's uuid.
            CameraCapability cameraCapability = new CameraCapability(usbDevice);
            cameraUuid = cameraCapability.getCameraUuid();
            synchronized (mCameraCapabilityMapLock) {
                mCameraCapabilityMap.put(cameraUuid, cameraCapability);
            }

            return cameraUuid;
        }

        @Override
        public String onDettach(UsbDevice usbDevice) {
            if (!this.isCamera(usbDevice)) {
                return "";
            }
            String cameraUuid = getCameraUuid(String.valueOf(usbDevice.getDeviceId()), 2);
            // Detaching a device that was never registered, or was already removed, changes
            // nothing and returns "".
            if (cameraUuid.equals("")) {
                Log.e(TAG, String.format("%s has already dettached.", usbDevice.getDeviceName()));
                return "";
            }
            synchronized (mCameraCapabilityMapLock) {
                mCameraCapabilityMap.remove(cameraUuid);
            }
            return cameraUuid;
        }

        @Override
        public String onCancel(UsbDevice usbDevice) {
            // Like onConnect, this is a read-only lookup and leaves the registry unchanged.
            return getCameraUuid(String.valueOf(usbDevice.getDeviceId()), 2);
        }

        // USB miscellaneous device class (239) with common subclass (2)
        private boolean isCamera(UsbDevice usbDevice) {
            return usbDevice.getDeviceClass() == 239 &&
                    usbDevice.getDeviceSubclass() == 2;
        }
    };

    /**
     * Single-session form: the secondary session is null, so USB cameras are never registered and
     * lens-facing 2 calls return -1.
     */
    public CameraCaptureSessionManager(ICameraCaptureSessionBase primaryCameraCaptureSession) {
        CameraCaptureSessionManagerImpl(primaryCameraCaptureSession, null);
    }

    public CameraCaptureSessionManager(ICameraCaptureSessionBase primaryCameraCaptureSession, ICameraCaptureSessionBase secondaryCameraCaptureSession) {
        CameraCaptureSessionManagerImpl(primaryCameraCaptureSession, secondaryCameraCaptureSession);
    }

    /**
     * Both constructors run this. It replaces the lock, the registry and the GpuContext, so
     * calling it again on a live manager discards every registered camera and the earlier context.
     */
    @SuppressLint("NewApi")
    public void CameraCaptureSessionManagerImpl(ICameraCaptureSessionBase primaryCameraCaptureSession, ICameraCaptureSessionBase secondaryCameraCaptureSession) {
        mInternalCameraCaptureSession = primaryCameraCaptureSession;
        mExternalCameraCaptureSession = secondaryCameraCaptureSession;

        mCameraCapabilityMapLock = new Object();
        // The map and lock are set before either session's init, so USB callbacks that the
        // listener receives during or after init find a map to write into.
        mCameraCapabilityMap = new HashMap<>();

        // Built-in cameras are listed only for an InternalCameraCaptureSession; any other primary
        // session type starts with no built-in entries. If getNumberOfCameras returns 0, the loop
        // adds nothing.
        if (mInternalCameraCaptureSession instanceof InternalCameraCaptureSession) {
            for (int tmpCameraId = 0, numberOfCameras = Camera.getNumberOfCameras(); tmpCameraId < numberOfCameras; tmpCameraId++) {
                Camera.CameraInfo cameraInfo = CameraUtils.getInfo(tmpCameraId);

                // Camera ids here are the platform indexes 0..n-1; each entry is stored under the
                // uuid that CameraCapability produces.
                CameraCapability cameraCapability = new CameraCapability(tmpCameraId, cameraInfo);
                synchronized (mCameraCapabilityMapLock) {
                    mCameraCapabilityMap.put(cameraCapability.getCameraUuid(), cameraCapability);
                }
            }
        }

        mGpuContext = new GpuContext(null, 3);
        if (mInternalCameraCaptureSession != null) {
            // The primary session gets no USB listener; only the secondary session is told about
            // attach and detach events.
            mInternalCameraCaptureSession.init(null, mGpuContext);
        }
        if (mExternalCameraCaptureSession != null) {
            mExternalCameraCaptureSession.init(mUsbDeviceConnectionListener, mGpuContext);
        }
    }

    /**
     * CameraCaptureSessionManagerクラスの終了処理を行います。
     * 主にリソースの開放処理を行います。
     *
     * @return @ref StatusCode
     */
    public int destroy() {
        // The returned status is that of the last quit performed: the secondary's when it exists,
        // else the primary's, else 0, so a primary failure is hidden when both sessions exist.
        int status = 0;
        if (mInternalCameraCaptureSession != null) {
            status = mInternalCameraCaptureSession.quit();
        }

        if (mExternalCameraCaptureSession != null) {
            status = mExternalCameraCaptureSession.quit();
        }

        // Released once both sessions that share it have quit.
        if (mGpuContext != null) {
            mGpuContext.release();
            mGpuContext = null;
        }
        return status;
    }

    /**
     * 構成されたCameraCapabilityのリストを取得します。<br>
     *
     * @return CameraCapabilityのリスト
     */
    public List<CameraCapability> getCameraCapabilityList() {
        // Sorts a new list built from the map's values, so callers may reorder it without touching
        // the registry.
        List<CameraCapability> CameraCapabilityList = new ArrayList<>(mCameraCapabilityMap.values());
        // Orders by lens facing, ascending. Collections.sort is stable, so cameras with equal
        // facing keep the map's iteration order; facings 2, 0, 1 come out as 0, 1, 2.
        Collections.sort(CameraCapabilityList, new Comparator<CameraCapability>() {
            @Override
            public int compare(CameraCapability left, CameraCapability right) {
                // Lens-facing values are small ints, so the difference cannot overflow; only its
                // sign is returned.
                int diff = left.getLensFacing() - right.getLensFacing();
                if (diff > 0) {
                    return 1;
                }
                if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
        return CameraCapabilityList;
    }

    /**
     * 構成されたCameraCapabilityから最初のFrontカメラのuuidを取得します。<br>
     *
     * @return 最初のFrontカメラのuuid
     */
    public String findFirstFrontCameraUuid() {
        // "First" means first in HashMap iteration order, which need not match attach or
        // enumeration order. Returns "" when no entry has facing 0, and hasFrontCamera relies on
        // that.
        synchronized (mCameraCapabilityMapLock) {
            Collection<CameraCapability> cameraCapabilities = mCameraCapabilityMap.values();
            for (CameraCapability cameraCapability : cameraCapabilities) {
                if (cameraCapability.getLensFacing() == 0) {
                    return cameraCapability.getCameraUuid();
                }
            }

            return "";
        }
    }

    /**
     * 構成されたCameraCapabilityから最初のBackカメラのuuidを取得します。<br>
     *
     * @return 最初のBackカメラのuuid
     */
    public String findFirstBackCameraUuid() {
        synchronized (mCameraCapabilityMapLock) {
            Collection<CameraCapability> cameraCapabilities = mCameraCapabilityMap.values();
            for (CameraCapability cameraCapability : cameraCapabilities) {
                if (cameraCapability.getLensFacing() == 1) {
                    return cameraCapability.getCameraUuid();
                }
            }

            return "";
        }
    }

    /**
     * 構成されたCameraCapabilityから最初の外付けカメラのuuidを取得します。<br>
     *
     * @return 最初の外付けカメラのuuid
     */
    public String findFirstExternalCameraUuid() {
        synchronized (mCameraCapabilityMapLock) {
            Collection<CameraCapability> cameraCapabilities = mCameraCapabilityMap.values();
            for (CameraCapability cameraCapability : cameraCapabilities) {
                if (cameraCapability.getLensFacing() == 2) {
                    return cameraCapability.getCameraUuid();
                }
            }

            return "";
        }
    }

    /**
     * CameraCapabilityに有効な要素があるかを判定します。<br>
     *
     * @return 判定結果true or false
     */
    public boolean hasCamera() {
        // Counts built-in and USB entries alike, so this is true whenever either session has
        // registered at least one camera.
        return !mCameraCapabilityMap.isEmpty();
    }

    /**
     * カメラ向きがFrontのCameraCapabilityがあるかを判定します。
     *
     * @return 判定結果true or false
     */
    public boolean hasFrontCamera() {
        // Runs a full locked scan of the registry on each call; the uuid found is discarded.
        return !findFirstFrontCameraUuid().equals("");
    }

    /**
     * カメラ向きがBackのCameraCapabilityがあるかを判定します。
     *
     * @return 判定結果true or false
     */
    public boolean hasBackCamera() {
        return !findFirstBackCameraUuid().equals("");
    }

    /**
     * カメラ向きが外付けのCameraCapabilityがあるかを判定します。
     *
     * @return 判定結果true or false
     */
    public boolean hasExternalCamera() {
        return !findFirstExternalCameraUuid().equals("");
    }

    /**
     * JPEGデータを画像にして保存します。
     *
     * @param file        保存画像ファイル
     * @param orientation 画像の方向（CW）・端末の傾き（CCW）
     * @param data        保存画像データ
     * @return 正常：true、異常：false
     */
    public boolean saveJpegPicture(File file, int orientation, byte[] data) {
        // Does not use the registry or any session, so it works whatever cameras are present.
        return CameraUtils.saveJpegPicture(file, orientation, data);
    }

    /**
     * Like the methods below it, this returns -1 when the uuid is unknown or when its facing maps
     * to a null session. Facings 0 and 1 share the primary session, so quitting one of them quits
     * the session that serves both.
     */
    public int quit(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.quit();
    }

    public int open(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        // The capability is read again here for its camera id; getCameraCaptureSession has already
        // shown that this uuid is in the registry.
        CameraCapability cameraCapability = mCameraCapabilityMap.get(cameraUuid);
        // For a built-in camera the id is the platform index; for a USB camera it is the device id
        // string, the same value that getCameraUuid matches against.
        return cameraCaptureSession.open(cameraCapability.getCameraId());
    }

    public int release(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.release();
    }

    public int startPreview(String cameraUuid, int width, int height, float frameRate) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.startPreview(width, height, frameRate);
    }

    public int stopPreview(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.stopPreview();
    }

    public int resumePreview(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.resumePreview();
    }

    public int pausePreview(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.pausePreview();
    }

    public int setZoom(String cameraUuid, int zoom) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setZoom(zoom);
    }

    public int takePicture(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.takePicture();
    }

    public int takePicture(String cameraUuid, boolean isCancleCallback) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.takePicture(isCancleCallback);
    }

    public int setDisplayOrientation(String cameraUuid, int rotationDegree) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setDisplayOrientation(rotationDegree);
    }

    public int requestRender(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.requestRender();
    }

    public int setRenderingTarget(String cameraUuid, SurfaceTexture surfaceTexture, int width, int height) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setRenderingTarget(surfaceTexture, width, height);
    }

    /**
     * Clears the target on both sessions, not on one camera, by passing a null texture with -1 for
     * width and height.
     */
    public int clearRenderingTarget() {
        // Stays -1 when neither session exists; otherwise the secondary's result, if it exists,
        // overwrites the primary's, and failures are only logged.
        int status = -1;
        if (mInternalCameraCaptureSession != null) {
            status = mInternalCameraCaptureSession.setRenderingTarget(null, -1, -1);
            if (status != 0) {
                Log.e(TAG, String.format("InternalCameraCaptureSession setRenderingTarget failed(%d)", status));
            }
        }
        if (mExternalCameraCaptureSession != null) {
            status = mExternalCameraCaptureSession.setRenderingTarget(null, -1, -1);
            if (status != 0) {
                Log.e(TAG, String.format("ExternalCameraCaptureSession setRenderingTarget failed(%d)", status));
            }
        }
        return status;
    }

    public int setRenderCallback(String cameraUuid, GpuRenderCallback callback) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setRenderCallback(callback);
    }

    public int setCameraStatusCallback(String cameraUuid, ICameraStatusCallback callback) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setCameraStatusCallback(callback);
    }

    public int getCaptureMethod(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.getCaptureMethod();
    }

    /**
     * An unknown uuid gives false, which a caller cannot tell apart from a session answering
     * false.
     */
    public boolean isFaster(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return false;
        }
        return cameraCaptureSession.isFaster();
    }

    @SuppressLint("NewApi")
    public int setShutterSoundEnabled(String cameraUuid, boolean enable) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setShutterSoundEnabled(enable);
    }

    /**
     * Returns null for an unknown uuid rather than -1.
     */
    public Handler getHandler(String cameraUuid) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return null;
        }
        return cameraCaptureSession.getHandler();
    }

    public int runOnGLThread(String cameraUuid, Runnable runnable) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.runOnGLThread(runnable);
    }

    @SuppressLint("NewApi")
    public int setTorch(String cameraUuid, boolean on) {
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(cameraUuid);
        if (cameraCaptureSession == null) {
            return -1;
        }
        return cameraCaptureSession.setTorch(on);
    }

    /**
     * Matches on both camera id and lens facing, so a USB device id equal to a built-in camera
     * index is not confused with it; returns "" when nothing matches.
     */
    private String getCameraUuid(String cameraId, int lensFacing) {
        synchronized (mCameraCapabilityMapLock) {
            Collection<CameraCapability> cameraCapabilities = mCameraCapabilityMap.values();
            for (CameraCapability cameraCapability : cameraCapabilities) {
                if (cameraCapability.getCameraId().equals(cameraId) && cameraCapability.getLensFacing() == lensFacing) {
                    return cameraCapability.getCameraUuid();
                }
            }

            return "";
        }
    }

    /**
     * -1 for an unknown uuid; the int overload of getCameraCaptureSession then takes its default
     * branch.
     */
    private int getLensFacing(String cameraUuid) {
        CameraCapability cameraCapability = mCameraCapabilityMap.get(cameraUuid);
        if (cameraCapability == null) {
            return -1;
        }
        return cameraCapability.getLensFacing();
    }

    /**
     * 0 and 1 share one session, so the session alone cannot tell two built-in cameras apart; any
     * other value logs an error and gives null.
     */
    private ICameraCaptureSessionBase getCameraCaptureSession(int lensFacing) {
        switch (lensFacing) {
            case 0:
                /*fall through*/
            case 1: {
                return mInternalCameraCaptureSession;
            }
            case 2: {
                return mExternalCameraCaptureSession;
            }
            default: {
                Log.e(TAG, "The parameter 'facing' in getCameraCaptureSession is invalid value.");
                return null;
            }
        }
    }

    private ICameraCaptureSessionBase getCameraCaptureSession(String cameraUuid) {
        // An unknown uuid logs twice, once in the default branch and once below; a known USB uuid
        // with no secondary session logs only here.
        ICameraCaptureSessionBase cameraCaptureSession = getCameraCaptureSession(getLensFacing(cameraUuid));
        if (cameraCaptureSession == null) {
            Log.e(TAG, String.format("CameraCaptureSession corresponding to cameraUuid:%s does not exist.", cameraUuid));
        }
        return cameraCaptureSession;
    }
}
