/*
 * Shows one word at a time from a list chosen by the "ca" intent extra: a unit number, the
 * hardword book (-1), or a single word passed in the intent (-2). The index cur moves with the
 * prev/next buttons or horizontal flings. showWord wraps cur at both ends, fills the views,
 * refreshes the hardword icon, prepares sounds through Sounder and restarts Dawdler. Logged-in
 * users can add or remove the current word from the hardword book. In single-word mode, finish()
 * reports back whether the word was removed.
 */
package com.yc.ibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.bean.Config;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.entity.HardwordEntity;
import com.yc.ibei.entity.WordEntity;
import com.yc.ibei.extend.MOnGestureListener;
import com.yc.ibei.function.Dawdler;
import com.yc.ibei.function.Sounder;
import com.yc.ibei.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BeiActivity extends BaseActivity implements View.OnTouchListener
{
	private boolean beiHardword = false;
	private boolean singleword = false;
	/**
	 * Read once when the activity is built, so a change to the setting takes effect on the next
	 * opening.
	 */
	private String soundType = Config.getSoundType();
	/**
	 * Whether the current word is in the hardword book; clickHardword toggles on it, and in
	 * single-word mode it starts as true.
	 */
	private boolean isHardword = false;
	/**
	 * May briefly fall outside 0..size-1 after ++ or --, until showWord wraps it.
	 */
	public int cur;
	private int size;
	private List<WordEntity> words;
	private TextView wordTV;
	private TextView enTV;
	private TextView phTV;
	private TextView lijuEnTV;
	private TextView lijuCnTV;
	private TextView remTopTV;
	private TextView remTV;
	private TextView unitTV;
	private TextView wordNumTV;
	/**
	 * Unit number, or -1 for the hardword book, or -2 for a single word.
	 */
	private int ca;
	private ImageView hardwordIV;
	private ImageView prevIV;
	private ImageView nextIV;
	private Button nextUnitBtn;
	private WordEntity curWord;

	private GestureDetector detector;
	/**
	 * Number of units in the list that opened this screen; clickNextUnit wraps back to 1 after it.
	 */
	private int caCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bei);

		setTitle("背单词");
		Dawdler.beiActivity = this;
		// Defaults to unit 1 when no extra is given.
		ca = getIntent().getIntExtra("ca", 1);
		// ca -1: hardword book, -2: a single word passed in the intent
		beiHardword = ca == -1;
		singleword = ca == -2;
		// initView must run before initCaData, because initCaData writes to unitTV.
		initView();
		caCount = getIntent().getIntExtra("caCount", 1);
		initCaData();
		detector = new GestureDetector(this, new BeiGestureListener());
	}

	private void initCaData()
	{
		if (beiHardword) {
			// Hardword rows hold only a book id and a word, so each one is resolved to its full
			// book entry. Rows with no match are skipped, so size can be smaller than the hardword
			// count.
			List<HardwordEntity> list = Dao.queryHardwords();
			words = new ArrayList<WordEntity>();
			for (HardwordEntity word : list) {
				WordEntity w = Dao.findBookword(word.getBookId(),
						word.getWord());
				if (w != null) {
					words.add(w);
				}
			}
			unitTV.setText("生词本");
		} else if (singleword) {
			words = new ArrayList<WordEntity>();
			WordEntity word = (WordEntity) this.getIntent().getExtras()
					.get("word");
			words.add(word);
			unitTV.setText("生词本");
			// Treated as already in the hardword book; for logged-in users, setHardword in
			// showWord re-checks this against the database.
			isHardword = true;
		} else {
			words = Dao.queryUnitWords(ca);
			unitTV.setText("单元 " + ca);
		}
		// Every load, including clickNextUnit, restarts at the first word.
		cur = 0;
		size = words.size();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Dawdler.tip();
		showWord();
	}

	@Override
	public void finish()
	{
		// The "delete" extra is true when the word is no longer in the hardword book, so the
		// caller can drop it from its list.
		if(singleword){
			Intent data = new Intent();
			data.putExtra("delete", !isHardword);
			setResult(RESULT_OK, data);
		}
		// Cleared on finish; showWord checks for null before using it.
		words = null;
		super.finish();
	}

	public void showWord()
	{
		// Dawdler is stopped first and restarted only when a word is shown, so with an empty list
		// it stays stopped.
		Dawdler.stop();
		if (words != null && size > 0) {
			// Wraps around, for example with size 5: cur 5 becomes 0, and cur -1 becomes 4.
			if (cur > size - 1)
				cur = 0;
			if (cur < 0)
				cur = size - 1;

			curWord = words.get(cur);
			wordTV.setText(curWord.getWord());
			// English phonetics when the sound type is Sound_Type_En; American phonetics for any
			// other setting.
			if (Config.Sound_Type_En.equals(soundType)) {
				enTV.setText(curWord.getPhoneticE());
			} else {
				enTV.setText(curWord.getPhoneticA());
			}
			phTV.setText(curWord.getPh());
			lijuEnTV.setText(curWord.getExample());
			lijuCnTV.setText(curWord.getChinese());
			setMM();
			setHardword();
			wordNumTV.setText((cur + 1) + "/" + size);
			// The next-unit button appears only on the last word of a regular unit, never in
			// hardword or single-word mode.
			if (singleword || beiHardword || cur != size - 1) {
				gone(nextUnitBtn);
			} else {
				show(nextUnitBtn);
			}
			// Loads the current word's sounds, so later touches in onTouch play the right audio.
			Sounder.initWordSound(curWord);
			Dawdler.start();
		}
	}

	private void setHardword()
	{
		// When logged out, the icon is already hidden by initView and isHardword is left as it
		// was.
		if (LoginInfo.isLogin) {
			if (Dao.findHardword(curWord.getBookId(), curWord.getWord()) == null) {
				hardwordIV.setImageResource(R.drawable.hardword_add);
				isHardword = false;
			} else {
				hardwordIV.setImageResource(R.drawable.hardword_del);
				isHardword = true;
			}
		}
	}

	private void setMM()
	{
		// The memory-aid text and its heading are removed from layout together when the word has
		// none.
		if (StringUtil.isNotEmpty(curWord.getMm())) {
			remTV.setText(curWord.getMm());
			show(remTV);
			show(remTopTV);
		} else {
			gone(remTV);
			gone(remTopTV);
		}
	}

	public void clickHardword(View v)
	{
		// An empty word list shows no word to mark.
		if (curWord == null) {
			return;
		}
		// Updates the database, the icon and the flag together, so the next tap does the opposite
		// action.
		if (isHardword) {
			Dao.deleteHardword(curWord.getBookId(), curWord.getWord());
			hardwordIV.setImageResource(R.drawable.hardword_add);
			isHardword = false;
			toastShort("已从生词本移除");
		} else {
			Dao.saveHardword(curWord.getBookId(), curWord.getWord());
			hardwordIV.setImageResource(R.drawable.hardword_del);
			isHardword = true;
			toastShort("已加入生词本");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Plays on every touch event delivered (down, move, up), not only on taps. Returning false
		// leaves the event unconsumed.
		switch (v.getId()) {
		case R.id.enRL:
		case R.id.TVword:
			Sounder.playWordSound();
			break;
		case R.id.RLlijuEn:
			Sounder.playLijuSound();
			break;
		}
		return false;
	}

	public void clickEn(View v)
	{
	}

	public void clickLiju(View v)
	{
	}

	public void clickPrev(View v)
	{
		clickAnimation(v);
		--cur;
		showWord();
	}

	public void clickNext(View v)
	{
		clickAnimation(v);
		++cur;
		showWord();
	}

	public void clickNextUnit(View v)
	{
		// Wraps past the last unit; for example, with caCount 10, unit 10 goes to 1.
		if (ca == caCount) {
			ca = 1;
		} else {
			ca++;
		}
		initCaData();
		showWord();
	}

	private void initView()
	{
		wordTV = (TextView) findViewById(R.id.TVword);
		enTV = (TextView) findViewById(R.id.TVen);
		phTV = (TextView) findViewById(R.id.TVph);
		lijuEnTV = (TextView) findViewById(R.id.TVlijuEn);
		lijuCnTV = (TextView) findViewById(R.id.TVlijuCn);
		remTopTV = (TextView) findViewById(R.id.TVremTop);
		remTV = (TextView) findViewById(R.id.TVrem);
		unitTV = (TextView) findViewById(R.id.TVunit);
		wordNumTV = (TextView) findViewById(R.id.TVwordNum);

		hardwordIV = (ImageView) findViewById(R.id.IVhardword);
		prevIV = (ImageView) findViewById(R.id.IVprev);
		nextIV = (ImageView) findViewById(R.id.IVnext);
		nextUnitBtn = (Button) findViewById(R.id.BtnNextUnit);

		if (!LoginInfo.isLogin) {
			gone(hardwordIV);
		}
		
		// Only the buttons are hidden; a fling still changes cur, which wraps back to 0 because
		// size is 1.
		if(singleword){
			gone(prevIV);
			gone(nextIV);
		}

		wordTV.setOnTouchListener(this);
		findViewById(R.id.enRL).setOnTouchListener(this);
		findViewById(R.id.RLlijuEn).setOnTouchListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}

	class BeiGestureListener extends MOnGestureListener
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			// A leftward swipe of more than 100 pixels shows the next word, and a rightward one
			// shows the previous word. Smaller movement is ignored, and velocity is not checked.
			if (e1.getX() - e2.getX() > 100) {
				cur++;
				showWord();
				return true;
			} else if (e1.getX() - e2.getX() < -100) {
				cur--;
				showWord();
				return true;
			}
			return false;
		}
	}

}
