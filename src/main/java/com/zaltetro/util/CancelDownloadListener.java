/*
 * Handles the download dialog being cancelled, e.g. by the back key, the same way as the cancel
 * button: dismiss, then set the owner's cancelled flag.
 */
package com.zaltetro.util;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnCancelListener {
		
		final UpdateManager owner;
		
		CancelDownloadListener(final UpdateManager owner) {
			this.owner = owner;
		}
		
        @Override
        public void onCancel(final DialogInterface dialog) {

        	dialog.dismiss();
        	owner.cancelled = true;
       
        }
    }
