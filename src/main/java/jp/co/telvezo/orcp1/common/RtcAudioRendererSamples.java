package jp.co.telvezo.orcp1.common;

/**
 * A buffer of audio samples passed to Rtc.IAudioRenderer to record into or play from, by the
 * native side.
 */
public class RtcAudioRendererSamples {
}
