/*
 * Replacement for the app's servers (hosts ending in .example, which can't be had): a plain
 * HTTP server on 127.0.0.1 that serves the user server's account endpoints and the API
 * server's catalogue, list, detail and ad endpoints. Accounts, tokens, follows and verify codes
 * are kept in memory; content comes from the JSON files in stubs/server/data. start() also
 * writes the settings file that the Umeng stand-in answers server, user_server, share_server,
 * pic_server and server_config from, and points the system property "umeng.config" at it.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class MockServer {

	static final int PAGE_SIZE = 5;
	/** Version of the shipped content; a client that sends it, or a newer one, gets 304. */
	static final int DATA_VERSION = 1;

	static String base;

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Set<String>> attentions = new HashMap<String, Set<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final Set<String> resetMails = new HashSet<String>();
	private final JSONArray catalogs;
	final JSONArray items;
	private final JSONArray ads;
	private final JSONArray adverts;
	private final Map<String, Integer> advertEvents = new HashMap<String, Integer>();
	/** Per user id: the times of the newest comments on the user's items (commentMeItem) and shows (commentMeUserShow). */
	final Map<String, JSONObject> notifications = new HashMap<String, JSONObject>();
	private final Random random = new Random();
	private int nextUserId = 10001;

	private static MockServer instance;

	private final File dataDir;

	private MockServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		catalogs = readArray(new File(dataDir, "catalogs.json"));
		items = readArray(new File(dataDir, "items.json"));
		ads = readArray(new File(dataDir, "ads.json"));
		adverts = readArray(new File(dataDir, "adverts.json"));
	}

	/**
	 * Starts the replacement once per process on a free port, writes the settings file and sets
	 * "umeng.config" to it. Returns the base URL, e.g. http://127.0.0.1:40123.
	 */
	public static synchronized String start() throws IOException {
		if (base != null) {
			return base;
		}
		instance = new MockServer(new File(System.getProperty("user.dir"), "stubs/server/data"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> instance.handle(exchange));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		// Video addresses in items.json are relative to the server, as in the other data files.
		for (Object o : instance.items) {
			JSONObject item = (JSONObject) o;
			if (item.getString("video_url").startsWith("/")) {
				item.put("video_url", base + item.getString("video_url"));
			}
		}
		Properties settings = new Properties();
		settings.setProperty("server", base);
		settings.setProperty("user_server", base);
		settings.setProperty("share_server", base);
		settings.setProperty("pic_server", base);
		settings.setProperty("dress_server", base + "/service/rest");
		// The servers of the community's filter, by the region names that players' shows carry.
		settings.setProperty("server_config", "[{\"fn\":\"广东1区\"},{\"fn\":\"上海1区\"},{\"fn\":\"北京1区\"}]");
		File file = File.createTempFile("umeng", ".properties");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, "server replacement");
		}
		System.setProperty("umeng.config", file.getPath());
		return base;
	}

	/** The last verify code "sent" to a phone, as the phone's owner would read it. */
	public static synchronized String codeSentTo(String phone) {
		return instance.codes.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/avatars/") && avatars.containsKey(path.substring(9))) {
				body = avatars.get(path.substring(9));
				type = "image/jpeg";
			} else if (path.startsWith("/files/") && !path.contains("..") && new File(dataDir, path.substring(1)).isFile()) {
				File file = new File(dataDir, path.substring(1));
				body = Files.readAllBytes(file.toPath());
				type = URLConnection.guessContentTypeFromName(file.getName());
			} else {
				Map<String, String> params = new HashMap<String, String>();
				parseForm(exchange.getRequestURI().getRawQuery(), params);
				byte[] upload = readBody(exchange, params);
				Object answer;
				synchronized (this) {
					answer = route(path.replaceFirst("^/apis/rest/", "/"), params, upload);
				}
				if (answer == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				type = answer instanceof String ? "text/html; charset=utf-8" : answer instanceof byte[] ? "application/octet-stream" : type;
				body = answer instanceof byte[] ? (byte[]) answer
						: (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Object route(String path, Map<String, String> p, byte[] upload) {
		Object answer;
		Object guides = GuideInstanceRoutes.route(path, p); if (guides != null) return guides;
		switch (path) {
		case "/UsersService/login":
			return login(p);
		case "/UsersService/regByPhone":
			return register(p);
		case "/UsersService/thirdPartyLogin":
			return thirdPartyLogin(p);
		case "/UsersService/saveThirdPartyToken":
			return saveThirdPartyToken(p);
		case "/UsersService/getUserCard":
			return authed(p) == null ? answer("401", "请先登录") : answer("200", "", card(authed(p), null));
		case "/UsersService/getOtherUserCard":
			return otherCard(p);
		case "/UsersService/setUserCard":
			return setUserCard(p);
		case "/UsersService/changeSex":
			return changeSex(p);
		case "/UsersService/newAvatar":
			return newAvatar(p, upload);
		case "/UsersService/getUserFans":
			return followList(p, true);
		case "/UsersService/getUserAttentions":
			return followList(p, false);
		case "/UsersService/setUserAttention":
			return attention(p, true);
		case "/UsersService/cancelUserAttention":
			return attention(p, false);
		case "/UsersService/bindDevice":
			return bindDevice(p);
		case "/PasswordsService/repickPwd":
			return repickPwd(p);
		case "/binds/getCode":
			return bindGetCode(p);
		case "/binds/verify":
			return bindVerify(p);
		case "/passwords/getVerifyCode":
			return sendCode(p.get("phone"));
		case "/passwords/verifyCode":
			return codeMatches(p.get("phone"), p.get("code")) ? status("7", "验证成功") : status("6", "验证码错误");
		case "/passwords/changePasswordByMobile":
			return changePasswordByMobile(p);
		case "/CatalogsService/all":
			return versioned(p, select(catalogs, "type", p.get("type"), "subtype", p.get("subtype")));
		case "/ItemsService/lists":
			return itemList(p);
		case "/ItemsService/detail":
			return itemDetail(p);
		case "/ItemsService/ads":
			return versioned(p, adList(p.get("type")));
		case "/AdvertsService/splash":
			return answer("200", "", new JSONObject().fluentPut("ads",
					JSON.parse(adverts.toJSONString().replace("{base}", base))));
		case "/AdvertsService/report":
			return advertReport(p);
		case "/UsersService/myNotifications":
			return authed(p) == null ? answer("401", "请先登录")
					: answer("200", "", notifications.computeIfAbsent(p.get("userid"), k -> new JSONObject()));
		case "/PasswordsService/newPwd":
			return AccountRoutes.route(this, path, p);
		case "/service/rest":
			// The rest service names its call in "api": scheme.* (dress plans), topics.*, user.*.
			if (String.valueOf(p.get("api")).startsWith("scheme.")) {
				return SimulatorRoutes.route(path, p, upload);
			}
			if (String.valueOf(p.get("api")).startsWith("topics.")) {
				return newsComments.route(path, p);
			}
			answer = AccountRoutes.route(this, path, p);
			return answer != null ? answer : MediaRoutes.route(path, p, base);
		case "/UsersService/newTalentSimulation":
			return SimulatorRoutes.route(path, p, upload);
		default:
			// The extra route sets answer null for a path that isn't theirs; the first answer wins.
			answer = CommunityRoutes.route(path, p, upload, users, avatars, base);
			if (answer == null) {
				answer = mainPages.route(path, p);
			}
			if (answer == null) {
				answer = newsComments.route(path, p);
			}
			if (answer == null) {
				answer = MediaRoutes.route(path, p, base);
			}
			return answer;
		}
	}

	// ---- adverts and notifications

	private Object advertReport(Map<String, String> p) {
		String key = p.get("advert_id") + "/" + p.get("event");
		advertEvents.put(key, advertEvents.getOrDefault(key, 0) + 1);
		return answer("200", "");
	}

	/** How often an advert's event ("show", "click") was reported. */
	public static synchronized int advertEvents(String advertId, String event) {
		return instance.advertEvents.getOrDefault(advertId + "/" + event, 0);
	}

	// ---- accounts

	private Object login(Map<String, String> p) {
		JSONObject user = findUser(p.get("account"));
		if (user == null || !user.getString("password").equals(p.get("password"))) {
			return answer("702", "用户名或密码错误");
		}
		user.put("token", UUID.randomUUID().toString());
		return answer("200", "登录成功", loginData(user));
	}

	private Object register(Map<String, String> p) {
		String phone = p.get("phone");
		String name = p.get("username");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return answer("700", "手机号格式错误");
		}
		if (findUser(phone) != null) {
			return answer("701", "手机号已被使用");
		}
		if (name == null || name.trim().isEmpty()) {
			return answer("601", "用户名不能为空");
		}
		if (findUser(name) != null) {
			return answer("703", "用户名已被使用");
		}
		if (empty(p.get("password"))) {
			return answer("702", "密码不能为空");
		}
		if (!codeMatches(phone, p.get("code"))) {
			return answer("702", "验证码错误");
		}
		codes.remove(phone);
		JSONObject user = newUser(name, p.get("sex"));
		user.put("password", p.get("password"));
		user.put("phone", phone);
		user.put("token", UUID.randomUUID().toString());
		return answer("200", "注册成功", loginData(user));
	}

	private Object thirdPartyLogin(Map<String, String> p) {
		String openid = p.get("openid");
		String from = p.get("from");
		if (empty(openid) || empty(from)) {
			return answer("600", "缺少第三方账号");
		}
		JSONObject user = null;
		for (JSONObject u : users.values()) {
			if (openid.equals(u.getString("openid_" + from))) {
				user = u;
			}
		}
		if (user == null) {
			String name = empty(p.get("username")) ? from + "用户" : p.get("username");
			while (findUser(name) != null) {
				name = name + random.nextInt(10);
			}
			user = newUser(name, p.get("sex"));
			user.put("password", UUID.randomUUID().toString());
			user.put("openid_" + from, openid);
		}
		user.put("token", UUID.randomUUID().toString());
		return answer("200", "登录成功", loginData(user));
	}

	/** The token sent here is the platform's (SnsBindActivity), so the user is found by its id. */
	private Object saveThirdPartyToken(Map<String, String> p) {
		JSONObject user = users.get(p.get("userid"));
		if (user == null || empty(p.get("openid")) || empty(p.get("from"))) {
			return answer("401", "请先登录");
		}
		user.put("openid_" + p.get("from"), p.get("openid"));
		return answer("200", "绑定成功");
	}

	private Object otherCard(Map<String, String> p) {
		JSONObject user = users.get(p.get("userid"));
		if (user == null) {
			return answer("404", "用户不存在");
		}
		return answer("200", "", card(user, p.get("my_userid")));
	}

	private Object setUserCard(Map<String, String> p) {
		JSONObject user = authed(p);
		if (user == null) {
			return answer("401", "请先登录");
		}
		for (String key : new String[] { "sex", "qq", "birth", "city", "gps", "signature", "card", "email" }) {
			if (p.containsKey(key)) {
				user.put(key, "sex".equals(key) ? Integer.parseInt(p.get(key)) : p.get(key));
			}
		}
		return answer("200", "保存成功");
	}

	private Object changeSex(Map<String, String> p) {
		JSONObject user = authed(p);
		if (user == null) {
			return answer("401", "请先登录");
		}
		if (!"1".equals(p.get("sex")) && !"2".equals(p.get("sex"))) {
			return answer("600", "性别错误");
		}
		user.put("sex", Integer.parseInt(p.get("sex")));
		// The sex is changed once: the card's user_ver carries the mark "100" from now on.
		String ver = user.getString("user_ver");
		user.put("user_ver", ver.isEmpty() ? "100" : ver.contains("100") ? ver : ver + ",100");
		return answer("200", "修改成功");
	}

	private Object newAvatar(Map<String, String> p, byte[] upload) {
		JSONObject user = authed(p);
		if (user == null) {
			return answer("401", "请先登录");
		}
		if (upload == null || upload.length == 0) {
			return answer("600", "没有图片");
		}
		String name = user.getString("userid") + "-" + avatars.size() + ".jpg";
		avatars.put(name, upload);
		user.put("avatar", base + "/avatars/" + name);
		return answer("200", "上传成功", user.getString("avatar"));
	}

	private Object followList(Map<String, String> p, boolean fans) {
		String userid = p.get("userid");
		if (!users.containsKey(userid)) {
			return answer("404", "用户不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (JSONObject u : users.values()) {
			String id = u.getString("userid");
			boolean match = fans ? following(id).contains(userid) : following(userid).contains(id);
			if (match) {
				list.add(card(u, userid));
			}
		}
		JSONObject data = new JSONObject();
		data.put(fans ? "fan_data" : "attention_data", page(list, p.get("page")));
		return answer("200", "", data);
	}

	private Object attention(Map<String, String> p, boolean follow) {
		JSONObject user = authed(p);
		String target = p.get("to_userid");
		if (user == null) {
			return answer("401", "请先登录");
		}
		if (!users.containsKey(target) || target.equals(user.getString("userid"))) {
			return answer("404", "用户不存在");
		}
		if (follow) {
			following(user.getString("userid")).add(target);
		} else {
			following(user.getString("userid")).remove(target);
		}
		return answer("200", follow ? "关注成功" : "已取消关注");
	}

	private Object bindDevice(Map<String, String> p) {
		JSONObject user = authed(p);
		if (user == null) {
			return answer("401", "请先登录");
		}
		user.put("clientid", p.get("clientid"));
		return answer("200", "");
	}

	private Object repickPwd(Map<String, String> p) {
		String email = p.get("email");
		for (JSONObject u : users.values()) {
			if (email != null && email.equals(u.getString("email"))) {
				return resetMails.add(email) ? answer("200", "邮件已发送") : answer("704", "邮件已发送过");
			}
		}
		return answer("703", "邮箱不存在");
	}

	private Object bindGetCode(Map<String, String> p) {
		JSONObject owner = findUser(p.get("phone"));
		if (owner != null) {
			return status("2", "该号码已绑定其他账号");
		}
		return sendCode(p.get("phone"));
	}

	private Object bindVerify(Map<String, String> p) {
		JSONObject user = users.get(p.get("userid"));
		String phone = null;
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (e.getValue().equals(p.get("code"))) {
				phone = e.getKey();
			}
		}
		if (user == null || phone == null) {
			return status("6", "验证码错误");
		}
		if (findUser(phone) != null) {
			return status("2", "该号码已绑定其他账号");
		}
		codes.remove(phone);
		user.put("phone", phone);
		return status("7", "绑定成功");
	}

	private Object sendCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return status("3", "手机号格式错误");
		}
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return status("5", "验证码已发送");
	}

	private Object changePasswordByMobile(Map<String, String> p) {
		JSONObject user = findUser(p.get("phone"));
		if (user == null || !codeMatches(p.get("phone"), p.get("code"))) {
			return status("6", "验证码错误");
		}
		if (empty(p.get("password"))) {
			return status("8", "密码不能为空");
		}
		codes.remove(p.get("phone"));
		user.put("password", p.get("password"));
		return status("7", "密码已修改");
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	private JSONObject newUser(String name, String sex) {
		JSONObject user = new JSONObject();
		user.put("userid", String.valueOf(nextUserId++));
		user.put("nickname", name.trim());
		user.put("sex", "2".equals(sex) ? 2 : "1".equals(sex) ? 1 : 0);
		user.put("avatar", "");
		user.put("signature", "");
		user.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user.put("user_ver", "");
		users.put(user.getString("userid"), user);
		return user;
	}

	private JSONObject findUser(String account) {
		for (JSONObject u : users.values()) {
			if (account != null && (account.equals(u.getString("nickname")) || account.equals(u.getString("phone")))) {
				return u;
			}
		}
		return null;
	}

	JSONObject authed(Map<String, String> p) {
		JSONObject user = users.get(p.get("userid"));
		return user != null && p.get("token") != null && p.get("token").equals(user.getString("token")) ? user : null;
	}

	private Set<String> following(String userid) {
		Set<String> set = attentions.get(userid);
		if (set == null) {
			set = new HashSet<String>();
			attentions.put(userid, set);
		}
		return set;
	}

	private JSONObject loginData(JSONObject user) {
		JSONObject data = new JSONObject();
		for (String key : new String[] { "userid", "nickname", "token", "avatar", "phone", "sex", "created" }) {
			data.put(key, user.get(key));
		}
		data.put("privilege", "0");
		data.put("smax", "0");
		data.put("reject_stranger_msg", "0");
		return data;
	}

	/** A user's card; with a viewer, paid_attention tells whether the viewer follows the user. */
	private JSONObject card(JSONObject user, String viewer) {
		JSONObject card = new JSONObject();
		for (String key : new String[] { "userid", "nickname", "avatar", "sex", "signature", "qq", "birth", "city",
				"gps", "phone", "card", "created", "user_ver" }) {
			card.put(key, user.get(key));
		}
		// Age and constellation follow from the birthday (yyyy-MM-dd) as of today.
		String birth = user.getString("birth");
		if (birth != null && birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
			LocalDate day = LocalDate.parse(birth);
			card.put("age", String.valueOf(Period.between(day, LocalDate.now()).getYears()));
			card.put("constellation", constellation(day));
		}
		String id = user.getString("userid");
		int fans = 0;
		for (String other : users.keySet()) {
			fans += following(other).contains(id) ? 1 : 0;
		}
		card.put("fans", fans);
		card.put("attentions", following(id).size());
		card.put("paid_attention", viewer != null && following(viewer).contains(id) ? "1" : "");
		return card;
	}

	/** The sign of the day: each month's sign changes to the next on the day given for the month. */
	private static String constellation(LocalDate day) {
		String[] signs = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
				"射手座", "摩羯座" };
		int[] changes = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		int month = day.getMonthValue() - 1;
		return signs[day.getDayOfMonth() < changes[month] ? month : month + 1];
	}

	// ---- content

	private Object itemList(Map<String, String> p) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : select(items, "type", p.get("type"), "catid", p.get("catid"))) {
			JSONObject row = (JSONObject) ((JSONObject) o).clone();
			row.remove("content");
			list.add(row);
		}
		// Newest first; published is written so that text order is time order.
		list.sort((a, b) -> ((JSONObject) b).getString("published").compareTo(((JSONObject) a).getString("published")));
		return versioned(p, page(list, p.get("page")));
	}

	private Object itemDetail(Map<String, String> p) {
		for (Object o : items) {
			if (((JSONObject) o).getString("id").equals(p.get("id"))) {
				return versioned(p, o);
			}
		}
		return answer("404", "内容不存在");
	}

	private List<Object> adList(String type) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : select(ads, "type", type, null, null)) {
			JSONObject ad = (JSONObject) ((JSONObject) o).clone();
			ad.put("pic_ad_url", base + ad.getString("pic_ad_url"));
			list.add(ad);
		}
		return list;
	}

	/** Rows whose fields equal the given values; an empty or missing value matches every row. */
	private static List<Object> select(JSONArray rows, String key1, String value1, String key2, String value2) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			if ((empty(value1) || value1.equals(row.getString(key1))) && (empty(value2) || value2.equals(row.getString(key2)))) {
				list.add(row);
			}
		}
		return list;
	}

	private static List<Object> page(List<Object> list, String page) {
		int n = empty(page) ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
		return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	private static Object versioned(Map<String, String> p, Object data) {
		if (!empty(p.get("version")) && Integer.parseInt(p.get("version")) >= DATA_VERSION) {
			JSONObject answer = answer("304", "");
			answer.put("version", String.valueOf(DATA_VERSION));
			return answer;
		}
		JSONObject answer = answer("200", "", data);
		answer.put("version", String.valueOf(DATA_VERSION));
		return answer;
	}

	private static JSONObject answer(String code, String msg) {
		return answer(code, msg, null);
	}

	private static JSONObject answer(String code, String msg, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("message", msg);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	private static JSONObject status(String status, String msg) {
		JSONObject answer = answer("200", msg);
		answer.put("status", status);
		return answer;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	// ---- HTTP plumbing

	private static JSONArray readArray(File file) throws IOException {
		return JSON.parseArray(new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8));
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Reads a form or multipart body into params; returns the bytes of an uploaded file, if any. */
	private static byte[] readBody(HttpExchange exchange, Map<String, String> params) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) != -1;) {
				buffer.write(chunk, 0, n);
			}
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8), params);
			return null;
		}
		// ISO-8859-1 keeps one char per byte, so file bytes survive the split.
		String body = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		byte[] file = null;
		for (String part : body.split(boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			if (headers.contains("filename=")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private final MainPageRoutes mainPages = new MainPageRoutes(new File(System.getProperty("user.dir"), "stubs/server/data"));

	// ---- for the route classes of the parts of the app

	JSONObject signedIn(Map<String, String> p) {
		return authed(p);
	}

	JSONObject user(String userid) {
		return users.get(userid);
	}

	static JSONObject reply(String code, String msg, Object data) {
		return answer(code, msg, data);
	}

	private final NewsCommentRoutes newsComments = new NewsCommentRoutes(this);

	// ---- for the other route classes

	/** The user with this id when the token is theirs, else null. */
	static JSONObject user(String userid, String token) {
		JSONObject user = instance.users.get(userid);
		return user != null && token != null && token.equals(user.getString("token")) ? user : null;
	}

	/** Keeps a picture and returns the url it is served at. */
	static String putImage(String name, byte[] data) {
		instance.avatars.put(name, data);
		return imageUrl(name);
	}

	/** The url a kept picture is served at. */
	static String imageUrl(String name) {
		return base + "/avatars/" + name;
	}
}
