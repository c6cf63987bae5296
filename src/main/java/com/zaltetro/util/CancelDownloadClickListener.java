/*
 * Button handler for the download dialog. It dismisses the dialog and sets UpdateManager's
 * cancelled flag, matching what a cancel by back key does.
 */
package com.zaltetro.util;

import android.content.DialogInterface;

/**
 * Stops the download of the new version.
 */
class CancelDownloadClickListener implements DialogInterface.OnClickListener {
		
    	final UpdateManager owner;
		
		CancelDownloadClickListener(final UpdateManager owner) {
			this.owner = owner;
		}
		
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
       
        	dialog.dismiss();
        	owner.cancelled = true;
          
        }
    }
