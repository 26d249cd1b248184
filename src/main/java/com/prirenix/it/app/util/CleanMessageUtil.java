/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory as well. getTotalCacheSize sums file lengths recursively with
 * getFolderSize and formats the total with getFormatSize; clearAllCache deletes both trees with
 * deleteDir.
 */
package com.prirenix.it.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除缓存工具类
 */
public class CleanMessageUtil {

	/**
	 * 获取缓存大小
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		// External storage is only counted when mounted; the same check guards deletion in
		// clearAllCache.
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除所有缓存
	 * @param context
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 递归删除目录
	 * @param dir
	 * @return
	 */
	private static boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their directory, and the first child that fails
		// stops the walk and returns false. A null directory counts as success, and the cache
		// directory itself is removed at the end.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children !=null)
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		if (dir == null){
			return true;
		}else {
			return dir.delete();
		}
	}

	// 获取文件大小
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
				// A null file makes listFiles throw a NullPointerException, which the catch turns
				// into a size of 0. An error partway through returns the size summed so far.
				File[] fileList = file.listFiles();
				if (fileList != null)
					for (int i = 0; i < fileList.length; i++) {
						// 如果下面还有文件
						if (fileList[i].isDirectory()) {
							size = size + getFolderSize(fileList[i]);
						} else {
							size = size + fileList[i].length();
						}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	//格式化单位
	public static String getFormatSize(double size) {
		// Divides by 1024 at each step and stops at the first unit below 1024, rounded half-up to
		// two places. For example, 1536 bytes gives 1.5 KB and returns "1.50KB", while anything
		// under 1024 bytes returns "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;

		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}
}
