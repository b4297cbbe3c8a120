package net.dratenix.nojs;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.dratenix.nojs.config.Setup;
import net.dratenix.nojs.db.DatabaseInitializer;
import net.dratenix.nojs.server.ServerApiRunnable;
import net.dratenix.nojs.server.ServerWebRunnable;

import stubs.mail.MailStub;

/** Test helper: the schema, the servers on free ports, and HTTP calls sent as to the example site. */
public class TestServers {

	public static final String HOST = "localhost:8080";
	private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static void initializeSchema() {
		new DatabaseInitializer(AppContext.getAppConfiguration()).initializeSchema();
	}

	/** Starts the mail stand-in on a free port as the mail endpoint; returns the folder it writes the mails to. */
	public static Path startMail() throws Exception {
		Path outbox = Files.createTempDirectory("outbox");
		int port = freePort();
		MailStub.start(port, outbox);
		System.setProperty("smtpservice.endpoint", "http://localhost:" + port + "/send");
		return outbox;
	}

	/** Creates the schema and starts the web server; returns its base URL. */
	public static String startWeb() throws Exception {
		initializeSchema();
		int port = freePort();
		System.setProperty("webPort", String.valueOf(port));
		return start(new ServerWebRunnable(), port);
	}

	/** Starts the API server; returns its base URL. */
	public static String startApi() throws Exception {
		int port = freePort();
		System.setProperty("apiPort", String.valueOf(port));
		return start(new ServerApiRunnable(new Setup(AppContext.getAppConfiguration())), port);
	}

	public static String start(Runnable server, int port) throws Exception {
		Thread thread = new Thread(server);
		thread.setDaemon(true);
		thread.start();
		return await(port);
	}

	/** Waits until a server answers on the port; returns its base URL. */
	public static String await(int port) throws Exception {
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return "http://localhost:" + port;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("No server on port " + port);
	}

	public static HttpResponse<String> get(String url, String... headers) throws Exception {
		return send("GET", url, null, headers);
	}

	public static HttpResponse<String> postForm(String url, String form, String... headers) throws Exception {
		String[] all = java.util.Arrays.copyOf(headers, headers.length + 2);
		all[headers.length] = "Content-Type";
		all[headers.length + 1] = "application/x-www-form-urlencoded";
		return send("POST", url, form, all);
	}

	/** headers: name, value, ...; the Host header is the example site's unless one is given. */
	public static HttpResponse<String> send(String method, String url, String body, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).method(method,
				null == body ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		boolean hostGiven = false;
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
			hostGiven |= headers[i].equalsIgnoreCase("host");
		}
		if (!hostGiven) {
			request.header("Host", HOST);
		}
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A request, for calling a resource directly, that answers only its Host header, method and path. */
	public static HttpServletRequest request(String host) {
		return (HttpServletRequest) Proxy.newProxyInstance(TestServers.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getHeader" -> "host".equalsIgnoreCase((String) args[0]) ? host : null;
					case "getMethod" -> "GET";
					case "getRequestURI" -> "/";
					default -> null;
				});
	}
}
