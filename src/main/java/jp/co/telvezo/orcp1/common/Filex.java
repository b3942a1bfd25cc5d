/*
 * Wraps a native file-transfer object identified by a nonzero long id. Each instance method passes
 * that id to a native function and reports true only when that function returns 0. Nested types
 * define the contract around it: integer codes for send and receive states, events and operations,
 * and a Param of eight limits validated by native code. They also define reader and writer bases
 * built by a factory, and an ICallback that reports state changes, events, received file infos,
 * and reader or writer progress. A client supplies the Param, the callback and the factory through
 * an IBuilder.
 */
package jp.co.telvezo.orcp1.common;

public class Filex {

    /**
     * Native handle for this instance; it is fixed at construction and is never 0.
     */
    private final long mObjectId;

    /**
     * The constructor is private, so other Java classes cannot create instances. A zero id is
     * refused with IllegalArgumentException.
     */
    private Filex(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }

    /**
     * Returns true only when the native check returns 0 for this operation code; any nonzero
     * result becomes false.
     */
    public boolean canOperate(int operation) {
        return canOperate(mObjectId, operation) == 0;
    }

    /**
     * The queue methods push a path, clear, commit or abort on the native queue. Each maps a
     * native 0 to true and anything else to false, so the cause of a failure is not visible here.
     */
    public boolean queuePush(String path) {
        return queuePush(mObjectId, path) == 0;
    }

    public boolean queueClear() {
        return queueClear(mObjectId) == 0;
    }

    public boolean queueCommit() {
        return queueCommit(mObjectId) == 0;
    }

    public boolean queueAbort() {
        return queueAbort(mObjectId) == 0;
    }

    /**
     * Accept, deny and abort act on receiving in the native object, and likewise turn a 0 result
     * into true.
     */
    public boolean acceptReceiving() {
        return acceptReceiving(mObjectId) == 0;
    }

    public boolean denyReceiving() {
        return denyReceiving(mObjectId) == 0;
    }

    public boolean abortReceiving() {
        return abortReceiving(mObjectId) == 0;
    }

    /**
     * These natives are static and take the id explicitly, so the Java object holds no state
     * beyond mObjectId.
     */
    private static native int canOperate(long objectId, int operation);

    private static native int queuePush(long objectId, String data);
    private static native int queueClear(long objectId);
    private static native int queueCommit(long objectId);
    private static native int queueAbort(long objectId);

    private static native int acceptReceiving(long objectId);
    private static native int denyReceiving(long objectId);
    private static native int abortReceiving(long objectId);

    /**
     * Checks all eight Param values in native code; the Java limit constants do not constrain
     * anything by themselves.
     */
    private static native boolean verifyParam(int maxSendQueueCount,
                                             int maxSendFilenameLength,
                                             int maxSendFragmentSize,
                                             int readIntervalMillis,
                                             int maxRecvQueueCount,
                                             int maxRecvFilenameLength,
                                             int maxRecvFragmentSize,
                                             int writeIntervalMillis
            );


    /**
     * Pairs a file size with a file name in public mutable fields; onRecvFileInfos delivers an
     * array of these.
     */
    public static class Info {
        public long fileSize;
        public String filename;

        public Info(long fileSize, String filename) {
            this.fileSize = fileSize;
            this.filename = filename;
        }
    }

    /**
     * Reading contract for a factory's Reader. onReaderProgress reports the requested size, the
     * size read and a running total, which matches read(requestSize).
     */
    public interface IReader {
        long open();
        byte[] read(int requestSize);
        void close();
    }

    /**
     * Only stores the path given to the factory's createReader; subclasses supply open, read and
     * close.
     */
    public abstract static class Reader implements IReader {
        protected final String mFilePath;
        public Reader(String filePath) {
            mFilePath = filePath;
        }
    }

    /**
     * write returns an int for each buffer. close and abort are separate endings, so a writer must
     * handle both a finished transfer and a cancelled one.
     */
    public interface IWriter {
        int write(byte[] buffer);
        void close();
        void abort();
    }

    /**
     * Holds the file name and size passed to createWriter; subclasses supply write, close and
     * abort.
     */
    public abstract static class Writer implements IWriter {
        protected final String mFileName;
        protected final long mSize;
        public Writer(String fileName, long size) {
            mFileName = fileName;
            mSize = size;
        }
    }

