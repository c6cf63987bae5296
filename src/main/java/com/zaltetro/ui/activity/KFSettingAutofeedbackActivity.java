/*
 * Lets the user pick one auto-answer mode, stored in AccountStore as a code from "0" to "5", with
 * a check mark shown beside the chosen row only. onCreate reads the stored code and shows the
 * matching mark. Each row handler shows its own mark, hides the rest and stores its code at once.
 * The custom mode "5" is chosen only through onActivityResult, after
 * KFSettingAutofeedbackSelfActivity reports a saved text.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltetro.gtalkssms.AccountStore;

public class KFSettingAutofeedbackActivity extends Activity implements View.OnClickListener{
	
	private Button backButton;
	
	/**
	 * One check mark per code, in order: outForEatCheck "0", notBesideCheck "1", willBeBackCheck
	 * "2", onThePhoneCheck "3", noAutoAnswerCheck "4", selfAutoAnswerCheck "5".
	 */
	private ImageView outForEatCheck;
	private ImageView notBesideCheck;
	private ImageView willBeBackCheck;
	private ImageView onThePhoneCheck;
	private ImageView noAutoAnswerCheck;
	private ImageView selfAutoAnswerCheck;
	
	/**
	 * Shared account settings. Every choice here is written immediately, with no confirm step.
	 */
	private AccountStore settings; 

	@Override
	public void onClick(View v) {
		// Back only closes the screen, since each choice was already stored when it was tapped.
		if (v.getId() == R.id.auto_answer_reback_btn) {
			KFSettingAutofeedbackActivity.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the launch in onSelfDefineAnswer. The editor always answers
		// RESULT_OK, so isset decides the outcome: false, meaning it was left without saving,
		// keeps the previous mode and marks.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			boolean isset = data.getBooleanExtra("isset", false);
			
			if(isset)
			{
				outForEatCheck.setVisibility(View.GONE);
				notBesideCheck.setVisibility(View.GONE);
				willBeBackCheck.setVisibility(View.GONE);
				onThePhoneCheck.setVisibility(View.GONE);
				noAutoAnswerCheck.setVisibility(View.GONE);
				selfAutoAnswerCheck.setVisibility(View.VISIBLE);
				
				// Code "5" is stored here, after the custom text was saved, not when the row is
				// tapped.
				settings.setAutoAnswer("5");
			}
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_autofeedback);
		
		backButton = (Button) this.findViewById(R.id.auto_answer_reback_btn);
		backButton.setOnClickListener(this);
		
		outForEatCheck = (ImageView) this.findViewById(R.id.out_for_eat_check_ok);
		notBesideCheck = (ImageView) this.findViewById(R.id.not_beside_check_ok);
		willBeBackCheck = (ImageView) this.findViewById(R.id.will_be_back_check_ok);
		onThePhoneCheck = (ImageView) this.findViewById(R.id.on_the_phone_check_ok);
		noAutoAnswerCheck = (ImageView) this.findViewById(R.id.no_auto_answer_check_ok);
		selfAutoAnswerCheck = (ImageView) this.findViewById(R.id.self_auto_answer_check_ok);
		
		// Read once per creation. A code outside "0" to "5" matches no branch and leaves each mark
		// at the visibility set by the layout.
		settings = AccountStore.getInstance(this);
		if(settings.getAutoAnswer().equals("0"))
		{
			outForEatCheck.setVisibility(View.VISIBLE);
			notBesideCheck.setVisibility(View.GONE);
			willBeBackCheck.setVisibility(View.GONE);
			onThePhoneCheck.setVisibility(View.GONE);
			noAutoAnswerCheck.setVisibility(View.GONE);
			selfAutoAnswerCheck.setVisibility(View.GONE);
		}
		else if(settings.getAutoAnswer().equals("1"))
		{
			outForEatCheck.setVisibility(View.GONE);
			notBesideCheck.setVisibility(View.VISIBLE);
			willBeBackCheck.setVisibility(View.GONE);
			onThePhoneCheck.setVisibility(View.GONE);
			noAutoAnswerCheck.setVisibility(View.GONE);
			selfAutoAnswerCheck.setVisibility(View.GONE);			
		}
		else if(settings.getAutoAnswer().equals("2"))
		{
			outForEatCheck.setVisibility(View.GONE);
			notBesideCheck.setVisibility(View.GONE);
			willBeBackCheck.setVisibility(View.VISIBLE);
			onThePhoneCheck.setVisibility(View.GONE);
			noAutoAnswerCheck.setVisibility(View.GONE);
			selfAutoAnswerCheck.setVisibility(View.GONE);	
		}
		else if(settings.getAutoAnswer().equals("3"))
		{
			outForEatCheck.setVisibility(View.GONE);
			notBesideCheck.setVisibility(View.GONE);
			willBeBackCheck.setVisibility(View.GONE);
			onThePhoneCheck.setVisibility(View.VISIBLE);
			noAutoAnswerCheck.setVisibility(View.GONE);
			selfAutoAnswerCheck.setVisibility(View.GONE);	
		}
		else if(settings.getAutoAnswer().equals("4"))
		{
			outForEatCheck.setVisibility(View.GONE);
			notBesideCheck.setVisibility(View.GONE);
			willBeBackCheck.setVisibility(View.GONE);
			onThePhoneCheck.setVisibility(View.GONE);
			noAutoAnswerCheck.setVisibility(View.VISIBLE);
			selfAutoAnswerCheck.setVisibility(View.GONE);	
		}
		else if(settings.getAutoAnswer().equals("5"))
		{
			outForEatCheck.setVisibility(View.GONE);
			notBesideCheck.setVisibility(View.GONE);
			willBeBackCheck.setVisibility(View.GONE);
			onThePhoneCheck.setVisibility(View.GONE);
			noAutoAnswerCheck.setVisibility(View.GONE);
			selfAutoAnswerCheck.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Each row handler takes a View, the signature a layout onClick attribute needs. It hides the
	 * other five marks and stores its own code; for example, onOutForEat stores "0".
	 */
	public void onOutForEat(View v)
	{
		outForEatCheck.setVisibility(View.VISIBLE);
		notBesideCheck.setVisibility(View.GONE);
		willBeBackCheck.setVisibility(View.GONE);
		onThePhoneCheck.setVisibility(View.GONE);
		noAutoAnswerCheck.setVisibility(View.GONE);
		selfAutoAnswerCheck.setVisibility(View.GONE);
		
		settings.setAutoAnswer("0");
	}
	
	public void onNotBeside(View v)
	{
		outForEatCheck.setVisibility(View.GONE);
		notBesideCheck.setVisibility(View.VISIBLE);
		willBeBackCheck.setVisibility(View.GONE);
		onThePhoneCheck.setVisibility(View.GONE);
		noAutoAnswerCheck.setVisibility(View.GONE);
		selfAutoAnswerCheck.setVisibility(View.GONE);
		
		settings.setAutoAnswer("1");
	}
	
	public void onWillBeBack(View v)
	{
		outForEatCheck.setVisibility(View.GONE);
		notBesideCheck.setVisibility(View.GONE);
		willBeBackCheck.setVisibility(View.VISIBLE);
		onThePhoneCheck.setVisibility(View.GONE);
		noAutoAnswerCheck.setVisibility(View.GONE);
		selfAutoAnswerCheck.setVisibility(View.GONE);
		
		settings.setAutoAnswer("2");
	}
	
	public void onThePhone(View v)
	{
		outForEatCheck.setVisibility(View.GONE);
		notBesideCheck.setVisibility(View.GONE);
		willBeBackCheck.setVisibility(View.GONE);
		onThePhoneCheck.setVisibility(View.VISIBLE);
		noAutoAnswerCheck.setVisibility(View.GONE);
		selfAutoAnswerCheck.setVisibility(View.GONE);
		
		settings.setAutoAnswer("3");
	}
	
	public void onNoAutoAnswer(View v)
	{
		outForEatCheck.setVisibility(View.GONE);
		notBesideCheck.setVisibility(View.GONE);
		willBeBackCheck.setVisibility(View.GONE);
		onThePhoneCheck.setVisibility(View.GONE);
		noAutoAnswerCheck.setVisibility(View.VISIBLE);
		selfAutoAnswerCheck.setVisibility(View.GONE);
		
		settings.setAutoAnswer("4");
	}
	
	public void onSelfDefineAnswer(View v)
	{
		// Opens the custom-text editor. The mark and code stay unchanged until onActivityResult
		// sees isset true.
		Intent intent = new Intent(this, KFSettingAutofeedbackSelfActivity.class);   
		startActivityForResult(intent, 1);
	}

}
