/*
 * Confirm button for the update offer. It dismisses the offer dialog before UpdateManager opens
 * its download dialog, so the offer is gone by the time the download dialog appears.
 */
package com.zaltetro.util;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and shows the download dialog.
 */
class UpdateNowClickListener implements DialogInterface.OnClickListener {

	    	final UpdateManager owner;
	        UpdateNowClickListener(final UpdateManager owner) {
				this.owner = owner;
			}
	        @Override
	        public void onClick(final DialogInterface dialog, final int which) {
	        	dialog.dismiss();
	        	owner.showDownloadDialog();
	        }
	    }
