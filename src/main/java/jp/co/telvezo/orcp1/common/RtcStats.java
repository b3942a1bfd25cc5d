/*
 * Holds one snapshot of connection, audio and video statistics, the object that
 * Rtc.IStatsCallback.statsCallbackOnComplete receives. Each section is a final inner object
 * created together with the RtcStats and filled in place by its set method. A reference returned
 * by getConnection, getAudio or getVideo therefore shows the latest set call. Fields hold null or
 * 0 until their section has been set.
 */
package jp.co.telvezo.orcp1.common;

public class RtcStats {

    /**
     * Created once and never replaced; setConnection changes this object rather than building a
     * new Connection.
     */
    private final Connection connection = new Connection();

    public Connection getConnection() {
        return connection;
    }

    /**
     * 統計情報を保持するオブジェクトに値を格納する。
     * 
     * @param localCandidateType
     *            ローカルの候補IDタイプ
     * @param remoteCandinateType
     *            リモートの候補IDタイプ
     * @param transportType
     *            通信プロトコル(UDP | TCP)
     * @param sendBitrate
     *            転送データ(ビデオ・オーディオ混合)
     * @param recieveBitrate
     *            受信データ(ビデオ・オーディオ混合)
     */
    public void setConnection(String localCandidateType, String remoteCandinateType,
            String transportType, int sendBitrate, int recieveBitrate) {
        // Overwrites all five fields at once; there is no setter for a single field, so every
        // value must be supplied on each call.
        this.connection.localCandinateType = localCandidateType;
        this.connection.remoteCandinateType = remoteCandinateType;
        this.connection.transportType = transportType;
        this.connection.sendBitrate = sendBitrate;
        this.connection.recieveBitrate = recieveBitrate;
    }

    /**
     * Non-static inner class whose private fields are written only by the enclosing setConnection;
     * outside code can read them through the getters but not change them.
     */
    public class Connection {

        /**
         * ローカルのICE候補タイプ
         */
        private String localCandinateType;

        /**
         * リモートのICE候補タイプ
         */
        private String remoteCandinateType;

        /**
         * 通信プロトコル(UDP | TCP)
         */
        private String transportType;

        /**
         * 転送データ(ビデオ・オーディオ混合)
         */
        private int sendBitrate;

        /**
         * 受信データ(ビデオ・オーディオ混合)
         */
        private int recieveBitrate;

        /**
         * Null until setConnection has run.
         */
        public String getLocalCandinateType() {
            return localCandinateType;
        }

        public String getRemoteCandinateType() {
            return remoteCandinateType;
        }

        public String getTransportType() {
            return transportType;
        }

        /**
         * Combined video and audio send rate, as stored by setConnection.
         */
        public int getSendBitrate() {
            return sendBitrate;
        }

        public int getRecieveBitrate() {
            return recieveBitrate;
        }
    }

    /**
     * Same pattern as connection: one final instance, updated in place by setAudio.
     */
    private final Audio audio = new Audio();

    public Audio getAudio() {
        return audio;
    }

    /**
     * 統計情報を保持するオブジェクトに値を格納する。
     * 
     * @param sendBitrate
     *            send audio bytes / time
     * @param recieveBitrate
     *            recieve audio bytes / time
     */
    public void setAudio(int sendBitrate, int recieveBitrate) {
        // Audio-only rates, kept apart from the mixed video and audio rates stored in Connection.
        this.audio.sendBitrate = sendBitrate;
        this.audio.recieveBitrate = recieveBitrate;
    }

    /**
     * Read-only view of the two audio rates; the values change only through setAudio.
     */
    public class Audio {

        /**
         * audio send bitrate
         */
        private int sendBitrate;

        /**
         * audio recieve bitrate
         */
        private int recieveBitrate;

        public int getSendBitrate() {
            return sendBitrate;
        }

        public int getRecieveBitrate() {
            return recieveBitrate;
        }
    }

    /**
     * Final video section, updated in place by setVideo.
     */
    private final Video video = new Video();

    public Video getVideo() {
        return video;
    }

    /**
     * 統計情報を保持するオブジェクトに値を格納する。
     * 
     * @param sendCodecName
     *            送信コーデック名
     * @param sendFPS
     *            送信FPS
     * @param actualEncodeBitrate
     *            実際エンコードを行ったデータ量
     * @param targetEncodeBitrate
     *            目標エンコードビットレート
     * @param sendBitrate
     *            送信ビット数レート
     * @param availableSentBw
     *            使用可能な送信ビットレート
     * @param recieveCodecName
     *            受信コーデック名
     * @param recieveFPS
     *            受信FPS
     * @param recieveBitrate
     *            受信ビット数レート
     * @param availableRecieveBw
     *            使用可能な受信ビットレート
     */
    public void setVideo(String sendCodecName, int sendFPS, int actualEncodeBitrate,
            int targetEncodeBitrate, int sendBitrate, int availableSentBw,
            String recieveCodecName, int recieveFPS, int recieveBitrate, int availableRecieveBw) {
        // Copies all ten arguments straight into the fields with no range checks, so zero or
        // negative rates and null codec names are stored as given.
        this.video.sendCodecName = sendCodecName;
        this.video.sendFPS = sendFPS;
        this.video.actualEncodeBitrate = actualEncodeBitrate;
        this.video.targetEncodeBitrate = targetEncodeBitrate;
        this.video.sendBitrate = sendBitrate;
        this.video.availableSentBw = availableSentBw;
        this.video.recieveCodecName = recieveCodecName;
        this.video.recieveFPS = recieveFPS;
        this.video.recieveBitrate = recieveBitrate;
        this.video.availableRecieveBw = availableRecieveBw;
    }

    /**
     * Holds the send-side values (codec, FPS, actual and target encode rate, send rate, available
     * bandwidth) alongside the matching receive-side values.
     */
    public class Video {

        /**
         * sending video codec
         */
        private String sendCodecName;

        /**
         * video sent fps
         */
        private int sendFPS;

        /**
         * actual encoded bit
         */
        private int actualEncodeBitrate;

        /**
         * target encode bitrate
         */
        private int targetEncodeBitrate;

        /**
         * video send bitrate
         */
        private int sendBitrate;

        /**
         * available sent bw
         */
        private int availableSentBw;

        /**
         * receiving video codec
         */
        private String recieveCodecName;

        /**
         * video recieve fps
         */
        private int recieveFPS;
        /**
         * video recieve bitrate
         */
        private int recieveBitrate;

        /**
         * available recieve bw
         */
        private int availableRecieveBw;

        /**
         * Null until setVideo has run; the int getters in this class return 0 in that case.
         */
        public String getSendCodecName() {
            return sendCodecName;
        }

        public int getSendFPS() {
            return sendFPS;
        }

        public int getActualEncodeBitrate() {
            return actualEncodeBitrate;
        }

        public int getTargetEncodeBitrate() {
            return targetEncodeBitrate;
        }

        public int getSendBitrate() {
            return sendBitrate;
        }

        public int getAvailableSentBw() {
            return availableSentBw;
        }

        public String getRecieveCodecName() {
            return recieveCodecName;
        }

        public int getRecieveFPS() {
            return recieveFPS;
        }

        public int getRecieveBitrate() {
            return recieveBitrate;
        }

        public int getAvailableRecieveBw() {
            return availableRecieveBw;
        }

    }

}
