package standin;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers the app names, none of which exists here (their hosts are
 * placeholders). One HTTP server on this machine answers for all of them, whatever the host: the
 * app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort), which start()
 * points at it. By URL path it answers as the sign-on server (SignOnStandIn), the sync server
 * (SyncStandIn), the feedback server (FeedbackStandIn) and the translation service
 * (TranslationStandIn); any other path is a file under stubs/files (word lists, sound clips, the
 * version file, the QQ avatar), or 404 where it holds none.
 * The sign-on and version hosts answer over HTTPS only (404 over plain HTTP): the same answers come
 * from an HTTPS server with the self-signed certificate in standin.p12, reached through a CONNECT
 * tunnel (https.proxyHost / https.proxyPort); start() makes the JVM trust that certificate.
 */
public class StandInServer {

	private static final List<String> HTTPS_ONLY = Arrays.asList("vip.sso.example", "vip.vendor.example");
	private static final char[] KEY_PASSWORD = "standin".toCharArray();

	private final HttpServer http;
	private final HttpsServer https;
	private final SSLContext tls;
	private final ServerSocket tunnel;
	private final File files;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();

	private StandInServer(File files) throws Exception {
		this.files = files;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(new File(files.getParentFile(), "standin/standin.p12"))) {
			keys.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, KEY_PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trustManagers.init(keys);
		tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

		serve("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange);
			}
		});
		serve("/passerInterface.do", new SignOnStandIn());
		SyncStandIn sync = new SyncStandIn();
		for (String path : SyncStandIn.PATHS) {
			serve("/ibei/" + path, sync);
		}
		serve("/add.do", new FeedbackStandIn());
		serve("/openapi.do", new TranslationStandIn(new File(files.getParentFile(), "standin/dictionary.txt")));
	}

	/** Refuses plain-HTTP requests for the HTTPS-only hosts with 404. */
	private static final Filter REFUSE_HTTPS_ONLY_HOSTS = new Filter() {
		@Override
		public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
			if (HTTPS_ONLY.contains(exchange.getRequestURI().getHost())) {
				send(exchange, 404, new byte[0]);
			} else {
				chain.doFilter(exchange);
			}
		}

		@Override
		public String description() {
			return "HTTPS-only hosts";
		}
	};

	/** Answers path over HTTPS, and over plain HTTP for all but the HTTPS-only hosts. */
	private void serve(String path, HttpHandler handler) {
		https.createContext(path, handler);
		http.createContext(path, handler).getFilters().add(REFUSE_HTTPS_ONLY_HOSTS);
	}

	/** Starts the server on a free port of this machine and points the app's HTTP and HTTPS at it. */
	public static StandInServer start(File files) throws Exception {
		StandInServer server = new StandInServer(files);
		server.http.start();
		server.https.start();
		Thread accept = new Thread(server::acceptTunnels);
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
		return server;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Answers each CONNECT on the tunnel port, then passes the bytes both ways to the HTTPS server. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket app = tunnel.accept();
				new Thread(() -> connect(app)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void connect(Socket app) {
		try (Socket client = app; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// The CONNECT request's head ends with an empty line.
			int c, lineLength = 0;
			while ((c = in.read()) != -1 && !(c == '\n' && lineLength == 0)) {
				lineLength = c == '\n' ? 0 : c == '\r' ? lineLength : lineLength + 1;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> pipe(in, server));
			up.start();
			pipe(server.getInputStream(), client);
			up.join();
		} catch (Exception e) {
			// the app or the server closed the connection
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed the connection
		}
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
