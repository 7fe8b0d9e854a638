/*
 * Shows the image file named by the "link" extra as a square, the width of the screen, at the top
 * of a white frame, with an icon button in each lower corner. Back closes the activity. Share
 * offers that same file to other apps as a JPEG file URI through a chooser. The button icons come
 * from the shared asset loader, sampled to 5% of the screen height.
 */
package com.ralvivan.oileffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture saved at the "link" extra, with back and share.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activiyt);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        // This is final so the share listener can read it after onCreate has returned.
        final String link = getIntent().getStringExtra("link");
        FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);

        ImageView picture = new ImageView(this);
        // Using the width for both sides makes the picture square whatever the screen's shape.
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        pa.gravity = Gravity.TOP;
        picture.setLayoutParams(pa);
        // The file is decoded at full size, with no sampling.
        picture.setImageBitmap(BitmapFactory.decodeFile(link));
        layoutRoot.addView(picture);

        // The order of addView fixes the child indexes: the picture is 0, back is 1 and share is
        // 2.
        ImageView back = addButton(layoutRoot, "icon/icon_back_menu.png", Gravity.LEFT, screenWidth, screenHeight);
        ImageView share = addButton(layoutRoot, "icon/icon_share.png", Gravity.RIGHT, screenWidth, screenHeight);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(link)));
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }

    /**
     * A bottom corner button, 8% of the screen height a side with 2% margins, showing icon.
     */
    private ImageView addButton(FrameLayout layoutRoot, String icon, int side, int screenWidth, int screenHeight) {
        ImageView button = new ImageView(this);
        // On a 1920 px tall screen this gives 153 px a side (0.08 × 1920 = 153.6, truncated), and
        // the icon is asked for at 96 px.
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        pa.gravity = Gravity.BOTTOM | side;
        // Both side margins are set so one method serves either corner, and the gravity decides
        // which edge the margin pushes from.
        pa.leftMargin = (int) (screenWidth * 0.02);
        pa.rightMargin = (int) (screenWidth * 0.02);
        pa.bottomMargin = (int) (screenHeight * 0.02);
        button.setLayoutParams(pa);
        LOADERCACHE.getInstance(this).DisplayImage(icon, button, (int) (screenHeight * 0.05));
        layoutRoot.addView(button);
        return button;
    }
}
