package com.solvirel.ebstvgoogletvapp.util.cachefactory;

import android.content.Context;

import java.io.File;

/**
 * Keeps the downloaded images as files in the app's cache folder, one file per URL.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
