/*
 * Receives session status changes as one of the CAMERA_STATUS constants; QUIT is -1 and the others
 * run from 0 to 6.
 */
package jp.co.telvezo.graphics.camera;

public interface ICameraStatusCallback {

    int CAMERA_STATUS_QUIT = -1;
    int CAMERA_STATUS_OPEN = 0;
    int CAMERA_STATUS_RELEASE = 1;
    int CAMERA_STATUS_START_PREVIEW = 2;
    int CAMERA_STATUS_STOP_PREVIEW = 3;
    int CAMERA_STATUS_RESUME_PREVIEW = 4;
    int CAMERA_STATUS_PAUSE_PREVIEW = 5;
    int CAMERA_STATUS_TAKE_PICTURE = 6;

    void onCameraStatus(int status);

}
