package jp.co.telvezo.omp;

/**
 * Writable String holder used as an out-parameter, e.g. getStreamIdFromTrackId's stream id.
 */
public class MutableString {
  public String value;

  public MutableString(String value) {
    this.value = value;
  }
}
