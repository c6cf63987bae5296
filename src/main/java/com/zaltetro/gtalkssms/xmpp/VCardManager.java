/*
 * Holds the current user's vCard in static fields that all callers share. When a ConnectionHub
 * announces a connection, the listener stores it and loads the vCard from the server. Setters
 * change one field and save the whole card back at once, with a notification on the outcome.
 * getProfile copies the card into a VCardProfile and writes the avatar bytes to a per-user file.
 * Until addConnectionListener has run and fired, reads return empty results and writes are
 * skipped.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.VCardProfile;
import com.zaltetro.util.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

public class VCardManager {
	static XMPPConnection connection;

	static VCard vCard;

	private VCardManager(Context context) {
	}

	private static VCardManager instance;

	/**
	 * The context is ignored. All state is static, so the instance only serves to reach
	 * addConnectionListener.
	 */
	public static VCardManager getInstance(Context context) {
		if (VCardManager.instance == null) {
			VCardManager.instance = new VCardManager(context);
		}
		return VCardManager.instance;
	}

	/**
	 * Returns an unfilled profile unless authenticated with a vCard present. Filling it also writes
	 * the avatar file to disk.
	 */
	public static VCardProfile getProfile() {
		VCardProfile profile = new VCardProfile();
		if (VCardManager.connection != null
				&& VCardManager.connection.isAuthenticated()
				&& vCard != null) {
			// 保存头像文件
			profile.setAvatarPath(saveAvatar());

			// Company, job and signature are custom fields read by the same keys the setters
			// write.
			profile.setCompany(vCard.getField("COMPANY"));
			profile.setJob(vCard.getField("JOB"));
			profile.setSignature(vCard.getField("SIGNATURE"));
			profile.setNickname(vCard.getNickName());
		}
		return profile;
	}

	public static void setCompany(String value) {
		setVCardField("COMPANY", value);
	}

	public static void setVCardField(String field, String value) {
		// The only guard is the connection check. The value goes into the in-memory card, then the
		// whole card is saved.
		if (connection != null && connection.isAuthenticated()) {
			vCard.setField(field, value);
			saveVCard();
		}
	}

	public static void setAvatar(byte[] value) {
		if (connection != null && connection.isAuthenticated()) {
			vCard.setAvatar(value);
			saveVCard();
		}
	}

	/**
	 * A failed save shows the failure notification and returns early. The success notification
	 * appears only when save returns without throwing.
	 */
	private static void saveVCard() {
		try {
			vCard.save(VCardManager.connection);
		} catch (Exception e) {
			e.printStackTrace();
			MainService.showNotification(
					R.string.zaltetro_change_vcard_failed, null, false);
			return;
		}
		MainService.showNotification(
				R.string.zaltetro_change_vcard_successed, null, false);
	}

	/**
	 * Returns "" when not authenticated. Otherwise it returns the path built from the user part of
	 * the connection's JID, even when there are no avatar bytes and nothing is written.
	 */
	public static String saveAvatar() {
		String avatarpath = "";
		if (connection != null && connection.isAuthenticated()) {
			// 头像文件路径
			avatarpath = FileStorage
					.getAvatarFilePath(StringUtils
							.parseName(connection.getUser()));
			if (vCard != null && vCard.getAvatar() != null) {
				byte[] avatar = vCard.getAvatar();
				ByteArrayInputStream bais = new ByteArrayInputStream(avatar);

				int len;
				// Copies the avatar in 1024-byte chunks: a 2500-byte image is written as 1024,
				// 1024 and 452 bytes. Any file already at that path is overwritten.
				byte[] buf = new byte[1024];
				File file = new File(avatarpath);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);

					while ((len = bais.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					bais.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return avatarpath;
	}

	public static void setJob(String value) {
		setVCardField("JOB", value);
	}

	public static void setSignature(String value) {
		setVCardField("SIGNATURE", value);
	}

	public static void setNickname(String value) {

		setVCardField("NICKNAME", value);
	}

	public void addConnectionListener(final ConnectionHub hub) {
		hub.addListener(new ConnectionListener() {
			@Override
			public void onConnected(XMPPConnection conn) {
				VCardManager.connection = conn;
				// Each connection replaces the card with a fresh one. If load throws, the empty
				// card stays in place and later saves send it as it is.
				vCard = new VCard();
				// 读取用户VCard
				try {
					vCard.load(VCardManager.connection);
				} catch (XMPPException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
