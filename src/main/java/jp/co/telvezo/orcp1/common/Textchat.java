package jp.co.telvezo.orcp1.common;

/**
 * Text chat settings shared by the host and guest Textchat classes.
 */
public class Textchat {
    /**
     * Message size limits in bytes.
     */
    public interface TextchatParam {
        int getSendMessageBytexMax();

        int getRecvMessageBytexMax();
    }
}
