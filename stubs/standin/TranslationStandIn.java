package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translation service (Youdao.UrlStr, /openapi.do), which no served package does
 * here. It translates the q parameter word by word with the small English-Chinese word list
 * dictionary.txt beside it (either way round; a word it lacks stays as it is) and answers the JSON
 * that Youdao.fanyi parses: {"translation":[...],"query":q,"errorCode":0}.
 */
class TranslationStandIn implements HttpHandler {

	private final Map<String, String> words = new HashMap<String, String>();

	TranslationStandIn(File dictionary) throws IOException {
		for (String line : Files.readAllLines(dictionary.toPath(), StandardCharsets.UTF_8)) {
			String[] pair = line.split("=");
			if (pair.length == 2) {
				words.put(pair[0], pair[1]);
				words.put(pair[1], pair[0]);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String q = StandInServer.params(exchange.getRequestURI().getRawQuery()).get("q");
		StringBuilder translation = new StringBuilder();
		for (String word : q.trim().split("[\\s,.!?]+")) {
			String translated = words.getOrDefault(word.toLowerCase(), word);
			boolean latin = translated.chars().allMatch(c -> c < 128);
			if (latin && translation.length() > 0) {
				translation.append(' ');
			}
			translation.append(translated);
		}
		JSONObject answer = new JSONObject();
		answer.put("translation", new String[] { translation.toString() });
		answer.put("query", q);
		answer.put("errorCode", 0);
		StandInServer.send(exchange, answer.toJSONString());
	}
}
