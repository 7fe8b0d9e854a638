/*
 * Drives MainGalleryActivity through EditorHost as a user would: launch, answer the gallery
 * picker, crop in uCrop, then tap effect buttons, back and share. Most tests start from cropped().
 * apply taps a strip button and waits for its progress dialog to close before it reads the filter
 * from the GPUImageView. A chosen button is marked by its second child's alpha, which is 0.7 when
 * chosen and 0 otherwise. Strip indexes refer to the order in which the editor builds the buttons.
 */
package com.ralvivan.oileffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvivan.oileffect.filter.GPUImageFilterTools;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainGalleryActivityTest {

    /**
     * A 600 × 400 photo goes through the picker and uCrop's real crop screen, so the editor holds
     * a cropped file before the test begins.
     */
    private static MainGalleryActivity cropped() throws Exception {
        MainGalleryActivity editor = EditorHost.start();
        EditorHost.pick(editor, EditorHost.photo(600, 400));
        EditorHost.crop(editor);
        return editor;
    }

    /** Taps the strip button at index and waits until its "Process.." dialog closes. */
    private static GPUImageFilter apply(MainGalleryActivity editor, int index) {
        EditorHost.strip(editor).getChildAt(index).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The title check shows that the latest dialog belongs to this tap and is not one left
        // over from earlier.
        assertEquals("Process..", shadowOf(dialog).getTitle());
        // The effect finishes later, so the main looper runs until the dialog is dismissed;
        // reading the filter sooner could return the previous one.
        EditorHost.waitFor(() -> !dialog.isShowing());
        return ((GPUImageView) ReflectionHelpers.getField(editor, "mGPUImageView")).getFilter();
    }

    /**
     * Child 1 of each strip button is the overlay whose alpha marks the chosen effect.
     */
    private static float overlay(MainGalleryActivity editor, int index) {
        return ((ViewGroup) EditorHost.strip(editor).getChildAt(index)).getChildAt(1).getAlpha();
    }

    @Test
    public void startOpensThePickerAndShowsTheEffectStrip() {
        MainGalleryActivity editor = EditorHost.start();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < EditorHost.strip(editor).getChildCount(); i++) {
            labels.add(EditorHost.label(editor, i));
        }
        // There are twenty-one buttons in this order, with labels repeated as the editor gives
        // them.
        assertEquals("[OGRINAL, E9, E2, E3, E8, E10, E4, E10, E5, E6, E11, E11, E7, E10, E8, E8, E9, E10, E10, E10, E10]",
                labels.toString());
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndShown() throws Exception {
        MainGalleryActivity editor = cropped();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.sourceCrop.getPath(), o);
        // The crop is written to the cache directory as "cropped", and equal sides show that the
        // 600 × 400 photo came back square.
        assertEquals(new File(editor.getCacheDir(), "cropped").getPath(), editor.sourceCrop.getPath());
        assertTrue(o.outWidth > 0);
        assertEquals(o.outWidth, o.outHeight);
    }

    @Test
    public void effectButtonsLeaveTheirBranchFiltersOnTheView() throws Exception {
        MainGalleryActivity editor = cropped();

        GPUImageFilter oil1 = apply(editor, 2);
        assertTrue(oil1 instanceof GPUImageKuwaharaFilter);
        // The editor's branch for this button leaves radius 8 on the view.
        assertEquals(8, (int) ReflectionHelpers.getField(oil1, "mRadius"));
        assertEquals(0.7f, overlay(editor, 2), 0);

        GPUImageFilter template = apply(editor, 15);
        assertTrue(template instanceof GPUImageColorBurnBlendFilter);
        // Choosing another button clears the previous overlay, so only one button is marked at a
        // time.
        assertEquals(0f, overlay(editor, 2), 0);
        assertEquals(0.7f, overlay(editor, 15), 0);

        GPUImageFilter gray4 = apply(editor, 5);
        // Button 5 yields a group whose first member is a colour burn blend.
        final GPUImageTwoInputFilter burn = (GPUImageTwoInputFilter) ((GPUImageFilterGroup) gray4).getFilters().get(0);
        assertTrue(burn instanceof GPUImageColorBurnBlendFilter);
        // The test waits because the blend bitmap is only attached in onInit, which the renderer
        // runs later.
        EditorHost.waitFor(burn::isInitialized);
        // The burned template reaches the view's blend filter although it is set after the filter is made.
        assertSame(GPUImageFilterTools.bitmapBLEND, burn.getBitmap());
        assertEquals(128, burn.getBitmap().getWidth());
    }

    @Test
    public void effectSwitchesCloseTheCrop() throws Exception {
        MainGalleryActivity editor = cropped();
        apply(editor, 6);
        apply(editor, 14);
        // /proc/self/fd lists this process's open descriptors as links whose canonical paths name
        // the files. After two effect switches, none of them may be the crop. This check works
        // only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(editor.sourceCrop.getPath().equals(fd.getCanonicalPath()));
        }
    }

    @Test
    public void originalShowsThePassThroughFilterWithNoOverlay() throws Exception {
        MainGalleryActivity editor = cropped();
        // An effect is applied first so that choosing the original has a filter and an overlay to
        // undo.
        apply(editor, 2);
        GPUImageFilter original = apply(editor, 0);
        assertEquals(GPUImageFilter.class, original.getClass());
        for (int i = 0; i < EditorHost.strip(editor).getChildCount(); i++) {
            assertEquals(0f, overlay(editor, i), 0);
        }
    }

    @Test
    public void backShrinksOnPressAndFinishesOnRelease() {
        MainGalleryActivity editor = EditorHost.start();
        View back = editor.layoutBottom.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.8f, back.getScaleX(), 0);
        assertFalse(editor.isFinishing());
        // The release comes at a different point from the press, and it still restores scale 1 and
        // finishes the editor.
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 500, 0));
        assertEquals(1f, back.getScaleX(), 0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareSavesOnceAndOpensSaveActivityWithThePath() throws Exception {
        final MainGalleryActivity editor = cropped();
        View share = editor.layoutBottom.getChildAt(2);
        // A second tap during saving must not start another save: one dialog is shown and one file
        // ends up in the folder.
        share.performClick();
        share.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Please wait..", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // Saving completes later, so the looper runs until the intent for SaveActivity is queued.
        EditorHost.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        String link = saved.getStringExtra("link");
        // The file goes under Pictures, in a folder named after the package, with an all-digit
        // name ending in .jpg.
        assertTrue(link, link.matches(".*/Pictures/com\\.ralvivan\\.oileffect/\\d+\\.jpg"));
        assertTrue(new File(link).isFile());
        assertEquals(1, new File(link).getParentFile().list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyButtonShowsItsAssetIcon() {
        MainGalleryActivity editor = EditorHost.start();
        List<ImageView> icons = new ArrayList<>();
        icons.add((ImageView) editor.layoutBottom.getChildAt(1));
        icons.add((ImageView) editor.layoutBottom.getChildAt(2));
        for (int i = 0; i < EditorHost.strip(editor).getChildCount(); i++) {
            icons.add((ImageView) ((ViewGroup) EditorHost.strip(editor).getChildAt(i)).getChildAt(0));
        }
        // Each icon must hold a decoded bitmap, so a wrong asset path fails here.
        for (ImageView icon : icons) {
            Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            assertNotNull(bitmap);
        }
        // The back icon (96 px) is asked for at about 23 px a side and sampled down.
        assertEquals(24, ((BitmapDrawable) icons.get(0).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelsFinishAndACropWithoutOutputWarns() throws Exception {
        MainGalleryActivity picking = EditorHost.start();
        Intent picker = shadowOf(picking).getNextStartedActivity();
        shadowOf(picking).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(picking.isFinishing());

        MainGalleryActivity cropping = EditorHost.start();
        EditorHost.pick(cropping, EditorHost.photo(60, 40));
        Intent crop = shadowOf(cropping).getNextStartedActivity();
        shadowOf(cropping).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(cropping.isFinishing());

        MainGalleryActivity failing = EditorHost.start();
        EditorHost.pick(failing, EditorHost.photo(60, 40));
        crop = shadowOf(failing).getNextStartedActivity();
        shadowOf(failing).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception()));
        assertEquals("Can't pick photo", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
        assertEquals(null, failing.sourceCrop);
    }
}
