package jp.co.telvezo.oda.inapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;

import jp.co.telvezo.android.framebuffer.IFrameBuffer;
import jp.co.telvezo.android.userinput.IUserInput;
import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.IOdaSession;
import jp.co.telvezo.oda.IPowerManager;
import jp.co.telvezo.oda.system.PowerManagerSystem;
import jp.co.telvezo.oda.system.UserInput;
import jp.co.telvezo.oda.system.UserInputTiramisu;

/**
 * Device access limited to the app itself: the screen is the app's own views, drawn by the bitmap
 * provider, and input goes to the app's foreground activity.
 */
public class OdaInAppContext implements IOdaContext {
    private final IBitmapProvider mProvider;
    private final Context mContext;

    public OdaInAppContext(IBitmapProvider provider, Context context) {
        if (provider == null) {
            throw new IllegalArgumentException("provider must be not null.");
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        mProvider = provider;
        mContext = context;
    }

    /**
     * The app can always draw its own views.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public IOdaSession openSession() {
        return new Session();
    }

    private class Session implements IOdaSession {
        private final FrameBuffer mFrameBuffer = new FrameBuffer(mProvider);

        @Override
        public void close() {
        }

        @Override
        public IUserInput getUserInput() {
            // From Android 13 Instrumentation may no longer inject into the app's own windows, so
            // touches are handed to the foreground activity directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return new UserInputTiramisu(mContext);
            }
            return new UserInput(mContext);
        }

        @Override
        public IFrameBuffer getFrameBuffer() {
            return mFrameBuffer;
        }

        @Override
        public IPowerManager getPowerManager() {
            return new PowerManagerSystem(mContext);
        }
    }

    /**
     * The screen image as the session reads it. A frame is drawn into a back bitmap and swapped in
     * once the provider has finished, so getBitmap always returns a whole frame.
     */
    public static class FrameBuffer implements IFrameBuffer {
        private final IBitmapProvider mProvider;
        private Bitmap mFront = null;
        private Bitmap mBack = null;
        private Canvas mCanvas = null;

        FrameBuffer(IBitmapProvider provider) {
            mProvider = provider;
        }

        /**
         * Moves the capture on by one step; called repeatedly by the session's reader.
         *
         * @return true when a new frame has been swapped in
         */
        public synchronized boolean update() {
            if (mCanvas == null) {
                // No frame is being drawn: start one only when the image may have changed.
                if (!mProvider.isDirty()) {
                    return false;
                }
                final Point size = mProvider.getSize();
                if (size.x <= 0 || size.y <= 0) {
                    return false;
                }
                if (mBack == null || mBack.getWidth() != size.x || mBack.getHeight() != size.y) {
                    mBack = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
                }
                mBack.eraseColor(Color.BLACK);
                mCanvas = new Canvas(mBack);
            }
            if (!mProvider.draw(mCanvas)) {
                return false;
            }
            mCanvas = null;
            final Bitmap front = mFront;
            mFront = mBack;
            mBack = front;
            return true;
        }

        /**
         * @return the last whole frame, or null before the first
         */
        public synchronized Bitmap getBitmap() {
            return mFront;
        }
    }
}
