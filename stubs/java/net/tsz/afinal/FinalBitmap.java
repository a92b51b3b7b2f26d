/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap (afinal is not served by Maven Central).
 * Only the members the app calls: loads images from URLs in the background, with a memory cache
 * shared by all instances and a disk cache in the app's cache directory.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the image at a URL on a view: an ImageView gets it as its image, any other view as its
 * background. The loading image is shown meanwhile and the fail image when the load fails.
 */
public class FinalBitmap {
	private static final String DISK_CACHE_DIR = "afinalCache";
	private static final int TIMEOUT = 10 * 1000;

	/** Decoded images by URL, sized in KB, up to an eighth of the heap. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};

	/** The URL each view is waiting for, so a recycled view only shows its newest request. */
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	private static final AtomicInteger threadCount = new AtomicInteger();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int threadSize = 3;
	private int loadingImage;
	private int loadfailImage;
	private boolean recycleImmediately;
	private long diskCacheSize = 10 * 1024 * 1024;
	private ThreadPoolExecutor executor;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Number of threads that load images; takes effect before the first display(). */
	public void configBitmapLoadThreadSize(int size) {
		threadSize = size;
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	/**
	 * Kept for the callers and not acted on: images leaving the memory cache are left to the
	 * garbage collector instead of being recycled, since a view may still show them.
	 */
	public void configRecycleImmediately(boolean recycleImmediately) {
		this.recycleImmediately = recycleImmediately;
	}

	/** Bytes the disk cache may hold; the oldest files go first when it is over. */
	public void configDiskCacheSize(int size) {
		diskCacheSize = size;
	}

	/** Call on the main thread. */
	public void display(final View view, final String uri) {
		if (view == null) {
			return;
		}
		if (uri == null || uri.length() == 0) {
			pending.remove(view);
			showResource(view, loadfailImage);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(view);
			showBitmap(view, cached);
			return;
		}
		pending.put(view, uri);
		showResource(view, loadingImage);
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					memoryCache.put(uri, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (bitmap != null) {
							showBitmap(view, bitmap);
						} else {
							showResource(view, loadfailImage);
						}
					}
				});
			}
		});
	}

	/** Empties the memory cache and deletes the disk cache's files. */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = getDiskCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			int size = threadSize > 0 ? threadSize : 1;
			executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, "afinal-bitmap-" + threadCount.incrementAndGet());
							thread.setDaemon(true);
							return thread;
						}
					});
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}

	/** From the disk cache, else downloaded and written to it; null when it can't be had. */
	private Bitmap load(String uri) {
		File file = new File(getDiskCacheDir(), md5(uri));
		try {
			byte[] data;
			if (file.isFile()) {
				data = readAll(new FileInputStream(file));
			} else {
				data = download(uri);
				if (data == null) {
					return null;
				}
				writeToDisk(file, data);
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}

	private byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private synchronized void writeToDisk(File file, byte[] data) throws IOException {
		File dir = file.getParentFile();
		dir.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= diskCacheSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			if (total <= diskCacheSize) {
				break;
			}
			total -= f.length();
			f.delete();
		}
	}

	private File getDiskCacheDir() {
		return new File(context.getCacheDir(), DISK_CACHE_DIR);
	}

	private void showBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void showResource(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
