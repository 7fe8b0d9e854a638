/*
 * Keeps one loader per application context that turns asset images into bitmaps no larger than
 * needed and remembers them by asset path. getInstance hands out the loader. On a miss in the map,
 * DisplayImage has decode read the asset twice, once for its size and once at a power-of-two
 * sample, and then stores the result and sets it on the view.
 */
package com.ralvivan.oileffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared icon loader for the application. Each asset is decoded once, sampled down to about
 * the size asked for, and kept in memory by its path.
 */
public class LOADERCACHE {

    private static LOADERCACHE instance;
    private final Context context;
    private final Map<String, Bitmap> cache = new HashMap<>();

    private LOADERCACHE(Context context) {
        this.context = context;
    }

    public static synchronized LOADERCACHE getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The contexts are compared by identity, so a different application object replaces the
        // loader and starts it with an empty map.
        if (instance == null || instance.context != application) {
            instance = new LOADERCACHE(application);
        }
        return instance;
    }

    /**
     * Shows assets/assetPath on view. A missing asset leaves the view empty.
     */
    public void DisplayImage(String assetPath, ImageView view, int size) {
        Bitmap bitmap = cache.get(assetPath);
        if (bitmap == null) {
            bitmap = decode(assetPath, size);
            // A null decode is never stored, so a missing asset is tried again on every call, and
            // the view is not touched.
            if (bitmap == null) {
                return;
            }
            cache.put(assetPath, bitmap);
        }
        view.setImageBitmap(bitmap);
    }

    private Bitmap decode(String assetPath, int size) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight and allocates no pixels.
            o.inJustDecodeBounds = true;
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            // The sample doubles while both halved sides still reach size. A 96 px icon asked for
            // at 23 goes 1, 2, 4 and stops at 96/8 = 12, which gives a 24 px bitmap.
            while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            BitmapFactory.Options scaled = new BitmapFactory.Options();
            scaled.inSampleSize = sample;
            // The asset is opened again because the bounds pass has already read the first stream.
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, scaled);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
