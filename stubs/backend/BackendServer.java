/*
 * Stand-in for the app's backend, which is not here: a small HTTP server on this machine that
 * serves the paths in res/values/strings.xml from a data folder (stubs/backend/data), answering
 * from the request and that folder:
 *   /asima/soft/lastVersion?softPackage&versionCode          versions.json: the package's latest
 *       version when its versionCode is above the one asked, else no model
 *   /asima/soft/lastResource?softPackage&versionCode&softCode resources.json: the package's latest
 *       engine resource when its softCode is above the one asked, else no model
 *   /asima/soft/updateCmnd?softPackage&versionCode           a zip of the files under update/
 *   /asima/apk/NAME                                          the file apk/NAME
 *   /asima/org/nearHospital                                  the organisations in orgs.json
 * JSON answers come in the envelope that ResultSupport reads; an unknown path, package or file is
 * answered 404.
 * Run: java -cp target/classes:GSON_JAR backend.BackendServer [port] [data folder]
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
	public static final int DEFAULT_PORT = 18090;

	private final HttpServer server;
	private final File dataDir;

	public BackendServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		new BackendServer(port, data);
		System.out.println("backend on 127.0.0.1:" + port + ", data " + data.getAbsolutePath());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = parseQuery(uri.getRawQuery());
			String softPackage = query.get("softPackage");
			if (path.equals("/asima/soft/lastVersion")) {
				JsonObject version = record("versions.json", softPackage);
				boolean newer = version != null && version.get("versionCode").getAsInt() > number(query.get("versionCode"));
				sendModel(exchange, version, newer ? version : null);
			} else if (path.equals("/asima/soft/lastResource")) {
				JsonObject resource = record("resources.json", softPackage);
				boolean newer = resource != null && resource.get("softCode").getAsInt() > number(query.get("softCode"));
				sendModel(exchange, resource, newer ? resource : null);
			} else if (path.equals("/asima/soft/updateCmnd") && record("resources.json", softPackage) != null
					&& new File(dataDir, "update").isDirectory()) {
				send(exchange, 200, "application/zip", zip(new File(dataDir, "update").toPath()));
			} else if (path.startsWith("/asima/apk/") && new File(dataDir, "apk/" + new File(path).getName()).isFile()) {
				File apk = new File(dataDir, "apk/" + new File(path).getName());
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
			} else if (path.equals("/asima/org/nearHospital")) {
				JsonElement orgs = read("orgs.json");
				sendModel(exchange, orgs, orgs);
			} else {
				sendModel(exchange, null, null);
			}
		} catch (RuntimeException e) {
			JsonObject envelope = envelope(false, 500, "server error: " + e.getMessage(), null);
			send(exchange, 500, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The record a data file keeps for the package, or null. */
	private JsonObject record(String file, String softPackage) throws IOException {
		JsonObject records = read(file).getAsJsonObject();
		return softPackage != null && records.has(softPackage) ? records.getAsJsonObject(softPackage) : null;
	}

	private JsonElement read(String file) throws IOException {
		try (Reader reader = Files.newBufferedReader(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	/** 404 when what was asked about is not known, else the model, which may be null. */
	private void sendModel(HttpExchange exchange, JsonElement known, JsonElement model) throws IOException {
		JsonObject envelope = known == null ? envelope(false, 404, "not found: " + exchange.getRequestURI(), null)
				: envelope(true, 200, model == null ? "no update" : "ok", model);
		send(exchange, known == null ? 404 : 200, "application/json;charset=utf-8",
				envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject envelope(boolean success, int resultCode, String message, JsonElement model) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("success", success);
		envelope.addProperty("resultCode", resultCode);
		envelope.addProperty("message", message);
		envelope.add("model", model);
		return envelope;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Folders come before the files in them, as the app's unzip needs. */
	private static byte[] zip(Path root) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(root)) {
			paths = walk.filter(p -> !p.equals(root)).sorted().collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Path p : paths) {
				String name = root.relativize(p).toString().replace(File.separatorChar, '/');
				boolean folder = Files.isDirectory(p);
				zip.putNextEntry(new ZipEntry(folder ? name + "/" : name));
				if (!folder) {
					zip.write(Files.readAllBytes(p));
				}
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
