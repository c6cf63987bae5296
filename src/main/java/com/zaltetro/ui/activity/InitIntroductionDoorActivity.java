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

/**
 * Same door animation as HelpViewpagerDoor, but it posts IntroLoginTask when done.
 */
public class InitIntroductionDoorActivity extends Activity {
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView animText;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_introduction_door);
		
		leftImage = (ImageView) findViewById(R.id.imageLeft);
		rightImage = (ImageView) findViewById(R.id.imageRight);
		animText = (TextView) findViewById(R.id.anim_text);

		// Each half slides its own width outward after an 800 ms delay: left over 2000 ms, right
		// over 1500 ms. fillAfter keeps them at the end position.
		AnimationSet leftAinmation = new AnimationSet(true);
		TranslateAnimation leftTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, (float) 0,
				Animation.RELATIVE_TO_SELF, (float) -1.0,
				Animation.RELATIVE_TO_SELF, (float) 0,
				Animation.RELATIVE_TO_SELF, (float) 0);
		leftTranslate.setDuration(2000);
		leftAinmation.setStartOffset(800);
		leftAinmation.addAnimation(leftTranslate);
		leftAinmation.setFillAfter(true);
		leftImage.startAnimation(leftAinmation);

		AnimationSet rightAinmation = new AnimationSet(true);
		TranslateAnimation rightTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, (float) 0,
				Animation.RELATIVE_TO_SELF, (float) 1,
				Animation.RELATIVE_TO_SELF, (float) 0,
				Animation.RELATIVE_TO_SELF, (float) 0);
		rightTranslate.setDuration(1500);
		rightAinmation.addAnimation(rightTranslate);
		rightAinmation.setStartOffset(800);
		rightAinmation.setFillAfter(true);
		rightImage.startAnimation(rightAinmation);

		// The text grows threefold about its centre in 1000 ms while fading over 1500 ms, and
		// keeps its final scale and alpha.
		AnimationSet textAinmation = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation((float) 1.0, (float) 3.0,
				(float) 1.0, (float) 3.0, Animation.RELATIVE_TO_SELF,
				(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		sa.setDuration(1000);
		AlphaAnimation aa = new AlphaAnimation(1, (float) 0.0001);
		aa.setDuration(1500);
		textAinmation.addAnimation(sa);
		textAinmation.addAnimation(aa);
		textAinmation.setFillAfter(true);
		animText.startAnimation(textAinmation);

		// 2300 ms is when the right half stops (800 + 1500). The left half is still moving until
		// 2800 ms.
		handler.postDelayed(new IntroLoginTask(this), 2300);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_init_introduction_door, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
