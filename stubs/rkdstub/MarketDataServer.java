/*
 * Stand-in for the remote market-data web service that RkdService talks to, which can't be had
 * here. Written from this project's callers, it listens on this machine's loopback: it issues
 * tokens to the one account it holds (HTTP Basic) and answers quote and fundamentals requests
 * from the tab-separated data files beside it, quotes.tsv and fundamentals.tsv (a header row of
 * RIC then Name:DataType columns, then one row a RIC; an empty cell is a field it doesn't have).
 */
package rkdstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MarketDataServer {
	private final HttpServer server;
	private final String account;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public MarketDataServer(int port, String username, String password, File dataDir) throws IOException {
		account = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/auth/token", this::issueToken);
		serve("/service/QuotesService.svc/RetrieveItem_1", "RetrieveItem_Response_1", new File(dataDir, "quotes.tsv"));
		serve("/service/FundamentalsService.svc/GetSnapshotReports", "GetSnapshotReports_Response_1", new File(dataDir, "fundamentals.tsv"));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void issueToken(HttpExchange exchange) throws IOException {
		if (!account.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			reply(exchange, 401, "<Fault>wrong user name or password</Fault>");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		reply(exchange, 200, "<TokenResponse><Token>" + token + "</Token></TokenResponse>");
	}

	/** Answers posts to path with one Item a RequestKey, holding the requested fields that the file has. */
	private void serve(String path, String responseName, File data) throws IOException {
		List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split("\t");
		Map<String, String[]> rows = new HashMap<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			rows.put(cells[0], cells);
		}
		server.createContext(path, exchange -> {
			Document request;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			} catch (Exception e) {
				reply(exchange, 400, "<Fault>unreadable request</Fault>");
				return;
			}
			if (!tokens.contains(text(request, "AuthorizationToken"))) {
				reply(exchange, 401, "<Fault>token not issued here</Fault>");
				return;
			}
			List<String> fields = List.of(text(request, "Fields").split(":"));
			StringBuilder body = new StringBuilder("<Response><ResponseData><" + responseName + "><ItemResponse>");
			NodeList keys = request.getElementsByTagNameNS("*", "RequestKey");
			for (int i = 0; i < keys.getLength(); i++) {
				String name = ((Element) keys.item(i)).getAttribute("Name");
				String[] row = rows.get(name);
				body.append("<Item><RequestKey Name=\"").append(escape(name)).append("\"/>");
				if (row == null) {
					body.append("<Status Code=\"Error\">unknown key</Status></Item>");
					continue;
				}
				body.append("<Status Code=\"OK\"/><Fields>");
				for (int c = 1; c < columns.length; c++) {
					String[] nameAndType = columns[c].split(":");
					if (fields.contains(nameAndType[0]) && !row[c].isEmpty()) {
						body.append("<Field Name=\"").append(nameAndType[0]).append("\" DataType=\"").append(nameAndType[1])
							.append("\"><").append(nameAndType[1]).append('>').append(escape(row[c]))
							.append("</").append(nameAndType[1]).append("></Field>");
					}
				}
				body.append("</Fields></Item>");
			}
			reply(exchange, 200, body.append("</ItemResponse></").append(responseName).append("></ResponseData></Response>").toString());
		});
	}

	private static String text(Document document, String localName) {
		NodeList nodes = document.getElementsByTagNameNS("*", localName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