    /**
     * Send state codes 0 to 13, reported through onSendStateChanged as oldState and newState.
     */
    public static class SendStatus {
        public static final int IDLE                  = 0;
        public static final int FILE_INFOS_PENDING    = 1;
        public static final int FILE_INFOS_SENDING    = 2;
        public static final int PERMISSION_RECVING    = 3;
        public static final int FRAGMENT_PENDING      = 4;
        public static final int FRAGMENT_SENDING      = 5;
        public static final int FRAGMENT_RECVING      = 6;
        public static final int SEPARATOR_PENDING     = 7;
        public static final int SEPARATOR_SENDING     = 8;
        public static final int END_SENDING           = 9;
        public static final int END_RECVING           = 10;
        public static final int ERROR_SENDING         = 11;
        public static final int ABORT_SENDING         = 12;
        public static final int ERROR                 = 13;
    }

    /**
     * Send event codes reported through onSendEvent; the suffix tells whether this side or the
     * peer caused an abort or failure.
     */
    public static class SendEvent {
        public static final int OPEN                        = 0;
        public static final int DONE                        = 1;
        public static final int ABORT_BY_SELF               = 2;
        public static final int ABORT_BY_PEER               = 3;
        public static final int DENY_BY_PEER                = 4;
        public static final int FAIL_CREATE_WRITER_BY_PEER  = 5;
        public static final int FAIL_READ_BY_SELF           = 6;
        public static final int FAIL_WRITE_BY_PEER          = 7;
    }

    /**
     * Receive state codes 0 to 12 for onRecvStateChanged. They share numbers with SendStatus, so
     * the two sets must not be mixed.
     */
    public static class RecvStatus {
        public static final int IDLE                          = 0;
        public static final int PERMISSION_PENDING            = 1;
        public static final int PERMISSION_SENDING            = 2;
        public static final int FRAGMENT_RECVING              = 3;
        public static final int FRAGMENT_WRITING              = 4;
        public static final int FRAGMENT_SENDING              = 5;
        public static final int FRAGMENT_SENDING_FOR_SEPARATOR= 6;
        public static final int SEPARATOR_RECVING             = 7;
        public static final int END_RECVING                   = 8;
        public static final int END_SENDING                   = 9;
        public static final int ERROR_SENDING                 = 10;
        public static final int ABORT_SENDING                 = 11;
        public static final int ERROR                         = 12;
    }

    /**
     * Receive event codes for onRecvEvent. Unlike SendEvent, denial here is by self, and
     * RECEIVE_TOO_BIG_FRAGMENT is added.
     */
    public static class RecvEvent {
        public static final int OPEN                         = 0;
        public static final int DONE                         = 1;
        public static final int ABORT_BY_SELF                = 2;
        public static final int ABORT_BY_PEER                = 3;
        public static final int DENY_BY_SELF                 = 4;
        public static final int RECEIVE_TOO_BIG_FRAGMENT     = 5;
        public static final int FAIL_CREATE_WRITER_BY_SELF   = 6;
        public static final int FAIL_READ_BY_PEER            = 7;
        public static final int FAIL_WRITE_BY_SELF           = 8;
    }


    /**
     * Codes 0x00 to 0x06, each named after one queue or receive method of Filex; canOperate takes
     * such an int operation.
     */
    public static class Operation {
        public static final int QUEUE_PUSH     = 0x00;
        public static final int QUEUE_CLEAR    = 0x01;
        public static final int QUEUE_COMMIT   = 0x02;
        public static final int QUEUE_ABORT    = 0x03;
        public static final int RECV_ACCEPT    = 0x04;
        public static final int RECV_DENY      = 0x05;
        public static final int RECV_ABORT     = 0x06;
    }


    /**
     * Supplies the file name sent to the peer. It also builds a Reader from a path and a Writer
     * from a received name and size.
     */
    public interface IReaderWriterFactory {

        /**
         * ピアに送信するファイル情報を作成する。
         *
         * @param path 送信するフルパス。
         * @return ピアに送信するファイル情報を返す。
         */
        String extractFileNameForPeer(String path);

        /**
         * 指定したパスのファイルを読み込むreaderインスタンスを作成して返す。
         */
        Reader createReader(String path);
        /**
         * 通信で受けとったファイル情報から、ファイル書き込みするwriterインスタンスを作成して返す。
         */
        Writer createWriter(String fileName, long fileSize);
    }


