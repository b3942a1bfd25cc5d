/*
 * Describes one camera, built either from a legacy Camera index with its CameraInfo or from a
 * UsbDevice; fields are only set during construction. The private constructor fills defaults, and
 * each public constructor overrides what its source provides. Lens facing uses 0 for any legacy
 * camera that is not back-facing, 1 for back-facing and 2 for USB.
 */
package jp.co.telvezo.graphics.camera;

import android.hardware.Camera;
import android.hardware.usb.UsbDevice;

import java.util.UUID;

public class CameraCapability {
	private String mCameraId;
	/**
	 * A fresh random UUID per instance, so two objects built for the same camera never share it.
	 */
	private String mCameraUuid;
	private int mLensFacing;
	private int mOrientation;
	private boolean mCanDisabaleShutterSound;
	private String mDeviceName;
	private int mDeviceClass;
	private int mDeviceSubClass;

	private CameraCapability(String cameraId) {
		mCameraUuid = UUID.randomUUID().toString();
		mCameraId = cameraId;
		mLensFacing = 0;
		mOrientation = 0;
		mCanDisabaleShutterSound = true;
		mDeviceName = "";
		// A value of -1 means no USB class or subclass is known, which stays true for legacy
		// cameras.
		mDeviceClass = -1;
		mDeviceSubClass = -1;
	}

	public CameraCapability(int cameraId, Camera.CameraInfo info) {
		this(String.valueOf(cameraId));
		// Only back-facing cameras change the value; every other facing keeps the default 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			mLensFacing = 1;
		}
		mOrientation = info.orientation;
		mCanDisabaleShutterSound = info.canDisableShutterSound;
	}

	public CameraCapability(UsbDevice device) {
		// The USB path keeps orientation 0 and canDisableShutterSound true from the defaults.
		this(String.valueOf(device.getDeviceId()));
		mLensFacing = 2;
		mDeviceName = device.getDeviceName();
		mDeviceClass = device.getDeviceClass();
		mDeviceSubClass = device.getDeviceSubclass();
	}

	public String getCameraUuid() {
		return mCameraUuid;
	}

	public String getCameraId() {
		return mCameraId;
	}

	public int getLensFacing() {
		return mLensFacing;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public boolean getCanDisableShutterSound() {
		return mCanDisabaleShutterSound;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public int getDeviceClass() {
		return mDeviceClass;
	}

	public int getDeviceSubClass() {
		return mDeviceSubClass;
	}

}
