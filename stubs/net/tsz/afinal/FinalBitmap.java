// Stand-in replacement for the afinal library (net.tsz.afinal), written from this app's callers.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

/**
 * 网络图片加载：先显示加载中图片，后台下载到磁盘缓存并解码，再在主线程显示（失败时显示失败图片）。
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	private final Context context;
	private boolean minit;
	private int threadSize = 3;
	private int loadingImage;
	private int loadfailImage;
	private String diskCachePath;
	private long diskCacheSize = 10 * 1024 * 1024;
	private float memoryCachePercent = 0.05F;
	private boolean recycleImmediately;
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executor;
	/** 每个 View 正在等待的 URL（仅主线程访问），列表复用 View 时旧结果不再显示 */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static synchronized FinalBitmap create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context replaces the shared instance and loses its settings,
		// whereas afinal's create builds its single instance once and ignores later contexts.
		if (instance == null || instance.context != app) {
			instance = new FinalBitmap(app);
		}
		return instance;
	}

	/** 是否已配置过 */
	public boolean getMinit() {
		return minit;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		minit = true;
		if (size > 0) {
			threadSize = size;
		}
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		minit = true;
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		minit = true;
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		minit = true;
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		minit = true;
		diskCacheSize = size;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		minit = true;
		memoryCachePercent = percent;
		memoryCache = null;
		return this;
	}

	/** 仅记录该设置：显示中的图片不主动回收 */
	public FinalBitmap configRecycleImmediately(boolean recycle) {
		minit = true;
		recycleImmediately = recycle;
		return this;
	}

	public void display(final View view, final String url) {
		if (view == null) {
			return;
		}
		// In this stub an empty or blank URL shows the load-fail image, whereas afinal's display
		// returns without changing the view.
		if (url == null || url.trim().length() == 0) {
			pending.remove(view);
			showResource(view, loadfailImage);
			return;
		}
		pending.put(view, url);
		final LruCache<String, Bitmap> cache = memoryCache();
		Bitmap cached = cache.get(url);
		if (cached != null) {
			pending.remove(view);
			showBitmap(view, cached);
			return;
		}
		showResource(view, loadingImage);
		final Handler handler = new Handler(Looper.getMainLooper());
		executor().execute(() -> {
			Bitmap bitmap = null;
			try {
				File file = cacheFile(url);
				if (!file.exists()) {
					download(url, file);
				}
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					file.delete();
				}
			} catch (Exception e) {
				Log.w("FinalBitmap", "load failed: " + url, e);
			}
			final Bitmap result = bitmap;
			handler.post(() -> {
				if (!url.equals(pending.get(view))) {
					return;
				}
				pending.remove(view);
				if (result != null) {
					cache.put(url, result);
					showBitmap(view, result);
				} else {
					showResource(view, loadfailImage);
				}
			});
		});
	}

	/** 清空内存缓存、停止后台线程；之后仍可继续 display */
	public void onDestroy() {
		pending.clear();
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	private synchronized LruCache<String, Bitmap> memoryCache() {
		if (memoryCache == null) {
			int size = (int) Math.max(1024 * 1024, Runtime.getRuntime().maxMemory() * memoryCachePercent);
			memoryCache = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return memoryCache;
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadSize, r -> {
				Thread t = new Thread(r, "FinalBitmap");
				t.setDaemon(true);
				return t;
			});
		}
		return executor;
	}

	private File cacheDir() {
		File dir = diskCachePath != null ? new File(diskCachePath) : null;
		if (dir != null) {
			dir.mkdirs();
		}
		if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
			dir = new File(context.getCacheDir(), "finalbitmap");
			dir.mkdirs();
		}
		return dir;
	}

	/** 缓存文件名：URL 的 MD5 */
	private File cacheFile(String url) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
		StringBuilder name = new StringBuilder();
		for (byte b : md5) {
			name.append(String.format("%02x", b & 0xff));
		}
		return new File(cacheDir(), name.toString());
	}

	private void download(String url, File file) throws IOException {
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = FinalHttp.open(url);
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status);
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			tmp.delete();
			conn.disconnect();
		}
		trimDiskCache(file.getParentFile());
	}

	/** 磁盘缓存超过设定大小时，从最旧的文件开始删除 */
	private synchronized void trimDiskCache(File dir) {
		File[] files = dir.listFiles(f -> f.isFile() && !f.getName().contains(".tmp"));
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; i < files.length - 1 && total > diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private static void showBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static void showResource(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
