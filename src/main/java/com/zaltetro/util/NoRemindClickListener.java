package com.zaltetro.util;

import android.content.DialogInterface;

/**
 * Denies having the application self updated.
 */
class NoRemindClickListener implements DialogInterface.OnClickListener {
		
    	final UpdateManager owner;
		
		NoRemindClickListener(final UpdateManager owner) {
			this.owner = owner;
		}
		
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
       
        	dialog.dismiss();
        	owner.cancelled = true;
          
        }
    }
