package com.zaltetro.ui.activity;

import android.net.Uri;
import android.os.Handler;

import com.zaltetro.gtalkssms.xmpp.VCardManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Saves the picked picture as the vCard avatar on a worker thread, then loads the vCard again
 * for the handler.
 */
class VCardAvatarSaveThread extends VCardLoadThread {

	private final Uri picture;

	VCardAvatarSaveThread(PersonalVCardActivity activity, Handler handler, Uri picture) {
		super(activity, handler);
		this.picture = picture;
	}

	/**
	 * Read and save failures are only printed. super.run() still runs, so the vCard is reloaded
	 * even when saving failed.
	 */
	public void run() {
		try {
			InputStream in = activity.getContentResolver().openInputStream(picture);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads in 1 KB chunks until read returns -1. The whole picture is held in memory
			// before setAvatar.
			for (int len; (len = in.read(buf)) != -1;) {
				bytes.write(buf, 0, len);
			}
			in.close();
			VCardManager.setAvatar(bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}

}
