package com.belvimex.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvimex.android.R;

/**
 * Shows a figure or table image of an article full screen. Extra "Url_Link" is the image's
 * file:// URL inside the offline article folder.
 */
public class MultiMediaHandlingActivity extends Activity {

    public static final String TAG = MultiMediaHandlingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_media_handling);
        ImageView imageView = findViewById(R.id.img_multimedia);
        String url = getIntent().getStringExtra("Url_Link");
        // Without the extra the image stays empty, and the close label still finishes the screen.
        if (url != null) {
            imageView.setImageURI(Uri.parse(url));
        }
        // A plain Activity with no toolbar, so this label is the only way to close besides Back.
        findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
