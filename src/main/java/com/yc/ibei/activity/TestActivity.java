/*
 * Runs a timed multiple-choice vocabulary quiz over one unit's words, or over the saved hard words
 * when the "ca" extra is -1. Each question removes a random word from testWords, takes three other
 * words from smeWords as distractors, and picks one of three question forms and one of four answer
 * slots. A java.util.Timer ticks once a second into the main-thread handler. An answer or a
 * timeout goes through end, which scores it, records it in the static testedWords list and moves
 * on. When no word is left, showResult hands score and time to TestResultActivity, which reads
 * testedWords.
 */
package com.yc.ibei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.ibei.R;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.db.Dao;
import com.yc.ibei.entity.HardwordEntity;
import com.yc.ibei.entity.TestedWord;
import com.yc.ibei.entity.WordEntity;
import com.yc.ibei.function.Sounder;
import com.yc.ibei.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 测试
 */
public class TestActivity extends BaseActivity {
	
	private static final String Tag="ibei TestActivity";
	private static final int Type_Cn_En = 0;
	private static final int Type_En_Cn = 1;
	private static final int Type_Liju = 2;
	private TextView  subjectTV,subjectTV2;
	private TextView  optionA,optionB,optionC,optionD;
	private ImageView[] optionIVs;
	private TextView  leftTimeTV,rightNumTV,wrongNumTV,leftQnum;
	/**
	 * Seconds allowed per question; leftTime counts down from it, and end adds the seconds used to
	 * consumeTime.
	 */
	private static final int Answer_Timer = 20;
	private List<WordEntity> testWords;
	private boolean testHardword;
	private List<String> smeWords;
	private int leftTime=Answer_Timer,rightNum=0,wrongNum=0,consumeTime=0;
	private Timer timer;
	/** 测试单元 */
	private int unit;
	private Random random=new Random();
	/**
	 * Static so TestResultActivity can read this run's answers; initData replaces it with an empty
	 * list at each start.
	 */
	public static List<TestedWord> testedWords;
	private WordEntity curWord;
	private Question question;
	private Button nextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		setTitle("测试");
		initView();
		Sounder.initTestTipSound();
		initData();
		
	}
	/**
	 * Runs on every resume, so each return to this screen draws a fresh question, or shows the
	 * result once no word is left; the progress dialog stays up until then.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final ProgressDialog pDialog=new ProgressDialog(this);
		pDialog.setMessage("加载中..");
		pDialog.show();
		final Handler loadHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Moves on as the next button does: the next question, or the result.
				clickNext(null);
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.cancel();
				}
			};
		};
		loadHandler.sendEmptyMessage(0);
	}
	/**
	 * Fills the prompt and the four options, shows how many words remain after this one, and
	 * starts the countdown. isReady lets clickOption accept one answer until end runs.
	 */
	private void showQ(){
		isReady=true;
		subjectTV.setText(question.getTitle());
		subjectTV2.setText(question.getTitle2());
		
		optionA.setText(question.getOptions()[0]);
		optionB.setText(question.getOptions()[1]);
		optionC.setText(question.getOptions()[2]);
		optionD.setText(question.getOptions()[3]);
		leftQnum.setText(""+testWords.size());
		
		startTimer();
	}
	/**
	 * After a one-second delay the timer thread posts a message every second, and the handler
	 * counts down on the main thread. A cancelled java.util.Timer cannot be reused, so each
	 * question creates a new one.
	 */
	private void startTimer(){
		leftTime=Answer_Timer;
		leftTimeTV.setText(""+leftTime);
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 1000,1000);
	}
	/**
	 * selection is the option index 0 to 3, or -1 on timeout. Cancelling the timer and clearing
	 * isReady first stop a late tick or a second tap from ending the same question again. Example:
	 * answering with 14 seconds left adds 20 - 14 = 6 to consumeTime. A wrong pick gets the wrong
	 * mark, a timeout gets none, and the correct slot is always marked.
	 */
	private void end(int selection){
		timer.cancel();
		isReady=false;
		
		boolean isRight=selection==question.getAnswer();
		consumeTime +=Answer_Timer-leftTime;
		if(isRight){
			Sounder.playRight();
			rightNumTV.setText(""+(++rightNum));
		}
		else{
			Sounder.playWrong();
			wrongNumTV.setText(""+(++wrongNum));
			if(selection!=-1){
				optionIVs[selection].setImageResource(R.drawable.wrong);
				show(optionIVs[selection]);
			}
		}
		optionIVs[question.getAnswer()].setImageResource(R.drawable.right);
		show(optionIVs[question.getAnswer()]);
		addTestedWord(isRight);
		next(isRight);
	}
	private void addTestedWord(boolean isRight){
		
		TestedWord testedWord=new TestedWord();
		testedWord.setBookId(curWord.getBookId());
		testedWord.setWord(curWord.getWord());
		testedWord.setFormat(curWord.getFormat());
		testedWord.setRight(isRight);
		// Wrong answers start checked, so the result screen's add button takes them unless the
		// user unticks them.
		testedWord.setChecked(!isRight);
		testedWords.add(testedWord);
	}
	/**
	 * After a right answer the next question, or the result, follows by itself after two seconds
	 * through the handler. After a wrong or missed answer the user must press the next button,
	 * whose text changes when no word is left.
	 */
	private void next(boolean isRight){
		if(testWords.size()>0){
			if(isRight){
				//--自动下一题(答对后)
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						randomQ();
						showQ();
					}
				}, 2000);
			}else{
				//--手动下一题(答错后)
				show(nextBtn);
			}
		}else{
			if(isRight){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showResult();
					}
				}, 2000);
			}else{
				nextBtn.setText("查看结果");
				show(nextBtn);
			}
		}
	}
	private void showResult(){
		// Integer percentage: 7 right and 2 wrong give 700 / 9 = 77. Likewise 125 seconds give 2
		// minutes 5 seconds. The unit is passed as "ca" so the result screen can start the same
		// test again.
		int score = (rightNum*100)/(rightNum+wrongNum);
		int minute = consumeTime/60;
		int second = consumeTime%60;
		
		Intent intent=new Intent(this,TestResultActivity.class);
		intent.putExtra("score", score);
		intent.putExtra("minute", minute);
		intent.putExtra("second", second);
		intent.putExtra("ca", unit);
		startActivity(intent);
		finish();
	}
	private boolean isReady=false;
	/**
	 * Each option view's tag holds its index as text. Taps between questions or after an answer
	 * are ignored.
	 */
	public void clickOption(View v){
		if(isReady)
			end(Integer.parseInt(v.getTag().toString()));
	}
	
	
	
	/**
	 * Clears the marks, the second prompt line and the next button left from the last question. It
	 * then removes the chosen word from testWords, so no word is asked twice. The answer slot must
	 * be set before the builders run, because orderOptions reads it from the question field.
	 */
	private void randomQ(){
		gone(optionIVs[0]);
		gone(optionIVs[1]);
		gone(optionIVs[2]);
		gone(optionIVs[3]);
		gone(subjectTV2);
		gone(nextBtn);
		int cur=random.nextInt(testWords.size());
		curWord=testWords.remove(cur);
		List<WordEntity> optionWords=rOptions();
		int qType=random.nextInt(3);
		question=new Question();
		question.setAnswer(random.nextInt(4));//设置正确答案的位置
		switch (qType) {
		case Type_Cn_En:
			cnEn(question, optionWords);
			break;
		case Type_En_Cn:
			enCn(question, optionWords);
			break;
		case Type_Liju:
			liju(question, optionWords);
			break;

		default:
			break;
		}
		
		
	}
	private void liju(Question question, List<WordEntity> optionWords){
		String example=curWord.getExample();
		if(StringUtil.isNotEmpty(example)&&example.contains(" "+curWord.getFormat()+" ")){
			question.setTitle(example.replace(" "+curWord.getFormat()+" ", " __ "));
			question.setTitle2(curWord.getChinese());
			
			String[] rOptions=new String[3];
			rOptions[0]=optionWords.get(0).getFormat();
			rOptions[1]=optionWords.get(1).getFormat();
			rOptions[2]=optionWords.get(2).getFormat();
			question.setOptions(orderOptions(curWord.getFormat(), rOptions));
			show(subjectTV2);
			
		}else{
			cnEn(question, optionWords);
		}
	}
	private void cnEn(Question question, List<WordEntity> optionWords){
		question.setTitle(curWord.getPh());
		String[] rOptions=new String[3];
		rOptions[0]=optionWords.get(0).getFormat();
		rOptions[1]=optionWords.get(1).getFormat();
		rOptions[2]=optionWords.get(2).getFormat();
		question.setOptions(orderOptions(curWord.getFormat(), rOptions));
	}
	
	/**
	 * The reverse of cnEn: the spelled form is the prompt, and the options are getPh texts
	 * shortened by checkLength.
	 */
	private void enCn(Question question, List<WordEntity> optionWords){
		question.setTitle(curWord.getFormat());
		
		String[] rOptions2=new String[3];
		rOptions2[0]=checkLength(optionWords.get(0).getPh());
		rOptions2[1]=checkLength(optionWords.get(1).getPh());
		rOptions2[2]=checkLength(optionWords.get(2).getPh());
		question.setOptions(orderOptions(checkLength(curWord.getPh()),rOptions2));
	}
	/**
	 * Keeps text up to and including the first full-width semicolon, or else the first ASCII one.
	 * It then measures width, counting 1 for ASCII and 2 for other characters.
	 */
	private String checkLength(String text){
		int index=text.indexOf("；");
		int index2=text.indexOf(";");
		if(index!=-1){
			text=text.substring(0, index+1);
		}else if(index2!=-1){
			text=text.substring(0,index2+1);
		}
		int all=0;
		int len=text.length();
		//---定位截取点
		int one=0;
		for(int i=0;i<len;i++){
			int x = text.charAt(i);  
            if( x >= 0 && x<= 128){ 
                all++;
            }else{  
                all+=2;
            }  
            // one ends as the last index where the width reaches 25 or 26, and wider text is cut
            // before it. Example: 13 Chinese characters reach 26 at index 12, giving 12 characters
            // plus "..". 30 ASCII letters give 25 plus "..".
            if(all==25 || all==26){
            	one=i;
            }
		}
		return all>25? text.substring(0, one)+"..":text;
	}
	/**
	 * Puts the answer in its slot, then fills the empty slots left to right with the distractors
	 * in order. With slot 2, the result is r0, r1, answer, r2.
	 */
	private String[] orderOptions(String answer,String[] rOptions){
		String options[]=new String[4];
		options[question.getAnswer()]=answer;
		for (String rOption : rOptions) {
			for(int i=0;i<options.length;i++){
				String op=options[i];
				if(op==null){
					options[i]=rOption;
					break;
				}
			}
		}
		return options;
	}
	/** 随机取3个不同于当前单词的干扰词并查询其词条 */
	private List<WordEntity> rOptions(){
		// Builds a quoted list such as 'a','b','c' for Dao.querySmeWords. A candidate is skipped
		// if it equals the current word or occurs anywhere in the text built so far. The trailing
		// comma is cut once three are taken, and the builders read entries 0 to 2 of the result.
		String optionWords="";
		for(int rNum=0;rNum<3;){
			
			int index=random.nextInt(smeWords.size());
			String optionWord=smeWords.get(index);
			if(!optionWords.contains(optionWord)&&!curWord.getWord().equals(optionWord)){
				optionWords+="'"+optionWord+"',";
				rNum++;
			}
			if(rNum==3){
				optionWords=optionWords.substring(0,optionWords.length()-1);
				return Dao.querySmeWords(CurSme.get().getBookId(), CurSme.get().getSmeId(), optionWords);
			}
		}
		return null;
	}
	
	private void initData(){
		// Without the extra, unit 1 is tested. For a hard-word test, each saved hard word is
		// looked up in its book, and words not found are skipped.
		unit=getIntent().getIntExtra("ca", 1);
		testHardword=unit==-1;
		if(testHardword){
			testWords=new ArrayList<WordEntity>();
			List<HardwordEntity> list = Dao.queryHardwords();
			for(HardwordEntity he:list){
				WordEntity w=Dao.findBookword(he.getBookId(), he.getWord());
				if(w!=null)
					testWords.add(w);
			}
		}else
			testWords=Dao.queryUnitWords(unit);
		smeWords=Dao.querySmeWordsWord();
		testedWords=new ArrayList<TestedWord>();
	}

	public void clickNext(View v){
		if(testWords.size()>0){
			randomQ();
			showQ();
		}
		else
			showResult();
	}
	/**
	 * One question: the prompt, a second line used only by the example-sentence form, four option
	 * texts and the index of the right one.
	 */
	class Question{
		private String title;//标题
		private String title2;//标题2,例句测试时的意思
		private String[] options;//选项
		private int answer;//答案

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String[] getOptions() {
			return options;
		}
		public void setOptions(String[] options) {
			this.options = options;
		}
		public int getAnswer() {
			return answer;
		}
		public void setAnswer(int answer) {
			this.answer = answer;
		}
		public String getTitle2() {
			return title2;
		}
		public void setTitle2(String title2) {
			this.title2 = title2;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(timer!=null)
			timer.cancel();
		// The pending move to the next question or result is dropped; onResume makes it again.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Counts down on each timer tick and ends the question as a timeout at zero. The delayed
	 * next-question runnables also run on this handler, so onPause can drop them together with
	 * pending ticks.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			leftTime--;
			leftTimeTV.setText(""+leftTime);
			if(leftTime<=0){
				end(-1);
			}
		};
	};
	private void initView() {
		subjectTV=(TextView)findViewById(R.id.TVsubject);
		subjectTV2=(TextView)findViewById(R.id.TVsubject2);
		optionA=(TextView)findViewById(R.id.TVoptionA);
		optionB=(TextView)findViewById(R.id.TVoptionB);
		optionC=(TextView)findViewById(R.id.TVoptionC);
		optionD=(TextView)findViewById(R.id.TVoptionD);
		leftTimeTV=(TextView)findViewById(R.id.TVleftTime);
		leftQnum=(TextView)findViewById(R.id.TVleftQ);
		rightNumTV=(TextView)findViewById(R.id.TVrightNum);
		wrongNumTV=(TextView)findViewById(R.id.TVwrongNum);
		nextBtn=(Button)findViewById(R.id.BtnNext);
		optionIVs=new ImageView[4];
		optionIVs[0]=(ImageView)findViewById(R.id.IVoptionA);
		optionIVs[1]=(ImageView)findViewById(R.id.IVoptionB);
		optionIVs[2]=(ImageView)findViewById(R.id.IVoptionC);
		optionIVs[3]=(ImageView)findViewById(R.id.IVoptionD);
	}
}
