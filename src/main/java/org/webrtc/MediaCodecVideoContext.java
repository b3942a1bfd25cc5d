/*
 * Holds process-wide flags for using hardware VP8 and H264 codecs. VP8 starts enabled and H264
 * starts disabled.
 */
package org.webrtc;

public class MediaCodecVideoContext
{
    private static boolean isVP8HardwareEnabled = true;  //Vp8ハードウェアアクセラレーションはデフォルトで有効になっています.
    /**
     * Starts false because it is an unset static boolean.
     */
    private static boolean isH264HardwareEnabled;

    public static boolean getVP8HardwareEnabled()
    {
        return isVP8HardwareEnabled;
    }

    /**
     * The flags are static, so a change is seen by every reader in the process.
     */
    public static void setVP8HardwareEnabled(boolean vp8HardwareEnabled)
    {
        isVP8HardwareEnabled = vp8HardwareEnabled;
    }

    public static boolean getH264HardwareEnabled()
    {
        return isH264HardwareEnabled;
    }

    public static void setH264HardwareEnabled(boolean h264HardwareEnabled)
    {
        isH264HardwareEnabled = h264HardwareEnabled;
    }
}
