package jp.co.telvezo.orkit;

import jp.co.telvezo.ore1.guest.Guest;
import jp.co.telvezo.ore1.guest.GuestBuilder;

/**
 * ORE1ゲストのリモート接続に関する処理を担当するクラス
 */
public class ORE1GuestRemoteConnection implements IORCoreConnection {
    private final GuestBuilder mBuilder;
    private Guest mGuest;

    //-------------------------------------------------

    /**
     * コンストラクタ
     *
     * @param builder ゲスト接続設定を使用
     */
    public ORE1GuestRemoteConnection(final GuestBuilder builder) {
        if (null == builder) {
            throw new IllegalArgumentException("builder must be not null.");
        }

        // The builder is kept and reused; each open() builds a new Guest from it after a close().
        mBuilder = builder;
    }

    //-------------------------------------------------
    // Overrides IORCoreConnection.

    @Override
    public boolean open() {
        // Opening twice returns false and keeps the existing Guest instead of building a second
        // one.
        if (null != mGuest) {
            return false;
        }

        mGuest = mBuilder.build();

        return true;
    }

    //--------------------

    @Override
    public boolean close() {
        if (null == mGuest) {
            return false;
        }

        mGuest.close();
        // Clearing the reference lets open() build a fresh Guest and makes later calls return
        // false.
        mGuest = null;

        return true;
    }

    @Override
    public boolean shutdown() {
        if (null == mGuest) {
            return false;
        }

        mGuest.shutdown();

        return true;
    }

    @Override
    public boolean progress(final long elapsedMillis) {
        if (null == mGuest) {
            return false;
        }

        // The elapsed time is narrowed to int; values above Integer.MAX_VALUE milliseconds wrap.
        // Guest.progress is true once the session is complete, so it is negated to keep running.
        return !mGuest.progress((int) elapsedMillis);
    }
}
