/*
 * Resolves each image in three steps: the in-memory map, then a file in cacheDir named by the
 * URL's hashCode, then an HTTP download written into that file. DisplayImage records which URL
 * each view now wants and serves a memory hit at once. A miss starts a LoadTask on the thread
 * pool; its background step fills the memory cache, and its main-thread step sets the bitmap only
 * if the view still wants that URL.
 */
package qi.corp.vovnews.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images off the main thread into ImageViews, keeping them in memory and as files in a
 * folder under the app's cache dir. A failed load leaves the view as it is.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/**
	 * Synchronized because LoadTask writes from pool threads while DisplayImage reads on the main
	 * thread. It has no size limit and keeps every bitmap until clearCache.
	 */
	private Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view waits for, so a recycled row does not get an older row's image.
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;

	public ImageLoader(Context context) {
		this(context, "/VOV/VOVNews/Cache/");
	}

	public ImageLoader(Context context, String cacheFolder) {
		cacheDir = new File(context.getCacheDir(), cacheFolder);
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		// Recorded before the cache lookup, so any earlier task still running for this view will
		// see a different URL and leave the view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The pool executor lets several images load in parallel instead of one after another.
			new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Shows the placeholder until the image is there.
	 */
	public void DisplayImage(String url, int placeholder, ImageView imageView) {
		// A null url gets the placeholder and nothing more, since the other overload returns on
		// null.
		if (url == null || memoryCache.get(url) == null) {
			imageView.setImageResource(placeholder);
		}
		DisplayImage(url, imageView);
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * From the file cache, else downloaded into it; null when it cannot be had.
	 */
	private Bitmap getBitmap(String url) {
		// The cache file name is the decimal hashCode of the URL, so the same URL always maps to
		// the same file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				// Downloaded into a temporary file and renamed only when complete, so the final
				// name never holds a partial image.
				File tmp = new File(cacheDir, f.getName() + ".tmp");
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				conn.disconnect();
				tmp.renameTo(f);
			} catch (Exception e) {
				Log.e(TAG, "Error loading " + url + ": " + e);
				return null;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		// A file that cannot be decoded is deleted, so the next request downloads it again instead
		// of failing from the cache.
		if (bitmap == null) {
			f.delete();
		}
		return bitmap;
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Example: a row recycled from URL A to URL B maps the view to B. When A's task
			// finishes late it finds a mismatch and drops its bitmap, which stays in the memory
			// cache.
			if (bitmap != null && url.equals(imageViews.get(imageView))) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
