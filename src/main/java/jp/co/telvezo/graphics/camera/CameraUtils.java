/*
 * Static helpers for the android.hardware.Camera API: finding cameras by facing, working out
 * preview rotation, checking focus and flash support, switching the torch, choosing FPS ranges and
 * preview or picture sizes, and saving JPEG bytes with an EXIF orientation tag. The selection
 * helpers only change the Camera.Parameters passed in, so the caller must still pass them to
 * Camera.setParameters; only the torch helpers apply parameters themselves. Camera ids are the
 * indexes 0 to Camera.getNumberOfCameras()-1, and -1 means no match.
 */
package jp.co.telvezo.graphics.camera;

import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    private static final String TAG = CameraUtils.class.getSimpleName();

    public static int findFirstBackCameraId() {
        return findFirstCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int findFirstFrontCameraId() {
        return findFirstCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Scans ids in ascending order and returns the first whose facing matches, so with back
     * cameras at ids 0 and 2 the result is 0; returns -1 when no camera matches or there are none.
     */
    private static int findFirstCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; ++i) {
            Camera.CameraInfo info = getInfo(i);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean hasBackCamera() {
        return findFirstBackCameraId() >= 0;
    }

    public static boolean hasFrontCamera() {
        return findFirstFrontCameraId() >= 0;
    }

    public static Camera.CameraInfo getInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    /**
     * True only for front-facing cameras; any other facing value gives false.
     */
    public static boolean isFacingCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Combines the sensor orientation with the current display rotation into a value in 0..359,
     * handling front and back cameras differently.
     */
    public static int getDisplayOrientation(int cameraId, WindowManager windowManager) {
        Camera.CameraInfo info = getInfo(cameraId);
        int rotation = getDefaultDisplayRotation(windowManager);
        int degrees = displayRotationToDegrees(rotation);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Front cameras are mirrored, so the sum is negated mod 360; e.g. sensor 270 with
            // display 90 gives (270+90)%360 = 0, then (360-0)%360 = 0, where the outer modulo
            // turns 360 back into 0.
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative when the display rotation
            // exceeds the sensor orientation, e.g. sensor 90 with display 270 gives
            // (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    private static int getDefaultDisplayRotation(WindowManager windowManager) {
        return windowManager.getDefaultDisplay().getRotation();
    }

    private static int displayRotationToDegrees(int rotation) {
        // Unknown rotation constants share the default label with ROTATION_0 and give 0.
        switch (rotation) {
            case Surface.ROTATION_0:
            default:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
    }

    public static boolean hasAutoFocus(Camera.Parameters parameters) {
        final List<String> modes = parameters.getSupportedFocusModes();
        return modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean hasTorch(Camera.Parameters parameters) {
        final List<String> flashModeList = parameters.getSupportedFlashModes();
        // A null flash mode list counts as having no torch.
        if (flashModeList != null) {
            return flashModeList.contains(Camera.Parameters.FLASH_MODE_TORCH);
        }
        return false;
    }

    public static boolean hasTorch(Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        return hasTorch(parameters);
    }

    /**
     * Does nothing for a null camera or one without torch support. If setting torch mode throws a
     * RuntimeException, it retries with FLASH_MODE_ON on the same parameters object, and an
     * exception from that retry propagates.
     */
    public static void turnOnLight(Camera camera) {
        if (camera == null) {
            return;
        }
        if (!hasTorch(camera)) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        try {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (RuntimeException exception) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
        }
    }

    /**
     * Unlike turnOnLight, this sets FLASH_MODE_OFF without checking for flash support.
     */
    public static void turnOffLight(Camera camera) {
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * 一番最大のFPS範囲を設定する.
     *
     * @param parameters カメラパラメータ
     */
    public static void selectMaximumFpsRange(android.hardware.Camera.Parameters parameters) {
        final List<int[]> fpsRangeList = parameters.getSupportedPreviewFpsRange();
        // Takes the last entry of the supported list as returned, without sorting, so the chosen
        // range depends on the order of that list.
        final int[] maximumFpsRange = fpsRangeList.get(fpsRangeList.size() - 1);
        parameters.setPreviewFpsRange(maximumFpsRange[0], maximumFpsRange[1]);

    }

    /**
     * Sorts the supported ranges with the given comparator and picks the largest that compares
     * less than or equal to {min, max}. binarySearch returns the index on an exact match,
     * otherwise -(insertionPoint)-1; -1 means insertion point 0, i.e. every range is larger, so
     * nothing is set and false is returned. The comparator must give one ordering for both sort
     * and search.
     */
    public static boolean selectMaximumFpsRangeLowerOrEquals(android.hardware.Camera.Parameters parameters, int min, int max, Comparator<int[]> comparator) {
        final List<int[]> fpsRangeList = parameters.getSupportedPreviewFpsRange();
        Collections.sort(fpsRangeList, comparator);
        final int index = Collections.binarySearch(fpsRangeList, new int[]{min, max}, comparator);
        if (index == -1) {
            return false;
        }
        final int searchIndex;
        if (index < 0) {
            // On a miss, -index-2 equals insertionPoint-1, the nearest smaller entry. E.g. sorted
            // [15000,15000], [15000,30000], [30000,30000] with request {24000,24000}: insertion
            // point 1, index -2, searchIndex 0.
            searchIndex = -index - 2;
        } else {
            searchIndex = index;
        }
        final int[] selectedFpsRange = fpsRangeList.get(searchIndex);
        final int setMin = selectedFpsRange[0];
        final int setMax = selectedFpsRange[1];
        parameters.setPreviewFpsRange(setMin, setMax);
        Log.d(TAG, String.format("set camera FPS range: %d - %d", setMin, setMax));
        return true;
    }

    /**
     * 要求するFPSレンジ以下で一番大きいものを設定する.
     */
    public static boolean selectMaximumFpsRangeLowerOrEquals(android.hardware.Camera.Parameters parameters, int min, int max) {
        // Orders ranges by upper bound first, then by lower bound, so "lower or equal" is judged
        // mainly by the maximum FPS.
        return selectMaximumFpsRangeLowerOrEquals(parameters, min, max, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                int result;
                int left;
                int right;
                left = lhs[1];
                right = rhs[1];
                if (left != right) {
                    result = left - right;
                } else {
                    left = lhs[0];
                    right = rhs[0];
                    result = left - right;
                }
                return result;
            }
        });
    }

    /**
     * 一番大きいプレビューサイズを設定する.
     *
     * @param parameters カメラパラメータ
     */
    public static void selectMaximumPreviewSize(android.hardware.Camera.Parameters parameters) {
        final List<android.hardware.Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        // Sorts in descending order of area so element 0 is the largest; Collections.sort is
        // stable, so sizes of equal area keep their listed order.
        Collections.sort(previewSizeList, new Comparator<android.hardware.Camera.Size>() {
            @Override
            public int compare(android.hardware.Camera.Size lhs, android.hardware.Camera.Size rhs) {
                int lhsArea = lhs.width * lhs.height;
                int rhsArea = rhs.width * rhs.height;
                final int ret;
                if (lhsArea < rhsArea) {
                    ret = 1;
                } else if (lhsArea > rhsArea) {
                    ret = -1;
                } else {
                    ret = 0;
                }
                return ret;
            }
        });

        Camera.Size maximumSize = previewSizeList.get(0);
        parameters.setPreviewSize(maximumSize.width, maximumSize.height);
    }

    /**
     * Copies the supported sizes into {width, height} arrays so one int[] comparator serves both
     * sorting and binary search, then uses the same -index-2 rule as the FPS variant. E.g. areas
     * 76800 (320x240), 307200 (640x480), 921600 (1280x720) with a request of 800x600 = 480000:
     * insertion point 2, index -3, searchIndex 1, so 640x480 is set.
     */
    public static boolean selectMaximumPreviewSizeLowerOrEquals(Camera.Parameters parameters, int width, int height, Comparator<int[]> comparator) {
        List<int[]> sizeList = new ArrayList<int[]>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            sizeList.add(new int[]{size.width, size.height});
        }
        final int[] wh = new int[]{width, height};
        Collections.sort(sizeList, comparator);
        final int index = Collections.binarySearch(sizeList, wh, comparator);
        if (index == -1) {
            return false;
        }
        final int searchIndex;
        if (index < 0) {
            searchIndex = -index - 2;
        } else {
            searchIndex = index;
        }
        final int[] selectedSize = sizeList.get(searchIndex);
        parameters.setPreviewSize(selectedSize[0], selectedSize[1]);
        Log.d(TAG, String.format("set camera preview size: %d x %d", selectedSize[0], selectedSize[1]));
        return true;
    }

    /**
     * 指定サイズ以下で一番大きいプレビューサイズを設定する.
     */
    public static boolean selectMaximumPreviewSizeLowerOrEquals(Camera.Parameters parameters, int width, int height) {
        return selectMaximumPreviewSizeLowerOrEquals(parameters, width, height, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                // Compares by area only, so sizes such as 1280x720 and 960x960 compare equal, and
                // binarySearch may return either of them on an exact match.
                return lhs[0] * lhs[1] - rhs[0] * rhs[1];
            }
        });
    }

    /**
     * 一番大きい撮影サイズを設定する.
     * @param parameters カメラパラメータ
     */
    public static void selectMaximumPictureSize(android.hardware.Camera.Parameters parameters) {
        final List<android.hardware.Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        // Same descending-area sort as selectMaximumPreviewSize, here applied to picture sizes.
        Collections.sort(pictureSizeList, new Comparator<android.hardware.Camera.Size>() {
            @Override
            public int compare(android.hardware.Camera.Size lhs, android.hardware.Camera.Size rhs) {
                int lhsArea = lhs.width * lhs.height;
                int rhsArea = rhs.width * rhs.height;
                final int ret;
                if (lhsArea < rhsArea) {
                    ret = 1;
                } else if (lhsArea > rhsArea) {
                    ret = -1;
                } else {
                    ret = 0;
                }
                return ret;
            }
        });

        Camera.Size maximumSize = pictureSizeList.get(0);
        parameters.setPictureSize(maximumSize.width, maximumSize.height);
    }

    /**
     * Creates the file if absent, writes the JPEG bytes, closes the stream, then opens the path
     * through ExifInterface to store the orientation tag, so the bytes are complete on disk before
     * EXIF reads them. Returns false if the file cannot be created or any IOException occurs; an
     * exception from the EXIF step also gives false even though the JPEG bytes are already
     * written.
     */
    public static boolean saveJpegPicture(File pictureFile, int rotation, byte[] jpegData) {
        FileOutputStream fileOutputStream = null;
        try {
            if (!pictureFile.exists()) {
                if (!pictureFile.createNewFile()) {
                    return false;
                }
            }

            fileOutputStream = new FileOutputStream(pictureFile);
            fileOutputStream.write(jpegData);
            fileOutputStream.close();

            ExifInterface exifInterface = new ExifInterface(pictureFile.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(getExifRotation(rotation)));
            exifInterface.saveAttributes();
            return true;
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the earlier close; on success the stream
            // is already closed, and closing a FileOutputStream again has no effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Maps clockwise degrees to the EXIF orientation constant; any value other than 90, 180 or 270
     * maps to ORIENTATION_NORMAL.
     */
    private static int getExifRotation(int rotation) {
        switch (rotation) {
            default:
            case 0:
                return ExifInterface.ORIENTATION_NORMAL;
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
        }
    }
}
