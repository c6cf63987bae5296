/*
 * Button handler that only dismisses its dialog and leaves all UpdateManager state unchanged.
 */
package com.zaltetro.util;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
		
        final UpdateManager owner;
        
    	DismissClickListener(final UpdateManager owner) {
    		this.owner = owner;
    	}
    	
        @Override
        public void onClick(final DialogInterface dialog,  final int which) {
        	dialog.dismiss();
         
        }
    }
