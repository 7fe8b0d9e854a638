/*
 * Lets the user pick a gallery photo, crop it to a square, preview it under a chosen GPU effect
 * and save the result. onCreate opens the picker. onActivityResult sends the picked image to
 * startCrop and the crop result to handleImage, which shows the crop and stores its Uri in
 * sourceCrop. Each effect button sets mTypeBlend and runs ApplyEffect, whose background step calls
 * switchFilterTo to reload the crop from sourceCrop and build the filter chain for that type,
 * often first rendering a helper bitmap offscreen into the shared GPUImageFilterTools.bitmapBLEND.
 * The share button saves the rendered view and opens SaveActivity with the file path.
 */
package com.ralvivan.oileffect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.oileffect.filter.GPUImageFilterTools;
import com.ralvivan.oileffect.filter.IFEarlybirdFilter;
import com.ralvivan.oileffect.lib.Util;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Holds the views and selection state for one editing session. mTypeBlend, sourceCrop and the
 * overlay list are shared between the click listeners on the main thread and switchFilterTo on the
 * background thread.
 */
public class MainGalleryActivity extends Activity {

    /**
     * Request code sent with the gallery pick intent; onActivityResult matches it to start
     * cropping.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;

    /**
     * The square preview; its GPUImage is cleared, refilled, filtered and finally saved from here.
     */
    private GPUImageView mGPUImageView;
    /**
     * Only the default branch of switchFilterTo sets this. The other branches set the view filter
     * directly and leave it unchanged, so it may still hold an earlier selection, or null if no
     * default branch has run yet.
     */
    private GPUImageFilter mFilter;
    /**
     * Rebuilt around mFilter at the end of every switchFilterTo call.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Dialog shown while saving; it is null whenever no save is in progress, which is what the
     * share click checks.
     */
    ProgressDialog progressStatus;
    /**
     * editLayout holds the preview, and layoutItemBlend holds the scrolling effect strip.
     */
    FrameLayout editLayout, layoutItemBlend, layoutItemFilm;
    /**
     * layoutRoot comes from the content layout; layoutBottom is the panel below the preview that
     * holds the strip and the back and share icons.
     */
    FrameLayout layoutRoot, layoutBottom;
    /**
     * Display size in pixels, read once in onCreate. Every size and margin in the layout is a
     * fraction of these two values.
     */
    int screenWidth, screenHeight;
    /**
     * Uri of the latest cropped image, set by handleImage. switchFilterTo decodes it again on
     * every effect change, so each effect starts from the plain crop rather than from the previous
     * result. While it is null, the template and pre-blend branches skip their work.
     */
    Uri sourceCrop;
    Rotation[] rotations = {Rotation.NORMAL, Rotation.ROTATION_90, Rotation.ROTATION_180, Rotation.ROTATION_270};
    /**
     * Selected effect type, and the value switchFilterTo branches on. Every click overwrites it
     * before ApplyEffect runs, so the CARTOON2 start value is replaced before switchFilterTo first
     * sees it.
     */
    GPUImageFilterTools.FilterType mTypeBlend = GPUImageFilterTools.FilterType.CARTOON2;
    /**
     * Dark overlays of every strip button, in the order they were created. A click sets all of
     * them to alpha 0 before highlighting one, so at most one button looks selected.
     */
    ArrayList<FrameLayout> arrayItemBlend = new ArrayList<>();

