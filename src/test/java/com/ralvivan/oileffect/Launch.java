package com.ralvivan.oileffect;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: mvn test -Dtest=Launch -Dimage=PATH. Starts the editor under Robolectric, answers
 * the gallery picker with PATH, crops it in uCrop's real screen, and prints what the editor shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        MainGalleryActivity editor = EditorHost.start();
        EditorHost.pick(editor, Uri.fromFile(new File(System.getProperty("image"))));
        EditorHost.crop(editor);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.sourceCrop.getPath(), o);
        System.out.println("Shown image: " + editor.sourceCrop + " (" + o.outWidth + " x " + o.outHeight + ")");
        ViewGroup strip = (ViewGroup) ((ViewGroup) editor.layoutItemBlend.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            FrameLayout button = (FrameLayout) strip.getChildAt(i);
            TextView label = (TextView) ((ViewGroup) button.getChildAt(button.getChildCount() - 1)).getChildAt(0);
            System.out.println("Strip button " + (i + 1) + ": " + label.getText());
        }
    }
}
