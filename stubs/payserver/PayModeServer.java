// 替身（stand-in）：支付方式服务器不在此重建。JDK 自带的 HTTP 服务器，只在回环地址上；
// POST key=ID，已知的 key 得 {"success":true,"data":"<mode>"}，其他得 {"success":false}。
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;

public class PayModeServer {
	public static HttpServer start(int port, Map<String, String> modes) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String mode = null;
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				if (pair.startsWith("key=")) {
					mode = modes.get(URLDecoder.decode(pair.substring(4), "UTF-8"));
				}
			}
			byte[] body = (mode == null ? "{\"success\":false}" : "{\"success\":true,\"data\":\"" + mode + "\"}")
					.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
