/*
 * Runnable that leaves the introduction screen for LoginActivity, finishing the intro activity
 * after starting login so that Back does not return to it.
 */
package com.zaltetro.ui.activity;

import android.content.Intent;

class IntroLoginTask implements Runnable {
	final InitIntroductionDoorActivity activity;
	
	IntroLoginTask(InitIntroductionDoorActivity initIntroductionDoorActivity) {
		this.activity = initIntroductionDoorActivity;
	}

    public void run() {
    	
  		Intent intent = new Intent(this.activity, LoginActivity.class);
  		this.activity.startActivity(intent);        		
  		this.activity.finish();
  		    		
        		
    }
}
