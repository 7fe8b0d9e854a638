/*
 * Starts SaveActivity on a 30 × 30 photo file and checks the three children of its root: the
 * picture is shown at full size, share sends that same file URI inside a chooser, and back
 * finishes the activity.
 */
package com.ralvivan.oileffect;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void showsTheSavedPictureAndSharesThatFile() throws Exception {
        Uri saved = EditorHost.photo(30, 30);
        // The extra carries a plain file path, not a URI string, because SaveActivity passes it to
        // decodeFile and to File.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).putExtra("link", saved.getPath());
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, start).setup().get();
        ViewGroup root = activity.findViewById(R.id.layoutRoot);
        assertEquals(30, ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // Index 2 is share and index 1 is back, following the order in which SaveActivity adds
        // them.
        root.getChildAt(2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Uri.fromFile on the path gives back a Uri equal to the one that photo returned.
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        root.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }
}
