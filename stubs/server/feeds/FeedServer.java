// Replacement for the broadcaster's JSON, image and stream servers: answers every feed from one store file, on 127.0.0.1, reached through the JVM proxy setting.
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes each answer from the store: station categories, schedules, the programme on air and
 * programmes; news categories with their parents; articles by category (a parent holds its
 * children's articles), by page, by id and hot ones. Any other path is a file of the images folder
 * beside the store, looked up by path and then by file name, or 404.
 */
public class FeedServer {
	private static final Pattern STATION_CATEGORIES = Pattern.compile("/(VOV1|VOV2|VOV3|VOVTV)Categor(y|ies)\\.aspx");
	private static final Pattern STATION_SCHEDULE = Pattern.compile("/(VOV1|VOV2|VOV3|VOVTV)Schedule\\.aspx");
	private static final Pattern STATION_ON_AIR = Pattern.compile("/(VOV1|VOV2|VOV3|VOVTV)ScheduleOnline\\.aspx");
	private static final Pattern STATION_NEWS = Pattern.compile("/(Copy_of_)?(VOV1|VOV2|VOV3|VOVTV)News\\.aspx");
	private static final Pattern ZONE = Pattern.compile("/chuyenmuc/(\\d+)\\.vov");
	private static final Pattern ZONE_PAGE = Pattern.compile("/chuyenmuc/(\\d+)/(trang)?(\\d+)(\\.vov)?");
	private static final Pattern ARTICLE = Pattern.compile("/tinbai/(\\d+)\\.vov");

	private final HttpServer server;
	private final JSONObject store;
	private final File imagesDir;
	private final int pageSize;

	private FeedServer(JSONObject store, File imagesDir) throws IOException {
		this.store = store;
		this.imagesDir = imagesDir;
		this.pageSize = store.optInt("pageSize", 10);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "feed-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on a free loopback port with the store file; images come from "images" beside it. */
	public static FeedServer start(File storeFile) throws IOException, JSONException {
		String json = new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8);
		return new FeedServer(new JSONObject(json), new File(storeFile.getAbsoluteFile().getParentFile(), "images"));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points every HttpURLConnection of this JVM at the server, loopback included. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		Object answer;
		try {
			answer = answer(path, query);
		} catch (Exception e) {
			answer = null;
		}
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (answer != null) {
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} else {
			File f = file(path);
			if (f == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			body = Files.readAllBytes(f.toPath());
			// As on Android, URL.getContent() then hands back the stream (an image type gives an AWT source here).
			type = "application/octet-stream";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON answer for a feed path, or null when the path is no feed (or names nothing). */
	private Object answer(String path, Map<String, String> q) throws Exception {
		Matcher m;
		if ((m = STATION_CATEGORIES.matcher(path)).matches())
			return wrap(m.group(1) + (m.group(1).equals("VOV2") ? "_Category" : "_Categories"), stationCategories(m.group(1)));
		if ((m = STATION_SCHEDULE.matcher(path)).matches()) {
			JSONArray arr = new JSONArray();
			List<JSONObject> rows = schedule(m.group(1));
			for (int i = 0; i < rows.size(); i++)
				arr.put(new JSONObject().put("Id", String.valueOf(i + 1))
						.put("TimePublic", rows.get(i).getString("time"))
						.put("Title", rows.get(i).getString("title")));
			return wrap(m.group(1) + "_Schedule", arr);
		}
		if ((m = STATION_ON_AIR.matcher(path)).matches())
			return wrap(m.group(1) + "_CurrentScheduleOnline", onAir(m.group(1)));
		if ((m = STATION_NEWS.matcher(path)).matches())
			return wrap(m.group(2) + "_News", programmes(m.group(2), intOf(q.get("CategoryId")),
					m.group(1) == null ? null : q.get("DateSelected")));
		if (path.equals("/VOVNewsCategory.aspx"))
			return wrap("VOVNews_GetJsonCategory", newsCategories("0"));
		if (path.equals("/VOVNewsChildCategory.aspx"))
			return wrap("VOVNews_GetChildJsonCategory", newsCategories(q.get("CategoryId")));
		if (path.equals("/VOVNewsContent.aspx"))
			return wrap("VOVNews_GetJsonNewsContent", contents(articles(intOf(q.get("CategoryId")), false)));
		if (path.equals("/VOVNewsHotNews.aspx"))
			return wrap("VOVNews_GetJsonHotNews", contents(articles(-1, true)));
		if (path.equals("/chuyenmuc.vov")) {
			JSONArray arr = new JSONArray();
			for (JSONObject c : list(store, "newsCategories"))
				arr.put(new JSONObject().put("ZoneID", c.getString("id")).put("Title", c.getString("name"))
						.put("Description", c.optString("description")).put("RealUrl", c.optString("url"))
						.put("Order", c.optString("order")).put("Avatar", image(c))
						.put("Level", c.optString("parent", "0").equals("0") ? "1" : "2")
						.put("ParentID", c.optString("parent", "0")));
			return arr;
		}
		if ((m = ZONE.matcher(path)).matches()) {
			List<JSONObject> all = articles(intOf(m.group(1)), false);
			return new JSONObject().put("Count", all.size()).put("Items", zoneItems(all));
		}
		if ((m = ZONE_PAGE.matcher(path)).matches()) {
			List<JSONObject> all = articles(intOf(m.group(1)), false);
			int from = Math.min(all.size(), Math.max(0, (intOf(m.group(3)) - 1) * pageSize));
			List<JSONObject> page = all.subList(from, Math.min(all.size(), from + pageSize));
			JSONObject res = new JSONObject().put("Count", all.size());
			if (m.group(2) != null)
				return res.put("Items", zoneItems(page));
			return res.put("VOVNews_GetJsonNewsContentByPage", contents(page));
		}
		if ((m = ARTICLE.matcher(path)).matches()) {
			for (JSONObject a : list(store, "articles"))
				if (a.getString("id").equals(m.group(1)))
					return new JSONObject().put("Title", a.getString("title"))
							.put("SubTitle", a.optString("subTitle")).put("Description", a.optString("description"))
							.put("Avatar", image(a)).put("AvatarDescription", a.optString("imageCaption"))
							.put("DistributionDate", netDate(a.getString("date"))).put("Source", a.optString("source"))
							.put("Author", a.optString("author")).put("Body", a.optString("body"));
		}
		return null;
	}

	private JSONArray stationCategories(String station) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject c : list(station(station), "categories")) {
			JSONObject o = new JSONObject().put("Id", c.getString("id")).put("Name", c.getString("name"))
					.put("MobileImgUrl", c.optString("image"));
			if (station.equals("VOVTV"))
				o.put("ImageUrlDefault", c.optString("image"));
			arr.put(o);
		}
		return arr;
	}

	/** The station's schedule sorted by its "06h00" times. */
	private List<JSONObject> schedule(String station) throws JSONException {
		List<JSONObject> rows = list(station(station), "schedule");
		Collections.sort(rows, (a, b) -> minutes(a.optString("time")) - minutes(b.optString("time")));
		return rows;
	}

	/** The row on air is the last one begun by now (yesterday's last before the first); the next follows it. */
	private JSONObject onAir(String station) throws JSONException {
		List<JSONObject> rows = schedule(station);
		JSONObject res = new JSONObject();
		if (rows.isEmpty())
			return res;
		String hm = new SimpleDateFormat("HH'h'mm").format(new Date());
		int cur = rows.size() - 1;
		for (int i = 0; i < rows.size(); i++)
			if (minutes(rows.get(i).getString("time")) <= minutes(hm))
				cur = i;
		JSONObject now = rows.get(cur), next = rows.get((cur + 1) % rows.size());
		if (station.equals("VOV1") || station.equals("VOV3"))
			return res.put("giophat1", now.getString("time")).put("dangphat", now.getString("title"))
					.put("giophat2", next.getString("time")).put("tieptheo", next.getString("title"));
		return res.put("Giodangphat", now.getString("time")).put("Ctdangphat", now.getString("title"))
				.put("Giophattieptheo", next.getString("time")).put("Cttieptheo", next.getString("title"));
	}

	/** The category's programmes, newest first; only those of that day when day (d/M/yyyy) is given. */
	private JSONArray programmes(String station, int catId, String day) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : list(station(station), "programmes"))
			if (p.getInt("category") == catId && (day == null || sameDay(p.getString("date"), day)))
				rows.add(p);
		newestFirst(rows);
		JSONArray arr = new JSONArray();
		for (JSONObject p : rows) {
			JSONObject o = new JSONObject().put("Id", p.getString("id")).put("Title", p.getString("title"))
					.put("Summary", p.optString("summary")).put("ImageUrl", p.optString("image"))
					.put("Folder", p.optString("folder")).put("FileName", p.optString("file"));
			if (station.equals("VOVTV"))
				o.put("VideoDuration", p.optString("duration")).put("ReadTime", String.valueOf(p.optInt("views")))
						.put("LastUpdate", new SimpleDateFormat("HH:mm dd/MM/yyyy").format(parse(p.getString("date"))));
			arr.put(o);
		}
		return arr;
	}

	private JSONArray newsCategories(String parent) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject c : list(store, "newsCategories"))
			if (c.optString("parent", "0").equals(parent))
				arr.put(new JSONObject().put("Id", c.getString("id")).put("Name", c.getString("name"))
						.put("MobileImgUrl", image(c)));
		return arr;
	}

	/** Articles of the category or of its children (any category when catId is -1), newest first. */
	private List<JSONObject> articles(int catId, boolean hotOnly) throws Exception {
		Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
		for (JSONObject c : list(store, "newsCategories"))
			parents.put(c.getInt("id"), c.optInt("parent", 0));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : list(store, "articles")) {
			int cat = a.getInt("category");
			boolean inCat = catId == -1 || cat == catId || Integer.valueOf(catId).equals(parents.get(cat));
			if (inCat && (!hotOnly || a.optBoolean("hot")))
				rows.add(a);
		}
		newestFirst(rows);
		return rows;
	}

	/** Items of the article-host feeds. */
	private JSONArray zoneItems(List<JSONObject> rows) throws Exception {
		JSONArray arr = new JSONArray();
		for (JSONObject a : rows)
			arr.put(new JSONObject().put("DistributionID", a.getString("id")).put("Title", a.getString("title"))
					.put("Description", a.optString("description")).put("Avatar", image(a))
					.put("OriginUrl", "/tinbai/" + a.getString("id") + ".vov")
					.put("DistributionDate", netDate(a.getString("date"))));
		return arr;
	}

	/** Items of the station-host news feeds; LastUpdate reads "Cập nhật:HH:mm,dd/MM/yyyy". */
	private JSONArray contents(List<JSONObject> rows) throws Exception {
		JSONArray arr = new JSONArray();
		for (JSONObject a : rows)
			arr.put(new JSONObject().put("Id", a.getString("id")).put("Title", a.getString("title"))
					.put("Summary", a.optString("description")).put("ImageUrl", image(a))
					.put("LastUpdate", "Cập nhật:" + new SimpleDateFormat("HH:mm,dd/MM/yyyy").format(parse(a.getString("date"))))
					.put("Author", a.optString("author")));
		return arr;
	}

	/**
	 * A news feed's image: the store's path as a URL of this server on loopback, which AQuery (whose
	 * HttpClient ignores the proxy setting) reaches directly. Station feeds send bare paths instead.
	 */
	private String image(JSONObject row) {
		String path = row.optString("image");
		return path.isEmpty() ? "" : "http://127.0.0.1:" + port() + "/" + path;
	}

	/** "/Date(<ms>+0700)/": the milliseconds of the store date in this JVM's zone (the screens ignore the offset). */
	private static String netDate(String date) throws Exception {
		return "/Date(" + parse(date).getTime() + "+0700)/";
	}

	/** Store dates are "dd/MM/yyyy HH:mm". */
	private static Date parse(String date) throws Exception {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date);
	}

	private static boolean sameDay(String date, String day) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(parse(date)).equals(f.format(new SimpleDateFormat("d/M/yyyy").parse(day)));
	}

	private static void newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, (a, b) -> {
			try {
				return parse(b.getString("date")).compareTo(parse(a.getString("date")));
			} catch (Exception e) {
				return 0;
			}
		});
	}

	private static int minutes(String hm) {
		String[] p = hm.trim().split("h");
		return Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
	}

	private JSONObject station(String name) throws JSONException {
		return store.getJSONObject("stations").optJSONObject(name);
	}

	private static List<JSONObject> list(JSONObject parent, String key) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray arr = parent == null ? null : parent.optJSONArray(key);
		for (int i = 0; arr != null && i < arr.length(); i++)
			rows.add(arr.getJSONObject(i));
		return rows;
	}

	private static JSONObject wrap(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -2;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	/** The file for a path: the same path under the images folder, else its file name there. */
	private File file(String path) throws IOException {
		String base = imagesDir.getCanonicalPath() + File.separator;
		String name = path.replace('\\', '/');
		for (String rel : new String[] { name, name.substring(name.lastIndexOf('/') + 1) }) {
			File f = new File(imagesDir, rel);
			if (f.isFile() && f.getCanonicalPath().startsWith(base))
				return f;
		}
		return null;
	}
}
