/*
 * Stand-in for ShareSDK's one-key share, cn.sharesdk.onekeyshare.OnekeyShare (the real share
 * service can't be had). show() hands the title, the text and the link to the system's share
 * chooser (Intent.ACTION_SEND); the title link is sent as the link when none is set. The image
 * path, comment, site and site link have no place in a plain text share and are not sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/** The id of the one platform this stand-in shares to: the system's share chooser. */
	public static final int SYSTEM_SHARE_PLATFORM_ID = 0;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;
	private String titleUrl;

	public void disableSSOWhenAuthorize() {
		// the system chooser does no sign-on
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		if (params.getUrl() == null) {
			params.setUrl(titleUrl);
		}
		if (callback != null) {
			callback.onShare(new Platform(SYSTEM_SHARE_PLATFORM_ID), params);
		}
		String text = params.getText() == null ? "" : params.getText();
		if (params.getUrl() != null) {
			text = text.isEmpty() ? params.getUrl() : text + "\n" + params.getUrl();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, params.getTitle());
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
