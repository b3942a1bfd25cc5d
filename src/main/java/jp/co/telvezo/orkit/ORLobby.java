/*
 * Declares the lobby's types. ServerError carries the details of a failed server step. IListener
 * receives lobby events, from entering the wait through matching, accepting and connecting to the
 * different ways of leaving. IController lists commands such as enter, retry, accept, decline and
 * leave.
 */
package jp.co.telvezo.orkit;

import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

public class ORLobby {

    /**
     * A plain holder with public, non-final fields, so a receiver can read or change them
     * directly.
     */
    public static class ServerError {
        /**
         * Interface fields are implicitly public static final. The constructor stores any int as
         * phase without checking it against these five values.
         */
        public interface Phase {
            static final int RESERVE = 1;
            static final int RESOLVE = 2;
            static final int REVOKE = 3;
            static final int CANCEL = 4;
            static final int ACCEPT = 5;
        }

        public ServerError(boolean isFatal, int phase, int errorCode, int httpStatusCode, int serverErrorCode) {
            this.isFatal = isFatal;
            this.phase = phase;
            this.errorCode = errorCode;
            this.httpStatusCode = httpStatusCode;
            this.serverErrorCode = serverErrorCode;
        }

        public boolean isFatal;
        public int phase;
        public int errorCode;
        public int httpStatusCode;
        public int serverErrorCode;
    }

    public interface IListener {
        /**
         * オペレーター接続待機を開始
         */
        void onDidEnter(Orsdp1HostReserveResult result);

        /**
         * マッチングの完了を確認
         */
        void onDidMatch(String matchId);

        /**
         * サービスエンジナブ接続に移行
         */
        void onDidAccept();

        /**
         * サービスエンジナブ接続を中断
         */
        void onDidDecline();

        /**
         * 接続情報を取得
         *
         * @param resolveResult サービスエンジナブの接続情報が返却される
         */
        void onWillConnect(Orsdp1HostResolveResult resolveResult);

        /**
         * サービスエンジナブ接続完了
         */
        void onDidConnect();

        /**
         * 接続待機から離脱
         */
        void onDidLeaveBySelf();

        /**
         * マッチング後のユーザアクセス未通過によるセッションチケットの期限
         */
        void onDidLeaveByTicketExpired();

        /**
         * サーバーエラーが発生
         */
        void onDidLeaveByServerError(ServerError error);

        /**
         * 通信エラーが発生
         */
        void onDidLeaveByConnectionError();
    }

    /**
     * Eight commands, each taking no arguments and returning nothing.
     */
    public interface IController {
        void enter();

        void retry();

        void accept();

        void decline();

        void giveUp();

        void pause();

        void resume();

        void leave();
    }
}
