/*
 * Shows the image stored at Activity_SelectImage's static savedImagePath full screen, with two
 * text controls: Back closes this screen, and Share sends the same file to another app through the
 * system chooser. That path is read in onCreate and again on each share, so it has to be set
 * before this activity starts.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Fenrario.group.ManPhotoEditor.R;

import java.io.File;

import unnamed.BaseActivity;

/**
 * Shows the image just saved (Activity_SelectImage.savedImagePath) with a Share and a Back control.
 */
public class Activity_ShareImage extends BaseActivity implements View.OnClickListener {

    public ImageView shareImage;
    public TextView backButton, shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because window features have to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity__shareimage);

        shareImage = findViewById(R.id.img_share);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.sharebtn);

        shareImage.setImageBitmap(BitmapFactory.decodeFile(Activity_SelectImage.savedImagePath));
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both controls use this one listener, so the clicked view's id picks the action, and any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sharebtn:
                shareSavedImage();
                break;
        }
    }

    /**
     * Sends the saved file through the system chooser, as the album's share button does.
     */
    public void shareSavedImage() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/png");
        // The read grant lets the chosen app open the URI passed as EXTRA_STREAM.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Activity_SelectImage.savedImagePath)));
        startActivity(Intent.createChooser(sendIntent, "Share image by..."));
    }
}
