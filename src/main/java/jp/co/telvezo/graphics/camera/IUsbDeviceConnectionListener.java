/*
 * Callbacks for USB device attach, detach, connect, disconnect and cancel events, each returning a
 * String.
 */
package jp.co.telvezo.graphics.camera;

import android.hardware.usb.UsbDevice;

public interface IUsbDeviceConnectionListener {

    String onDettach(UsbDevice usbDevice);

    String onConnect(UsbDevice usbDevice);

    String onDisConnect(UsbDevice usbDevice);

    String onCancel(UsbDevice usbDevice);

    String onAttach(UsbDevice usbDevice);

}
