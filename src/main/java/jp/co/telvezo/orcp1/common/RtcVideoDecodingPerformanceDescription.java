package jp.co.telvezo.orcp1.common;

/**
 * The video sizes a side can decode for one codec, exchanged through Rtc; the native side creates
 * and reads it.
 */
public class RtcVideoDecodingPerformanceDescription {
}
