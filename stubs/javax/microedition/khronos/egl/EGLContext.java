/*
 * Host stand-in, not the app's code: replaces the platform's EGLContext on the test class path.
 * There is no GPU here and the platform's EGL needs native code, so getEGL() answers an EGL10
 * whose calls succeed with new handles and one config; its contexts are EGLContextImpl stand-ins,
 * whose GL10 does nothing. Offscreen rendering then yields a bitmap of the asked size with its
 * pixels left at zero.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getName().equals("eglChooseConfig")) {
                    if (args[2] != null) {
                        ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                        };
                    }
                    ((int[]) args[4])[0] = 1;
                }
                if (type == boolean.class) {
                    return true;
                } else if (type == int.class) {
                    return EGL10.EGL_SUCCESS;
                } else if (type == EGLDisplay.class) {
                    return new EGLDisplay() {
                    };
                } else if (type == EGLSurface.class) {
                    return new EGLSurface() {
                    };
                } else if (type == EGLContext.class) {
                    return new EGLContextImpl(0);
                }
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
