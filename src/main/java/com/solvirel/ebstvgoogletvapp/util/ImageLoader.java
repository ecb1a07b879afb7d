/*
 * Shows remote images in ImageViews, looking first in a memory cache, then in a file cache, then
 * on the network. DisplayImage answers at once on a memory hit. Otherwise it records which URL the
 * view now wants, shows the default logo and queues a PhotosLoader on a seven-thread pool. The
 * loader fetches and down-samples the bitmap, stores it in memory and posts a BitmapDisplayer to
 * the UI thread. Each step first checks the view-to-URL map through imageViewReused, so a view
 * recycled for another URL never receives an outdated image.
 */
package com.solvirel.ebstvgoogletvapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.util.cachefactory.FileCache;
import com.solvirel.ebstvgoogletvapp.util.cachefactory.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Class ImageLoader.
 */
public class ImageLoader {

	private final int defaultImgId = R.drawable.no_logo;

	/** The memory cache. */
	private MemoryCache memoryCache;

	/** The image views. */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/** The file cache. */
	private FileCache fileCache;

	/** The executor service. */
	private ExecutorService executorService;

	// 70 pix
	/** The required size. */
	private final int REQUIRED_SIZE = 70;

	/**
	 * Instantiates a new image loader.
	 *
	 * @param context
	 *            the context
	 */
	public ImageLoader(Context context) {

		fileCache = new FileCache(context);

		memoryCache = new MemoryCache();
		// A fixed pool of seven threads limits how many downloads run at once; further requests
		// wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(7);
	}

