package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * Stand-in for the Cocos2d-x engine view, not the engine: it renders nothing, and hands each key
 * to the game's native library on the GL thread (the main looper here).
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        multipleTouchEnabled = enabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ((Cocos2dxActivity) getContext()).runOnGLThread(() -> nativeKeyEvent(keyCode, true));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ((Cocos2dxActivity) getContext()).runOnGLThread(() -> nativeKeyEvent(keyCode, false));
        return true;
    }

    private static native void nativeKeyEvent(int keyCode, boolean isPressed);
}
