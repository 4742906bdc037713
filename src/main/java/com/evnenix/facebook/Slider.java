package com.evnenix.facebook;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen viewer: hosts FirstFragment, which pages the files of a "files" bundle from the
 * gallery or the images and videos another app shares.
 */
public class Slider extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is FirstFragment.deleteOnHigherApi's delete request.
        if (requestCode == 2 && FirstFragment.staticAdapter != null) {
            FirstFragment.staticAdapter.notifyChange();
        }
    }
}
