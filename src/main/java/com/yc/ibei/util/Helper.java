/*
 * Collects UI and app helpers built on the IbeiApp application context. They cover keyboard
 * control, key-value storage in the private ibei preferences file, background task runners,
 * network checks with toasts, image download and saving, screenshots and clipboard copy. The
 * request overloads end in two runners that execute a Task's doInBackground and then its
 * onPostExecute with the result; one is built on BaseAsyncTask with the dialog title and message.
 * handle does the same with a plain thread and a Handler.
 */
package com.yc.ibei.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.yc.ibei.IbeiApp;
import com.yc.ibei.extend.BaseAsyncTask;
import com.yc.ibei.extend.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Helper {

	/**
	 * Name of the preferences file shared by every save and get here.
	 */
	private static final String Spre = "ibei";
	private static final String TAG = "ibei Helper";

	public static void showInput(final View v){
		InputMethodManager imm = (InputMethodManager) IbeiApp.app.getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void showInputDelay(final View v,long delay){
		// The timer cancels itself after its single run, so its thread does not linger.
		final Timer t= new Timer();
		t.schedule(new TimerTask(){ 
	        public void run() {  
	        	showInput(v);
	        	t.cancel();
	        }},delay); 
	}
	
	public static void hideInput(Activity ac){
		InputMethodManager inputM=(InputMethodManager)ac.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputM.hideSoftInputFromWindow(ac.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	public static void save(String key,String value){
		SharedPreferences sp =  IbeiApp.app.getSharedPreferences(Spre,Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putString(key, value).commit();
	}
	
	public static void save(String key,boolean value){
		SharedPreferences sp =  IbeiApp.app.getSharedPreferences(Spre,Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	public static String get(String key){
		return get(key,"");
	}
	
	public static String get(String key,String def){
		SharedPreferences sp =  IbeiApp.app.getSharedPreferences(Spre,Context.MODE_PRIVATE);
		String value=sp.getString(key, def);
		return value;
	}
	
	public static boolean getBoolean(String key,boolean def){
		SharedPreferences sp =  IbeiApp.app.getSharedPreferences(Spre,Context.MODE_PRIVATE);
		boolean value=sp.getBoolean(key, def);
		return value;
	}
	
	public static void delete(String key){
		// null can only match the String overload. Storing a null string removes the key, so
		// get(key) afterwards returns its default, "".
		save(key,null);
	}
	
	public static void request(Context c, final String proDialogTitle, final String proDialogMsg, final Task t, final boolean needNet){
		// When a network is needed but absent, nothing runs and the task's onPostExecute is never
		// called; hasNet has already shown a toast.
		if(!needNet||hasNet()){
			BaseAsyncTask<Object, Object, Object> asyn=new BaseAsyncTask<Object, Object, Object>(c, proDialogTitle, proDialogMsg) {
				protected Object doInBackground(Object... params) {
					return t.doInBackground();
				}
				
				@Override
				protected void onPostExecute(Object result) {
					// The base class's post-execute step runs before the task sees the result.
					super.onPostExecute(result);
					t.onPostExecute(result);
				}
			};
			asyn.execute();
		}
	}
	
	public static void request(Context c, final String proDialogMsg,final Task t, final boolean needNet){
		request(c,null,proDialogMsg,t,needNet);
	}
	
	public static void request(Context c, final String proDialogMsg,final Task t){
		request(c,null,proDialogMsg,t,true);
	}
	
	public static void request(final Task t, final boolean needNet){
		if(!needNet||hasNet()){
			// Plain AsyncTask: doInBackground runs on a worker thread and onPostExecute on the
			// main thread.
			AsyncTask<Object, Object, Object> asyn=new AsyncTask<Object, Object, Object>() {
				protected Object doInBackground(Object... params) {
					return t.doInBackground();
				}
				
				@Override
				protected void onPostExecute(Object result) {
					t.onPostExecute(result);
				}
			};
			asyn.execute();
		}
	}
	
	public static void request(final Task t){
		request(t,true);
	}
	

	public static boolean hasNet() {
		// Starts as connected and turns false only when neither wifi nor mobile reports CONNECTED,
		// so either one alone is enough.
		boolean connected = true;
		ConnectivityManager conMa = (ConnectivityManager) IbeiApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without wifi or mobile data has no info for that type.
		NetworkInfo wifi = conMa.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || NetworkInfo.State.CONNECTED != wifi.getState()) {
			NetworkInfo mobile = conMa.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile == null || NetworkInfo.State.CONNECTED != mobile.getState()) {
				showLong("没有网络");
				connected = false;
			}
		}
		return connected;
	}
	
	public static void showLong(String msg){
		Toast.makeText(IbeiApp.app, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showShort(String msg){
		Toast.makeText(IbeiApp.app, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static Bitmap getbitmap(String imageUri) {
		Log.v(TAG, "getbitmap:" + imageUri);
		Bitmap bitmap = null;
		// Any IOException while connecting or reading gives null; a reply that decodeStream cannot
		// read as an image also leaves null.
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Log.v(TAG, "QQimage download finished." + imageUri);
		} catch (IOException e) {
			e.printStackTrace();
			Log.v(TAG, "getbitmap bmp fail---");
			return null;
		}
		return bitmap;
	}
	
	public static void saveBitmap(Bitmap bitmap,String filename){  
		 // Writes into the image folder, replacing any file of the same name; errors are only
		 // printed.
		 File img = new File(FileUtil.getImgDir(), filename);
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
            fos.flush();
            fos.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
	} 
	
	public static int getVersionCode(){
		// Stays -1 when no package named com.yc.ibei is found.
		int versionCode=-1;
		PackageManager packageManager=IbeiApp.app.getPackageManager();
		try {
			PackageInfo pi=packageManager.getPackageInfo("com.yc.ibei",PackageManager.GET_CONFIGURATIONS);
			versionCode=pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * Handle提交数据处理任务
	 * 
	 * @param c
	 *            实例化信息的组件
	 * @param msg
	 *            对话框消息
	 * @param t
	 *            数据处理实例
	 */
	public static void handle(Context c, String msg, final Task t) {
		// The dialog shows at once and is cancelled only after onPostExecute has returned.
		final ProgressDialog pDialog = new ProgressDialog(c);
		pDialog.setMessage(msg);
		pDialog.show();
		// The Handler binds to the calling thread's Looper, so handle must be called from a thread
		// that has one, such as the main thread; onPostExecute then runs there.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				t.onPostExecute(msg.obj);
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.cancel();
				}
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message's what is 1 and its obj carries the background result.
				h.sendMessage(h.obtainMessage(1, t.doInBackground()));
			}
		}).start();
	}
	
	public static File getShareImg(Activity a){
		WindowManager windowManager = a.getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    int w = display.getWidth();
	    int h = display.getHeight();
	    Bitmap Bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
	    View decorview = a.getWindow().getDecorView();
	    decorview.setDrawingCacheEnabled(true);
	    // The decor view's drawing cache holds the current window contents; it is saved as
	    // share.png in the image folder at PNG quality 90, overwriting the previous capture.
	    Bmp = decorview.getDrawingCache();
	    File screenImg = new File(FileUtil.getImgDir(), "share.png");
	    try {
	    	FileOutputStream fos = new FileOutputStream(screenImg);
	    	if(null != fos)
	    	{
		    	Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
	    	    fos.flush();
	    	    fos.close();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	    // The File is returned even when writing failed.
	    return screenImg;

	}
	
	public static File getShareImg(){
		File img = null;
		try {
			File imageDir = FileUtil.getImgDir();
			String shareImg = "share_default.png";
			img = new File(imageDir, shareImg);
			// The bundled asset is copied out only once; later calls reuse the existing file.
			if(!img.exists())
			{
				FileUtil.copy(IbeiApp.app.getAssets().open(shareImg), img);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public static void copy(String content,Context context){
		ClipboardManager cmb=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is dropped before the text reaches the clipboard.
		cmb.setText(content.trim());
	}
}
