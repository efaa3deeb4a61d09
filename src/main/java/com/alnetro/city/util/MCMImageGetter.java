package com.alnetro.city.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A file cache of downloaded pictures, one file per URL in the temporary folder. */
public class MCMImageGetter {

	private static File cacheFile(String url) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "mcm_images");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/** The cached picture of the URL, or null when it was not stored. */
	public static Bitmap getImage(String url) {
		File file = cacheFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Downloads the picture of the URL into the cache. */
	public static void storeImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(cacheFile(url));
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
