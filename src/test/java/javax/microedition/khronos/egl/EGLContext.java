package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * For the tests, in place of the device's EGL (there is no GPU here, and Robolectric cannot shadow
 * javax classes): the current context's frame buffer, read bottom row first as GL does, is red in
 * its lower half and blue in its upper half.
 */
public abstract class EGLContext {
    /** When a test sets it, reading the frame buffer throws it, as GL does on an error. */
    public static RuntimeException readError;

    public static EGL getEGL() {
        GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                if (readError != null) {
                    throw readError;
                }
                int width = (int) args[2];
                int height = (int) args[3];
                IntBuffer pixels = (IntBuffer) args[6];
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        // RGBA bytes read as a little-endian int: red is 0xFF0000FF, blue 0xFFFF0000.
                        pixels.put(row < height / 2 ? 0xFF0000FF : 0xFFFF0000);
                    }
                }
            }
            return null;
        });
        EGLContext current = new EGLContext() {
            @Override
            public GL getGL() {
                return gl;
            }
        };
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
                (proxy, method, args) -> method.getName().equals("eglGetCurrentContext") ? current : null);
    }

    public abstract GL getGL();
}
