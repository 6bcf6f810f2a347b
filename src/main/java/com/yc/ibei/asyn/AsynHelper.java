/*
 * Syncs the user's study state with the server at Url.Asyn. Each public method starts one
 * background Task through Helper.request, keyed by LoginInfo.getAccount(). Progress units and the
 * book and Sme choice go out as request parameters. They come back as JSON that JsonUtil turns
 * into AsynMessage. The word file travels whole as <account>.db under DbUtil.getHardwordDir().
 * Times from successful replies are saved with Helper.save and sent back on later calls.
 * getProcess and downloadSme copy what they fetch into CurSme in onPostExecute; the boolean
 * results of the other tasks are not read here.
 */
package com.yc.ibei.asyn;

import android.util.Log;

import com.yc.ibei.bean.CurSme;
import com.yc.ibei.bean.LoginInfo;
import com.yc.ibei.db.Dao;
import com.yc.ibei.db.DbUtil;
import com.yc.ibei.extend.Task;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.Http;
import com.yc.ibei.util.Url;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsynHelper {
	private static final String Tag="ibei AsynHelper";
	/**
	 * Reply codes matched against AsynMessage.getCode(); of these, only SUCCESS and
	 * CODE_Unneed_Update are compared in this class.
	 */
	public static final String SUCCESS="1";//成功
	/**
	 * Each key holds the last reply time for its sync and is sent back as the time parameter.
	 */
	private static final String Key_Process_Time="process_time";
	private static final String Key_Sme_Time="sme_time";
	public static final String FAIL="0";
	public static final String CODE_Unneed_Update="2";
	public static final String Has_New_Word="3";//有新版本单词本
	public static final String Has_Not_New_Word="4";//没有新版本单词本
	
	/**
	 * Sends the stored test and bei unit values with the last process time; on SUCCESS the reply
	 * time replaces the stored one.
	 */
	public static void saveProcess(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				boolean flag;
				try {
					Map<String,String> map=new HashMap<String,String>();
					map.put("userId", LoginInfo.getAccount());
					map.put("testUnit", Helper.get(CurSme.Key_Test_Unit));
					map.put("beiUnit", Helper.get(CurSme.Key_Bei_Unit));
					map.put("time", Helper.get(Key_Process_Time));					
					String data=Http.get(Url.Asyn+"/saveProcess.do",map); 
					// A null reply makes parseData return null, so getCode() throws and the catch
					// returns false.
					AsynMessage msg=JsonUtil.parseData(data); 
					if(SUCCESS.equals(msg.getCode())){
						Helper.save(Key_Process_Time,msg.getTime());
					}
					flag=SUCCESS.equals(msg.getCode());
				} catch (Exception e) {
					flag=false;
					Log.e(Tag, "saveProcess fail",e);
				}
				return flag;
			}});	
	}
	public static void getProcess(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				Process pro;
				try {
					Map<String,String> map=new HashMap<String,String>();
					map.put("userId", LoginInfo.getAccount());
					map.put("time", Helper.get(Key_Process_Time));					
					String data=Http.get(Url.Asyn+"/getProcess.do",map); 
					AsynMessage msg=JsonUtil.parseData(data,Process.class); 
					// On SUCCESS the first data element, already converted to Process by JsonUtil,
					// is returned. Other codes give null, and an empty list throws and also gives
					// null.
					pro=SUCCESS.equals(msg.getCode()) ? 
							(CODE_Unneed_Update.equals(msg.getCode()) ? null : (Process)msg.getData().get(0)) : null;
				} catch (Exception e) {
					pro=null;
					Log.e(Tag, "getProcess fail",e);
				}
				return pro;
			}
			public void onPostExecute(Object result) {
				Process pro=(Process)result;
				// A null result leaves CurSme unchanged.
				if(pro!=null){
					CurSme.get().setBeiUnit(pro.getBeiUnit()).setTestUnit(pro.getTestUnit());
				}
			}
			});	
	}
	public static void downloadHardword(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				boolean flag;
				try {
					// With no saved time, "-1" is sent; only uploadHardword ever updates this
					// value.
					String time=Helper.get(CurSme.Key_Time_Hardword,"-1");
					String url=Url.Asyn+"/downloadNewWordFile.do?"
							+"userId="+LoginInfo.getAccount()+"&time="+time;
					File descFile=new File(DbUtil.getHardwordDir(),LoginInfo.getAccount()+".db");
					// The reply is written straight to the same <account>.db file that
					// uploadHardword sends.
					Http.download(url, HttpURLConnection.HTTP_OK, descFile);
					flag=true;
				} catch (Exception e) {
					flag=false;
					Log.e(Tag, "downloadHardword fail",e);
				}
				return flag;
			}});	
	}
	public static void uploadHardword(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				boolean flag;
				try {
					File f = new File(DbUtil.getHardwordDir(),LoginInfo.getAccount()+".db");// 上传文件 
					// A missing file returns false without sending any request.
					if(f.exists()){
						URL url = new URL(Url.Asyn+"/uploadNewWordFile.do"+"?userId="+LoginInfo.getAccount()); 
						final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.setDoOutput(true);
						conn.setDoInput(true);
						// Zero picks the default chunk size, so the file is streamed rather than
						// buffered whole before sending.
						conn.setChunkedStreamingMode(0);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Charsert", "UTF-8");
						conn.setRequestProperty("Content-Type", "multipart/form-data;");
						conn.setRequestProperty("filename", f.getName());
						conn.setRequestProperty("ContentLength", f.length()+""); 
						DataOutputStream out = new DataOutputStream(conn.getOutputStream());
						DataInputStream in = new DataInputStream(new FileInputStream(f));
				        int bytes = 0;
				        byte[] bufferOut = new byte[1024]; 
				        while ((bytes = in.read(bufferOut)) != -1) { 
				        	out.write(bufferOut, 0, bytes); 
				        }  
				        in.close();
				        // The body is finished and closed before getInputStream, which waits for
				        // the server's reply.
				        out.flush();
				        out.close();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String result = "";
						String line = null;
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						AsynMessage msg=JsonUtil.parseData(result);
						if (SUCCESS.equals(msg.getCode())){
							Helper.save(CurSme.Key_Time_Hardword, msg.getTime());
						}
						reader.close(); 
						// True means a reply was read, whatever its code; only SUCCESS stores the
						// new time.
						flag=true;
					}else{
						flag=false;
					}
				} catch (Exception e) {
					flag=false;
					Log.e(Tag, "uploadHardword fail",e);
				}
				return flag;
			}});	
	}
	
	/**
	 * Sends the values saved under CurSme.Key_BookId and CurSme.Key_Sme. Returns true whenever no
	 * exception occurs, and stores the reply time only on SUCCESS.
	 */
	public static void uploadSme(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				boolean flag;
				try {
					Map<String,String> map=new HashMap<String,String>();
					map.put("userId", LoginInfo.getAccount());
					map.put("bookId", Helper.get(CurSme.Key_BookId));
					map.put("smeId", Helper.get(CurSme.Key_Sme));
					String data=Http.get(Url.Asyn+"/uploadSme.do",map); 
					AsynMessage msg=JsonUtil.parseData(data);
					if (SUCCESS.equals(msg.getCode())){
						Helper.save(Key_Sme_Time, msg.getTime());
					}
					flag=true;
				} catch (Exception e) {
					flag=false;
					Log.e(Tag, "uploadSme fail",e);
				}
				return flag;
			}});	
	}
	
	public static void downloadSme(){
		Helper.request(new Task(){
			@Override
			public Object doInBackground() {
				Sme sme;
				try {
					Map<String,String> map=new HashMap<String,String>();
					map.put("userId", LoginInfo.getAccount());
					map.put("time", Helper.get(Key_Sme_Time));					
					String data=Http.get(Url.Asyn+"/downloadSme.do",map); 
					AsynMessage msg=JsonUtil.parseData(data,Sme.class); 
					// An empty data list throws here and yields null, as do codes other than
					// SUCCESS.
					sme=SUCCESS.equals(msg.getCode()) ? (Sme)msg.getData().get(0) : null;
				} catch (Exception e) {
					sme=null;
					Log.e(Tag, "downloadSme fail",e);
				}
				return sme;
			}
			public void onPostExecute(Object result) {
				Sme sme=(Sme)result;
				if(sme!=null){
					// Dao.findSmeId looks up a local id from the server's book id and Sme value;
					// CurSme keeps both the Sme value and that id.
					String smeId=Dao.findSmeId(sme.getBookId(), sme.getSmeId());
					CurSme.get().setBookId(sme.getBookId()).setSme(sme.getSmeId()).setSmeId(smeId);
				}
			}
			});	
	} 
}
