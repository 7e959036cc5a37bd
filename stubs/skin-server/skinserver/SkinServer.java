package skinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the app's battery skin server, which can't be had. It serves, on a local port:
 * POST image_list.php with themename: {"success": N, "0": {"id", "imgname", "imghorizontal",
 * "imgcoin"}, ...} built from DATA/THEME/skins.txt (lines "id vertical horizontal price", price
 * "FREE" or a number), success 0 for a theme with none; and GET images/THEME/FILE with its
 * Content-Length. Start: java stubs/skin-server/skinserver/SkinServer.java PORT [DATA]
 */
public class SkinServer {

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.endsWith("/image_list.php")) {
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					reply(exchange, 200, imageList(data, formValue(body, "themename")).getBytes(StandardCharsets.UTF_8));
				} else {
					Path file = data.resolve(path.replaceFirst("^/images/", "")).normalize();
					if (path.startsWith("/images/") && Files.isRegularFile(file)) {
						reply(exchange, 200, Files.readAllBytes(file));
					} else {
						reply(exchange, 404, new byte[0]);
					}
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static String imageList(Path data, String theme) throws IOException {
		Path list = data.resolve(theme == null ? "" : theme).resolve("skins.txt");
		StringBuilder json = new StringBuilder();
		int count = 0;
		if (theme != null && !theme.isEmpty() && Files.isRegularFile(list)) {
			List<String> lines = Files.readAllLines(list, StandardCharsets.UTF_8);
			for (String line : lines) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 4 || f[0].startsWith("#")) {
					continue;
				}
				json.append(",\"").append(count++).append("\":{\"id\":\"").append(f[0])
						.append("\",\"imgname\":\"images/").append(theme).append('/').append(f[1])
						.append("\",\"imghorizontal\":\"images/").append(theme).append('/').append(f[2])
						.append("\",\"imgcoin\":\"").append(f[3]).append("\"}");
			}
		}
		return "{\"success\":" + count + json + "}";
	}

	private static String formValue(String form, String name) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/skin-server/data").toAbsolutePath().normalize();
		start(port, data);
		System.out.println("Skin server on http://127.0.0.1:" + port + "/ serving " + data);
	}
}