    /**
     * Eight transfer limits, four for sending and four for receiving. The fields are final and set
     * only after native validation, so every constructed Param has passed verifyParam.
     */
    public static class Param {
        public static final int QUEUE_COUNT_DEFAULT    = 16;
        public static final int QUEUE_COUNT_MAX        = 64;

        public static final int FILENAME_LEN_DEFAULT   = 256;
        public static final int FILENAME_LEN_MAX       = 1024;

        /**
         * The default fragment size is 100*1024 = 102400 bytes, and the maximum constant is
         * 128*1024 = 131072.
         */
        public static final int FRAGMENT_SIZE_DEFAULT  = 100*1024;
        public static final int FRAGMENT_SIZE_MAX      = 128*1024;

        public static final int READ_INTERVAL_MSEC_DEFAULT  = 1000;
        public static final int WRITE_INTERVAL_MSEC_DEFAULT = 1000;

        public final int maxSendQueueCount;
        public final int maxSendFilenameLength;
        public final int maxSendFragmentSize;
        public final int readIntervalMillis;

        public final int maxRecvQueueCount;
        public final int maxRecvFilenameLength;
        public final int maxRecvFragmentSize;
        public final int writeIntervalMillis;

        /**
         * Defaults are 16 queue entries, a filename length of 256, 102400 fragment bytes and 1000
         * ms intervals on both sides. If native verifyParam rejects these, even this constructor
         * throws.
         */
        public Param() {
            this(   QUEUE_COUNT_DEFAULT,
                    FILENAME_LEN_DEFAULT,
                    FRAGMENT_SIZE_DEFAULT,
                    READ_INTERVAL_MSEC_DEFAULT,
                    QUEUE_COUNT_DEFAULT,
                    FILENAME_LEN_DEFAULT,
                    FRAGMENT_SIZE_DEFAULT,
                    WRITE_INTERVAL_MSEC_DEFAULT
            );
        }

        public Param(int maxSendQueueCount,
                     int maxSendFilenameLength,
                     int maxSendFragmentSize,
                     int readIntervalMillis,
                     int maxRecvQueueCount,
                     int maxRecvFilenameLength,
                     int maxRecvFragmentSize,
                     int writeIntervalMillis
                     ) {
            // Validation runs before any field is assigned. A rejected set throws
            // IllegalArgumentException with no message, so callers cannot tell which value failed.
            if (!verifyParam(maxSendQueueCount, maxSendFilenameLength, maxSendFragmentSize, readIntervalMillis, maxRecvQueueCount, maxRecvFilenameLength, maxRecvFragmentSize, writeIntervalMillis)) {
                throw new IllegalArgumentException();
            }

            this.maxSendQueueCount = maxSendQueueCount;
            this.maxSendFilenameLength = maxSendFilenameLength;
            this.maxSendFragmentSize = maxSendFragmentSize;
            this.readIntervalMillis = readIntervalMillis;

            this.maxRecvQueueCount = maxRecvQueueCount;
            this.maxRecvFilenameLength = maxRecvFilenameLength;
            this.maxRecvFragmentSize = maxRecvFragmentSize;
            this.writeIntervalMillis = writeIntervalMillis;
        }
    }

    /**
     * Receives lifetime notices, send and receive state changes and events, received file infos,
     * and reader and writer open, progress, close and failure reports.
     */
    public interface ICallback {
        void onCreate(Filex filex);
        void onDestroy(Filex filex);

        void onSendStateChanged(Filex filex, int oldState, int newState);
        void onSendEvent(Filex filex, int event);

        void onRecvStateChanged(Filex filex, int oldState, int newState);
        void onRecvFileInfos(Filex filex, Info[] fileInfos);
        void onRecvEvent(Filex filex, int event);

        void onReaderOpen(Reader reader);
        void onReaderProgress(Reader reader, long requestedSize, long readSize, long totalReadSize);
        void onReaderClose(Reader reader);
        void onReaderFail(Reader reader, Throwable e);

        void onWriterOpen(Writer writer);
        void onWriterProgress(Writer writer, long cachedSize, long writeSize, long totalWriteSize);
        void onWriterClose(Writer writer);
        void onWriterFail(Writer writer, Throwable e);
    }

    /**
     * Bundles the Param, ICallback and IReaderWriterFactory that a Filex setup needs.
     */
    public interface IBuilder {
        Param getParam();
        ICallback getCallback();
        IReaderWriterFactory getFactory();
    }
}
