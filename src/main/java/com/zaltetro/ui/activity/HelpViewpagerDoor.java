/*
 * Plays an opening animation. After 800 ms the left image slides left and the right image slides
 * right, each by its own width, while the text grows and fades straight away. A HelpDoorFinishTask
 * is posted to run 2300 ms after creation.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpViewpagerDoor extends Activity {
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView animText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_viewpager_door);
		leftImage = (ImageView) findViewById(R.id.imageLeft);
		rightImage = (ImageView) findViewById(R.id.imageRight);
		animText = (TextView) findViewById(R.id.anim_text);

		// Every set uses fillAfter, so each view stays at its final position, scale and alpha
		// instead of snapping back.
		AnimationSet leftAnimation = new AnimationSet(true);
		TranslateAnimation leftTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		leftTranslate.setDuration(2000);
		// The set's start offset delays the slide, so it runs from 800 ms to 2800 ms after start.
		leftAnimation.setStartOffset(800);
		leftAnimation.addAnimation(leftTranslate);
		leftAnimation.setFillAfter(true);
		leftImage.startAnimation(leftAnimation);

		AnimationSet rightAnimation = new AnimationSet(true);
		TranslateAnimation rightTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		rightTranslate.setDuration(1500);
		rightAnimation.addAnimation(rightTranslate);
		// The right slide runs from 800 ms to 2300 ms and ends when the posted task is due; at
		// that point the left slide still has 500 ms to go.
		rightAnimation.setStartOffset(800);
		rightAnimation.setFillAfter(true);
		rightImage.startAnimation(rightAnimation);

		AnimationSet textAnimation = new AnimationSet(true);
		// The text scales from 1x to 3x about its centre over 1000 ms while fading almost to
		// transparent over 1500 ms, with both starting at once.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 3.0f,
				1.0f, 3.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(1000);
		AlphaAnimation fade = new AlphaAnimation(1, 0.0001f);
		fade.setDuration(1500);
		textAnimation.addAnimation(scale);
		textAnimation.addAnimation(fade);
		textAnimation.setFillAfter(true);
		animText.startAnimation(textAnimation);

		new Handler().postDelayed(new HelpDoorFinishTask(this), 2300);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_help_viewpager_door, menu);
		return true;
	}

}
