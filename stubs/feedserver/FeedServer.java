/*
 * Stands in for the YouTube Data API server behind the Videos tab: a small HTTP server on
 * 127.0.0.1 that answers GET /youtube/v3/videos?part=snippet&chart=mostPopular&maxResults=N from a
 * data file of videos (an id and a title a line), with thumbnail URLs that point back at itself,
 * where each is served as the placeholder image thumbnail.png beside the data file.
 * Run: java -cp target/classes feedserver.FeedServer PORT stubs/feedserver/videos.txt
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the videos from the data file, in file order, as a mostPopular chart on the loopback
 * address. Unlike the YouTube Data API, which requires an API key or OAuth token, it ignores any
 * key parameter. Each item carries only an id, a title and a default thumbnail URL that points
 * back at this server.
 */
public class FeedServer {
	public static HttpServer start(int port, File data) throws IOException {
		final List<String[]> videos = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				videos.add(line.trim().split("\\s+", 2));
			}
		}
		final byte[] thumbnail = Files.readAllBytes(new File(data.getParentFile(), "thumbnail.png").toPath());
		final HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/youtube/v3/videos", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			if (!"mostPopular".equals(query.get("chart")) || !"snippet".equals(query.get("part"))) {
				send(exchange, 400, "application/json", "{\"error\":{\"code\":400}}".getBytes());
				return;
			}
			int max = Math.min(Integer.parseInt(query.getOrDefault("maxResults", "5")), videos.size());
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			StringBuilder json = new StringBuilder("{\"kind\":\"youtube#videoListResponse\",\"items\":[");
			for (int i = 0; i < max; i++) {
				String id = videos.get(i)[0];
				String title = videos.get(i)[1].replace("\\", "\\\\").replace("\"", "\\\"");
				json.append(i > 0 ? "," : "").append("{\"id\":\"").append(id)
						.append("\",\"snippet\":{\"title\":\"").append(title)
						.append("\",\"thumbnails\":{\"default\":{\"url\":\"").append(base)
						.append("/vi/").append(id).append("/default.png\"}}}}");
			}
			send(exchange, 200, "application/json", json.append("]}").toString()
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/vi/", exchange -> send(exchange, 200, "image/png", thumbnail));
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Feed served at http://127.0.0.1:" + server.getAddress().getPort()
				+ "/youtube/v3/videos");
	}
}
