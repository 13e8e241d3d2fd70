// Stand-in for the maker's question server, which can't be had here: Submit sends each proposed
// question to it as a GET with q, a1 to a4, c, l and n. It records each complete question as one
// decoded line and answers 200; a request without q and a1 to a4 gets 400.
// Start: java stubs/questionserver/QuestionServer.java [port]   (default 8085, on 127.0.0.1)
package questionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class QuestionServer {

	private static final String[] REQUIRED = {"q", "a1", "a2", "a3", "a4"};
	private final HttpServer server;
	private final PrintStream record;

	public QuestionServer(int port, PrintStream record) throws IOException {
		this.record = record;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		QuestionServer server = new QuestionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085, System.out);
		server.start();
		System.out.println("Question server on http://127.0.0.1:" + server.getPort() + "/submitaquiz");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		int status = 200;
		for (String name : REQUIRED)
			if (!fields.containsKey(name))
				status = 400;
		if (status == 200) {
			synchronized (record) {
				record.println(fields.toString().replace("\n", " "));
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
