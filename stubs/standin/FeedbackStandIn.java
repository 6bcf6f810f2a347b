package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server (/add.do), which cannot be had here. It reads the posted phone,
 * content and product, keeps them, and answers "501" (what the app takes as success) when phone and
 * content are there, "500" otherwise.
 */
class FeedbackStandIn implements HttpHandler {

	private final List<Map<String, String>> kept = new CopyOnWriteArrayList<Map<String, String>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String posted = URLDecoder.decode(new String(StandInServer.body(exchange), StandardCharsets.UTF_8), "UTF-8");
		Map<String, String> feedback = StandInServer.params(posted);
		boolean complete = notEmpty(feedback.get("phone")) && notEmpty(feedback.get("content"));
		if (complete) {
			kept.add(feedback);
		}
		StandInServer.send(exchange, complete ? "501" : "500");
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
