/*
 * Shows an animated microphone button made from a layout of four stacked images.
 * startCircleAnimation hides the level image and starts the circle animation, which initView loads
 * once, on another image until stopCircleAnimation clears it. setVoiceValue slides the level image
 * to match the input volume, and setVoiceGreenImg switches the base image between two drawables.
 */
package com.dorrorel.dinner.voicesearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

public class VoiceSearchView extends RelativeLayout {
    Animation circleAnimation;

    public VoiceSearchView(Context context) {
        super(context);
        initView(context);
    }

    ImageView voiceBg, voiceAnimBg, voiceAlphaFirst, voiceAlphaSecond;

    public VoiceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void startCircleAnimation() {
        voiceAnimBg.setVisibility(View.GONE);
        voiceAlphaSecond.startAnimation(circleAnimation);
    }

    public void stopCircleAnimation() {
        voiceAlphaSecond.clearAnimation();
    }

    /**
     * isGray true selects the pressed drawable, false the normal background.
     */
    public void setVoiceGreenImg(boolean isGray) {
        if (!isGray) {
            voiceBg.setImageResource(R.drawable.voice_bg);
        } else {
            voiceBg.setImageResource(R.drawable.voice_green_pressed);
        }
    }

    private TranslateAnimation voiceAnimation;

    /**
     * New values are ignored while a move is still running, because voiceAnimation stays set until
     * its end callback clears it; so at most one 30 ms move plays at a time. The height is split
     * into 30 steps: at 300 px, value 12 gives top 120 and the image sits 180 px down, and value
     * 30 lifts it to the top. fillAfter keeps it in place afterwards.
     */
    public void setVoiceValue(float nowVoiceValue) {
        if (voiceAnimation != null) {
            return;
        }
        Logger.info(getHeight() + "height");
        float percentHeight = VoiceSearchView.this.getHeight();
        float percentValue = percentHeight / 30;
        float top = percentValue * nowVoiceValue;
        voiceAnimation = new TranslateAnimation(0, 0, VoiceSearchView.this.getHeight() - top, VoiceSearchView.this.getHeight() - top);
        voiceAnimation.setInterpolator(new DecelerateInterpolator());
        voiceAnimation.setDuration(30);
        voiceAnimation.setFillAfter(true);
        voiceAnimBg.startAnimation(voiceAnimation);
        voiceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animator) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                voiceAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Only hides the image; passing true leaves it as it is.
     */
    public void setVoiceYellowVisibili(boolean ismMagnal) {
        if (!ismMagnal) {
            voiceAnimBg.setVisibility(GONE);
        }
    }

    /**
     * Called from every constructor; the animation's interpolator is replaced with a linear one so
     * the circle animation runs at an even rate.
     */
    private void initView(Context context) {
        inflate(context, R.layout.test_voice_search, this);
        voiceBg = (ImageView) findViewById(R.id.voice_bg);
        voiceAnimBg = (ImageView) findViewById(R.id.voice_anim_bg);
        voiceAlphaFirst = (ImageView) findViewById(R.id.voice_alpha_first);
        voiceAlphaSecond = (ImageView) findViewById(R.id.voice_alpha_second);
        circleAnimation = AnimationUtils.loadAnimation(context, R.anim.circle_animation);
        LinearInterpolator lin = new LinearInterpolator();
        circleAnimation.setInterpolator(lin);
    }
}
