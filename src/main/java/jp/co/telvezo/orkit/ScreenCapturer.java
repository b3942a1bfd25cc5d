/*
 * Supplies periodic screen snapshots as video frames to the real-time video layer. start stores
 * the frame sink and a new screenshot client, then schedules a task on the given handler. That
 * task snapshots the screen at the current scale, posts the bitmap with a rotation derived from
 * the screen orientation, and reschedules itself while a sink is set. stop holds the task's lock
 * while it cancels the schedule, closes the client, recycles the bitmap and clears the sink, which
 * also ends any rescheduling. pause and resume only skip or restore snapshots; the schedule keeps
 * running.
 */
package jp.co.telvezo.orkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.WindowManager;

import jp.co.telvezo.android.framebuffer.FrameBufferScaler;
import jp.co.telvezo.graphics.ScreenshotClient;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.RtcVideoCaptureSignal;
import jp.co.telvezo.orcp1.common.RtcVideoFormat;

/**
 * 画面をキャプチャして映像フレームとして渡す ScreenCapturer
 */
public class ScreenCapturer implements Rtc.IVideoCapturer {
    /**
     * The task and stop share this lock, so a run never sees a half-cleared client, bitmap or
     * sink.
     */
    private final Object mLock = new Object();
    private final WindowManager mWM;
    private final Handler mHandler;
    private ScreenshotClient mScreenshotClient;
    private Bitmap mLocalBitmap;
    private RtcVideoCaptureSignal mSignal;
    /**
     * This scale is applied to each snapshot. It starts at the value FrameBufferScaler picks for
     * this window manager.
     */
    private float mScale;
    /**
     * This is the delay between runs, 20 ms by default. It is read again at every reschedule, so a
     * change takes effect on the next tick.
     */
    private long mCaptureIntervalMillis;
    private boolean mPaused;

    public ScreenCapturer(Context context, Handler handler) {
        if (context == null) {
            throw new NullPointerException("context must be not null.");
        }
        if (handler == null) {
            throw new NullPointerException("handler must be not null.");
        }

        mHandler = handler;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScale = FrameBufferScaler.getReasonableScale(mWM);
        mCaptureIntervalMillis = 20;
    }

    /**
     * 縮尺の指定
     * @param scale 0.1 ～ 1.0
     */
    public void setScale(float scale) {
        // Values outside 0.1 to 1.0, such as 0 or 1.5, are ignored without error and the old scale
        // stays.
        if (scale >= 0.1f && scale <= 1.0f) {
            mScale = scale;
        }
    }

    /**
     * フレームキャプチャ間隔の指定
     * @param intervalMillis [msec]
     */
    public void setCaptureIntervalMillis(long intervalMillis) {
        // Negative values are ignored. Zero is accepted and makes the task repost with no delay.
        if (intervalMillis >= 0) {
            mCaptureIntervalMillis = intervalMillis;
        }
    }

    /**
     * 一時停止
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * 再開
     */
    public void resume() {
        mPaused = false;
    }

    @Override
    public int[] getPreferedFourccs() {
        return new int[]{ 4 };
    }

    @Override
    public RtcVideoFormat[] getSupportedVideoFormats() {
        RtcVideoFormat format = new RtcVideoFormat();
        format.widthPixels = 320;
        format.heightPixels = 240;
        // This reports the interval as it is at call time. The four-character code matches the one
        // value from getPreferedFourccs.
        format.intervalMillis = mCaptureIntervalMillis;
        format.fourcc = 4;
        return new RtcVideoFormat[]{ format };
    }

    @Override
    public boolean start(RtcVideoFormat format, RtcVideoCaptureSignal signal) {
        mSignal = signal;
        mScreenshotClient = new ScreenshotClient();

        // The requested format is not used, and the first frame comes one interval after start.
        mHandler.postDelayed(mPostFrameTask, mCaptureIntervalMillis);
        return true;
    }

    @Override
    public void stop() {
        synchronized (mLock) {
            mHandler.removeCallbacks(mPostFrameTask);

            if (mScreenshotClient != null) {
                mScreenshotClient.close();
                mScreenshotClient = null;
            }
            if (mLocalBitmap != null) {
                mLocalBitmap.recycle();
                mLocalBitmap = null;
            }
            mSignal = null;
        }
    }

    @Override
    public boolean isRunning() {
        // This is true from start until stop, since only those two methods set the sink.
        return (mSignal != null);
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    private final Runnable mPostFrameTask = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (mSignal != null && mScreenshotClient != null) {
                    // While paused no snapshot is taken, but the task still reschedules below.
                    if (!mPaused) update();
                }
                if (mSignal != null) {
                    mHandler.postDelayed(this, mCaptureIntervalMillis);
                }
            }
        }

        private void update() {
            // The previous bitmap and the current scale go into the client, and whatever it
            // returns becomes the bitmap for the next call. A null result means no frame is posted
            // this tick.
            mLocalBitmap = mScreenshotClient.update(mLocalBitmap, mScale);
            if (mLocalBitmap != null) {
                int orientation = mScreenshotClient.getLastOrientation();
                mSignal.postFrame(mLocalBitmap, 0, 0, getRotation(orientation));
            }
        }

        /**
         * 画面の向きを Webrtc に与える回転角度に変換して返す。
         */
        private int getRotation(int orientation) {
            // Each orientation step subtracts a quarter turn from 360: orientation 1 gives 270, 3
            // gives 90 and 0 gives 360.
            return 360 - (orientation * 90);
        }
    };
}