	/**
	 * Display image.
	 *
	 * @param url
	 *            the url
	 * @param imageView
	 *            the image view
	 */
	public void DisplayImage(String url, ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// The URL is recorded even on a cache hit because it replaces any pending URL for this
			// view. An older queued load for the view then stops when it calls imageViewReused.
			imageViews.put(imageView, url);
		} else {// add request to queue
			imageViews.put(imageView, url);
			queuePhoto(url, imageView);
			// The placeholder stays until a BitmapDisplayer replaces it on the UI thread.
			imageView.setImageResource(defaultImgId);
		}
	}

	/**
	 * Queue photo.
	 *
	 * @param url
	 *            the url
	 * @param imageView
	 *            the image view
	 */
	private void queuePhoto(String url, ImageView imageView) {
		executorService.submit(new PhotosLoader(new ImageToLoad(url, imageView)));
	}

	/**
	 * Gets the bitmap.
	 *
	 * @param imgUrl
	 *            the img url
	 * @return the bitmap
	 */
	private Bitmap getBitmap(String imgUrl) {

		// The cached file is tried first. If it is missing or cannot be decoded, the decode
		// returns null and the download below runs.
		File imgFile = fileCache.getFile(imgUrl);

		Bitmap bitmap = imageDecoderAndResizer(imgFile);
		if (bitmap == null) {

			// from web
			try {

				InputStream is = getImageFromURL(imgUrl);
				// The download is written into the cache file and then decoded from that file, so
				// the next request for the same URL finds it on disk.
				OutputStream os = new FileOutputStream(imgFile);
				try {
					copyStream(is, os);
				} finally {
					os.close();
					is.close();
				}
				bitmap = imageDecoderAndResizer(imgFile);
			} catch (Exception ex) {
				ex.printStackTrace();
				// a broken-off download leaves no partial file in the cache
				imgFile.delete();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Gets the image from url.
	 *
	 * @param url
	 *            the url
	 * @return the image from url
	 * @throws MalformedURLException
	 *             the malformed url exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private InputStream getImageFromURL(String url) throws MalformedURLException, IOException {
		URL imageUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
		// Allows thirty seconds each for connecting and for reading an image.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		return conn.getInputStream();
	}

	/**
	 * Image decoder and resizer.
	 *
	 * @param imgFile
	 *            the img file
	 * @return the bitmap
	 */
	private Bitmap imageDecoderAndResizer(File imgFile) {

		Bitmap bitmap = null;

		int scale = 1;
		int imgWidth, imgHeight;

		// decode image size
		try {

			BitmapFactory.Options bOpts = new BitmapFactory.Options();
			// This first pass reads only the image header to get the dimensions, without
			// allocating pixel memory.
			bOpts.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(imgFile);
			BitmapFactory.decodeStream(boundsStream, null, bOpts);
			boundsStream.close();
			imgWidth = bOpts.outWidth;
			imgHeight = bOpts.outHeight;

			// Find the correct scale value. It should be the power of 2.
			while (imgWidth / 2 >= REQUIRED_SIZE && imgHeight / 2 >= REQUIRED_SIZE) {
				imgWidth /= 2;
				imgHeight /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			// inSampleSize makes the decoder keep only every scale-th pixel in each direction, so
			// memory use drops by about scale squared.
			decodeOpts.inSampleSize = scale;
			FileInputStream imgStream = new FileInputStream(imgFile);
			bitmap = BitmapFactory.decodeStream(imgStream, null, decodeOpts);
			imgStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Checks whether the image view has since been assigned another url.
	 *
	 * @param imageToLoad
	 *            the image to load
	 * @return true, if the image view no longer waits for this url
	 */
	boolean imageViewReused(ImageToLoad imageToLoad) {
		// A null tag, as for a view never registered here, also counts as reused, so the load is
		// skipped.
		String tag = imageViews.get(imageToLoad.imageView);
		if (tag == null || !tag.equals(imageToLoad.url))
			return true;
		return false;
	}

	/**
	 * Copy stream.
	 *
	 * @param is
	 *            the is
	 * @param os
	 *            the os
	 */
	private void copyStream(InputStream is, OutputStream os) {
		final int bufferSize = 1024;
		try {

			byte[] bytes = new byte[bufferSize];
			for (;;) {
				// read may return fewer than 1024 bytes, so only count bytes are written; -1 marks
				// the end of the stream.
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			// a copy error fails the download, so getBitmap drops the partial file
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Clear cache.
	 */
	public void clearCache() {
		// Empties both cache tiers. Loads already queued still run and may refill them.
		memoryCache.clear();
		fileCache.clear();
	}

	/**
	 * The Class ImageToLoad.
	 */
	private class ImageToLoad {

		/** The url. */
		public String url;

		/** The image view. */
		public ImageView imageView;

		/**
		 * Instantiates a new image to load.
		 *
		 * @param u
		 *            the u
		 * @param i
		 *            the i
		 */
		public ImageToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

	/**
	 * The Class PhotosLoader.
	 */
	class PhotosLoader implements Runnable {

		/** The image to load. */
		private ImageToLoad imageToLoad;

		/**
		 * Instantiates a new photos loader.
		 *
		 * @param photoToLoad
		 *            the photo to load
		 */
		public PhotosLoader(ImageToLoad photoToLoad) {
			this.imageToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// Checked before downloading, to skip the work for a view that already wants another
			// URL.
			if (imageViewReused(imageToLoad)) {
				return;
			}

			Bitmap bmp = getBitmap(imageToLoad.url);
			// Cached even if this view no longer needs it, so other views showing the same URL get
			// a memory hit.
			memoryCache.put(imageToLoad.url, bmp);

			// Checked again because the view may have been given another URL during the download.
			// The post below also requires the view's context to be an Activity.
			if (imageViewReused(imageToLoad)) {
				return;
			}

			((Activity) imageToLoad.imageView.getContext()).runOnUiThread(new BitmapDisplayer(bmp, imageToLoad));
		}
	}

	/**
	 * The Class BitmapDisplayer.
	 */
	class BitmapDisplayer implements Runnable {

		/** The bitmap. */
		Bitmap bitmap;

		/** The image to load. */
		ImageToLoad imageToLoad;

		/**
		 * Instantiates a new bitmap displayer.
		 *
		 * @param b
		 *            the b
		 * @param p
		 *            the p
		 */
		public BitmapDisplayer(Bitmap b, ImageToLoad p) {
			bitmap = b;
			imageToLoad = p;
		}

		/**
		 * Shows the loaded bitmap, or the default logo if loading failed.
		 */
		@Override
		public void run() {
			// Checked once more on the UI thread, the last point at which the view could have been
			// reassigned before its image is set.
			if (imageViewReused(imageToLoad))
				return;
			if (bitmap != null) {
				imageToLoad.imageView.setImageBitmap(bitmap);
			} else {
				imageToLoad.imageView.setImageResource(defaultImgId);
			}
		}
	}
}
