package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app maker's sync server (Url.Asyn), which cannot be had here: a small working
 * replacement that keeps, per userId, the study progress, the current course and the hard-word
 * database file, each with the time it was saved. It answers as AsynHelper reads it: {code, time,
 * data}, code "1" with the saved item, "2" when the app's time is already the saved one, "0" when
 * nothing is saved. The hard-word file comes back as the HTTP body (404 when none, 304 when the
 * app's time is current).
 */
class SyncStandIn implements HttpHandler {

	static final String[] PATHS = { "saveProcess.do", "getProcess.do", "uploadSme.do", "downloadSme.do",
			"uploadNewWordFile.do", "downloadNewWordFile.do" };

	private final Map<String, Saved> saved = new ConcurrentHashMap<String, Saved>();
	private long clock;

	private static class Saved {
		final Object item;
		final String time;

		Saved(Object item, String time) {
			this.item = item;
			this.time = time;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String command = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = StandInServer.params(exchange.getRequestURI().getRawQuery());
		String user = params.get("userId");
		if ("saveProcess.do".equals(command)) {
			JSONObject process = new JSONObject();
			process.put("beiUnit", params.get("beiUnit"));
			process.put("testUnit", params.get("testUnit"));
			answerSaved(exchange, save(user + "/process", process));
		} else if ("uploadSme.do".equals(command)) {
			JSONObject sme = new JSONObject();
			sme.put("bookId", params.get("bookId"));
			sme.put("smeId", params.get("smeId"));
			answerSaved(exchange, save(user + "/sme", sme));
		} else if ("uploadNewWordFile.do".equals(command)) {
			answerSaved(exchange, save(user + "/hardword", StandInServer.body(exchange)));
		} else if ("downloadNewWordFile.do".equals(command)) {
			Saved file = saved.get(user + "/hardword");
			if (file == null) {
				StandInServer.send(exchange, 404, new byte[0]);
			} else if (file.time.equals(params.get("time"))) {
				StandInServer.send(exchange, 304, new byte[0]);
			} else {
				StandInServer.send(exchange, 200, (byte[]) file.item);
			}
		} else {
			String key = user + ("getProcess.do".equals(command) ? "/process" : "/sme");
			Saved item = saved.get(key);
			JSONObject answer = new JSONObject();
			if (item == null) {
				answer.put("code", "0");
			} else if (item.time.equals(params.get("time"))) {
				answer.put("code", "2");
				answer.put("time", item.time);
			} else {
				answer.put("code", "1");
				answer.put("time", item.time);
				answer.put("data", new Object[] { item.item });
			}
			StandInServer.send(exchange, answer.toJSONString());
		}
	}

	private synchronized Saved save(String key, Object item) {
		Saved s = new Saved(item, String.valueOf(++clock));
		saved.put(key, s);
		return s;
	}

	private void answerSaved(HttpExchange exchange, Saved s) throws IOException {
		JSONObject answer = new JSONObject();
		answer.put("code", "1");
		answer.put("time", s.time);
		StandInServer.send(exchange, answer.toJSONString());
	}
}
