/*
 * Returns the free bytes on external storage as available blocks times block size, or -1 when the
 * lookup throws.
 */
package com.welnelio.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	public static long getAvailableStorage() {
		long freeSqueeze = -1;
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			freeSqueeze = availableBlocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return freeSqueeze;
	}

}
