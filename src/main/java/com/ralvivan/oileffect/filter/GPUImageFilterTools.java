/*
 * Turns a FilterType into a ready GPUImage filter, and tunes a filter's strength from a value of 0
 * to 100. Blend types get two-input filters that read the static bitmapBLEND in onInit, so callers
 * may set or change that field any time before the renderer initialises the filter. Oil types are
 * Kuwahara filters, alone or chained with hue or grayscale in a group. Halftone and swirl are
 * single filters, and every other type falls to a filter that passes the image through.
 * FilterAdjuster then reaches only single swirl, halftone and Kuwahara filters.
 */
package com.ralvivan.oileffect.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

/**
 * Builds the editor's filters by type. Every blend filter made here takes bitmapBLEND as its
 * second image when a renderer initialises it, not when it is made, so a value put into
 * bitmapBLEND after createFilterForType still reaches the filter.
 */
public class GPUImageFilterTools {

    /**
     * All blend filters share this field. Each one blends whatever bitmap is here when it is
     * initialised, and a later change does not reach a filter that is already initialised unless
     * it is initialised again.
     */
    public static Bitmap bitmapBLEND;

    public enum FilterType {
        NONE, BLEND_OVERLAY, CARTOON2, CARTOON3, CARTOON4, HUE_OIL, OIL1, OIL2, OIL_GRAY1, OIL_GRAY2,
        OIL_GRAY3, OIL_GRAY4, PENCIL_OIL, BULGE_DISTORTION, halftone, halftone_BLEND, SWRIT,
        CARTON_SMONTH, WEAK_PIXEL_INCLUSION, BLEND_OIL1_TEMPLE, BLEND_OIL2_TEMPLE, BLEND_OIL3_TEMPLE,
        BLEND_OIL4_TEMPLE, BLEND_OIL5_TEMPLE, BLEND_OIL6_TEMPLE, BLEND_ALPHA, BLEND_HARD_LIGHT,
        BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_SATURATION, BLEND_DIFFERENCE, BLEND_SOURCE_OVER,
        BLEND_DISSOLVE, PIXELATION, BRIGHTNESS, WHITE_BALANCE, VIGNETTE, EXPOSURE
    }

    /**
     * Types whose switchFilterTo branch builds its own filters, and types no button uses, get a
     * plain pass-through filter.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case BLEND_ALPHA:
                // super.onInit runs first, and the field is read at this moment rather than when
                // the filter is made.
                return new GPUImageAlphaBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_HARD_LIGHT:
                return new GPUImageHardLightBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_COLOR_BURN:
                return new GPUImageColorBurnBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_COLOR_DODGE:
                return new GPUImageColorDodgeBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_SATURATION:
                return new GPUImageSaturationBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_DIFFERENCE:
                return new GPUImageDifferenceBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_SOURCE_OVER:
                return new GPUImageSourceOverBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case BLEND_OVERLAY:
                return new GPUImageOverlayBlendFilter() { @Override public void onInit() { super.onInit(); setBitmap(bitmapBLEND); } };
            case HUE_OIL:
                // A group runs its filters in list order: hue first, then Kuwahara with its
                // default radius.
                return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageHueFilter(), new GPUImageKuwaharaFilter()));
            case OIL1:
                return new GPUImageKuwaharaFilter(3);
            case OIL2:
                return new GPUImageKuwaharaFilter(6);
            case OIL_GRAY1:
                // Here Kuwahara runs before grayscale, the reverse of OIL_GRAY2, which also sets
                // radius 5.
                return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageKuwaharaFilter(), new GPUImageGrayscaleFilter()));
            case OIL_GRAY2:
                return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageGrayscaleFilter(), new GPUImageKuwaharaFilter(5)));
            case halftone:
                return new GPUImageHalftoneFilter();
            case SWRIT:
                return new GPUImageSwirlFilter();
            // This covers NONE and every type without its own case, such as CARTOON2 or OIL_GRAY3.
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Maps a strength of 0 to 100 onto the main parameter of the single filters made above. For
     * null, a group or any other filter it changes nothing.
     */
    public static class FilterAdjuster {
        /**
         * This may be null or a type that none of the tests below match; adjust then does nothing.
         */
        private final GPUImageFilter mFilter;

        public FilterAdjuster(final GPUImageFilter filter) {
            mFilter = filter;
        }

        public void adjust(final int percentage) {
            // A GPUImageFilterGroup is none of these types, so the filters inside it keep their
            // settings.
            if (mFilter instanceof GPUImageSwirlFilter) {
                ((GPUImageSwirlFilter) mFilter).setAngle(range(percentage, 0f, 2f));
            } else if (mFilter instanceof GPUImageHalftoneFilter) {
                ((GPUImageHalftoneFilter) mFilter).setFractionalWidthOfAPixel(range(percentage, 0f, 0.05f));
            } else if (mFilter instanceof GPUImageKuwaharaFilter) {
                ((GPUImageKuwaharaFilter) mFilter).setRadius(Math.round(range(percentage, 1f, 10f)));
            }
        }

        /**
         * The mapping is linear and not clamped. On swirl, 50 gives 0 + 2 × 50 / 100 = 1. On
         * Kuwahara, 0 gives 1, 50 gives 5.5 (rounded to 6), 100 gives 10, and 150 would give 14.5
         * before rounding.
         */
        private static float range(final int percentage, final float start, final float end) {
            return start + (end - start) * percentage / 100f;
        }
    }
}
