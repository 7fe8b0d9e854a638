/*
 * Unit checks on GPUImageFilterTools under Robolectric. Each blend type must read bitmapBLEND at
 * init time and not at creation. FilterAdjuster must map percentages onto the swirl, halftone and
 * Kuwahara filters and leave groups, plain filters and null alone. The private fields are read by
 * reflection to see the values that were set.
 */
package com.ralvivan.oileffect.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    @Test
    public void blendFiltersTakeBitmapBlendWhenInitialisedNotWhenMade() {
        Context context = RuntimeEnvironment.getApplication();
        GPUImageFilterTools.FilterType[] blends = {GPUImageFilterTools.FilterType.BLEND_ALPHA,
                GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT, GPUImageFilterTools.FilterType.BLEND_COLOR_BURN,
                GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE, GPUImageFilterTools.FilterType.BLEND_SATURATION,
                GPUImageFilterTools.FilterType.BLEND_DIFFERENCE, GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER,
                GPUImageFilterTools.FilterType.BLEND_OVERLAY};
        // This loop covers all eight blend types that createFilterForType builds.
        for (GPUImageFilterTools.FilterType type : blends) {
            // A bitmap set before creation must not be attached yet.
            GPUImageFilterTools.bitmapBLEND = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            GPUImageTwoInputFilter blend = (GPUImageTwoInputFilter) GPUImageFilterTools.createFilterForType(context, type);
            assertNull(type.name(), blend.getBitmap());
            Bitmap later = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
            GPUImageFilterTools.bitmapBLEND = later;
            // init runs onInit, which picks up the 3 × 3 bitmap set after creation.
            blend.init();
            assertSame(type.name(), later, blend.getBitmap());
        }
    }

    @Test
    public void adjusterMapsTheFiltersItKnowsAndLeavesOthers() {
        GPUImageSwirlFilter swirl = new GPUImageSwirlFilter();
        new GPUImageFilterTools.FilterAdjuster(swirl).adjust(50);
        // 50% of the swirl range of 0 to 2 is 1.
        assertEquals(1f, (float) ReflectionHelpers.getField(swirl, "mAngle"), 1e-6);

        GPUImageHalftoneFilter halftone = new GPUImageHalftoneFilter();
        new GPUImageFilterTools.FilterAdjuster(halftone).adjust(100);
        // 100% gives the top of the halftone range, 0.05.
        assertEquals(0.05f, (float) ReflectionHelpers.getField(halftone, "mFractionalWidthOfAPixel"), 1e-6);

        GPUImageKuwaharaFilter kuwahara = new GPUImageKuwaharaFilter(4);
        new GPUImageFilterTools.FilterAdjuster(kuwahara).adjust(0);
        // 0% gives the lower bound 1 and replaces the constructed radius of 4.
        assertEquals(1, (int) ReflectionHelpers.getField(kuwahara, "mRadius"));

        GPUImageKuwaharaFilter grouped = new GPUImageKuwaharaFilter(4);
        new GPUImageFilterTools.FilterAdjuster(new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(grouped))).adjust(100);
        // A group is not adjusted, so its member keeps radius 4 even at 100%.
        assertEquals(4, (int) ReflectionHelpers.getField(grouped, "mRadius"));
        // Null and a plain filter must go through without an exception.
        new GPUImageFilterTools.FilterAdjuster(null).adjust(80);
        new GPUImageFilterTools.FilterAdjuster(new GPUImageFilter()).adjust(80);
    }
}
