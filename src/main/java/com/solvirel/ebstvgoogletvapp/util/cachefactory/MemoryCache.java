package com.solvirel.ebstvgoogletvapp.util.cachefactory;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the downloaded images in memory, by URL.
 */
public class MemoryCache {

	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.clear();
	}
}
