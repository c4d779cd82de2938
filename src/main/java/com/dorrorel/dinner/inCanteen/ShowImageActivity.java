/*
 * Full-screen activity that shows a single image whose address arrives as the "url" intent extra.
 * onCreate inflates the layout, binds the views and records the screen size. It then starts an
 * asynchronous load into imageControl while the progress bar stays visible until the loader
 * reports back.
 */
package com.dorrorel.dinner.inCanteen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.util.ImageLoader;

import it.sephiroth.android.library.picasso.Callback;

public class ShowImageActivity extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.image_control)
    ImageView imageControl;




    String imageUrl;

    int screenWidth;
    int screenHeight;
    Bitmap bitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and imageControl and progressBar are used further down in this method.
        ButterKnife.bind(this);

        setFullScreen(true);

        initBaseViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // getStringExtra returns null when the extra is absent, and that value is passed to the
        // loader unchanged.
        imageUrl = getIntent().getStringExtra("url");

        // Hide the progress bar once loading has finished, whether it succeeded or not
        ImageLoader.loadImage(this, imageUrl, imageControl, R.drawable.canteen_load, R.drawable.canteen_load, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });


    }
}
