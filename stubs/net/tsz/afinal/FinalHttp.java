// Stand-in replacement for the afinal library (net.tsz.afinal), written from this app's callers.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import android.os.Handler;
import android.os.Looper;

/**
 * HTTP 请求：在后台线程用 HttpURLConnection 访问，结果回到主线程。
 */
public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** GET，成功时回调响应体字符串 */
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		request(url, null, null, callBack);
	}

	/** POST 表单（UTF-8），成功时回调响应体字符串 */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String body = params == null ? "" : params.getParamString();
		request(url, body.getBytes(StandardCharsets.UTF_8), null, callBack);
	}

	/** 下载到 target，成功时回调保存的文件 */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		request(url, null, target, callBack);
	}

	@SuppressWarnings("unchecked")
	private void request(final String url, final byte[] body, final String target,
			AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = cb != null ? (AjaxCallBack<Object>) cb
				: new AjaxCallBack<Object>() {
				};
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(() -> {
			int status = 0;
			File file = target == null ? null : new File(target);
			try {
				HttpURLConnection conn = open(url);
				try {
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(body.length);
						try (OutputStream os = conn.getOutputStream()) {
							os.write(body);
						}
					}
					status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						throw new IOException("HTTP " + status
								+ (conn.getResponseMessage() == null ? "" : " " + conn.getResponseMessage()));
					}
					final long count = conn.getContentLengthLong();
					OutputStream out;
					if (file != null) {
						File parent = file.getAbsoluteFile().getParentFile();
						if (parent != null) {
							parent.mkdirs();
						}
						out = new FileOutputStream(file);
					} else {
						out = new ByteArrayOutputStream();
					}
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[8192];
						long current = 0;
						long reported = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							// Progress is posted after every 64 KiB read, plus once when the
							// stream ends. afinal instead spaces onLoading calls by a time rate
							// set on the callback.
							if (current - reported >= 65536) {
								reported = current;
								final long c = current;
								handler.post(() -> callBack.onLoading(count, c));
							}
						}
						final long c = current;
						handler.post(() -> callBack.onLoading(count, c));
					} finally {
						out.close();
					}
					final Object result = file != null ? file
							: new String(((ByteArrayOutputStream) out).toByteArray(),
									charsetOf(conn.getContentType()));
					handler.post(() -> callBack.onSuccess(result));
				} finally {
					conn.disconnect();
				}
			} catch (final Throwable t) {
				if (file != null) {
					file.delete();
				}
				final int errorNo = status >= 200 && status < 300 ? 0 : status;
				final String msg = t.getMessage() != null ? t.getMessage() : t.toString();
				handler.post(() -> callBack.onFailure(t, errorNo, msg));
			}
		});
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/** 把 URL 中的非 ASCII 字符、空格等非法字符按 UTF-8 百分号编码，其余原样保留 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.trim().getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 15]);
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
