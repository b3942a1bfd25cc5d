/*
 * Bridges a Filex file-transfer session to a local owner and to remote Binder clients. The Filex
 * handle is captured in onCreate and cleared in onDestroy. While it is set, queue and
 * receive-control calls arriving over Binder are forwarded to it; otherwise they return false.
 * Create and destroy go to the local callback and are also broadcast to registered
 * IHostFilexCallback listeners, while send, receive, reader and writer events go only to the local
 * callback. As Filex's reader/writer factory, it obtains Reader and Writer objects from the
 * injected factory and wraps them in Filex adapters.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.common.Filex;

public class HostFilexStub extends IHostFilex.Stub implements Filex.ICallback, Filex.IReaderWriterFactory {

	private static final String TAG = "HostFilexStub";

	public static interface IReader {
		public long open();
		public byte[] read(int size);
		public void close();
	}
	public static interface IWriter {
		public int write(byte[] data);
		public void close();
		public void abort();
	}
	public static interface ICallback {
		public void onCreate(int token, Filex filex);
		public void onDestroy(int token, Filex filex);
		public void onSendStateChanged(int token, Filex filex, int state, int error);
		public void onSendEvent(int token, Filex filex, int event);
		public void onRecvStateChanged(int token, Filex filex, int state, int error);
		public void onRecvFileInfos(int token, Filex filex, Filex.Info[] infos);
		public void onRecvEvent(int token, Filex filex, int event);
		public void onReaderOpen(int token, Filex.Reader reader);
		public void onReaderProgress(int token, Filex.Reader reader, long done, long total, long speed);
		public void onReaderClose(int token, Filex.Reader reader);
		public void onReaderFail(int token, Filex.Reader reader, Throwable e);
		public void onWriterOpen(int token, Filex.Writer writer);
		public void onWriterProgress(int token, Filex.Writer writer, long done, long total, long speed);
		public void onWriterClose(int token, Filex.Writer writer);
		public void onWriterFail(int token, Filex.Writer writer, Throwable e);
	}

	public static interface IReaderWriterFactory {
		/**
		 * ピアへ通知するファイル名を作成する。
		 * サンドボックス環境等でファイル名をそのまま通知すると不都合がある場合に利用する。
		 * @param token トークン
		 * @param file 実際のWindows機器上のファイルのフルパス名
		 * @return ピアへ通知するファイル名
		 */
		public String extractFileNameForPeer(int token, String file);

		/**
		 * 読み取り用オブジェクトを作成する。
		 * @param token トークン
		 * @param file 実際のWindows機器上のファイルのフルパス名
		 * @return リーダ
		 */
		public Reader createReader(int token, String file);

		/**
		 * 書き込み用オブジェクトを作成する。
		 * @param token トークン
		 * @param fileName ピアからの通知されたファイル名（extractFileNameForPeerで作成されたものがそのまま渡される）
		 * @param fileSize ファイルのサイズ
		 * @return ライター
		 */
		public Writer createWriter(int token, String fileName, long fileSize);
	}

	public static interface IBuilder {
		public ICallback getCallback();
		public IReaderWriterFactory getFactory();
	};

	/**
	 * Base for readers made by the factory; it keeps the path it was created for in mFilePath for
	 * subclasses.
	 */
	public static abstract class Reader implements IReader {
		protected final String mFilePath;
		public Reader(String filePath) {
			mFilePath = filePath;
		}
	}

	/**
	 * Base for writers made by the factory; it keeps the peer-supplied file name and the announced
	 * size for subclasses.
	 */
	public static abstract class Writer implements IWriter {
		protected final String mFileName;
		protected final long mSize;
		public Writer(String fileName, long size) {
			mFileName = fileName;
			mSize = size;
		}
	}

	/**
	 * Guards mHandle and the listener list, so a Binder call cannot race onDestroy clearing the
	 * handle, and broadcasts never overlap.
	 */
	private final Object mLock = new Object();
	private final int mToken;
	private final ICallback mCallback;
	private final IReaderWriterFactory mReaderWriterFactory;
	private final RemoteCallbackList<IHostFilexCallback> mCallbacks;
	/**
	 * Non-null only between onCreate and onDestroy; every control method reads it under mLock.
	 */
	private Filex mHandle = null;

	/**
	 * The token is passed to every callback and factory call, so the receiver can tell which stub
	 * a call came from.
	 */
	public HostFilexStub(int token, ICallback callback, IReaderWriterFactory readerWriterFactory) {
		super();

		if (callback == null) {
			throw new NullPointerException("callback must be not null.");
		}
		this.mToken = token;
		this.mCallback = callback;
		this.mReaderWriterFactory = readerWriterFactory;
		this.mCallbacks = new RemoteCallbackList<IHostFilexCallback>();
	}

	@Override
	public boolean registerCallback(IHostFilexCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.register(callback);
		}
	}

	@Override
	public boolean unregisterCallback(IHostFilexCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.unregister(callback);
		}
	}

	/**
	 * Answers false rather than throwing when no session exists, for example before onCreate or
	 * after onDestroy; the queue and receive methods below follow the same pattern.
	 */
	@Override
	public boolean canOperate(int flags) throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.canOperate(flags);
		}
	}

	@Override
	public boolean queuePush(String file) throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.queuePush(file);
		}
	}

	@Override
	public boolean queueClear() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.queueClear();
		}
	}

	@Override
	public boolean queueCommit() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.queueCommit();
		}
	}

	@Override
	public boolean queueAbort() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.queueAbort();
		}
	}

	@Override
	public boolean acceptReceiving() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.acceptReceiving();
		}
	}

	@Override
	public boolean denyReceiving() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.denyReceiving();
		}
	}

	@Override
	public boolean abortReceiving() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.abortReceiving();
		}
	}

	/**
	 * Runs without mLock and only adds this stub's token before delegating; createReader and
	 * createWriter do the same.
	 */
	@Override
	public String extractFileNameForPeer(String file) {
		return mReaderWriterFactory.extractFileNameForPeer(mToken, file);
	}

	@Override
	public Filex.Reader createReader(String file) {

		// The factory's reader is created right away. The returned Filex.Reader carries the same
		// path and only forwards open, read and close to it.
		final Reader reader = mReaderWriterFactory.createReader(mToken, file);

		return new Filex.Reader(file) {
			@Override
			public long open() {
				return reader.open();
			}
			@Override
			public byte[] read(int size) {
				return reader.read(size);
			}
			@Override
			public void close() {
				reader.close();
			}
		};
	}

	@Override
	public Filex.Writer createWriter(String fileName, long fileSize) {

		// fileName is the name the peer announced; under the factory contract it is what
		// extractFileNameForPeer produced on the sending side. The adapter forwards write, close
		// and abort unchanged.
		final Writer writer = mReaderWriterFactory.createWriter(mToken, fileName, fileSize);

		return new Filex.Writer(fileName, fileSize) {
			@Override
			public int write(byte[] data) {
				return writer.write(data);
			}
			@Override
			public void close() {
				writer.close();
			}
			@Override
			public void abort() {
				writer.abort();
			}
		};
	}

	@Override
	public void onCreate(Filex filex) {
		synchronized (mLock) {
			// Stored before anyone is notified, so the local callback can already use the control
			// methods during onCreate; the monitor is reentrant on this thread.
			mHandle = filex;
			mCallback.onCreate(mToken, filex);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onCreate(mToken);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onCreate(Filex, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void onDestroy(Filex filex) {
		synchronized (mLock) {
			// Cleared before notifying, so control calls made from the destroy callbacks, or
			// later, return false.
			mHandle = null;
			mCallback.onDestroy(mToken, filex);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onDestroy(mToken);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onDestroy(Filex, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void onSendStateChanged(Filex filex, int state, int error) {
		// Transfer events go only to the local callback, and that call runs outside mLock; the
		// reader and writer events below follow the same pattern.
		mCallback.onSendStateChanged(mToken, filex, state, error);
		synchronized (mLock) {
		}
	}

	@Override
	public void onSendEvent(Filex filex, int event) {
		mCallback.onSendEvent(mToken, filex, event);
		synchronized (mLock) {
		}
	}

	@Override
	public void onRecvStateChanged(Filex filex, int state, int error) {
		mCallback.onRecvStateChanged(mToken, filex, state, error);
		synchronized (mLock) {
		}
	}

	@Override
	public void onRecvFileInfos(Filex filex, Filex.Info[] infos) {
		mCallback.onRecvFileInfos(mToken, filex, infos);
		synchronized (mLock) {
		}
	}

	@Override
	public void onRecvEvent(Filex filex, int event) {
		mCallback.onRecvEvent(mToken, filex, event);
		synchronized (mLock) {
		}
	}

	@Override
	public void onReaderOpen(Filex.Reader reader) {
		mCallback.onReaderOpen(mToken, reader);
		synchronized (mLock) {
		}
	}

	@Override
	public void onReaderProgress(Filex.Reader reader, long done, long total, long speed) {
		// done, total and speed are passed through unchanged, with no scaling or checks.
		mCallback.onReaderProgress(mToken, reader, done, total, speed);
		synchronized (mLock) {
		}
	}

	@Override
	public void onReaderClose(Filex.Reader reader) {
		mCallback.onReaderClose(mToken, reader);
		synchronized (mLock) {
		}
	}

	@Override
	public void onReaderFail(Filex.Reader reader, Throwable e) {
		mCallback.onReaderFail(mToken, reader, e);
		synchronized (mLock) {
		}
	}

	@Override
	public void onWriterOpen(Filex.Writer writer) {
		mCallback.onWriterOpen(mToken, writer);
		synchronized (mLock) {
		}
	}

	@Override
	public void onWriterProgress(Filex.Writer writer, long done, long total, long speed) {
		mCallback.onWriterProgress(mToken, writer, done, total, speed);
		synchronized (mLock) {
		}
	}

	@Override
	public void onWriterClose(Filex.Writer writer) {
		mCallback.onWriterClose(mToken, writer);
		synchronized (mLock) {
		}
	}

	@Override
	public void onWriterFail(Filex.Writer writer, Throwable e) {
		mCallback.onWriterFail(mToken, writer, e);
		synchronized (mLock) {
		}
	}
}
