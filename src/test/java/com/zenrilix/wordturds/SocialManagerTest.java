/*
 * Checks SocialManager.shareScreen. It reads the GL frame buffer, writes a JPEG 320 pixels wide
 * named word_turds.jpg in the app's files directory, and starts a chooser around an ACTION_SEND
 * that carries the share text and a FileProvider URI for that file. The test's EGLContext supplies
 * the pixels and can be set to throw, and a failed read must still open the chooser.
 */
package com.zenrilix.wordturds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLException;

import org.junit.Test;

import java.io.File;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: sharing the screen as a JPEG through the app's FileProvider. The frame buffer comes from
 * the test's javax.microedition.khronos.egl.EGLContext.
 */
public class SocialManagerTest extends GameTestSupport {
    @Test
    public void theScreenIsSharedAsAJpegThroughTheFileProvider() {
        WordTurdsActivity activity = startGame().get();

        SocialManager.shareScreen("Help!", "Share with");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Can you help me with this puzzle? #wordturds", send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI without access to the app's
        // files directory.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File written = new File(activity.getFilesDir(), "word_turds.jpg");
        // The shared URI must match what FileProvider gives for the app's authority and the
        // written file.
        assertEquals(androidx.core.content.FileProvider.getUriForFile(activity, "com.zenrilix.wordturds.fileprovider", written), uri);
        Bitmap shared = BitmapFactory.decodeFile(written.getPath());
        // The height keeps the screen's aspect ratio at a width of 320, using integer division.
        // For example, a 1080x1920 screen gives 1920 * 320 / 1080 = 568.
        int height = activity.getResources().getDisplayMetrics().heightPixels * 320 / activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(320, shared.getWidth());
        assertEquals(height, shared.getHeight());
        // Flipped upright, with red and blue in their places: blue on top, red below.
        assertNear(Color.BLUE, shared.getPixel(160, 10));
        assertNear(Color.RED, shared.getPixel(160, height - 10));
    }

    @Test
    public void aFrameBufferThatCannotBeReadStillOpensTheChooser() {
        WordTurdsActivity activity = startGame().get();
        // readError makes the frame read throw an out-of-memory GLException. It is reset in
        // finally so that later tests read the buffer normally.
        EGLContext.readError = new GLException(GL10.GL_OUT_OF_MEMORY);
        try {
            SocialManager.shareScreen("Help!", "Share with");
        } finally {
            EGLContext.readError = null;
        }

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void assertNear(int expected, int actual) {
        // JPEG is lossy, so each channel may be off by up to 15. The actual colour in hex becomes
        // the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }
}
