package jp.co.telvezo.orcp1.common;

/**
 * A video format a capturer offers: frame size, frame interval and FourCC (Rtc.FourCC).
 */
public class RtcVideoFormat {
    public int widthPixels;
    public int heightPixels;
    public long intervalMillis;
    public int fourcc;
}
