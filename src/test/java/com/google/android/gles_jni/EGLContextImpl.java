package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * For the tests, in place of the device's EGL context handle, whose GL binding needs the GPU
 * driver; EGL10 makes one for EGL_NO_CONTEXT. See the test's EGLContext.
 */
public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
