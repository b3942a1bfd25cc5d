package jp.co.telvezo.omp;

/**
 * ORCP1 用のプロキシ設定
 *
 * Passed to VideoChat.setProxy; the native side reads the fields, which are those of
 * orcp1.common.Rtc.setProxy.
 */
public class Proxy {
  // プロキシの種別
  public String type;
  public String host;
  public int port;
  // 認証に利用する username, password
  public String username;
  public String password;

  public Proxy(String type, String host, int port, String username, String password) {
    this.type = type;
    this.host = host;
    this.port = port;
    this.username = username;
    this.password = password;
  }
}
