package com.ralvivan.oileffect;

import android.graphics.BitmapFactory;
import android.net.Uri;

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
        for (int i = 0; i < EditorHost.strip(editor).getChildCount(); i++) {
            System.out.println("Strip button " + (i + 1) + ": " + EditorHost.label(editor, i));
        }
    }
}
