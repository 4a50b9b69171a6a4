/*
 * Stand-in for the operator's web API (api.example/api/api.php) and the
 * IP-country lookup (www.ip-api.com/json), used only by runs on this machine;
 * not the real services. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort (127.0.0.1 and port()), so requests arrive in
 * proxy form and are dispatched on host + path. Accounts come from a data file
 * (accounts.txt beside this file), the country code from a setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebApiServer {

	private final HttpServer server;
	private final String accountsFile;
	private final String countryCode;

	private WebApiServer(HttpServer server, String accountsFile, String countryCode) {
		this.server = server;
		this.accountsFile = accountsFile;
		this.countryCode = countryCode;
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
	public static WebApiServer start(int port, String accountsFile, String countryCode) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final WebApiServer s = new WebApiServer(http, accountsFile, countryCode);
		http.createContext("/", ex -> s.handle(ex));
		http.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') >= 0)
			host = host.substring(0, host.indexOf(':'));
		String path = uri.getPath();
		if ("www.ip-api.com".equals(host) && "/json".equals(path)) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("status", "success");
			r.put("countryCode", countryCode);
			reply(ex, 200, json(r));
		} else if ("api.example".equals(host) && "/api/api.php".equals(path)) {
			Map<String, String> q = query(uri.getRawQuery());
			if ("SAUDIKINGLOGIN".equals(q.get("cmd")))
				reply(ex, 200, json(login(q.get("username"), q.get("secret"))));
			else
				reply(ex, 404, "Unknown command");
		} else {
			reply(ex, 404, "Not found");
		}
	}

	/** Looks the user up in the accounts file; the reply carries ERROR empty or set. */
	private Map<String, String> login(String user, String password) throws IOException {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String error = "Unknown user";
		int id = 0;
		for (String line : Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			id++;
			String[] f = line.split("\\|", -1);
			if (!f[0].equals(user))
				continue;
			if (!f[1].equals(password)) {
				error = "Invalid password";
				break;
			}
			String[] keys = { "UserName", "secret", "Server", "Port", "Balance", "Currency", "Plan", "ExpiresOn", "Telephone", "Transport" };
			r.put("STATUS", "success");
			r.put("ERROR", "");
			r.put("USERID", String.valueOf(id));
			for (int i = 0; i < keys.length; i++)
				r.put(keys[i], f[i + 2]);
			return r;
		}
		r.put("STATUS", "failed");
		r.put("ERROR", error);
		return r;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return q;
	}

	/** One-line JSON object of string values (the app reads only the first lines). */
	private static String json(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('"').append(e.getKey()).append("\":\"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	/** By hand: java standin.WebApiServer [port] [accounts file] [country code] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String file = args.length > 1 ? args[1] : "stubs/host/standin/accounts.txt";
		String country = args.length > 2 ? args[2] : "SA";
		WebApiServer s = start(port, file, country);
		System.out.println(s.port());
	}
}
