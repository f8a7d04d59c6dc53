// Stand-in server for the app's own backend, which can't be had here (not the vendor's code).
// One program on 127.0.0.1 that answers every host the app names: the JVM reaches it as its http
// proxy (requests with their absolute URL) and its https proxy (CONNECT, then TLS with the
// certificate that the build makes on this machine for the code's https host names, trusted
// through javax.net.ssl.trustStore). It dispatches on host, path and the request's action to the
// handlers of each part, which keep what the app sends, per account, for the run.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInServer {
	/** One answer to one kind of request. */
	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	/** Where the handlers of each part register what they answer. */
	public static final class Routes {
		private final Map<String, Handler> map = new ConcurrentHashMap<>();

		/** path (without host, e.g. "user/jobs.php") and the request's action; action null for any. */
		public void on(String path, String action, Handler handler) {
			add(action == null ? path : path + "#" + action, handler);
		}

		/** Every request to this host and path ("" for the host's root), whatever its action. */
		public void onHost(String host, String path, Handler handler) {
			add(host + "/" + path, handler);
		}

		private void add(String key, Handler handler) {
			if (map.putIfAbsent(key, handler) != null)
				throw new IllegalStateException("two answers for " + key);
		}

		Handler find(Call call) {
			String action = call.action();
			String[] keys = {call.path + "#" + action, call.host + "/" + call.path, call.path, call.host + "/*"};
			for (String key : keys) {
				Handler h = map.get(key);
				if (h != null)
					return h;
			}
			return null;
		}
	}

	private static StandInServer running;

	private final ServerSocket serverSocket;
	private final SSLSocketFactory tls;
	private final Routes routes = new Routes();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in server");
		t.setDaemon(true);
		return t;
	});

	private StandInServer(File keyStore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		AccountApi.register(routes);
		CardApi.register(routes);
		ContactsApi.register(routes);
		JobsApi.register(routes);
		ChatApi.register(routes);
		SettingsApi.register(routes);
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::acceptLoop);
	}

	/**
	 * Starts the server once for this JVM and points the JVM's proxy settings at it. The build
	 * writes the certificate (target/standin/server.p12) and the trust store that the test JVM is
	 * given (target/standin/trust.p12).
	 */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer(new File(System.getProperty("standin.keystore", "target/standin/server.p12")));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
			String port = String.valueOf(running.serverSocket.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			System.out.println("stand-in server on 127.0.0.1:" + port);
		}
		return running;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				pool.execute(() -> serve(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Socket current = socket;
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String scheme = "http";
			String tunnelHost = null;
			while (true) {
				String line = readLine(in);
				if (line == null || line.isEmpty())
					return;
				String[] parts = line.split(" ");
				Map<String, String> headers = new LinkedHashMap<>();
				for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
					int colon = h.indexOf(':');
					if (colon > 0)
						headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
				}
				byte[] body = readBody(in, headers);
				if ("CONNECT".equals(parts[0])) {
					tunnelHost = parts[1].replaceAll(":\\d+$", "");
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					SSLSocket ssl = (SSLSocket) tls.createSocket(socket, tunnelHost, socket.getPort(), true);
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					current = ssl;
					in = new BufferedInputStream(ssl.getInputStream());
					out = ssl.getOutputStream();
					scheme = "https";
					continue;
				}
				String target = parts[1];
				String host = tunnelHost;
				int start = target.indexOf("://");
				if (start >= 0) {
					int slash = target.indexOf('/', start + 3);
					host = target.substring(start + 3, slash < 0 ? target.length() : slash);
					target = slash < 0 ? "/" : target.substring(slash);
				} else if (headers.containsKey("Host")) {
					host = headers.get("Host");
				}
				host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
				Reply reply = dispatch(new Call(parts[0], scheme, host, target, headers, body));
				out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Stand-in") + "\r\n"
						+ "Content-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(reply.body);
				out.flush();
				if ("close".equalsIgnoreCase(headers.get("Connection")))
					return;
			}
		} catch (IOException e) {
			// the app closed the connection
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
		} finally {
			try {
				current.close();
			} catch (IOException ignored) {
			}
		}
	}

	private Reply dispatch(Call call) {
		Handler handler = routes.find(call);
		if (handler == null) {
			System.out.println("stand-in: no answer for " + call);
			return Reply.status(404);
		}
		try {
			Reply reply = handler.handle(call);
			System.out.println("stand-in: " + call + " -> " + reply.status);
			return reply;
		} catch (Exception e) {
			System.out.println("stand-in: " + call + " failed: " + e);
			e.printStackTrace(System.out);
			return Reply.status(500);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				line.write(c);
		}
		if (c == -1 && line.size() == 0)
			return null;
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		String length = null, encoding = null;
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase("Content-Length"))
				length = e.getValue();
			if (e.getKey().equalsIgnoreCase("Transfer-Encoding"))
				encoding = e.getValue();
		}
		if (length != null)
			return in.readNBytes(Integer.parseInt(length));
		if (encoding != null && encoding.equalsIgnoreCase("chunked")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
				body.write(in.readNBytes(size));
				readLine(in);
			}
			for (String trailer; (trailer = readLine(in)) != null && !trailer.isEmpty();) {
			}
			return body.toByteArray();
		}
		return new byte[0];
	}
}
