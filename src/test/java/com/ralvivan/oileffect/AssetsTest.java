/*
 * Checks the two asset decoders against the app's own assets under Robolectric: the caching loader
 * and the plain Util decoder.
 */
package com.ralvivan.oileffect;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralvivan.oileffect.lib.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void loaderDecodesAnIconOnceAndLeavesMissingOnesEmpty() {
        Application context = RuntimeEnvironment.getApplication();
        ImageView first = new ImageView(context);
        ImageView second = new ImageView(context);
        // The second call finds the path in the map, so both views hold the same Bitmap object.
        LOADERCACHE.getInstance(context).DisplayImage("icon/icon_share.png", first, 40);
        LOADERCACHE.getInstance(context).DisplayImage("icon/icon_share.png", second, 40);
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
        // 48 px is what the sampling loop gives for this icon when it is asked for at 40.
        assertEquals(48, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        ImageView missing = new ImageView(context);
        // A missing asset sets nothing, so the new view has no drawable.
        LOADERCACHE.getInstance(context).DisplayImage("icon/none.png", missing, 40);
        assertNull(missing.getDrawable());
    }

    @Test
    public void assetBitmapIsNullWhenTheAssetIsMissing() {
        Application context = RuntimeEnvironment.getApplication();
        // Util does no sampling, so the template decodes at its full 128 px width.
        assertEquals(128, Util.getBitmapFromAsset(context, "icon/oil_temple_1.png").getWidth());
        assertNull(Util.getBitmapFromAsset(context, "icon/none.png"));
    }
}
