/*
 * Keeps a table of host sessions keyed by request code and exposes it over binder. open builds a
 * session task from the config and records it, get looks one up, and cancel and close apply to
 * every recorded session. All table access is synchronized on mLock. Each task is created with
 * mTaskCallback, whose onClosed removes that task's entry so its request code can be opened again.
 */
package jp.co.telvezo.orsdp1.host.service;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import jp.co.telvezo.base.http.IHttpClientImplCreator;
import jp.co.telvezo.orsdp1.host.IReserveParamBaseImpl;
import jp.co.telvezo.orsdp1.host.Orsdp1HostConfig;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveParam;

/**
 * ユーザライブラリ作成初期化用のI/Fクラス<br>
 * <p>
 * ユーザライブラリ作成の初期化で使う専用のI/F。
 * セッションの取得、オープン、キャンセル、終了を制御する<br>
 */
public class Orsdp1HostServiceStub extends IOrsdp1HostService.Stub {
    private static final String TAG = "Orsdp1HostServiceStub";

    private final Object mLock = new Object();
    private final IHttpClientImplCreator mHttpClientImplCreator;
    private final IReserveParamBaseImpl mReserveParamBaseImpl;

    /**
     * Holds at most one session per request code, because open refuses a code that is already
     * present.
     */
    private final SparseArray<IOrsdp1HostSession> mTasks =
            new SparseArray<IOrsdp1HostSession>();

    /**
     * IOrsdp1HostServiceStub初期化
     * @param httpClientImplCreator 通信を行う場合に使用されるHttpClientのファクトリ
     * @param reserveParamBaseImpl 基本パラメータ取得のI/F
     */
    public Orsdp1HostServiceStub(IHttpClientImplCreator httpClientImplCreator,
                                 IReserveParamBaseImpl reserveParamBaseImpl) {
        if (httpClientImplCreator == null) {
            throw new IllegalArgumentException("httpClientImplCreator is null.");
        }

        if (reserveParamBaseImpl == null) {
            throw new IllegalArgumentException("reserveParamBaseImpl is null.");
        }

        mHttpClientImplCreator = httpClientImplCreator;
        mReserveParamBaseImpl = reserveParamBaseImpl;
    }

    /**
     * セッションを取得する
     * @param requestCode セッションを特定するコード
     * @return 既に存在している場合には指定したコードのopenに成功した時と同じセッションを返し、
     * 存在しない場合はnullを返す。
     */
    @Override
    public IOrsdp1HostSession get(final int requestCode) throws RemoteException {
        synchronized (mLock) {
            return mTasks.get(requestCode);
        }
    }

    /**
     * セッションを開く
     * @param requestCode セッションを特定するコード
     * @param config 接続セッションの設定
     * @return 既に存在している場合はnullを返す。
     * 正常にセッションを生成した場合は対応するセッションを返す。
     */
    @Override
    public IOrsdp1HostSession open(int requestCode, Orsdp1HostConfig config)
            throws RemoteException {
        synchronized (mLock) {
            IOrsdp1HostSession oldTask = mTasks.get(requestCode);

            if (oldTask != null) {
                // A code already in use yields null and the existing session is kept; for example,
                // open(5, a) then open(5, b) returns null for the second call until onClosed
                // removes the first session.
                return null;
            }

            Orsdp1HostSessionTask newTask = createTask(config);
            mTasks.put(requestCode, newTask);

            return newTask;
        }
    }

    /**
     * セッションをキャンセルする
     */
    @Override
    public void cancel() throws RemoteException {
        synchronized (mLock) {
            // A RemoteException from one session is printed and the loop continues, so the
            // remaining sessions are still cancelled; close below follows the same pattern.
            for (int i = 0; i < mTasks.size(); i++) {
                IOrsdp1HostSession task = mTasks.valueAt(i);
                try {
                    task.cancel();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * セッションを終了する
     */
    @Override
    public void close() throws RemoteException {
        synchronized (mLock) {
            for (int i = 0; i < mTasks.size(); i++) {
                IOrsdp1HostSession task = mTasks.valueAt(i);
                try {
                    task.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The user id and OS name come from mReserveParamBaseImpl; a non-null receiptNumber is set and
     * companyCode is then ignored, otherwise companyCode is set.
     */
    private Orsdp1HostSessionTask createTask(Orsdp1HostConfig config) {
        Orsdp1HostReserveParam.Builder builder =
                new Orsdp1HostReserveParam.Builder(
                        mReserveParamBaseImpl.getUserId(),
                        mReserveParamBaseImpl.getOsName(),
                        2,
                        true);
        if (config.receiptNumber != null) {
            builder.setReceiptNumber(config.receiptNumber);
        } else {
            builder.setCompanyCode(config.companyCode);
        }

        return new Orsdp1HostSessionTask(config, builder.create(), mHttpClientImplCreator,
                mTaskCallback);
    }

    /**
     * As a field initializer, this is assigned before the constructor body runs, so it is already
     * set when createTask passes it to a new task.
     */
    private final Orsdp1HostSessionTask.ICallback mTaskCallback =
            new Orsdp1HostSessionTask.ICallback() {

        @Override
        public void onClosed(Orsdp1HostSessionTask task) {
            synchronized (mLock) {
                // SparseArray.indexOfValue compares by identity, so the entry found is the one
                // holding this exact task object, and deleting its key frees that request code.
                int index = mTasks.indexOfValue(task);
                int key = mTasks.keyAt(index);
                if (mTasks.get(key) == null) {
                    Log.d(TAG, String.format("delete task(index: %d, key: %d) failed.", index, key));
                } else {
                    mTasks.delete(key);
                    Log.d(TAG, String.format("delete task(index: %d, key: %d) succeeded.", index, key));
                }
            }
        }
    };
}
