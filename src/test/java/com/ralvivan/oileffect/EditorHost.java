package com.ralvivan.oileffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import host.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part around the editor: the device, the launcher, the gallery app and the
 * user at uCrop's crop screen.
 */
final class EditorHost {

    private EditorHost() {
    }

    /** Sets up the device stand-ins and starts the launcher activity from the manifest. */
    static MainGalleryActivity start() {
        Device.setUp();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainGalleryActivity.class, launcher).setup().get();
    }

    /** Answers the gallery picker that the editor opened, as the gallery app would. */
    static void pick(MainGalleryActivity editor, Uri image) {
        Intent picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Runs uCrop's crop screen on the intent the editor started, confirms it and hands back its result. */
    static void crop(MainGalleryActivity editor) {
        Intent request = shadowOf(editor).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        final UCropView view = (UCropView) crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor(() -> view.getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor(crop::isFinishing);
        shadowOf(editor).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The effect strip: the row of buttons inside the editor's horizontal scroller. */
    static ViewGroup strip(MainGalleryActivity editor) {
        return (ViewGroup) ((ViewGroup) editor.layoutItemBlend.getChildAt(0)).getChildAt(0);
    }

    /** The label on the coloured strip of the effect button at index. */
    static String label(MainGalleryActivity editor, int index) {
        ViewGroup button = (ViewGroup) strip(editor).getChildAt(index);
        return ((TextView) ((ViewGroup) button.getChildAt(2)).getChildAt(0)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A photo file of the given size, as a camera would leave it. */
    static Uri photo(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
