package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers the app names, none of which exists here (their hosts are
 * placeholders). One HTTP server on this machine answers for all of them, whatever the host: the
 * app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort), which start()
 * points at it. By URL path it answers as the sign-on server (SignOnStandIn), the sync server
 * (SyncStandIn), the feedback server (FeedbackStandIn) and the translation service
 * (TranslationStandIn); any other path is a file under stubs/files (word lists, sound clips, the
 * version file, the QQ avatar), or 404 where it holds none.
 */
public class StandInServer {

	private final HttpServer http;
	private final File files;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();

	private StandInServer(File files) throws IOException {
		this.files = files;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange);
			}
		});
		http.createContext("/passerInterface.do", new SignOnStandIn());
		SyncStandIn sync = new SyncStandIn();
		for (String path : SyncStandIn.PATHS) {
			http.createContext("/ibei/" + path, sync);
		}
		http.createContext("/add.do", new FeedbackStandIn());
		http.createContext("/openapi.do", new TranslationStandIn(new File(files.getParentFile(), "standin/dictionary.txt")));
	}

	/** Starts the server on a free port of this machine and points the app's HTTP at it. */
	public static StandInServer start(File files) throws IOException {
		StandInServer server = new StandInServer(files);
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves body at path instead of the file there. */
	public void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = answers.get(path);
		File f = new File(files, path);
		if (body == null && f.isFile() && f.getCanonicalPath().startsWith(files.getCanonicalPath())) {
			body = Files.readAllBytes(f.toPath());
		}
		if (body == null) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, body);
		}
	}

	/** The request's query parameters, decoded as UTF-8. */
	static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new java.util.HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		return exchange.getRequestBody().readAllBytes();
	}

	static void send(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
