/*
 * Stand-in for the city's own web service ("webservices/*.php"), the weather API
 * (/free/v1/weather.ashx) and the geocoding API (/maps/api/geocode/json), none of which can be
 * reached here. A plain JDK HTTP server that answers every endpoint from stubs/data/city.json,
 * keeps what the app posts (reports, messages, votes, push registrations) in memory and serves
 * the pictures of stubs/images and the city website's pages that the app links to. Dates that
 * the app compares with today are made from day offsets.
 *
 * Run from the project root:  java stubs/server/CityStubServer.java [port]   (default 80)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityStubServer {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Map<String, Object> data;
	final Path images;

	CityStubServer(Path root) throws IOException {
		data = Json.object(Json.parse(new String(Files.readAllBytes(root.resolve("data/city.json")), StandardCharsets.UTF_8)));
		images = root.resolve("images");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		CityStubServer stub = new CityStubServer(Paths.get("stubs"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", stub::handle);
		server.start();
		System.out.println("city stub server listening on 127.0.0.1:" + port);
		System.out.flush();
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			query.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		// The city's website, which the app's links open: a plain page of its "site" data.
		Object sitePage = Json.object(data.getOrDefault("site", Json.map())).get(path);
		try {
			if (path.startsWith("/images/")) {
				Path file = images.resolve(path.substring("/images/".length())).normalize();
				if (file.startsWith(images) && Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
					type = "application/octet-stream";
				} else {
					code = 404;
					body = "{}".getBytes(StandardCharsets.UTF_8);
				}
			} else if (sitePage != null) {
				Map<String, Object> page = Json.object(sitePage);
				body = ("<html><head><title>" + page.get("title") + "</title></head><body><h1>" + page.get("title")
						+ "</h1><p>" + page.get("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Object answer;
				synchronized (this) {
					answer = answer(path, query);
				}
				if (answer == null) {
					code = 404;
					answer = Json.map("error", "no such endpoint");
				}
				body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = Json.write(Json.map("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
		System.out.flush();
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer to one request, or null for an unknown path. */
	Object answer(String path, Map<String, String> q) {
		if (path.equals("/free/v1/weather.ashx")) {
			return weather(q.get("q"), q.get("key"));
		}
		if (path.equals("/maps/api/geocode/json")) {
			return geocode(q.get("address"));
		}
		if (!path.startsWith("/webservices/")) {
			return null;
		}
		String endpoint = path.substring("/webservices/".length());
		String cityId = q.containsKey("city_id") ? q.get("city_id") : q.get("id");
		Map<String, Object> city = city(cityId);
		switch (endpoint) {
		case "city_home_new.php":
			return city.getOrDefault("home", Json.map("city", list(), "menu", list(), "cityhall", list()));
		case "city_hall_new.php":
			return city.getOrDefault("city_hall", Json.map());
		case "version.php":
			return city.getOrDefault("version", Json.map());
		case "report_an_issue.php":
			return city.getOrDefault("issue_types", list());
		case "registered_issues.php":
			return registeredIssues(city, q.get("device_imei"), "1".equals(q.get("is_read")));
		case "submit_issue.php":
			return submitIssue(city, q);
		case "issue_messages.php":
			return issueMessages(city, q.get("issue_id"), q.get("device_imei"));
		case "send_message.php":
			return sendMessage(city, q);
		case "register_device.php":
			return registerDevice(q);
		case "sent_notification.php":
			return notifications(city, q.get("id"));
		case "eventslatest_test_rssxml.php":
		case "eventslatest_test_rssxml-lr.php":
			return events(city);
		case "categories.php":
			return Json.map("categories", city.getOrDefault("categories", list()));
		case "subcategories.php":
			return Json.map("sub_categories", keyed(city, "subcategories", q.get("cat_id")));
		case "individual_categories.php":
			return Json.object(Json.object(city.getOrDefault("places", Json.map())).getOrDefault(q.get("sub_cat"),
					Json.map("db", list(), "yelp", list())));
		case "promotional.php":
			return Json.map("promotional", keyed(city, "promotional", q.get("category_id")));
		case "survey_news_notifications.php":
			return news(city, q.get("device_token"));
		case "survey_answer.php":
			return vote(city, q);
		case "recreation.php":
			return city.getOrDefault("recreation", Json.map("facilities", list(), "parks", list(), "trails", list(), "events", list()));
		case "school_finder.php":
			return Json.map("school_finder", city.getOrDefault("school_finder", list()));
		case "utilities_options.php":
			return Json.map("utilities", city.containsKey("utilities") ? List.of(city.get("utilities")) : list());
		case "service.php":
			return Json.map("school_service", city.getOrDefault("services", list()));
		case "service_providers.php":
			return Json.map("category", keyed(data, "service_providers", q.get("id")));
		case "new_communities.php":
			return Json.map("new_communities", city.getOrDefault("new_communities", list()));
		case "about_us.php":
		case "inspections.php":
		case "eco_dev.php":
			Object page = Json.object(city.getOrDefault("pages", Json.map())).get(endpoint.replace(".php", ""));
			return page != null ? page : Json.map("title", "", "content", "");
		default:
			return null;
		}
	}

	Map<String, Object> city(String id) {
		Object city = Json.object(data.get("cities")).get(id);
		return city == null ? new LinkedHashMap<>() : Json.object(city);
	}

	static List<Object> list() {
		return new ArrayList<>();
	}

	/** The list of the section stored under the key, or an empty list. */
	static Object keyed(Map<String, Object> owner, String section, String key) {
		Object value = Json.object(owner.getOrDefault(section, Json.map())).get(key);
		return value == null ? list() : value;
	}

	List<Object> issues(Map<String, Object> city) {
		return Json.list(city.computeIfAbsent("issues", k -> list()));
	}

	Object registeredIssues(Map<String, Object> city, String imei, boolean markRead) {
		List<Object> out = list();
		int changes = 0;
		for (Object o : issues(city)) {
			Map<String, Object> issue = Json.object(o);
			if (!String.valueOf(issue.get("device_imei")).equals(imei)) {
				continue;
			}
			if (Boolean.TRUE.equals(issue.get("changed"))) {
				changes++;
			}
			if (markRead) {
				issue.put("changed", false);
			}
			int unread = 0;
			for (Object m : Json.list(issue.get("messages"))) {
				if ("city".equals(Json.object(m).get("sender")) && !Boolean.TRUE.equals(Json.object(m).get("read"))) {
					unread++;
				}
			}
			out.add(Json.map("id", issue.get("id"), "sender_email", issue.get("sender_email"),
					"optional_email", issue.get("optional_email"), "token_id", issue.get("token_id"),
					"bug_type", "Report an Issue: " + issue.get("type"), "message", issue.get("message"),
					"is_active", issue.get("status"), "department_id", issue.get("department_id"),
					"chat_count", String.valueOf(unread)));
		}
		return Json.map("change_count", String.valueOf(changes), "issues", out);
	}

	Object submitIssue(Map<String, Object> city, Map<String, String> q) {
		String email = q.getOrDefault("sender_email", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !q.containsKey("device_imei")) {
			return Json.map("status", "ERROR", "message", "a valid sender email and device are needed");
		}
		long id = 1;
		for (Object o : issues(city)) {
			id = Math.max(id, Long.parseLong(String.valueOf(Json.object(o).get("id"))) + 1);
		}
		issues(city).add(Json.map("id", String.valueOf(id), "device_imei", q.get("device_imei"),
				"sender_email", email, "optional_email", q.getOrDefault("optional_email", ""),
				"token_id", q.getOrDefault("token_id", ""), "type", q.getOrDefault("type", ""),
				"type_id", q.getOrDefault("type_id", ""), "message", q.getOrDefault("message", ""),
				"status", "Pending", "department_id", "0", "changed", false, "messages", list()));
		return Json.map("status", "OK", "id", String.valueOf(id));
	}

	Map<String, Object> issueOf(Map<String, Object> city, String issueId, String imei) {
		for (Object o : issues(city)) {
			Map<String, Object> issue = Json.object(o);
			if (String.valueOf(issue.get("id")).equals(issueId) && String.valueOf(issue.get("device_imei")).equals(imei)) {
				return issue;
			}
		}
		return null;
	}

	Object issueMessages(Map<String, Object> city, String issueId, String imei) {
		Map<String, Object> issue = issueOf(city, issueId, imei);
		List<Object> out = list();
		if (issue != null) {
			for (Object o : Json.list(issue.get("messages"))) {
				Map<String, Object> m = Json.object(o);
				m.putIfAbsent("date", LocalDateTime.now().minusDays(Json.num(m.get("days_ago")).longValue()).format(STAMP));
				out.add(Json.map("sender", m.get("sender"), "message", m.get("message"), "date", m.get("date")));
				if ("city".equals(m.get("sender"))) {
					m.put("read", true);
				}
			}
		}
		return Json.map("issue_id", issueId, "messages", out);
	}

	Object sendMessage(Map<String, Object> city, Map<String, String> q) {
		Map<String, Object> issue = issueOf(city, q.get("issue_id"), q.get("device_imei"));
		String text = q.getOrDefault("message", "").trim();
		if (issue == null || text.isEmpty()) {
			return Json.map("status", "ERROR");
		}
		Json.list(issue.get("messages")).add(Json.map("sender", "device", "message", text,
				"date", LocalDateTime.now().format(STAMP)));
		return Json.map("status", "OK");
	}

	Object registerDevice(Map<String, String> q) {
		String regId = q.get("regId");
		if (regId == null || regId.isEmpty()) {
			return Json.map("status", "ERROR");
		}
		Json.object(data.computeIfAbsent("registrations", k -> Json.map())).put(regId, q.get("city_id"));
		return Json.map("status", "OK");
	}

	Object notifications(Map<String, Object> city, String regId) {
		List<Map<String, Object>> sent = new ArrayList<>();
		for (Object o : Json.list(city.getOrDefault("notifications", list()))) {
			Map<String, Object> n = Json.object(o);
			Object to = n.getOrDefault("to", "all");
			if ("all".equals(to) || String.valueOf(to).equals(regId)) {
				sent.add(Json.map("id", n.get("id"), "message", n.get("message"),
						"date", LocalDateTime.now().minusHours(Json.num(n.get("hours_ago")).longValue()).withNano(0).format(STAMP)));
			}
		}
		sent.sort(Comparator.comparing((Map<String, Object> n) -> String.valueOf(n.get("date"))).reversed());
		return Json.map("notification", sent);
	}

	Object events(Map<String, Object> city) {
		List<Object> out = list();
		LocalDate today = LocalDate.now();
		for (Object o : Json.list(city.getOrDefault("events", list()))) {
			Map<String, Object> e = new LinkedHashMap<>(Json.object(o));
			LocalDate start = e.containsKey("month_offset")
					? today.withDayOfMonth(1).plusMonths(Json.num(e.remove("month_offset")).longValue())
							.plusDays(Json.num(e.remove("day_of_month")).longValue() - 1)
					: today.plusDays(Json.num(e.remove("day_offset")).longValue());
			e.put("pubdate", start.format(DAY));
			e.put("endDate", start.plusDays(Json.num(e.remove("span_days")).longValue()).format(DAY));
			out.add(e);
		}
		return out;
	}

	Object news(Map<String, Object> city, String token) {
		Map<String, Object> news = new LinkedHashMap<>(Json.object(city.getOrDefault("news", Json.map())));
		List<Object> polls = list();
		for (Object o : Json.list(city.getOrDefault("polls", list()))) {
			Map<String, Object> poll = Json.object(o);
			Map<String, Object> out = new LinkedHashMap<>(poll);
			out.remove("votes");
			Map<String, Object> votes = Json.object(poll.computeIfAbsent("votes", k -> Json.map()));
			int[] counts = new int[5];
			for (int i = 1; i <= 4; i++) {
				counts[i] = Json.num(poll.getOrDefault("base_vote" + i, 0)).intValue();
				out.remove("base_vote" + i);
			}
			for (Object answer : votes.values()) {
				counts[Integer.parseInt(String.valueOf(answer))]++;
			}
			for (int i = 1; i <= 4; i++) {
				out.put("vote" + i, counts[i]);
			}
			out.put("ans", votes.containsKey(token) ? votes.get(token) : null);
			polls.add(out);
		}
		news.put("survey", polls);
		return news;
	}

	Object vote(Map<String, Object> city, Map<String, String> q) {
		for (Object o : Json.list(city.getOrDefault("polls", list()))) {
			Map<String, Object> poll = Json.object(o);
			if (String.valueOf(poll.get("id")).equals(q.get("question_id"))) {
				Map<String, Object> votes = Json.object(poll.computeIfAbsent("votes", k -> Json.map()));
				String token = q.getOrDefault("device_token", "");
				int answer = Integer.parseInt(q.getOrDefault("ans", "0"));
				if (answer < 1 || answer > 4) {
					return Json.map("status", "ERROR", "message", "no such option");
				}
				if (votes.containsKey(token)) {
					return Json.map("status", "ERROR", "message", "already voted");
				}
				votes.put(token, String.valueOf(answer));
				return Json.map("status", "OK");
			}
		}
		return Json.map("status", "ERROR", "message", "no such poll");
	}

	Object weather(String place, String key) {
		if (key == null || key.isEmpty()) {
			return Json.map("results", Json.map("error", List.of(Json.map("msg", "API key is missing"))));
		}
		for (Object o : Json.object(data.get("cities")).values()) {
			Map<String, Object> city = Json.object(o);
			Map<String, Object> w = Json.object(city.getOrDefault("weather", Json.map()));
			if (place != null && place.equalsIgnoreCase(String.valueOf(w.get("query")))) {
				List<Object> days = list();
				LocalDate today = LocalDate.now();
				List<Object> forecast = Json.list(w.get("days"));
				for (int i = 0; i < forecast.size(); i++) {
					Map<String, Object> day = new LinkedHashMap<>(Json.object(forecast.get(i)));
					day.put("date", today.plusDays(i).format(DAY));
					days.add(day);
				}
				return Json.map("data", Json.map("current_condition", List.of(w.get("current")),
						"request", List.of(Json.map("query", place, "type", "City")), "weather", days));
			}
		}
		return Json.map("data", Json.map("error", List.of(Json.map("msg", "Unable to find any matching weather location to the query submitted!"))));
	}

	static String normalizeAddress(String address) {
		return address.toLowerCase().replaceAll("[\\s,]+", ",").replaceAll("^,|,$", "");
	}

	/**
	 * Unlike Google's Geocoding API, which resolves free-form addresses and answers REQUEST_DENIED
	 * without a key, this stub ignores any key. It only matches addresses in its geocode table
	 * after lowercasing and collapsing runs of spaces and commas. It returns at most one result,
	 * and that result has only formatted_address and geometry.location.
	 */
	Object geocode(String address) {
		if (address != null) {
			for (Map.Entry<String, Object> e : Json.object(data.get("geocode")).entrySet()) {
				if (normalizeAddress(e.getKey()).equals(normalizeAddress(address))) {
					List<Object> at = Json.list(e.getValue());
					return Json.map("results", List.of(Json.map("formatted_address", e.getKey(),
							"geometry", Json.map("location", Json.map("lat", at.get(0), "lng", at.get(1))))), "status", "OK");
				}
			}
		}
		return Json.map("results", list(), "status", "ZERO_RESULTS");
	}

	static Map<String, String> form(String raw) {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null) {
			return out;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** A small JSON reader and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Doubles or Longs. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object value = p.value();
			p.space();
			if (p.i != text.length()) {
				throw new IllegalArgumentException("trailing text at " + p.i);
			}
			return value;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> object(Object o) {
			return (Map<String, Object>) o;
		}

		@SuppressWarnings("unchecked")
		static List<Object> list(Object o) {
			return o == null ? new ArrayList<>() : (List<Object>) o;
		}

		static Number num(Object o) {
			return o == null ? 0 : o instanceof Number ? (Number) o : Double.parseDouble(o.toString());
		}

		static Map<String, Object> map(Object... kv) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (int k = 0; k < kv.length; k += 2) {
				m.put((String) kv[k], kv[k + 1]);
			}
			return m;
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				space();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					space();
					String key = string();
					space();
					expect(':');
					m.put(key, value());
					space();
					if (s.charAt(i++) == '}') {
						return m;
					}
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				space();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					space();
					if (s.charAt(i++) == ']') {
						return l;
					}
				}
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) {
				throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
			}
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return b.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e);
					}
				} else {
					b.append(c);
				}
			}
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		private static void write(Object o, StringBuilder b) {
			if (o == null) {
				b.append("null");
			} else if (o instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(first ? "" : ",");
					first = false;
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				boolean first = true;
				for (Object v : (List<?>) o) {
					b.append(first ? "" : ",");
					first = false;
					write(v, b);
				}
				b.append(']');
			} else if (o instanceof String) {
				b.append('"');
				for (char c : ((String) o).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(o);
			}
		}
	}
}
