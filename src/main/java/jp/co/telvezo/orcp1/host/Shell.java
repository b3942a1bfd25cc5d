package jp.co.telvezo.orcp1.host;

/**
 * シェルのHost側機能に対応したクラス<br>
 * Runs the operator's command lines on the device through the app's IShell and reports each run.
 */
public class Shell {
    /**
     * commandLine is passed back with each result, so a result can be matched to the line that was
     * run.
     */
    public interface ICallback {
        public void onCreate();

        public void onDestroy();

        public void onStateChanged(int oldState, int newState);

        /**
         * コマンド実行
         */
        public void onExecute(String commandLine, boolean isSuccess);

        /**
         * プロセス開始
         */
        public void onProcessOpen(String commandLine, boolean isSuccess);

        /**
         * プロセス終了
         */
        public void onProcessClose(boolean isSuccess);
    }

    /**
     * The shell the native side runs the command lines in.
     */
    public interface IShell {
    }

    /**
     * Shellの生成パラメータ; the native side reads it.
     */
    public static class Param {
    }
}
