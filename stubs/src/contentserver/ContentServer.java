/*
 * Stand-in for the game's content server. It serves, on loopback, the item list ("items": the
 * ids of the folders under its content folder) and each item's package ("item/<id>": that
 * folder's files, zipped).
 * Run: java -cp target/classes contentserver.ContentServer [port [content folder]]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer implements HttpHandler {
	private final File content;

	private ContentServer(File content) {
		this.content = content;
	}

	public static HttpServer start(int port, File content) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ContentServer(content));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File content = new File(args.length > 1 ? args[1] : "stubs/content");
		start(port, content);
		System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + content);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		File item = new File(content, path.substring(path.lastIndexOf('/') + 1));
		if (path.equals("/items")) {
			String[] ids = content.list();
			Arrays.sort(ids);
			StringBuilder list = new StringBuilder("[");
			for (String id : ids) {
				list.append(list.length() > 1 ? "," : "").append("{\"id\":").append(id).append('}');
			}
			body.write(list.append(']').toString().getBytes("UTF-8"));
		} else if (path.startsWith("/item/") && item.isDirectory()) {
			ZipOutputStream zip = new ZipOutputStream(body);
			for (File file : item.listFiles()) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
			}
			zip.close();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.size());
		OutputStream out = exchange.getResponseBody();
		body.writeTo(out);
		out.close();
	}
}
