package jp.co.telvezo.orkit;

/**
 * Holds only the listener and controller interfaces for a room.
 */
public class ORRoom {
    /**
     * ORRoomListener
     */
    public interface IListener {
        /**
         * Transport connected.
         */
        void onDidConnect();

        /**
         * Transport disconnected.
         */
        void onDidDisconnect();

        /**
         * Transport expired.
         */
        void onDidExpired();

        /**
         * Transport closed.
         */
        void onDidClose();
    }

    /**
     * ORRoomController
     */
    public interface IController {
        /**
         * Pause on transferring
         */
        void pause();

        /**
         * Resume transferring
         */
        void resume();

        /**
         * Cancel the connection
         */
        void cancel();

        /**
         * Give up the transferring
         */
        void giveUp();

        /**
         * Try to reconnect
         */
        void reconnect();

        /**
         * Try to disconnect
         */
        boolean disconnect();
    }
}
