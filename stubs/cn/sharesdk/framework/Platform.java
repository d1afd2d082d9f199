/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the real share service can't be had).
 * One platform stands for the system's share chooser; ShareParams holds what is shared.
 */
package cn.sharesdk.framework;

public class Platform {
	private final int id;

	public Platform(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The title, text and link handed to the share target. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
