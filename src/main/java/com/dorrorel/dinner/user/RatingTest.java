/*
 * Test screen that shows one MyRatingBar with big stars, set to 5 and left editable, so the custom
 * bar's look and touch input can be checked.
 */
package com.dorrorel.dinner.user;

import android.os.Bundle;
import android.widget.RatingBar;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.view.MyRatingBar;

/**
 * 自定义ratingbar测试
 */
public class RatingTest extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_test);
        initWindow();
        MyRatingBar myRatingBar = (MyRatingBar) findViewById(R.id.ratingbar);
        myRatingBar.setBigStar(true);
        RatingBar ratingStar = myRatingBar.getRatingStar();
        myRatingBar.setRatingValues(5);
        // With indicator mode off, the inner RatingBar accepts touch changes to the rating.
        ratingStar.setIsIndicator(false);
    }
}
