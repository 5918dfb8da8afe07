/*
 * Stand-in for the ad and app-recommendation server, which is not ours. It serves the JSON lists
 * and files beside it (titles.json, items.json, advs.json, files/). items.json holds one entry a
 * line. Run it with `java stubs/server/AdServer.java [port]` from the project's root; tests start
 * it in-process with AdServer.start(port).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer implements HttpHandler {
	private static final File DIR = new File("stubs/server");
	private static final Pattern TID = Pattern.compile("\"tid\"\\s*:\\s*(\\d+)");

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new AdServer());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		try {
			if (path.equals("/titles")) {
				body = read("titles.json");
			} else if (path.equals("/advs")) {
				body = read("advs.json");
			} else if (path.equals("/items")) {
				body = items(query.get("id"), Integer.parseInt(query.get("page")),
						Integer.parseInt(query.get("size")));
			} else if (path.startsWith("/files/") && !path.contains("..")) {
				body = read("files/" + path.substring("/files/".length()));
			} else {
				body = null;
			}
		} catch (IOException | RuntimeException e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Page `page` (from 1) of `size` of the entries whose tid is `id`. */
	private static byte[] items(String id, int page, int size) throws IOException {
		List<String> entries = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(DIR, "items.json").toPath())) {
			Matcher m = TID.matcher(line);
			if (m.find() && m.group(1).equals(id)) {
				entries.add(line.trim().replaceAll(",$", ""));
			}
		}
		int from = Math.min((page - 1) * size, entries.size());
		int to = Math.min(from + size, entries.size());
		return ("[" + String.join(",\n", entries.subList(from, to)) + "]")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] read(String name) throws IOException {
		File file = new File(DIR, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return map;
	}
}
