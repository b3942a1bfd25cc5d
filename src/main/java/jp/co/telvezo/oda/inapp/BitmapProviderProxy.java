package jp.co.telvezo.oda.inapp;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Forwards to the provider set last, so the capture can keep one provider while the app replaces
 * the one behind it. With no provider the image is empty and never dirty.
 */
public class BitmapProviderProxy implements IBitmapProvider {
    private volatile IBitmapProvider mProvider = null;

    public void setProvider(IBitmapProvider provider) {
        mProvider = provider;
    }

    @Override
    public Point getSize() {
        final IBitmapProvider provider = mProvider;
        return (provider != null) ? provider.getSize() : new Point(0, 0);
    }

    @Override
    public boolean draw(Canvas canvas) {
        final IBitmapProvider provider = mProvider;
        return (provider != null) && provider.draw(canvas);
    }

    @Override
    public boolean isDirty() {
        final IBitmapProvider provider = mProvider;
        return (provider != null) && provider.isDirty();
    }
}
