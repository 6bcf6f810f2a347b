/*
 * Finds, opens and downloads the SQLite word databases and their audio files, all kept under the
 * folder FileUtil.getDbDir() returns. A section's words live in <bookId>/<smeId>.db, and its audio
 * lives beside it in <bookId>/<smeId>/wordSound/{En,An} and <bookId>/<smeId>/lijuSound. high.db is
 * unzipped from an asset, and the per-account hard-word database is copied from an asset, each
 * only on first use. downloadSmeWord has to run before getSmeCon can open that section, and every
 * connection is handed back already opened and is never closed here.
 */
package com.yc.ibei.db;

import android.util.Log;

import com.almworks.sqlite4java.SQLiteConnection;
import com.yc.ibei.IbeiApp;
import com.yc.ibei.bean.Config;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.entity.DownloadLog;
import com.yc.ibei.util.Constants;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbUtil {
	private static final String Tag = "ibei DbUtil";
	/**
	 * Base download URL; downloadSmeWord appends /<bookId>/<smeId>.zip.
	 */
	public static final String Url_Word = "http://files.example/ibei/download/word";
	/**
	 * En and An are the two voice subfolders filled by downloadWordSound, so getWordSoundPath only
	 * names a fetched file when Config.getSoundType() returns one of them.
	 */
	public static final String En = "En";// 英音
	public static final String An = "An";// 美音
	public static final String Db_High = "high.db";
	public static final String Dir_Name_Word_Sound = "wordSound";
	public static final String Dir_Name_Liju_Sound = "lijuSound";

	/* <h1各种操作数据库的工具方法<h1>==/ */

	// 高中单词
	public static SQLiteConnection getHighDbCon() throws Exception {
		File dbfile = new File(FileUtil.getDbDir(), Db_High);
		// The asset zip is extracted only when high.db is missing, so later calls reuse the
		// extracted file.
		if (!dbfile.exists()) {
			FileUtil.unzip(IbeiApp.app.getAssets().open(Constants.File_Db_Zip),
					FileUtil.getDbDir());
		}
		SQLiteConnection con = new SQLiteConnection(dbfile);
		con.open();
		return con;
	}

	// 某本书的某个章节的单词
	public static SQLiteConnection getSmeCon(String bookId, String smeId)
			throws Exception {
		// Nothing is created or fetched here, so check with checkSmeDbfile or call downloadSmeWord
		// first.
		File dbfile = new File(FileUtil.getDbDir(), bookId + "/" + smeId
				+ ".db");
		SQLiteConnection con = new SQLiteConnection(dbfile);
		con.open();
		return con;
	}

	// 看某本书的某个章节是否已经下载
	public static boolean checkSmeDbfile(String bookId, String smeId) {
		File dbfile = new File(FileUtil.getDbDir(), bookId + "/" + smeId
				+ ".db");
		return dbfile.exists();
	}

	// 硬单词
	public static SQLiteConnection getHardwordCon() throws Exception {
		// Each login account gets its own file, hardword/<account>.db, seeded from the bundled
		// hardword.db the first time that account asks for it.
		File dbfile = new File(getHardwordDir(), LoginInfo.getAccount() + ".db");
		if (!dbfile.exists()) {
			FileUtil.copy(IbeiApp.app.getAssets().open("hardword.db"), dbfile);
		}
		SQLiteConnection con = new SQLiteConnection(dbfile);
		con.open();
		return con;
	}

	// 获取某本书下的所有章节的数据库
	public static List<SQLiteConnection> getBookSmeCons(String bookId)
			throws Exception {
		List<SQLiteConnection> cons = new ArrayList<SQLiteConnection>();
		File bookDir = new File(FileUtil.getDbDir(), bookId);
		// A book that was never downloaded yields an empty list rather than an error.
		if (!bookDir.exists()) {
			return cons;
		}
		File[] smeDbs = bookDir.listFiles();
		for (File smeDb : smeDbs) {
			// The skipped folders are the per-section audio folders named <smeId> that sit beside
			// the <smeId>.db files.
			if (smeDb.isDirectory()) {// 是文件夹就跳过
				continue;
			}
			SQLiteConnection con = new SQLiteConnection(smeDb);
			con.open();
			cons.add(con);
		}
		return cons;
	}

	/* <h1各种获取对应文件的工具方法<h1>==/ */

	// 硬单词数据库目录
	public static File getHardwordDir() {
		File dbDir = FileUtil.getDbDir();
		File hardwordDir = new File(dbDir, "hardword");
		// The folder is created on demand, so getHardwordCon can copy into it straight away.
		if (!hardwordDir.exists()) {
			hardwordDir.mkdirs();
		}
		return hardwordDir;
	}

	// 根据bookId和smeId获取某个sme文件
	public static File getSmeFile(String bookId, String smeId) {
		File f = new File(FileUtil.getDbDir(), bookId + "/" + smeId + ".db");
		return f;
	}

	// 获取单词音频目录下(En和An)
	public static File getWordSoundDir(String bookId, String smeId) {
		File f = new File(FileUtil.getDbDir(), bookId + "/" + smeId + "/"
				+ Dir_Name_Word_Sound);
		return f;
	}

	// 获取例句音频目录
	public static File getLijuSoundDir(String bookId, String smeId) {
		File f = new File(FileUtil.getDbDir(), bookId + "/" + smeId + "/"
				+ Dir_Name_Liju_Sound);
		return f;
	}

	// 获取单词的音频
	public static String getWordSoundPath(String bookId, String smeId,
			String word) {
		String type = Config.getSoundType();
		// For example, bookId b1, smeId s2, word apple and type En give
		// <dbDir>/b1/s2/wordSound/En/apple.mp3.
		String path = FileUtil.getDbDir().getAbsolutePath() + "/" + bookId
				+ "/" + smeId + "/" + Dir_Name_Word_Sound + "/" + type + "/"
				+ word + ".mp3";
		return path;
	}

	// 获取例句的音频
	public static String getLijuSoundPath(String bookId, String smeId,
			String exampleMp3) {
		String path = FileUtil.getDbDir().getAbsolutePath() + "/" + bookId
				+ "/" + smeId + "/" + Dir_Name_Liju_Sound + "/" + exampleMp3;
		return path;
	}

	/* <h1各种下载数据库的工具方法<h1>==/ */
	// 直接下载单词音频
	public static void downloadWordSound(String bookId, String smeId, String word)
			throws Exception {
		// The first character picks the remote bucket, so apple is fetched from
		// .../sound/En/a/apple.mp3, and an empty word throws StringIndexOutOfBoundsException.
		String first = word.substring(0, 1);
		String filename = word + ".mp3";
		// En
		File wordSoundEnDir = new File(FileUtil.getDbDir(), bookId + "/"
				+ smeId + "/" + Dir_Name_Word_Sound + "/" + En);
		if (!wordSoundEnDir.exists()) {
			wordSoundEnDir.mkdirs();
		}
		String url = "http://media.example/sound/En/" + first + "/"
				+ filename;
		File descFile = new File(wordSoundEnDir, filename);
		// An existing file is not fetched again, so repeat calls only download the voice that is
		// still missing.
		if (!descFile.exists()) {
			Http.download(url, descFile);
		}

		// An
		File wordSoundAnDir = new File(FileUtil.getDbDir(), bookId + "/"
				+ smeId + "/" + Dir_Name_Word_Sound + "/" + An);
		if (!wordSoundAnDir.exists()) {
			wordSoundAnDir.mkdirs();
		}
		url = "http://media.example/sound/An/" + first + "/" + filename;
		descFile = new File(wordSoundAnDir, filename);
		if (!descFile.exists()) {
			Http.download(url, descFile);
		}
	}

	// 下载例句音频
	public static void downloadLijuSound(String bookId, String smeId,
			String exampleMp3) throws Exception {
		File lijuSoundDir = new File(FileUtil.getDbDir(), bookId + "/" + smeId
				+ "/" + Dir_Name_Liju_Sound);
		if (!lijuSoundDir.exists()) {
			lijuSoundDir.mkdirs();
		}

		// Example files are bucketed by first character in the same way, and an empty name throws
		// here.
		String first = exampleMp3.substring(0, 1);
		String filename = exampleMp3;
		String url = "http://media.example/LijuSound/" + first + "/"
				+ filename;
		File descFile = new File(lijuSoundDir, filename);
		if (!descFile.exists()) {
			Http.download(url, descFile);
		}
	}

	// 直接下载某个章节的(不包含音频)
	public static void downloadSmeWord(String bookId, String book,
			String smeId, String sme) throws Exception {
		// For example, book b1 and section s2 give Url_Word/b1/s2.zip.
		String url = Url_Word + "/" + bookId + "/" + smeId + ".zip";
		Log.d(Tag, url);
		File descDir = new File(FileUtil.getDbDir(), bookId);
		if (!descDir.exists()) {
			descDir.mkdirs();
		}
		File descFile = new File(descDir, smeId + ".zip");
		// The zip is saved into the book folder, extracted there next to the other sections, and
		// then deleted.
		Http.download(url, descFile);
		FileUtil.unzip(descFile, descDir);
		descFile.delete();

		// 保存下载日志
		DownloadLog dowloadLog = new DownloadLog();
		dowloadLog.setBookId(bookId);
		dowloadLog.setBook(book);
		dowloadLog.setSmeId(smeId);
		dowloadLog.setSme(sme);
		// Both audio flags start as Un_Sound, because only the word database has been fetched at
		// this point.
		dowloadLog.setWordSound(DownloadLog.Un_Sound);
		dowloadLog.setLijuSound(DownloadLog.Un_Sound);
		DBHelper.saveDownloadLog(dowloadLog);

	}

}
