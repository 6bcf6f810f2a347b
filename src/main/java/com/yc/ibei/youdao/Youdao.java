/*
 * Looks up a query through Youdao's open translation API and maps the JSON reply onto JsonBean.
 */
package com.yc.ibei.youdao;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yc.ibei.util.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Youdao {
	// keyfrom 网站或应用的名称
	// key 网站或应用的密钥
	public static final String UrlStr = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q=";

	public static JsonBean fanyi(String q) throws Exception {
		// The query is URL-encoded as UTF-8 and appended after the trailing "q=" of UrlStr.
		String urlStr = UrlStr + URLEncoder.encode(q, "utf-8");
		// 只记录查询词，不记录带密钥的地址
		Log.i("", q);
		URL url = new URL(urlStr);
		InputStream in = url.openStream();
		// stream2Str reads the entire reply and closes the stream.
		String resp = StringUtil.stream2Str(in);
		Log.i("", resp);
		Map<String, Class> m = new HashMap<String, Class>();
		m.put("web", Web.class);
		// fastjson fills JsonBean by matching the reply's field names.
		JsonBean jsonBean = JSON.parseObject(resp, JsonBean.class);
		return jsonBean;
	}

}
