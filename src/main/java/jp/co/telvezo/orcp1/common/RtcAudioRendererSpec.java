package jp.co.telvezo.orcp1.common;

/**
 * A sample format settled during negotiation, passed to Rtc.IAudioRenderer.audioRendererOnOpen by
 * the native side.
 */
public class RtcAudioRendererSpec {
}
