/*
 * Integer codes for two video codecs; verify throws IllegalArgumentException for any other value,
 * as Rtc.getPeerVideoDecodingPerformance relies on.
 */
package jp.co.telvezo.orcp1.common;

public class RtcVideoCodecType {
    public static final int VP8 = 0;
    public static final int H264 = 1;

    public static void verify(int videoCodecType) {
        if ((videoCodecType != VP8) && (videoCodecType != H264)) {
            throw new IllegalArgumentException("bad videoCodecType");
        }
    }
}
