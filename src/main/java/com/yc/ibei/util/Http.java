/*
 * Performs the app's HTTP traffic: GET with query parameters, POST of a URL-encoded body, and
 * downloads into files. Text replies pass through stream2String, which gathers all bytes, decodes
 * them as UTF-8 and logs them. post turns every failure into ServerException, while get and
 * download let exceptions through.
 */
package com.yc.ibei.util;

import android.util.Log;

import com.yc.ibei.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class Http {

	private static final String Tag = "ibei Http";

	public static String get(String uri, Map<String, String> param) throws Exception {

		if (param != null) {
			String requestParams = "";
			for (Iterator<String> it = param.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = param.get(key);
				// Values are URL-encoded in UTF-8 while keys are sent as they are, and each pair
				// ends with &; for example, q → "a b" gives ?q=a+b&.
				requestParams += (key + "=" + URLEncoder.encode(value, "UTF-8") + "&");
			}
			uri += "?" + requestParams;
		}
		Log.i(Tag, uri);
		URL url = new URL(uri);

		String data;
		InputStream stream;
		try {
			stream = url.openStream();
		} catch (Exception e) {
			// A failure to open the stream is logged and rethrown unchanged.
			Log.e(Tag, "服务端异常");
			throw e;
		}
		data = stream2String(stream);
		stream.close();
		return data;
	}

	public static String post(String uri, String requestData) throws ServerException {
		Log.i(Tag, uri);
		try {
			URL url = new URL(uri);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");

			con.connect();
			PrintWriter writer = new PrintWriter(con.getOutputStream());

			// The whole JSON text is URL-encoded before writing, so the server receives it in
			// encoded form; for example, { becomes %7B.
			writer.write(URLEncoder.encode(requestData, "utf-8"));

			// Closing the writer flushes the body before the reply is read.
			writer.close();

			InputStream in = con.getInputStream();

			String data = stream2String(in);

			in.close();
			return data;
		} catch (Exception e) {
			Log.e(Tag, e.getMessage());
			// The original exception is kept as the cause.
			throw new ServerException("服务端异常", e);
		}
	}

	private static String stream2String(InputStream in) throws UnsupportedEncodingException, IOException {
		// collect all bytes first so multi-byte characters are not split between reads
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[2014];
		int len;
		while ((len = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, len);
		}
		String data = new String(buffer.toByteArray(), "utf-8");
		Log.i(Tag, data);
		return data;
	}
	
	/**
	 * 下载文件
	 * @param urlStr 要下载的文件URL
	 * @param descFile 要保存的路径和文件名路径
	 * @throws Exception
	 */
	public static void download(String urlStr, File descFile) throws Exception
	{
		URL url = new URL(urlStr);
		InputStream in = url.openStream();
		writeToFile(in, descFile);
	}
	
	/**
	 * 下载文件
	 * @param urlStr 要下载的文件URL
	 * @param successCode 表示成功的响应码
	 * @param descFile 要保存的路径和文件名路径
	 * @throws Exception
	 */
	public static void download(String urlStr, int successCode, File descFile) throws Exception
	{
		Log.i(Tag, urlStr);
		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(false);
		con.setDoInput(true);
		int responseCode = con.getResponseCode();
		Log.i(Tag,"responseCode ==> "+responseCode);
		// Any other status writes nothing and returns without an error.
		if(responseCode == successCode){
			InputStream in = con.getInputStream();
			writeToFile(in,descFile);
		}
	}
	
	public static void writeToFile(InputStream in, File descFile) throws Exception
	{
		byte[] data = new byte[1024];
		// The first chunk is read before the file is opened, so an empty stream neither creates
		// nor truncates descFile.
		int l = in.read(data);
		if (l != -1) {
			OutputStream out = new FileOutputStream(descFile);
			do {
				out.write(data, 0, l);
			} while ((l = in.read(data)) != -1);
			in.close();
			out.close();
		}
	}
}
