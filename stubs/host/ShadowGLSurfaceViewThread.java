/*
 * Host stand-in, not the app's code: there is no GL thread with a surface here, so
 * requestRender() runs the view's renderer on a thread of its own (onSurfaceCreated once,
 * onSurfaceChanged when the view's size changes, then onDrawFrame), and queueEvent runs there
 * too. The renderer's GLES20 calls are Robolectric's no-ops; nothing is drawn.
 */
package host;

import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewThread extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private boolean created;
    private int width = -1;
    private int height = -1;

    @Implementation
    protected void requestRender() {
        glThread.execute(() -> {
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            if (!created) {
                renderer.onSurfaceCreated(null, null);
                created = true;
            }
            if (view.getWidth() != width || view.getHeight() != height) {
                width = view.getWidth();
                height = view.getHeight();
                renderer.onSurfaceChanged(null, width, height);
            }
            renderer.onDrawFrame(null);
        });
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        glThread.execute(event);
    }
}
