package jp.co.telvezo.android.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0 renderer drawing bitmaps as textured squares on a transparent surface, in pixel
 * coordinates with the origin at the top left, as views use.
 */
public class Simple2DRenderer implements GLSurfaceView.Renderer {
    private final FloatBuffer mVertices = newFloatBuffer(8);
    private final FloatBuffer mTexCoords = newFloatBuffer(8);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Uploads the bitmap into a new texture. OpenGL ES 1.0 needs sides that are powers of two, so
     * the bitmap is copied to the top left of such a texture; drawTexture crops it back.
     *
     * @return テクスチャ名
     */
    protected int makeTexture(GL10 gl, Bitmap bitmap) {
        final int[] names = new int[1];
        gl.glGenTextures(1, names, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        final Bitmap texture = Bitmap.createBitmap(toPowerOfTwo(bitmap.getWidth()),
                toPowerOfTwo(bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        new Canvas(texture).drawBitmap(bitmap, 0, 0, null);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
        texture.recycle();
        return names[0];
    }

    /**
     * Draws the width x height bitmap of a texture from makeTexture as a size x size square
     * centred on (x, y), with the given opacity.
     */
    protected void drawTexture(GL10 gl, int texture, int width, int height, int x, int y,
            float size, float alpha) {
        final float half = size / 2;
        final float u = (float) width / toPowerOfTwo(width);
        final float v = (float) height / toPowerOfTwo(height);

        mVertices.clear();
        mVertices.put(new float[] { x - half, y - half, x + half, y - half,
                x - half, y + half, x + half, y + half });
        mVertices.position(0);
        mTexCoords.clear();
        mTexCoords.put(new float[] { 0, 0, u, 0, 0, v, u, v });
        mTexCoords.position(0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // The default texture environment multiplies the texture by this colour.
        gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int toPowerOfTwo(int length) {
        int result = 1;
        while (result < length) {
            result <<= 1;
        }
        return result;
    }

    private static FloatBuffer newFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
