/*
 * Owns one single-stream SoundPool that plays the current word's pronunciation, its example
 * sentence and the right/wrong test tones. For each word, initWordSound unloads the previous
 * samples and loads new ones from the local sound pack or, when its directory is missing, from a
 * background download into a temp file. The load-complete listener plays the word sample as soon
 * as it finishes loading, so each word is spoken automatically. The example plays only when asked
 * for, as Dawdler does.
 */
package com.yc.ibei.function;

import android.media.AudioManager;
import android.media.SoundPool;

import com.yc.ibei.IbeiApp;
import com.yc.ibei.R;
import com.yc.ibei.bean.Config;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.entity.WordEntity;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.FileUtil;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.Http;

import java.io.File;

public class Sounder {

	/**
	 * Read by Dawdler, which treats 0 as no example available.
	 */
	public static int lijuSound;

	/**
	 * Loads curWord's word and example sounds from the local sound pack when its directory exists.
	 * Otherwise each is downloaded in the background into a fixed temp file that the next call
	 * overwrites. The previous word's samples are unloaded first.
	 */
	public static void initWordSound(final WordEntity curWord) {
		sound.unload(wordSound);
		sound.unload(lijuSound);
		lijuSound = 0;
		String bookId = curWord.getBookId();
		String smeId = curWord.getSmeId();

		File dir = DbUtil.getWordSoundDir(bookId, smeId);
		final String type = Config.getSoundType();
		if (!dir.exists()) {
			Helper.showShort("网络加载单词语音中...,建议下载语音包");

			Helper.request(new Task() {
				@Override
				public Object doInBackground() {
					try {
						// Remote files are grouped by the word's first character: "apple" gives
						// .../a/apple.mp3 under the An or En root picked by the configured sound
						// type.
						String first = curWord.getWord().substring(0, 1);
						String filename = curWord.getWord() + ".mp3";
						File descFile = new File(FileUtil.getTempDir(), "word.mp3");
						String s = Config.Sound_Type_An.equals(type) ? "http://m.vocab.example/sound/An" : "http://m.vocab.example/sound/En";
						String url = s+"/" + first + "/" + filename;
						Http.download(url, descFile);
						// Storing the id in wordSound lets the load-complete listener recognise
						// this sample and play it.
						wordSound = sound.load(descFile.getAbsolutePath(), 1);

					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
			});
		} else {
			String wordSoundPath = DbUtil.getWordSoundPath(bookId, smeId, curWord.getWord());
			wordSound = sound.load(wordSoundPath, 1);
		}

		dir = DbUtil.getLijuSoundDir(bookId, smeId);
		if (!dir.exists()) {
			Helper.showShort("网络加载例句语音中...,建议下载语音包");

			Helper.request(new Task() {
				@Override
				public Object doInBackground() {
					try {
						// Examples are grouped the same way, by the first character of the
						// exampleMp3 file name.
						String first = curWord.getExampleMp3().substring(0, 1);
						File descFile = new File(FileUtil.getTempDir(), "liju.mp3");
						String url = "http://m.vocab.example/LijuSound/" + first + "/" + curWord.getExampleMp3();
						Http.download(url, descFile);
						// Until this finishes, lijuSound is 0, so Dawdler plays no example.
						lijuSound = sound.load(descFile.getAbsolutePath(), 1);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
			});
		} else {
			String lijuSoundPath = DbUtil.getLijuSoundPath(bookId, smeId, curWord.getExampleMp3());
			lijuSound = sound.load(lijuSoundPath, 1);
		}
	}

	/**
	 * With one stream and every play at priority 1, a new play takes over from the sound already
	 * playing.
	 */
	private static final SoundPool sound = new SoundPool(1,// 同时播放的最大音频数
			AudioManager.STREAM_MUSIC, // 音乐音频流
			0);

	// 单词声音
	private static int wordSound;
	static {
		// 单词声音加载完成后自动播放
		sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (sampleId == wordSound) {
					Sounder.playSound(wordSound);
				}
			}
		});
	}

	public static void playWordSound() {
		playSound(wordSound);
	}

	public static void playLijuSound() {
		playSound(lijuSound);
	}

	// 测试提示声音
	private static int rightSound;
	private static int wrongSound;

	/**
	 * Loads through the current activity's context and must be called before playRight or
	 * playWrong can sound.
	 */
	public static void initTestTipSound() {
		rightSound = sound.load(IbeiApp.curActivity, R.raw.right, 1);
		wrongSound = sound.load(IbeiApp.curActivity, R.raw.wrong, 1);
	}

	public static void playRight() {
		playSound(rightSound);
	}

	public static void playWrong() {
		playSound(wrongSound);
	}

	public static void playSound(int soundId) {
		sound.play(soundId,// 音频编号
				20, 20,// 左右声道音量
				1,// 播放优先级
				0,// 循环播放次数
				1);// 播放速率
	}
}
