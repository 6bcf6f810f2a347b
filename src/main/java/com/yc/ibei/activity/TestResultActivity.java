/*
 * Shows a test's outcome: score and time come from intent extras, and the answered words come from
 * the list TestActivity left in its static field. Each row has a checkbox, plus a hard-word toggle
 * for logged-in users on wrongly answered words. Rows and click handlers share TestedWord objects
 * through view tags. The add button saves every checked word that is not yet a hard word on a
 * worker thread, then refreshes the list on the main thread.
 */
package com.yc.ibei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.yc.ibei.R;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.entity.HardwordEntity;
import com.yc.ibei.entity.TestedWord;
import com.yc.ibei.extend.MBaseAdapter;
import com.yc.ibei.function.Share;
import com.yc.ibei.util.Helper;

import java.util.List;

public class TestResultActivity extends BaseActivity {

	private ListView hardwordLV;
	private List<TestedWord> testedWords;
	private MyListAdapter adapter;
	
	private LayoutInflater inflater;
	private int unit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result);
		setTitle("测试结果");
		initView();
		initData();
		setView();
		adapter=new MyListAdapter();
		adapter.setData(testedWords);
		hardwordLV.setAdapter(adapter);
		
		int score = getIntent().getIntExtra("score", 0);
		boolean shared = Helper.getBoolean("shareScore", false);
		String toastText =shared? "赶快跟朋友们分享一下成绩吧！":"赶快点击菜单下的分享跟朋友们分享一下成绩吧！";
		// A score of 90 or more brings a prompt to share, worded by the saved shareScore flag.
		if(score>=90){
			toastLong(toastText);
		}
	}
	private void setView(){
		setText(R.id.TVscore,getIntent().getIntExtra("score", 0)+"分");
		setText(R.id.TVtestwordNum,testedWords.size()+"");
		setText(R.id.TVconsumeTimeMinute,getIntent().getIntExtra("minute", 0)+"");
		setText(R.id.TVconsumeTimeSecond,getIntent().getIntExtra("second", 0)+"");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		return testedWords;
	}
	private void initData(){
		// Takes over the list and clears the static field, so the next test starts with a new one.
		// A recreated screen gets the list back from the one it replaces.
		testedWords=TestActivity.testedWords!=null?TestActivity.testedWords:(List<TestedWord>)getLastNonConfigurationInstance();
		TestActivity.testedWords=null;
		unit=getIntent().getIntExtra("ca", 1);
		// With a login, each word's hard-word flag is set. Every word of a hard-word test (unit
		// -1) already is one; otherwise the store is queried per word.
		if(LoginInfo.isLogin){
			for(TestedWord word:testedWords){
				if(unit==-1)
					word.setHardword(true);
				else{
					HardwordEntity hw = Dao.findHardword(word.getBookId(), word.getWord());
					word.setHardword(hw!=null);
				}
			}
		}
	}
	private void initView(){
		hardwordLV=(ListView)findViewById(R.id.LVwordList);
		// Without a login the add button is hidden, as are the per-row toggles.
		if(!LoginInfo.isLogin){
			Button addHardwordBtn=(Button)findViewById(R.id.BtnAddShci);
			gone(addHardwordBtn);
		}
		inflater=getLayoutInflater();
	}

	
	/**
	 * Restarts the same unit, passing "ca" on so that -1 still means hard words.
	 */
	public void clickTestAgain(View v){
		Intent intent=new Intent(this,TestActivity.class);
		intent.putExtra("ca", unit);
		startActivity(intent);
		finish();
	}
	
	public void clickAddhardword(View v){
		final ProgressDialog pDialog=new ProgressDialog(this);
		pDialog.setMessage("加入中..");
		pDialog.show();
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.cancel();
				}
				adapter.notifyDataSetChanged();
				if(msg.what==1)
					toastShort("加入成功");
			};
		};
		
		// The saves run off the main thread. The handler, created on the main thread, closes the
		// dialog, redraws the icons, and toasts only if at least one word was added.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean hasAdd=false;
				for(TestedWord word:testedWords){
					if(word.isChecked()&&!word.isHardword()){
						Dao.saveHardword(word.getBookId(), word.getWord());
						word.setHardword(true);
						hasAdd=true;
					}
				}
				
				handler.sendEmptyMessage(hasAdd?1:0);
				
			}
		}).start();
		
	}
	/**
	 * Toggles one word directly on the main thread and swaps only this icon, without redrawing the
	 * list.
	 */
	public void clickHardword(View v){
		ImageView iv=(ImageView)v;
		TestedWord word=(TestedWord) v.getTag();
		if(word.isHardword()){
			Dao.deleteHardword(word.getBookId(), word.getWord());
			word.setHardword(false);
			iv.setImageResource(R.drawable.hardword_add);
		}else{
			Dao.saveHardword(word.getBookId(), word.getWord());
			word.setHardword(true);
			iv.setImageResource(R.drawable.hardword_del);
		}
	}
	/**
	 * Copies a row's tick into its word, where clickAddhardword reads it.
	 */
	public void clickBox(View v){
		TestedWord word=(TestedWord) v.getTag();
		CheckBox box=(CheckBox)v;
		word.setChecked(box.isChecked());
	}
	public void clickCheckall(View v){
		CheckBox box=(CheckBox)v;
		boolean isCheck=box.isChecked();
		for(TestedWord word:testedWords){
			word.setChecked(isCheck);
		}
		// The rows draw their ticks from the words, so they must be redrawn.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rows are reused, so every view is reset from the word each time.
	 */
	class MyListAdapter extends MBaseAdapter{
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			TestedWord word=testedWords.get(position);
			if (v == null) {
				v = inflater.inflate(R.layout.test_result_list, null);
			}
			ImageView hardwordIV=(ImageView)v.findViewById(R.id.IVhardword);
			if(!LoginInfo.isLogin || word.isRight()){
				gone(hardwordIV);
			}else{
				hardwordIV.setImageResource(word.isHardword()?R.drawable.hardword_del
							:R.drawable.hardword_add);
				hardwordIV.setTag(word);
				show(hardwordIV);
			}
			CheckBox box=(CheckBox)v.findViewById(R.id.ChBword);
			box.setChecked(word.isChecked());
			box.setText(word.getFormat());
			box.setTag(word);
			
			return v;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Share.addToMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item starts sharing.
		Share.selectedShareMenu(this);
		return super.onOptionsItemSelected(item);
	}
}
