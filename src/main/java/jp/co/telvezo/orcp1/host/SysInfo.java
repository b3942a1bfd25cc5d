package jp.co.telvezo.orcp1.host;

/**
 * 端末情報のHost側機能に対応したクラス<br>
 * Serves the device information of an IProvider to the operator.
 */
public class SysInfo {
    /**
     * The two values match the arguments of Host.enableSysInfo.
     */
    public interface IBuilder {
        public ICallback getCallback();

        public IProvider getProvider();
    }

    public interface ICallback {
        public void onCreate();

        public void onDestroy();

        public void onStateChanged(int oldState, int newState);
    }

    /**
     * The device information; the native side reads it.
     */
    public interface IProvider {
    }
}