    /**
     * There are 42 entries: the same seven colors repeated six times. createButtonEffectSimple
     * wraps its index with %, but createItemBlendButton does not, so its index must be 0 to 41. For
     * example, index 10 gives "#33f837", the same color as index 3.
     */
    String[] listColor = {"#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7", "#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7", "#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7", "#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7", "#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7", "#e822a0", "#22f1f3", "#f89d33", "#33f837", "#93f1cf", "#fa8045", "#b556f7"};
    /**
     * Only the first entry, NONE, is read; it builds the original-image item at the start of the
     * strip.
     */
    final GPUImageFilterTools.FilterType[] typeBlendList = {GPUImageFilterTools.FilterType.NONE, GPUImageFilterTools.FilterType.BLEND_OVERLAY
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activiyt);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the full display size. The layout below splits it into a
        // screenWidth-by-screenWidth preview at the top and a bottom panel with the rest of the
        // height; on a 1080 by 1920 screen that is a 1080 square and a 1080 by 840 panel.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        String linkImage = getIntent().getStringExtra("linkImage");
        // The picker opens only when the launching intent carries no "linkImage" string. Its
        // result comes back to onActivityResult with REQUEST_PICK_IMAGE.
        if (linkImage == null) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
        }
        // Gravity TOP pins this area above layoutBottom, which uses gravity BOTTOM in the same
        // root.
        editLayout = new FrameLayout(this);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        pa.gravity = Gravity.TOP;
        editLayout.setLayoutParams(pa);
        layoutRoot.addView(editLayout);
        layoutBottom = new FrameLayout(this);
        FrameLayout.LayoutParams paB = new FrameLayout.LayoutParams(screenWidth, screenHeight - screenWidth);
        paB.gravity = Gravity.BOTTOM;
        layoutBottom.setLayoutParams(paB);
        layoutRoot.addView(layoutBottom);

        // The view gets the same square size as editLayout, which matches the 1:1 crop that
        // startCrop asks for.
        mGPUImageView = new GPUImageView(this);
        FrameLayout.LayoutParams paSurface = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        paSurface.gravity = Gravity.CENTER;
        mGPUImageView.setLayoutParams(paSurface);
        editLayout.addView(mGPUImageView);

        // Must run after layoutBottom is added and screenHeight is read, because it adds the
        // effect strip into layoutBottom and sizes the strip from screenHeight.
        initItemBlend();
        // Back and share are added after the strip, so as later children of the FrameLayout they
        // draw on top of it. With a 1920 pixel height the back icon is 153 pixels square: 0.08
        // times 1920 is 153.6, and the cast truncates.
        final ImageView back = new ImageView(this);
        FrameLayout.LayoutParams paBack = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        paBack.gravity = Gravity.TOP | Gravity.LEFT;
        // Margins are 2 percent of the width and the height, which gives 21 and 38 pixels on a
        // 1080 by 1920 screen.
        paBack.leftMargin = (int) (screenWidth * 0.02);
        paBack.topMargin = (int) (screenHeight * 0.02);
        back.setLayoutParams(paBack);
        LOADERCACHE.getInstance(this).DisplayImage("icon/icon_back_menu.png", back, (int) (screenHeight * 0.05));
        layoutBottom.addView(back);

        ImageView share = new ImageView(this);
        FrameLayout.LayoutParams pashare = new FrameLayout.LayoutParams((int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
        pashare.gravity = Gravity.TOP | Gravity.RIGHT;
        pashare.rightMargin = (int) (screenWidth * 0.02);
        pashare.topMargin = (int) (screenHeight * 0.02);
        share.setLayoutParams(pashare);
        LOADERCACHE.getInstance(this).DisplayImage("icon/icon_share.png", share, (int) (screenHeight * 0.2));
        layoutBottom.addView(share);

        // Shrinks the icon to 80 percent while pressed, then restores it on release and finishes
        // the activity. Returning true consumes the down event, so the view keeps getting the
        // gesture and the release arrives here.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    back.setScaleX(0.8f);
                    back.setScaleY(0.8f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    back.setScaleX(1);
                    back.setScaleY(1);
                    finish();
                }
                return true;
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips a second save while the first save's dialog is still showing;
                // dismissDialog clears the field once the save ends.
                if (progressStatus == null || !progressStatus.isShowing()) {
                    // The indeterminate dialog is already showing when show returns, and saveImage
                    // then starts the save behind it.
                    progressStatus = ProgressDialog.show(MainGalleryActivity.this, "Please wait..", "", true);
                    saveImage();
                }
            }
        });
    }

    /**
     * Closes the save dialog if it is showing. Any exception from dismiss is caught, and the
     * finally block always clears progressStatus so that the next share click can open a new
     * dialog.
     */
    public void dismissDialog() {
        try {

            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();

            }


        } catch (final IllegalArgumentException e) {

        } catch (final Exception e) {

        } finally {
            progressStatus = null;
        }
    }

    /**
     * Maps a content Uri to a file path by querying the MediaStore DATA column and reading the
     * first row. loadInBackground runs the query on the calling thread and returns the cursor,
     * which is closed after one read.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * The file name comes from the current time in milliseconds, so saves made in different
     * milliseconds get different names. saveToPictures writes the rendered view into a pictures
     * folder named after the package and then calls back with the new Uri.
     */
    private void saveImage() {
        String fileName = System.currentTimeMillis() + ".jpg";
        mGPUImageView.saveToPictures(getPackageName(), fileName, new GPUImageView.OnPictureSavedListener() {

            @Override
            public void onPictureSaved(final Uri uri) {
                dismissDialog();
                Intent in = new Intent(MainGalleryActivity.this, SaveActivity.class);
                in.putExtra("link", getRealPathFromURI(uri));
                startActivity(in);
            }
        });
    }

    /**
     * Builds a horizontally scrolling strip, a quarter of the screen height tall and 3 percent of
     * it above the bottom edge. The strip holds one original-image item followed by the effect
     * buttons. Each button is a square whose side is 0.25 of screenHeight, which is 480 pixels on
     * a 1920 pixel screen.
     */
    public void initItemBlend() {
        layoutItemBlend = new FrameLayout(this);
        FrameLayout.LayoutParams paItemBlend = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.25));
        paItemBlend.gravity = Gravity.BOTTOM;
        paItemBlend.bottomMargin = (int) (screenHeight * 0.03);
        layoutItemBlend.setLayoutParams(paItemBlend);
        layoutBottom.addView(layoutItemBlend);
        HorizontalScrollView scrollViewItemBlend = new HorizontalScrollView(this);
        // A scroll view hosts a single child, so all buttons go into one LinearLayout, horizontal
        // by default, whose width grows with the buttons.
        scrollViewItemBlend.setHorizontalScrollBarEnabled(false);
        layoutItemBlend.addView(scrollViewItemBlend);
        LinearLayout layoutContainBlendLayer = new LinearLayout(this);
        FrameLayout.LayoutParams paContain = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.25));
        layoutContainBlendLayer.setLayoutParams(paContain);
        scrollViewItemBlend.addView(layoutContainBlendLayer);
        // The first item uses createItemBlendButton with type NONE and color index 1, so its bar
        // uses listColor[1] and its label is "OGRINAL".
        layoutContainBlendLayer.addView(createItemBlendButton(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_warn.png", "icon_warn.png", 1, typeBlendList[0]));
        // The order of these calls is the left-to-right order in the strip. The last argument
        // picks the bar color; 8 is below 42, so it reads listColor[8] directly, which is the same
        // string as listColor[1].
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_oil_hue.png", GPUImageFilterTools.FilterType.HUE_OIL, 8));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_oil1.png", GPUImageFilterTools.FilterType.OIL1, 1));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_oil2.png", GPUImageFilterTools.FilterType.OIL2, 2));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_BULGE_DISTORTION.png", GPUImageFilterTools.FilterType.BULGE_DISTORTION, 7));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_OIL_GRAY4.png", GPUImageFilterTools.FilterType.OIL_GRAY4, 9));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_oil_pencil.png", GPUImageFilterTools.FilterType.PENCIL_OIL, 3));

        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_OIL_GRAY3.png", GPUImageFilterTools.FilterType.OIL_GRAY3, 9));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_OIL_GRAY.png", GPUImageFilterTools.FilterType.OIL_GRAY1, 4));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_GRAY_OIL.png", GPUImageFilterTools.FilterType.OIL_GRAY2, 5));

        // halftone_BLEND has its own pre-blend branch in switchFilterTo, while halftone falls to
        // the default branch and uses the filter from createFilterForType as it is.
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_halftone_BLEND.png", GPUImageFilterTools.FilterType.halftone_BLEND, 10));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_halftone_ogrinal.png", GPUImageFilterTools.FilterType.halftone, 10));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_swirt.png", GPUImageFilterTools.FilterType.SWRIT, 6));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_CARTON_SMONTH.png", GPUImageFilterTools.FilterType.CARTON_SMONTH, 9));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "ex_WEAK_PIXEL_INCLUSION.png", GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION, 7));

        // Each of the six template types has its own branch in switchFilterTo, which puts an
        // asset-based image in the preview and keeps the crop in bitmapBLEND.
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_oil_temple_1.png", GPUImageFilterTools.FilterType.BLEND_OIL1_TEMPLE, 7));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_oil_temple_2.png", GPUImageFilterTools.FilterType.BLEND_OIL2_TEMPLE, 8));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_oil_temple_3.png", GPUImageFilterTools.FilterType.BLEND_OIL3_TEMPLE, 9));

        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_BLEND_OIL4_TEMPLE.png", GPUImageFilterTools.FilterType.BLEND_OIL4_TEMPLE, 9));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_BLEND_OIL5_TEMPLE.png", GPUImageFilterTools.FilterType.BLEND_OIL5_TEMPLE, 9));
        layoutContainBlendLayer.addView(createButtonEffectSimple(MainGalleryActivity.this, (int) (screenHeight * 0.25), (int) (screenHeight * 0.25), "icon_BLEND_OIL6_TEMPLE.png", GPUImageFilterTools.FilterType.BLEND_OIL6_TEMPLE, 9));

    }

    /**
     * Runs one effect change in three steps. The progress dialog opens on the main thread;
     * switchFilterTo runs on the background thread after a 500 ms sleep; then, back on the main
     * thread, the view re-renders and the dialog closes. Each click creates a new instance with
     * its own dialog.
     */
    public class ApplyEffect extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap = null;
        /**
         * Created by showDialog on first use and cleared in onPostExecute.
         */
        public ProgressDialog showLoading;

        /**
         * Filter handed to switchFilterTo, which uses it only in its default branch.
         */
        GPUImageFilter filter;

        public ApplyEffect(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void showDialog() {
            // Reuses the dialog if one exists. setCancelable(false) keeps it up until
            // onPostExecute dismisses it.
            if (showLoading == null) {
                showLoading = new ProgressDialog(MainGalleryActivity.this);
                showLoading.setCancelable(false);
                showLoading.setTitle("Process..");
            }
            showLoading.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // requestRender draws the view with the image and filter that switchFilterTo just set.
            // As in dismissDialog, any exception from dismiss is caught and showLoading is cleared
            // either way.
            try {
                mGPUImageView.requestRender();
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
            } catch (final IllegalArgumentException e) {

            } catch (final Exception e) {

            } finally {
                showLoading = null;
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception from the sleep or from switchFilterTo is caught here, so even a
                // failed switch reaches onPostExecute and closes the dialog.
                Thread.sleep(500);
                switchFilterTo(filter);
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Rebuilds the preview for mTypeBlend in three stages: reload the crop, let one branch choose
     * the image and filter chain, then rebuild mFilterAdjuster. It runs from
     * ApplyEffect.doInBackground, after the click has set mTypeBlend.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        // Declared outside the try so that the branches below can test whether the decode
        // succeeded.
        Bitmap bitmapCrop = null;
        // Reset step: clears the view's image and decodes sourceCrop again. If any call here
        // throws, the exception is dropped. bitmapCrop stays null when the decode did not
        // complete, and the branches that test it then do nothing.
        try {
            mGPUImageView.getGPUImage().deleteImage();
            BitmapFactory.Options o = new BitmapFactory.Options();
            InputStream ist = getContentResolver().openInputStream(sourceCrop);
            bitmapCrop = BitmapFactory.decodeStream(ist, null, o);
            ist.close();
            mGPUImageView.setImage(bitmapCrop);
        } catch (Exception e) {

        }
        // Template branches follow one order: load an asset, optionally render it offscreen
        // against the crop, show the result in the view, then set a view filter. bitmapBLEND is
        // always set to the crop before the first createFilterForType call in each of these
        // branches.
        if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL6_TEMPLE) {
            if (sourceCrop != null && bitmapCrop != null) {
                // BLEND_OIL6_TEMPLE runs the oil_temple_5 asset through an offscreen alpha blend
                // with the crop plus a sketch filter. That output becomes the view image, and the
                // view filter is another alpha blend with the crop followed by the amatorka lookup
                // table.
                Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/oil_temple_5.png");
                GPUImage imageEx = new GPUImage(MainGalleryActivity.this);
                GPUImageFilterTools.bitmapBLEND = bitmapCrop;

                List<GPUImageFilter> list = new LinkedList<>();
                list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_ALPHA));
                GPUImageSketchFilter sketchFilter = new GPUImageSketchFilter();
                list.add(sketchFilter);
                imageEx.setFilter(new GPUImageFilterGroup(list));


                // getBitmapWithFilterApplied renders offscreen and returns a new bitmap. The view
                // itself is not touched until setImage below.
                bitmap = imageEx.getBitmapWithFilterApplied(bitmap);
                mGPUImageView.getGPUImage().deleteImage();
                mGPUImageView.setImage(bitmap);

                List<GPUImageFilter> list2 = new LinkedList<>();
                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                list2.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_ALPHA));
                list2.add(amatorka);
                // Set to the crop again after both createFilterForType calls, so bitmapBLEND holds
                // the crop when the view filter is installed.
                GPUImageFilterTools.bitmapBLEND = bitmapCrop;

                mGPUImageView.setFilter(new GPUImageFilterGroup(list2));

            }
        } else {
            if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL5_TEMPLE) {
                if (sourceCrop != null && bitmapCrop != null) {
                    // BLEND_OIL5_TEMPLE uses the same asset as BLEND_OIL6_TEMPLE, but its
                    // offscreen pass is a hard-light blend without the sketch, and its view filter
                    // is color burn plus the lookup table.
                    Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/oil_temple_5.png");
                    GPUImage imageEx = new GPUImage(MainGalleryActivity.this);
                    GPUImageFilterTools.bitmapBLEND = bitmapCrop;

                    List<GPUImageFilter> list = new LinkedList<>();
                    list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT));
                    imageEx.setFilter(new GPUImageFilterGroup(list));

                    bitmap = imageEx.getBitmapWithFilterApplied(bitmap);
                    mGPUImageView.getGPUImage().deleteImage();
                    mGPUImageView.setImage(bitmap);

                    List<GPUImageFilter> list2 = new LinkedList<>();
                    GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                    amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    list2.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                    list2.add(amatorka);
                    GPUImageFilterTools.bitmapBLEND = bitmapCrop;

                    mGPUImageView.setFilter(new GPUImageFilterGroup(list2));

                }
            } else {
                if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL4_TEMPLE) {
                    if (sourceCrop != null && bitmapCrop != null) {
                        // BLEND_OIL4_TEMPLE hard-light blends the OIL_GRAY3 asset with the crop
                        // and sketches it offscreen. The result is shown in the view and
                        // color-burned against the crop, with no lookup step.
                        Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/OIL_GRAY3.png");
                        GPUImage imageEx = new GPUImage(MainGalleryActivity.this);
                        GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                        List<GPUImageFilter> list = new LinkedList<>();
                        list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT));
                        GPUImageSketchFilter sketchFilter = new GPUImageSketchFilter();
                        list.add(sketchFilter);
                        imageEx.setFilter(new GPUImageFilterGroup(list));
                        bitmap = imageEx.getBitmapWithFilterApplied(bitmap);
                        // Frees the offscreen GPUImage's image once its output bitmap exists.
                        imageEx.deleteImage();

                        mGPUImageView.getGPUImage().deleteImage();
                        mGPUImageView.setImage(bitmap);
                        List<GPUImageFilter> list2 = new LinkedList<>();
                        list2.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                        GPUImageFilterTools.bitmapBLEND = bitmapCrop;

                        mGPUImageView.setFilter(new GPUImageFilterGroup(list2));

                    }
                } else {
                    // OIL_GRAY4 swaps the roles: the asset blended with the crop becomes
                    // bitmapBLEND, while the view shows a sketched copy of the crop. The same
                    // offscreen GPUImage is reused with a new filter after deleteImage.
                    if (mTypeBlend == GPUImageFilterTools.FilterType.OIL_GRAY4) {
                        if (sourceCrop != null && bitmapCrop != null) {
                            Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/OIL_GRAY3.png");
                            GPUImage imageEx = new GPUImage(MainGalleryActivity.this);
                            GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                            imageEx.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                            bitmap = imageEx.getBitmapWithFilterApplied(bitmap);
                            imageEx.deleteImage();

                            imageEx.setFilter(new GPUImageSketchFilter());
                            // The sketch runs on the original crop, not on the blended asset.
                            Bitmap sketchedCrop = imageEx.getBitmapWithFilterApplied(bitmapCrop);
                            mGPUImageView.getGPUImage().deleteImage();
                            mGPUImageView.setImage(sketchedCrop);
                            List<GPUImageFilter> list = new LinkedList<>();
                            list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                            // bitmapBLEND switches from the crop to the blended asset only after
                            // the view filter is created. As a static field, it keeps that value
                            // until the next switch assigns it again.
                            GPUImageFilterTools.bitmapBLEND = bitmap;
                            mGPUImageView.setFilter(new GPUImageFilterGroup(list));

                        }
                    } else {
                        // OIL_GRAY3 repeats the OIL_GRAY4 steps, except that the view filter is a
                        // saturation blend instead of color burn.
                        if (mTypeBlend == GPUImageFilterTools.FilterType.OIL_GRAY3) {
                            if (sourceCrop != null && bitmapCrop != null) {
                                Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/OIL_GRAY3.png");
                                GPUImage imageEx = new GPUImage(MainGalleryActivity.this);
                                GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                                imageEx.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                                bitmap = imageEx.getBitmapWithFilterApplied(bitmap);
                                imageEx.deleteImage();

                                imageEx.setFilter(new GPUImageSketchFilter());
                                Bitmap sketchedCrop = imageEx.getBitmapWithFilterApplied(bitmapCrop);
                                mGPUImageView.getGPUImage().deleteImage();
                                mGPUImageView.setImage(sketchedCrop);
                                List<GPUImageFilter> list = new LinkedList<>();
                                list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_SATURATION));
                                GPUImageFilterTools.bitmapBLEND = bitmap;
                                mGPUImageView.setFilter(new GPUImageFilterGroup(list));

                            }
                        } else {
                            if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL3_TEMPLE) {
                                if (sourceCrop != null && bitmapCrop != null) {
                                    // BLEND_OIL3_TEMPLE and the two branches after it skip the
                                    // offscreen pass. The asset is shown directly, and one blend
                                    // filter pairs it with the crop in bitmapBLEND; here that
                                    // filter is color dodge.
                                    Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/oil_temple_3.png");
                                    GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                                    mGPUImageView.getGPUImage().deleteImage();
                                    mGPUImageView.setImage(bitmap);
                                    List<GPUImageFilter> list = new LinkedList<>();
                                    list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));
                                    mGPUImageView.setFilter(new GPUImageFilterGroup(list));

                                }
                            } else {
                                if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL2_TEMPLE) {
                                    if (sourceCrop != null && bitmapCrop != null) {
                                        // Same steps as the branch above, with a color burn blend.
                                        Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/oil_temple_2.png");
                                        GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                                        mGPUImageView.getGPUImage().deleteImage();
                                        mGPUImageView.setImage(bitmap);
                                        List<GPUImageFilter> list = new LinkedList<>();
                                        list.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
                                        mGPUImageView.setFilter(new GPUImageFilterGroup(list));


                                    }
                                } else {
                                    if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_OIL1_TEMPLE) {
                                        if (sourceCrop != null && bitmapCrop != null) {
                                            Bitmap bitmap = Util.getBitmapFromAsset(MainGalleryActivity.this, "icon/oil_temple_1.png");
                                            GPUImageFilterTools.bitmapBLEND = bitmapCrop;
                                            mGPUImageView.getGPUImage().deleteImage();
                                            mGPUImageView.setImage(bitmap);
                                            // Unlike the other template branches, this one sets
                                            // the blend filter by itself rather than inside a
                                            // GPUImageFilterGroup.
                                            mGPUImageView.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));


                                        }

                                    } else {
                                        // BULGE_DISTORTION keeps the crop from the reset step as
                                        // the image and chains bulge, Earlybird and Kuwahara
                                        // filters on the view. It does not check sourceCrop.
                                        if (mTypeBlend == GPUImageFilterTools.FilterType.BULGE_DISTORTION) {
                                            List<GPUImageFilter> list = new LinkedList<>();
                                            list.add(new GPUImageBulgeDistortionFilter());
                                            list.add(new IFEarlybirdFilter(MainGalleryActivity.this));
                                            list.add(new GPUImageKuwaharaFilter(8));

                                            mGPUImageView.setFilter(new GPUImageFilterGroup(list));

                                        } else {
                                            // This branch and the next three share one shape. They
                                            // decode the crop again, run it through an offscreen
                                            // filter, store the result in bitmapBLEND, then give
                                            // the view a blend filter. An IOException
                                            // only prints a trace and leaves the previous view
                                            // filter in place; other exceptions escape to
                                            // ApplyEffect.doInBackground.
                                            if (mTypeBlend == GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION) {
                                                List<GPUImageFilter> list = new LinkedList<>();
                                                GPUImageWeakPixelInclusionFilter pixelInclusionFilter = new GPUImageWeakPixelInclusionFilter();
                                                list.add(pixelInclusionFilter);
                                                GPUImage image = new GPUImage(MainGalleryActivity.this);
                                                image.setFilter(new GPUImageFilterGroup(list));
                                                // The crop goes through the weak-pixel filter
                                                // offscreen and becomes bitmapBLEND. The view then
                                                // applies a difference blend followed by Earlybird
                                                // on the plain crop.
                                                if (sourceCrop != null) {
                                                    BitmapFactory.Options o = new BitmapFactory.Options();
                                                    // Try-with-resources closes the stream even when
                                                    // decoding or filtering throws.
                                                    try (InputStream ist = getContentResolver().openInputStream(sourceCrop)) {
                                                        // apply filter for source image
                                                        GPUImageFilterTools.bitmapBLEND = image.getBitmapWithFilterApplied(BitmapFactory.decodeStream(ist, null, o));

                                                        List<GPUImageFilter> listUpdate = new LinkedList<>();

                                                        listUpdate.add(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_DIFFERENCE));
                                                        listUpdate.add(new IFEarlybirdFilter(MainGalleryActivity.this));

                                                        mGPUImageView.setFilter(new GPUImageFilterGroup(listUpdate));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } else {
                                                if (mTypeBlend == GPUImageFilterTools.FilterType.CARTON_SMONTH) {
                                                    GPUImage image = new GPUImage(MainGalleryActivity.this);
                                                    // Offscreen toon pass on the crop; the view then
                                                    // uses a source-over blend with that result.
                                                    GPUImageToonFilter toonFilter = new GPUImageToonFilter(1f, 3);
                                                    image.setFilter(toonFilter);
                                                    if (sourceCrop != null) {
                                                        BitmapFactory.Options o = new BitmapFactory.Options();
                                                        try (InputStream ist = getContentResolver().openInputStream(sourceCrop)) {
                                                            // apply filter for source image
                                                            GPUImageFilterTools.bitmapBLEND = image.getBitmapWithFilterApplied(BitmapFactory.decodeStream(ist, null, o));
                                                            mGPUImageView.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER));
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                } else {
                                                    if (mTypeBlend == GPUImageFilterTools.FilterType.halftone_BLEND) {
                                                        GPUImage image = new GPUImage(MainGalleryActivity.this);
                                                        // Offscreen halftone pass on the crop; the view then
                                                        // applies an overlay blend with that result.
                                                        GPUImageHalftoneFilter halftoneFilter = new GPUImageHalftoneFilter(0.01f);
                                                        image.setFilter(halftoneFilter);
                                                        if (sourceCrop != null) {
                                                            BitmapFactory.Options o = new BitmapFactory.Options();
                                                            try (InputStream ist = getContentResolver().openInputStream(sourceCrop)) {
                                                                // apply filter for source image
                                                                GPUImageFilterTools.bitmapBLEND = image.getBitmapWithFilterApplied(BitmapFactory.decodeStream(ist, null, o));
                                                                mGPUImageView.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_OVERLAY));
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    } else {
                                                        if (mTypeBlend == GPUImageFilterTools.FilterType.PENCIL_OIL) {
                                                            GPUImage image = new GPUImage(MainGalleryActivity.this);
                                                            // Offscreen sketch of the crop, combined in the view
                                                            // through a hard-light blend.
                                                            GPUImageSketchFilter sketchFilter = new GPUImageSketchFilter();
                                                            image.setFilter(sketchFilter);
                                                            if (sourceCrop != null) {
                                                                BitmapFactory.Options o = new BitmapFactory.Options();
                                                                try (InputStream ist = getContentResolver().openInputStream(sourceCrop)) {
                                                                    // apply filter for source image
                                                                    GPUImageFilterTools.bitmapBLEND = image.getBitmapWithFilterApplied(BitmapFactory.decodeStream(ist, null, o));
                                                                    mGPUImageView.setFilter(GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT));
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        } else {
                                                            // Default branch for every other type, including
                                                            // NONE and the effect types that have no branch
                                                            // above. The filter built at click time goes to the
                                                            // view, and this is the only place mFilter is
                                                            // updated.
                                                            mFilter = filter;
                                                            mGPUImageView.setFilter(mFilter);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


        }
        // The adjuster wraps mFilter, which only the default branch refreshes. The chain below
        // picks a value by type, but none of the types it tests is produced by the buttons in
        // initItemBlend, so with those buttons every call ends at adjust(80).
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        if (mTypeBlend == GPUImageFilterTools.FilterType.PIXELATION) {
            mFilterAdjuster.adjust(10);
        } else {
            if (mTypeBlend == GPUImageFilterTools.FilterType.CARTOON2) {
                mFilterAdjuster.adjust(40);
            } else {
                if (mTypeBlend == GPUImageFilterTools.FilterType.CARTOON3) {
                    mFilterAdjuster.adjust(80);
                } else {
                    if (mTypeBlend == GPUImageFilterTools.FilterType.CARTOON4) {
                        mFilterAdjuster.adjust(100);
                    } else {
                        if (mTypeBlend == GPUImageFilterTools.FilterType.BRIGHTNESS) {
                            mFilterAdjuster.adjust(80);
                        } else {
                            if (mTypeBlend == GPUImageFilterTools.FilterType.WHITE_BALANCE) {
                                mFilterAdjuster.adjust(30);
                            } else {
                                if (mTypeBlend == GPUImageFilterTools.FilterType.VIGNETTE) {
                                    mFilterAdjuster.adjust(0);
                                } else {
                                    if (mTypeBlend == GPUImageFilterTools.FilterType.BLEND_DISSOLVE) {
                                        mFilterAdjuster.adjust(50);
                                    } else {
                                        if (mTypeBlend == GPUImageFilterTools.FilterType.EXPOSURE) {
                                            mFilterAdjuster.adjust(50);
                                        } else {
                                            mFilterAdjuster.adjust(80);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one strip item with three layers: a w by h sample image from the icon asset folder, a
     * black overlay used as the selection mark, and a colored label bar across the bottom fifth. A
     * click with NONE clears every highlight and runs ApplyEffect with a filter that leaves the
     * image unchanged.
     */
    public FrameLayout createItemBlendButton(Context context, int w, int h, String icon, String source, int colorIndex, GPUImageFilterTools.FilterType typeBlend) {
        FrameLayout layoutButton = new FrameLayout(context);
        LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(w, h);
        par1.gravity = Gravity.CENTER;
        // Padding is in pixels: 10 on the left, top and bottom and none on the right, so
        // neighboring items are separated only by the left padding.
        layoutButton.setPadding(10, 10, 0, 10);
        layoutButton.setLayoutParams(par1);
        ImageView imageSample = new ImageView(this);
        // The image and the overlay share this params object, so both fill the same w by h square
        // and the overlay covers the sample.
        FrameLayout.LayoutParams paSimple = new FrameLayout.LayoutParams(w, h);
        paSimple.gravity = Gravity.CENTER;
        imageSample.setLayoutParams(paSimple);
        LOADERCACHE.getInstance(this).DisplayImage("icon/" + icon, imageSample, w);
        layoutButton.addView(imageSample);
        final FrameLayout overlay = new FrameLayout(this);
        overlay.setLayoutParams(paSimple);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setAlpha(0);
        layoutButton.addView(overlay);
        // Registered in the shared list so that a click on any strip button can clear this
        // overlay.
        arrayItemBlend.add(overlay);
        layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every highlight first. For NONE no highlight is set afterwards, so the
                // original item shows no overlay after its own click.
                for (FrameLayout layout : arrayItemBlend) {
                    layout.setAlpha(0);
                }
                mTypeBlend = typeBlend;
                // initItemBlend creates this item only with NONE, so this is the branch the strip
                // takes.
                if (mTypeBlend == GPUImageFilterTools.FilterType.NONE) {
                    // The vertex shader passes each texture coordinate through, and the fragment
                    // shader outputs the sampled color unchanged, so the view shows the crop as
                    // loaded.
                    GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}", "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}");
                    new ApplyEffect(filter).execute();
                } else {
                    overlay.setAlpha(0.7f);

                    layoutItemFilm.setVisibility(View.VISIBLE);
                    layoutItemBlend.setVisibility(View.INVISIBLE);
                }

            }
        });
        FrameLayout color = new FrameLayout(this);
        // The bar is a fifth of the button height, 96 pixels for a 480 pixel button, pinned to the
        // bottom.
        FrameLayout.LayoutParams paColor = new FrameLayout.LayoutParams(w, (int) (h * 0.2));
        paColor.gravity = Gravity.BOTTOM;
        color.setLayoutParams(paColor);
        // The index is not wrapped, so colorIndex must be below listColor.length (42).
        color.setBackgroundColor(Color.parseColor(listColor[colorIndex]));
        layoutButton.addView(color);

        TextView te = new TextView(this);
        FrameLayout.LayoutParams paSimple2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        paSimple2.gravity = Gravity.CENTER;
        te.setGravity(Gravity.CENTER);
        te.setLayoutParams(paSimple2);
        color.addView(te);
        te.setTextColor(Color.BLACK);
        // Labels for types other than NONE drop the first six characters of the enum name, so
        // BLEND_OVERLAY would show OVERLAY. This requires names at least six characters long.
        if (typeBlend != GPUImageFilterTools.FilterType.NONE) {
            te.setText(typeBlend.name().substring(6));
        } else {
            te.setText("OGRINAL");
        }

        return layoutButton;

    }

    /**
     * Builds an effect button with the same layers as createItemBlendButton. Its click always
     * highlights this button, builds the filter for its type with createFilterForType (or the
     * pass-through shaders for NONE) and runs ApplyEffect.
     */
    public FrameLayout createButtonEffectSimple(Context context, int w, int h, String icon, GPUImageFilterTools.FilterType typeBlend, int colorIndex) {
        FrameLayout layoutButton = new FrameLayout(context);
        LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(w, h);
        par1.gravity = Gravity.CENTER;
        layoutButton.setPadding(10, 10, 0, 10);
        layoutButton.setLayoutParams(par1);
        ImageView imageSample = new ImageView(this);
        FrameLayout.LayoutParams paSimple = new FrameLayout.LayoutParams(w, h);
        paSimple.gravity = Gravity.CENTER;
        imageSample.setLayoutParams(paSimple);
        LOADERCACHE.getInstance(this).DisplayImage("icon/" + icon, imageSample, w);
        layoutButton.addView(imageSample);
        final FrameLayout overlay = new FrameLayout(this);
        overlay.setLayoutParams(paSimple);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setAlpha(0);
        layoutButton.addView(overlay);
        arrayItemBlend.add(overlay);
        layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FrameLayout layout : arrayItemBlend) {
                    layout.setAlpha(0);
                }
                // The highlight is set on the main thread at once, before the background switch
                // finishes.
                overlay.setAlpha(0.7f);
                mTypeBlend = typeBlend;
                GPUImageFilter filter;
                if (typeBlend == GPUImageFilterTools.FilterType.NONE) {
                    filter = new GPUImageFilter("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}", "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}");
                } else {
                    // The filter is built at click time on the main thread. switchFilterTo uses it
                    // only in its default branch; types with their own branch build their own
                    // filters instead.
                    filter = GPUImageFilterTools.createFilterForType(MainGalleryActivity.this, typeBlend);
                }

                new ApplyEffect(filter).execute();
            }
        });
        FrameLayout color = new FrameLayout(this);
        FrameLayout.LayoutParams paColor = new FrameLayout.LayoutParams(w, (int) (h * 0.2));
        paColor.gravity = Gravity.BOTTOM;
        color.setLayoutParams(paColor);
        // colorIndex wraps over the 42 colors, so 42 gives the same color as 0.
        color.setBackgroundColor(Color.parseColor(listColor[colorIndex % listColor.length]));
        layoutButton.addView(color);

        TextView te = new TextView(this);
        FrameLayout.LayoutParams paSimple2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        paSimple2.gravity = Gravity.CENTER;
        te.setGravity(Gravity.CENTER);
        te.setLayoutParams(paSimple2);
        color.addView(te);
        te.setTextColor(Color.BLACK);
        if (typeBlend != GPUImageFilterTools.FilterType.NONE) {
            // The label is colorIndex plus one, so 8 shows "E9". Labels are not unique per effect.
            te.setText("E" + (colorIndex + 1));
        } else {
            te.setText("OGRINAL");
        }
        return layoutButton;

    }

    /**
     * Routes results: a canceled result finishes the activity, a successful pick goes to
     * startCrop, and a crop result goes to handleImage. The checks are separate ifs, so more than
     * one of them can run for the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
        // The pick check also needs non-null data carrying a Uri, so an OK result without one is
        // ignored here.
        if (resultCode == RESULT_OK && data != null && data.getData() != null && requestCode == REQUEST_PICK_IMAGE) {
            startCrop(data.getData());

        }
        if (requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                finish();
            } else {
                // UCrop.getOutput reads the cropped file's Uri from the result. A null Uri shows a
                // short toast and leaves the preview as it was.
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    handleImage(resultUri);
                } else {
                    Toast.makeText(MainGalleryActivity.this, "Can't pick photo", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the cropped image and records its Uri. Later effect switches decode this Uri again
     * rather than reusing the view's current image.
     */
    private void handleImage(final Uri selectedImage) {
        mGPUImageView.setImage(selectedImage);
        mGPUImageView.requestRender();
        sourceCrop = selectedImage;
    }

    public void startCrop(Uri selectedImage) {
        // Every crop writes to the same cache file named cropped, so sourceCrop keeps the same Uri
        // across crops. The 1:1 ratio and a maximum of screenWidth on both sides match the square
        // preview: on a 1080 pixel wide screen the result is at most 1080 by 1080. The result
        // returns to onActivityResult under UCrop.REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        UCrop.of(selectedImage, destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(screenWidth, screenWidth)
                .start(MainGalleryActivity.this);

    }

}
