/*
 * Manages the app's folders under external storage, unpacks zip archives into them, copies streams
 * to files, deletes trees and reports storage sizes. Every folder getter goes through getDir, so
 * each call checks the SD card, may show a toast and creates the folder on demand. unzip keeps
 * entries inside their target folder by comparing canonical paths in isInside.
 */
package com.yc.ibei.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.yc.ibei.bean.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	
	private static final String Tag = "ibei FileUtil";

	/**
	 * application目录; without an SD card it is not made, and what uses it fails to read or write.
	 * @return
	 */
	public static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ibei");
		if (checkSDCard()) {
			dir.mkdirs();
		} else {
			Helper.showLong("无SD卡");
		}
		return dir;
	}
	
	public static File getQQImg()
	{
		File imageDir = getImgDir();
		// The file name is the logged-in account from LoginInfo plus .png, so the path changes
		// with the account.
		File img = new File(imageDir, LoginInfo.getAccount()+".png");
		return img;
	}

	/**
	 * cache目录
	 * @return
	 */
	public static File getCacheDir() {
		File file = new File(getDir().getAbsolutePath() + "/cache");
		if (!file.exists())
			file.mkdirs();
		return file;
	}
	
	/**
	 * 手机图片目录
	 * @return
	 */
	public static File getImgDir() {
		File file = new File(getDir().getAbsolutePath() + "/image");
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	/**
	 * 品牌库存放的目录
	 * @return
	 */
	public static File getDbDir() {
		File file = new File(getDir().getAbsolutePath()+"/db");
		if (!file.exists())
			file.mkdirs();
		return file;
	}
	
	/**
	 * 临时目录（下载或解压文件过程会在这个目录）
	 * @return
	 */
	public static File getTempDir() {
		File file = new File(getDir().getAbsolutePath()+"/temp");
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	/**
	 * 解压zip文件入口
	 * @param srcFile
	 * @param descDir
	 */
	public static void unzip(File srcFile, File descDir) {
		try {
			// A missing source file is only printed; nothing is unpacked and no exception reaches
			// the caller.
			InputStream in = new FileInputStream(srcFile);
			unzip(in, descDir);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压文件
	 * @param in zip文件流
	 * @param descDir 输出目录
	 */
	public static void unzip(InputStream in, File descDir) {
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;
		try {
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				// Entries that resolve outside descDir, for example names containing ../, are
				// logged and skipped rather than written.
				if (!isInside(descDir, new File(descDir, name))) {
					Log.w(Tag, "skip zip entry ==> " + name);
					continue;
				}
				if (entry.isDirectory()) {
					File f = new File(descDir,name);
					f.mkdirs();
					Log.i(Tag,"create dir ==> "+name);
				} else {
					File f = new File(descDir, name);
					// Parent folders are created first because a zip may list a file before its
					// directory entry, or without one.
					f.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(f);

					byte[] data = new byte[1204];
					int len;
					// Reads from zis stop at the end of the current entry, so each file receives
					// only its own bytes.
					while ((len = zis.read(data)) != -1) {
						fos.write(data, 0, len);
					}

					fos.close();
					Log.i(Tag,"zip file ==> "+name);
				}
			}
			// The caller's stream is closed here only after all entries are written; any error is
			// printed and swallowed.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Canonical paths resolve .. and links before comparing. The separator is appended before the
	 * prefix test so that, with base /sd/ibei/db, a sibling such as /sd/ibei/db2/x does not pass.
	 */
	private static boolean isInside(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Both streams are closed after a full copy; failures are only printed.
	 */
	public static void copy(InputStream in, File descFile) {
		try {
			FileOutputStream fos = new FileOutputStream(descFile);

			byte[] data = new byte[1204];
			int len;
			while ((len = in.read(data)) != -1) {
				fos.write(data, 0, len);
			}

			fos.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 品牌库文件是否存在
	 * @param rPath 文件相对路径
	 * @return
	 */
	public static boolean dbfileExist(String rPath) {
		File file = new File(getDbDir(), rPath);
		return file.exists();
	}
	
	/**
	 * 递归删除文件
	 * @param f
	 * @return
	 */
	public static boolean delete(File f) {
		// Children are removed first because File.delete cannot remove a non-empty directory; the
		// method returns true whatever the deletions did.
		if(f.isDirectory())
		{
			for(File ff:f.listFiles())
			{
				delete(ff);
			}
		}
		Log.i(Tag, "delete file ==> "+f.getAbsolutePath());
		f.delete();
		return true;
	}
	
	/**
	 * SDCard是否可用
	 * @return
	 */
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 内存可用空间大小
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both factors are held as long, so the product does not overflow int. For example,
		// 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 内存总大小
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * SD卡可用空间大小
	 */
	public static long getAvailableExternalMemorySize() {
		if (checkSDCard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			// -1 means no SD card is mounted.
			return -1;
		}
	}
	
	/**
	 * SD卡总空间大小
	 */
	public static long getTotalExternalMemorySize() {
		if (checkSDCard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}
}
