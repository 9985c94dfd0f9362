/*
 * Stand-in for the game's update server (cdn.example, not reachable from here): a small file
 * server on this machine. The loader's URLs stay as they are; the JVM's http.proxyHost and
 * http.proxyPort settings send them here, and each request is answered with the file of the same
 * name (the URL's last segment) from the served folder, or 404.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
	private final HttpServer server;

	private UpdateServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				int code = file.isFile() ? 200 : 404;
				System.out.println("[update server] GET " + exchange.getRequestURI() + " -> " + code);
				exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** Serves the folder and points the JVM's HTTP proxy settings at it. */
	public static UpdateServer start(File folder) throws IOException {
		UpdateServer updateServer = new UpdateServer(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(updateServer.server.getAddress().getPort()));
		return updateServer;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
