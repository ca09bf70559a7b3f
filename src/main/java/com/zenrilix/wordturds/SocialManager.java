/*
 * Captures the current OpenGL frame, scales it to 320 pixels wide, saves it as a JPEG in the app's
 * files directory and opens a share chooser for it through a content URI. shareScreen reads the
 * frame from the current EGL context, so it has to run on the thread that owns that context.
 */
package com.zenrilix.wordturds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class SocialManager {
    /**
     * Reads w*h pixels from the GL framebuffer, whose origin is bottom-left, and returns a
     * top-down ARGB bitmap, or null if the read throws GLException.
     */
    private static Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];

        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);

        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

            // Flip rows vertically and swap red and blue channels (RGBA -> ARGB)
            for (int i = 0, k = 0; i < h; i++, k++) {
                for (int j = 0; j < w; j++) {
                    int p = b[i * w + j];
                    // RGBA bytes read as a little-endian int look like 0xAABBGGRR; swapping the
                    // low and third bytes gives 0xAARRGGBB. E.g. opaque red 0xFF0000FF keeps
                    // 0xFF000000, moves 0xFF up to 0x00FF0000 and becomes 0xFFFF0000.
                    int pix = (p & 0xff00ff00) | ((p & 0x00ff0000) >> 16) | ((p & 0x000000ff) << 16);
                    // k always equals i, so source row i lands in row h-1-i.
                    bt[(h - k - 1) * w + j] = pix;
                }
            }
        }
        catch (GLException ignored) {
            return null;
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    public static void shareScreen(String caption, String chooserTitle) {
        Activity activity = WordTurdsActivity.sActivity;

        // The full display size in pixels is used as the area to read from the framebuffer.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;

        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
            Bitmap snapShotBitmap = readPixelsToBitmap(0, 0, w, h, gl);
            if (snapShotBitmap == null) {
                throw new IOException("The frame buffer could not be read");
            }

            final int SHARE_WIDTH = 320;
            // Height keeps the aspect ratio: a 1080x1920 frame gives 320 * 1920/1080 = 568.9,
            // truncated to 568.
            final int SHARE_HEIGHT = (int) (snapShotBitmap.getHeight() * (SHARE_WIDTH / (double) snapShotBitmap.getWidth()));

            Bitmap imageOutputBitmap = Bitmap.createScaledBitmap(snapShotBitmap, SHARE_WIDTH, SHARE_HEIGHT, false);
            FileOutputStream fos = new FileOutputStream(activity.getFilesDir() + "/word_turds.jpg");
            // JPEG at quality 50 to keep the shared file small.
            imageOutputBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();

            // Frees the pixel memory of both bitmaps right away instead of waiting for garbage
            // collection.
            snapShotBitmap.recycle();
            imageOutputBitmap.recycle();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Content URI under the app's fileprovider authority; FLAG_GRANT_READ_URI_PERMISSION lets
        // the chosen app read it.
        Uri uri = Uri.parse("content://com.zenrilix.wordturds.fileprovider/shared/word_turds.jpg");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "Can you help me with this puzzle? #wordturds");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
