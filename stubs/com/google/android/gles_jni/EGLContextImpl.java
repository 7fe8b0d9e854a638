/*
 * Host stand-in, not the app's code: replaces the platform's EGLContextImpl on the test class
 * path, whose GL needs native code (EGL10 makes one for EGL_NO_CONTEXT). Its GL10 does nothing:
 * there is no GPU here.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

    private static final GL GL_INSTANCE = (GL) Proxy.newProxyInstance(EGLContextImpl.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return GL_INSTANCE;
    }
}
