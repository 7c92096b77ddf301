/*
 * Stands in for the app's servers, which can't be had: the quiz feed (category feed, questions,
 * challenge and just-for-fun lists, daily notification feed, version check), the account server
 * (sign-up, sign-in, forgot password), the result server (score posts, rank, leaderboards), the GCM
 * registration server and the com.garlalin.androidsdk ad server (asw/fns.json, media, trackers).
 * JDK HttpServer on 127.0.0.1, port chosen at start. Content comes from localserver.json; users,
 * posts, registrations and tracker hits are kept in memory.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.weldazo.zalrira.josh.gcm.CommonUtilities;
import com.weldazo.zalrira.josh.util.Constant;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalServer {

	/** Data file, relative to the project root; the system property localserver.data overrides it. */
	public static final String DATA_FILE = "stubs/localserver/localserver.json";
	/** Forgot-password answer for a known email; the app compares it with R.string.check_mail_id_for_password. */
	public static final String CHECK_MAIL = "Please check your email for your new password.";
	public static final String NOT_MATCHING = "Email id or password doesn't match with our database";
	public static final String REGISTERED = "You have been registered successfully";

	/** Host of the question urls in the bundled assets/gk_quiz_subject.txt (the offline update reads them). */
	public static final String ASSET_QUIZ_HOST = "quiz.example";

	/** Feed gk_urls entry (the cat fillUrls reads) to the path on this server. */
	private static final Map<String, String> PATHS = new LinkedHashMap<String, String>();
	static {
		PATHS.put("postdata", "udata");
		PATHS.put("category", "quiz");
		PATHS.put("moodle", "moodle");
		PATHS.put("gk_leaderboard", "leaderboard?event=gk");
		PATHS.put("justforfun_leaderboard", "leaderboard?event=just-for-fun");
		PATHS.put("challenge_leaderboard", "leaderboard?event=challenges");
		PATHS.put("rank_calculation", "rank");
		PATHS.put("challenge_parse", "challenges?lang=");
		PATHS.put("justforfun_parse", "justforfun?lang=");
		PATHS.put("jf_challenges_parse", "jff?category=");
		PATHS.put("gcm_notification_server", "gcm");
		PATHS.put("email_signup", "signup");
		PATHS.put("signin", "signin");
	}
	/** Feed gk_urls entries whose value comes from the data file. */
	private static final String[] SETTINGS = { "gcm_sender_id", "gcm_app_id",
			"subject_math_quiz_answertime", "dynamic_notification", "allowEventTracking" };

	private static HttpServer server;
	private static String base;
	private static JSONObject data;
	private static final Map<String, byte[]> media = new HashMap<String, byte[]>();

	private static final Object STATE = new Object();
	private static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private static final List<Map<String, String>> scorePosts = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> moodlePosts = new ArrayList<Map<String, String>>();
	private static final Map<String, String> registeredIds = new LinkedHashMap<String, String>();
	private static final Map<String, Integer> trackerHits = new HashMap<String, Integer>();
	private static final Map<String, Integer> adTurns = new HashMap<String, Integer>();
	private static int cookies;

	/** Starts the server (once) with empty state and returns its base URL, http://127.0.0.1:PORT/. */
	public static synchronized String start() throws IOException {
		if (server != null) {
			return base;
		}
		String path = System.getProperty("localserver.data", DATA_FILE);
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
			media.clear();
			JSONObject m = data.optJSONObject("media");
			for (Iterator<?> it = m == null ? Collections.emptyIterator() : m.keys(); it.hasNext();) {
				String name = (String) it.next();
				JSONObject spec = m.getJSONObject(name);
				media.put(name, png(spec.getInt("width"), spec.getInt("height"),
						Integer.parseInt(spec.getString("color").substring(1), 16)));
			}
		} catch (JSONException e) {
			throw new IOException(path + ": " + e.getMessage(), e);
		}
		synchronized (STATE) {
			users.clear();
			scorePosts.clear();
			moodlePosts.clear();
			registeredIds.clear();
			trackerHits.clear();
			adTurns.clear();
			cookies = 0;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", LocalServer::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static String baseUrl() {
		return base;
	}

	/**
	 * Points the app's URL settings (Constant, CommonUtilities) and the ad SDK's scheme and host at this server, and
	 * routes the bundled list's quiz host to it through a proxy selector.
	 */
	public static void applySettings() {
		Constant.GK_URL_FOR_JASON = base + "gk_quiz_subject.txt";
		Constant.POST_DATA_URL = url("postdata");
		Constant.CAT_URL = url("category");
		Constant.MOODLE_URL = url("moodle");
		Constant.VERSION_UPDATE_URL = base + "version";
		Constant.GK_LOGIN = url("gk_leaderboard");
		Constant.JUSTFORFUN_LOGIN = url("justforfun_leaderboard");
		Constant.CHALLENGE_LOGIN = url("challenge_leaderboard");
		Constant.RANK_URL = url("rank_calculation");
		Constant.CHALLENGE_PARSING_URL = url("challenge_parse");
		Constant.JUSTFORFUN_PARSING_URL = url("justforfun_parse");
		Constant.JF_CHALLENGES_PARSING_URL = url("jf_challenges_parse");
		Constant.NOTIFICATION_URL = base + "notification?category=";
		Constant.EMAIL_SIGNUP_URL = url("email_signup");
		Constant.SIGN_IN_URL = url("signin");
		Constant.EMAIL_SIGNUP_NEW_URL = base + "signup";
		Constant.SIGN_IN_NEW_URL = base + "signin";
		Constant.FORGOT_PASSWORD_NEW_URL = base + "forgot";
		CommonUtilities.SERVER_URL = url("gcm_notification_server");
		CommonUtilities.SENDER_ID = data.optString("gcm_sender_id");
		CommonUtilities.APP_ID = data.optString("gcm_app_id");
		DefaultManager.AD_SERVER_SCHEME = "http";
		DefaultManager.AD_SERVER_HOST = "127.0.0.1:" + server.getAddress().getPort();
		final Proxy toServer = new Proxy(Proxy.Type.HTTP, server.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(ASSET_QUIZ_HOST.equals(uri.getHost()) ? toServer : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	private static String url(String cat) {
		return base + PATHS.get(cat);
	}

	// State, for tests and the runner: copies.

	/** Signed-up users by lower-case email: the form fields as sent (passw as the app encoded it). */
	public static Map<String, Map<String, String>> users() {
		synchronized (STATE) {
			return new LinkedHashMap<String, Map<String, String>>(users);
		}
	}

	/** Forms posted to POST_DATA_URL, oldest first. */
	public static List<Map<String, String>> scorePosts() {
		synchronized (STATE) {
			return new ArrayList<Map<String, String>>(scorePosts);
		}
	}

	/** Forms posted to MOODLE_URL, oldest first. */
	public static List<Map<String, String>> moodlePosts() {
		synchronized (STATE) {
			return new ArrayList<Map<String, String>>(moodlePosts);
		}
	}

	/** Registered push ids: regId to appId. */
	public static Map<String, String> registeredIds() {
		synchronized (STATE) {
			return new LinkedHashMap<String, String>(registeredIds);
		}
	}

	/** Hits of an ad's tracker; kind is "imp", "rvt" or "click". */
	public static int trackerHits(String kind, long creativeId) {
		synchronized (STATE) {
			Integer n = trackerHits.get(kind + ":" + creativeId);
			return n == null ? 0 : n;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			synchronized (STATE) {
				serve(ex, ex.getRequestURI().getPath().substring(1), params(ex));
			}
		} catch (Exception e) {
			e.printStackTrace();
			text(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void serve(HttpExchange ex, String path, Map<String, String> p) throws Exception {
		boolean post = "POST".equals(ex.getRequestMethod());
		String email = p.containsKey("email") ? p.get("email").trim().toLowerCase(Locale.ENGLISH) : "";
		if (path.equals("gk_quiz_subject.txt")) {
			json(ex, feed());
		} else if (path.equals("quiz")) {
			String lan = p.containsKey("lan") ? p.get("lan") : "english";
			JSONArray cats = data.getJSONArray("categories");
			JSONObject found = null;
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				if (c.getString("category").equals(p.get("category")) && c.getString("lan").equals(lan)) {
					found = c;
				}
			}
			if (found == null || found.optJSONArray("questions") == null) {
				text(ex, 404, "text/plain", "no such category");
			} else {
				json(ex, docs(found.getJSONArray("questions"), lan));
			}
		} else if (path.equals("challenges") || path.equals("justforfun")) {
			JSONArray quizzes = data.getJSONObject(path).optJSONArray(String.valueOf(p.get("lang")));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><quizzes>");
			for (int i = 0; quizzes != null && i < quizzes.length(); i++) {
				JSONObject q = quizzes.getJSONObject(i);
				xml.append("<quiz><quizname>").append(escape(q.getString("quizname")))
						.append("</quizname><quizid>").append(escape(q.getString("quizid"))).append("</quizid></quiz>");
			}
			text(ex, 200, "text/xml; charset=UTF-8", xml.append("</quizzes>").toString());
		} else if (path.equals("jff")) {
			JSONObject found = null;
			String lan = null;
			for (String kind : new String[] { "challenges", "justforfun" }) {
				JSONObject byLang = data.getJSONObject(kind);
				for (Iterator<?> it = byLang.keys(); it.hasNext();) {
					String lang = (String) it.next();
					JSONArray quizzes = byLang.getJSONArray(lang);
					for (int i = 0; i < quizzes.length(); i++) {
						if (quizzes.getJSONObject(i).getString("quizid").equals(p.get("category"))) {
							found = quizzes.getJSONObject(i);
							lan = lang.equals("hi") ? "hindi" : "english";
						}
					}
				}
			}
			if (found == null) {
				text(ex, 404, "text/plain", "no such quiz");
			} else {
				json(ex, docs(found.getJSONArray("questions"), lan));
			}
		} else if (path.equals("notification")) {
			JSONObject feed = data.getJSONObject("notification").optJSONObject(String.valueOf(p.get("category")));
			if (feed == null) {
				text(ex, 404, "text/plain", "no such feed");
			} else {
				json(ex, docs(feed.getJSONArray("questions"), feed.getString("lan")));
			}
		} else if (path.equals("version")) {
			JSONObject v = data.getJSONObject("version");
			json(ex, new JSONObject().put("response", new JSONObject()
					.put("version", v.getString("version")).put("update", v.getString("update"))));
		} else if (!post && (path.equals("signup") || path.equals("signin") || path.equals("forgot")
				|| path.equals("udata") || path.equals("moodle") || path.equals("rank") || path.startsWith("gcm"))) {
			text(ex, 405, "text/plain", "POST only");
		} else if (path.equals("signup")) {
			if (email.length() == 0 || empty(p.get("passw")) || empty(p.get("name"))) {
				json(ex, response("Please fill all the fields"));
			} else if (users.containsKey(email)) {
				json(ex, response("Email id already registered"));
			} else {
				users.put(email, p);
				json(ex, response(REGISTERED));
			}
		} else if (path.equals("signin")) {
			Map<String, String> user = users.get(email);
			if (user == null || !user.get("passw").equals(p.get("passw"))) {
				text(ex, 200, "text/plain; charset=UTF-8", NOT_MATCHING);
			} else {
				json(ex, response("success").put("name", user.get("name")).put("email", user.get("email"))
						.put("phone", user.containsKey("mobileno") ? user.get("mobileno") : ""));
			}
		} else if (path.equals("forgot")) {
			json(ex, response(users.containsKey(email) ? CHECK_MAIL : "This email id is not registered with us"));
		} else if (path.equals("udata")) {
			scorePosts.add(p);
			json(ex, response("success"));
		} else if (path.equals("moodle")) {
			moodlePosts.add(p);
			json(ex, response("success"));
		} else if (path.equals("rank")) {
			JSONArray out = new JSONArray();
			for (int i = 0; p.containsKey("users[" + i + "][email]"); i++) {
				JSONObject r = rank(p.get("users[" + i + "][email]").trim().toLowerCase(Locale.ENGLISH));
				if (r != null) {
					out.put(r);
				}
			}
			json(ex, out);
		} else if (path.equals("leaderboard")) {
			text(ex, 200, "text/html; charset=UTF-8", leaderboard(String.valueOf(p.get("event"))));
		} else if (path.equals("gcm") || path.equals("gcm/register") || path.equals("gcm/unregister")) {
			String action = path.startsWith("gcm/") ? path.substring(4) : p.containsKey("action") ? p.get("action") : "register";
			String regId = p.get("regId");
			if (empty(regId)) {
				text(ex, 400, "text/plain", "regId missing");
			} else if (action.equals("unregister")) {
				text(ex, 200, "text/plain", registeredIds.remove(regId) != null ? "unregistered" : "not registered");
			} else {
				registeredIds.put(regId, String.valueOf(p.get("appId")));
				text(ex, 200, "text/plain", "registered");
			}
		} else if (path.equals("asw/fns.json")) {
			text(ex, 200, "application/json", ad(p, ex.getRequestHeaders().getFirst("Cookie")));
		} else if (path.startsWith("asw/media/") && media.containsKey(path.substring(10))) {
			serveMedia(ex, media.get(path.substring(10)));
		} else if (path.equals("asw/imp") || path.equals("asw/rvt") || path.equals("asw/click")) {
			if (findAd(p.get("cid")) == null) {
				text(ex, 404, "text/plain", "no such ad");
				return;
			}
			String key = path.substring(4) + ":" + p.get("cid");
			trackerHits.put(key, trackerHits.containsKey(key) ? trackerHits.get(key) + 1 : 1);
			if (path.equals("asw/click")) {
				text(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>GK Quiz</h3><p>Thanks for visiting.</p></body></html>");
			} else {
				reply(ex, 200, "text/plain", new byte[0]);
			}
		} else {
			text(ex, 404, "text/plain", "not found");
		}
	}

	/** The category feed (items.item rows and gk_urls), as JsonParser.parse4Subcategory reads it. */
	private static JSONObject feed() throws JSONException, IOException {
		JSONArray items = new JSONArray();
		JSONArray cats = data.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String k : new String[] { "label", "icon", "theme", "category", "level", "super_category", "lan" }) {
				row.put(k, c.getString(k));
			}
			JSONArray qs = c.optJSONArray("questions");
			// An empty url shows the category as "Coming Soon".
			row.put("url", qs == null || qs.length() == 0 ? "" : base + "quiz?category="
					+ URLEncoder.encode(c.getString("category"), "UTF-8") + "&lan=" + c.getString("lan"));
			items.put(row);
		}
		JSONArray urls = new JSONArray();
		for (Map.Entry<String, String> e : PATHS.entrySet()) {
			urls.put(new JSONObject().put("cat", e.getKey()).put("url", base + e.getValue()));
		}
		for (String k : SETTINGS) {
			if (data.has(k)) {
				urls.put(new JSONObject().put("cat", k).put("url", data.getString(k)));
			}
		}
		return new JSONObject().put("items", new JSONObject().put("item", items).put("gk_urls", urls));
	}

	/** Questions of the data file ({id, q, o: options, a: 1-based answer}) in the feed's docs form. */
	private static JSONObject docs(JSONArray questions, String lan) throws JSONException {
		JSONArray docs = new JSONArray();
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			JSONArray o = q.getJSONArray("o");
			JSONObject d = new JSONObject().put("id", q.getString("id")).put("question_text", q.getString("q"));
			for (int n = 1; n <= 5; n++) {
				d.put("option" + n, n <= o.length() ? o.getString(n - 1) : "");
				d.put("ans" + n, String.valueOf(n == q.getInt("a")));
			}
			docs.put(d.put("language_id", lan.equals("hindi") ? "1" : "0"));
		}
		return new JSONObject().put("response", new JSONObject().put("docs", docs));
	}

	private static JSONObject response(String text) throws JSONException {
		return new JSONObject().put("response", text);
	}

	/** Per-user sums of the MOODLE posts of one event, keyed by lower-case email, best first. */
	private static List<String[]> scores(String event) {
		Map<String, String[]> byUser = new LinkedHashMap<String, String[]>();
		for (Map<String, String> post : moodlePosts) {
			if (!event.equals(post.get("event"))) {
				continue;
			}
			String key = String.valueOf(post.get("email")).trim().toLowerCase(Locale.ENGLISH);
			String[] s = byUser.get(key);
			if (s == null) {
				// email, username, quizzes, correct, questions
				s = new String[] { key, "", "0", "0", "0" };
				byUser.put(key, s);
			}
			s[1] = String.valueOf(post.get("username"));
			s[2] = String.valueOf(Integer.parseInt(s[2]) + 1);
			s[3] = String.valueOf(Integer.parseInt(s[3]) + toInt(post.get("correct_ques")));
			s[4] = String.valueOf(Integer.parseInt(s[4]) + toInt(post.get("total_ques")));
		}
		List<String[]> list = new ArrayList<String[]>(byUser.values());
		Collections.sort(list, (a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
		return list;
	}

	/** Rank of a user in the event of their latest MOODLE post: 1 + users with more correct answers. */
	private static JSONObject rank(String email) throws JSONException {
		Map<String, String> last = null;
		for (Map<String, String> post : moodlePosts) {
			if (email.equals(String.valueOf(post.get("email")).trim().toLowerCase(Locale.ENGLISH))) {
				last = post;
			}
		}
		if (last == null) {
			return null;
		}
		List<String[]> scores = scores(String.valueOf(last.get("event")));
		int mine = 0;
		for (String[] s : scores) {
			if (s[0].equals(email)) {
				mine = Integer.parseInt(s[3]);
			}
		}
		int rank = 1;
		for (String[] s : scores) {
			if (Integer.parseInt(s[3]) > mine) {
				rank++;
			}
		}
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		iso.setTimeZone(TimeZone.getTimeZone("GMT"));
		return new JSONObject().put("username", String.valueOf(last.get("username"))).put("email", last.get("email"))
				.put("rank", String.valueOf(rank))
				.put("updated_time", iso.format(new Date(toLong(last.get("time_finish")) * 1000L)))
				.put("event", last.get("event"));
	}

	private static String leaderboard(String event) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Leaderboard</title></head><body><h3>Leaderboard: ")
				.append(escape(event)).append("</h3>");
		List<String[]> scores = scores(event);
		if (scores.isEmpty()) {
			return html.append("<p>No scores yet.</p></body></html>").toString();
		}
		html.append("<table border=\"1\"><tr><th>Rank</th><th>Name</th><th>Quizzes</th><th>Correct</th><th>Questions</th></tr>");
		int rank = 0;
		for (int i = 0; i < scores.size(); i++) {
			String[] s = scores.get(i);
			if (i == 0 || !s[3].equals(scores.get(i - 1)[3])) {
				rank = i + 1;
			}
			html.append("<tr><td>").append(rank).append("</td><td>").append(escape(s[1])).append("</td><td>").append(s[2])
					.append("</td><td>").append(s[3]).append("</td><td>").append(s[4]).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** One ad for the request's n/c/d, taken in turn from the data file's ads; "{}" when none fits. */
	private static String ad(Map<String, String> p, String cookie) throws JSONException {
		List<JSONObject> fit = new ArrayList<JSONObject>();
		JSONArray ads = data.optJSONArray("ads");
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject a = ads.getJSONObject(i);
			if (data.optString("ad_network").equals(p.get("n")) && a.getString("c").equals(p.get("c"))
					&& a.getString("d").equals(p.get("d"))) {
				fit.add(a);
			}
		}
		if (fit.isEmpty()) {
			return "{}";
		}
		String slot = p.get("c") + "/" + p.get("d");
		int turn = adTurns.containsKey(slot) ? adTurns.get(slot) : 0;
		adTurns.put(slot, turn + 1);
		JSONObject a = fit.get(turn % fit.size());
		long id = a.getLong("creativeId");
		JSONObject content = new JSONObject();
		if (a.has("stdBanner")) {
			JSONObject b = a.getJSONObject("stdBanner");
			content.put("stdBanner", new JSONObject().put("src", base + "asw/media/" + b.getString("media"))
					.put("clickUrl", base + "asw/click?cid=" + id).put("width", b.getInt("width")).put("height", b.getInt("height")));
		} else {
			content.put("html", a.getJSONObject("html"));
		}
		return ascii(new JSONObject().put("creativeId", id)
				.put("trackingData", new JSONObject().put("impressionUrl", base + "asw/imp?cid=" + id)
						.put("rvtUrl", base + "asw/rvt?cid=" + id))
				.put("persistantData", new JSONObject().put("cookie", empty(cookie) ? "ZID=" + (++cookies) : cookie))
				.put("adContent", content).toString());
	}

	private static JSONObject findAd(String cid) throws JSONException {
		JSONArray ads = data.optJSONArray("ads");
		for (int i = 0; ads != null && i < ads.length(); i++) {
			if (String.valueOf(ads.getJSONObject(i).getLong("creativeId")).equals(cid)) {
				return ads.getJSONObject(i);
			}
		}
		return null;
	}

	/** Media bytes; honours "Range: bytes=N-" as MediaDownloadJob sends it. */
	private static void serveMedia(HttpExchange ex, byte[] bytes) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = toInt(range.substring(6, range.length() - 1));
		}
		if (from == 0) {
			reply(ex, 200, "image/png", bytes);
		} else if (from < bytes.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			byte[] rest = new byte[bytes.length - from];
			System.arraycopy(bytes, from, rest, 0, rest.length);
			reply(ex, 206, "image/png", rest);
		} else {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			reply(ex, 416, "text/plain", new byte[0]);
		}
	}

	private static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Query and urlencoded body fields; a repeated name keeps its last value. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
		decode(ex.getRequestURI().getRawQuery(), "UTF-8", p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		decode(new String(body.toByteArray(), "ISO-8859-1"), charset, p);
		return p;
	}

	private static void decode(String form, String charset, Map<String, String> p) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static void json(HttpExchange ex, Object json) throws IOException {
		text(ex, 200, "application/json; charset=UTF-8", ascii(json.toString()));
	}

	/** Escapes non-ASCII as \\uXXXX, so readers using the platform charset get the same text. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static void text(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
