package backend;

// Stand-in for the app's backend server (uc/*, dp/location/*, upgrade/*): a small in-memory replacement on the
// JDK HttpServer with Gson. ret_code "0" = success, "1" = refused by a rule, "2" = login expired, "3" = bad request.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BackendServer {

	private static final String UPDATE_FILE = "lpcy-update.apk";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private interface Handler {
		JsonObject run(JsonObject q, Store.User u);
	}

	/** A refusal: answered as ret_code/ret_msg. */
	private static final class Fail extends RuntimeException {
		final String mCode;

		Fail(String code, String msg) {
			super(msg);
			mCode = code;
		}
	}

	private final HttpServer mServer;
	private final Store mStore = new Store();
	private final Properties mSettings = new Properties();
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, Handler> mOpen = new HashMap<>();
	private final Map<String, Handler> mAuthed = new HashMap<>();

	private BackendServer(int port) throws IOException {
		try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend.properties")) {
			if (in != null)
				mSettings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		// the update package that upgrade.download_url names: a placeholder shipped beside backend.properties
		try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(UPDATE_FILE)) {
			if (in != null) {
				mStore.mFiles.put(UPDATE_FILE, in.readAllBytes());
				mStore.mFileTypes.put(UPDATE_FILE, "application/vnd.android.package-archive");
			}
		}
		mOpen.put("/uc/login", (q, u) -> login(q));
		mOpen.put("/uc/regist", (q, u) -> regist(q));
		mOpen.put("/upgrade/checkUpgrade", (q, u) -> checkUpgrade(q));
		mAuthed.put("/uc/aboutUs", (q, u) -> aboutUs());
		mAuthed.put("/uc/feedback", this::feedback);
		mAuthed.put("/uc/getInfo", (q, u) -> getInfo(u));
		mAuthed.put("/uc/updateInfo", this::updateInfo);
		mAuthed.put("/uc/createGroup", this::createGroup);
		mAuthed.put("/uc/joinGroup", this::joinGroup);
		mAuthed.put("/uc/groupList", (q, u) -> groupList(u));
		mAuthed.put("/uc/groupDetail", this::groupDetail);
		mAuthed.put("/uc/groupUpdate", this::groupUpdate);
		mAuthed.put("/uc/groupOut", this::groupOut);
		mAuthed.put("/uc/collection", this::collection);
		mAuthed.put("/dp/location/report", this::report);
		mAuthed.put("/dp/location/queryCurrentLocation", (q, u) -> queryCurrentLocation(q));
		mAuthed.put("/dp/location/lineReport", this::lineReport);
		mAuthed.put("/dp/location/lineList", (q, u) -> lineList(u));
		mAuthed.put("/dp/location/lineDetail", this::lineDetail);
		mAuthed.put("/dp/location/lineDelete", this::lineDelete);
		mAuthed.put("/dp/location/roadBookList", this::roadBookList);
		mAuthed.put("/dp/location/roadBookDetail", (q, u) -> detail(book(q), u, "获取成功"));
		mAuthed.put("/dp/location/createRoadBood", this::createRoadBood);
		mAuthed.put("/dp/location/roadBookPublish", this::roadBookPublish);
		mAuthed.put("/dp/location/roadBookDelete", this::roadBookDelete);
		mAuthed.put("/dp/location/roadBookImport", this::roadBookImport);
		mAuthed.put("/dp/location/support", this::support);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
	}

	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(port);
			server.mServer.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("backend on http://127.0.0.1:" + server.mServer.getAddress().getPort() + "/");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				byte[] data;
				String type;
				synchronized (mStore) {
					data = mStore.mFiles.get(name);
					type = mStore.mFileTypes.get(name);
				}
				if (data == null) {
					send(ex, 404, "application/json; charset=UTF-8", answer("4", "文件不存在"));
				} else {
					send(ex, 200, type, data);
				}
				return;
			}
			boolean upload = path.equals("/uc/upload");
			Handler h = mAuthed.containsKey(path) ? mAuthed.get(path) : mOpen.get(path);
			if (!"POST".equals(ex.getRequestMethod()) || (h == null && !upload)) {
				send(ex, 404, "application/json; charset=UTF-8", answer("4", "接口不存在"));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			JsonObject a;
			synchronized (mStore) {
				try {
					a = upload ? upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
							: call(h, mAuthed.containsKey(path), new String(body, StandardCharsets.UTF_8));
				} catch (Fail f) {
					a = err(f.mCode, f.getMessage());
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", a);
		} finally {
			ex.close();
		}
	}

	private JsonObject call(Handler h, boolean authed, String body) {
		JsonObject q;
		try {
			JsonElement e = JsonParser.parseString(body);
			if (!e.isJsonObject())
				throw new Fail("3", "请求格式错误");
			q = e.getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("3", "请求格式错误");
		}
		Store.User u = null;
		if (authed) {
			String token = str(q, "token");
			Integer id = token == null ? null : mStore.mTokens.get(token);
			if (id == null || id != num(q, "user_id", -1))
				throw new Fail("2", "登录已失效，请重新登录");
			u = mStore.mUsers.get(id);
		}
		return h.run(q, u);
	}

	private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : new Gson().toJson((JsonObject) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	// ---- helpers ----

	private static JsonObject answer(String code, String msg) {
		JsonObject a = new JsonObject();
		a.addProperty("ret_code", code);
		a.addProperty("ret_msg", msg);
		return a;
	}

	private static JsonObject ok(String msg) {
		return answer("0", msg);
	}

	private static JsonObject err(String code, String msg) {
		return answer(code, msg);
	}

	private static String str(JsonObject q, String k) {
		JsonElement e = q.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static int num(JsonObject q, String k, int d) {
		try {
			JsonElement e = q.get(k);
			return e == null || e.isJsonNull() ? d : e.getAsInt();
		} catch (RuntimeException x) {
			return d;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static void check(boolean ok, String msg) {
		if (!ok)
			throw new Fail("1", msg);
	}

	private String setting(String key) {
		return System.getProperty(key, mSettings.getProperty(key));
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** great-circle distance in metres */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- accounts and profile ----

	private Store.User newUser(int source, String login, String password, String nickname, String headImg) {
		Store.User u = new Store.User();
		u.id = ++mStore.mUserSeq;
		u.password = password;
		u.nickname = nz(nickname);
		u.head_img = nz(headImg);
		mStore.mUsers.put(u.id, u);
		mStore.mAccounts.put(source + "/" + login, u);
		return u;
	}

	private JsonObject login(JsonObject q) {
		int source = num(q, "user_source", 0);
		String name = str(q, "login_name");
		check(!empty(name), "账号不能为空");
		Store.User u = mStore.mAccounts.get(source + "/" + name);
		if (source == 1) {
			check(u != null, "账号不存在");
			check(u.password.equals(str(q, "password")), "密码错误");
		} else if (source == 3 || source == 4) {
			if (u == null)
				u = newUser(source, name, null, str(q, "nickname"), str(q, "head_img"));
		} else {
			throw new Fail("1", "不支持的登录方式");
		}
		byte[] b = new byte[16];
		mRandom.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x));
		mStore.mTokens.put(token.toString(), u.id);
		JsonObject a = ok("登录成功");
		a.addProperty("token", token.toString());
		a.addProperty("user_id", u.id);
		return a;
	}

	private JsonObject regist(JsonObject q) {
		String phone = str(q, "login_name");
		String password = str(q, "password");
		check(!empty(phone), "手机号不能为空");
		check(!empty(password), "密码不能为空");
		Store.User u = mStore.mAccounts.get("1/" + phone);
		int type = num(q, "operate_type", 0);
		if (type == 1) {
			check(u == null, "该手机号已注册");
			String nick = str(q, "nickname");
			newUser(1, phone, password, empty(nick) ? phone : nick, "");
			return ok("注册成功");
		}
		check(type == 2, "操作类型错误");
		check(u != null, "该手机号未注册");
		u.password = password;
		return ok("密码重置成功");
	}

	private JsonObject aboutUs() {
		JsonObject a = ok("获取成功");
		for (String k : new String[] { "qq_group", "wb", "wx_public", "info" })
			if (setting("about." + k) != null)
				a.addProperty(k, setting("about." + k));
		return a;
	}

	private JsonObject checkUpgrade(JsonObject q) {
		float newest = (float) toDouble(setting("upgrade.version_new"));
		check(!Float.isNaN(newest), "暂无版本信息");
		float client = (float) toDouble(str(q, "version_client"));
		JsonObject a = ok(client >= newest ? "已是最新版本" : "发现新版本");
		a.addProperty("version_new", newest);
		a.addProperty("desc", nz(setting("upgrade.desc")));
		a.addProperty("download_url", nz(setting("upgrade.download_url")));
		return a;
	}

	private JsonObject feedback(JsonObject q, Store.User u) {
		String text = str(q, "opinion");
		check(!empty(text) && !text.trim().isEmpty(), "反馈内容不能为空");
		mStore.mFeedback.add(new String[] { String.valueOf(u.id), text, LocalDateTime.now().format(TIME) });
		return ok("感谢您的反馈");
	}

	private JsonObject getInfo(Store.User u) {
		JsonObject a = ok("获取成功");
		a.addProperty("head_img", u.head_img);
		a.addProperty("nickname", u.nickname);
		a.addProperty("sex", u.sex);
		a.addProperty("province", u.province);
		a.addProperty("city", u.city);
		a.addProperty("height", u.height);
		a.addProperty("weight", u.weight);
		return a;
	}

	private JsonObject updateInfo(JsonObject q, Store.User u) {
		if (str(q, "head_img") != null)
			u.head_img = str(q, "head_img");
		if (str(q, "nickname") != null)
			u.nickname = str(q, "nickname");
		if (str(q, "province") != null)
			u.province = str(q, "province");
		if (str(q, "city") != null)
			u.city = str(q, "city");
		if (q.has("sex"))
			u.sex = num(q, "sex", u.sex);
		if (str(q, "height") != null)
			u.height = num(q, "height", 0);
		if (str(q, "weight") != null)
			u.weight = num(q, "weight", 0);
		return ok("保存成功");
	}

	private JsonObject upload(String contentType, byte[] body) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		check(at >= 0, "没有上传文件");
		String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int start = indexOf(all, delim, 0);
		while (start >= 0) {
			int head = start + delim.length + 2;
			int next = indexOf(all, delim, head);
			int split = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (next < 0 || split < 0 || split > next)
				break;
			String headers = new String(all, head, split - head, StandardCharsets.UTF_8);
			if (headers.matches("(?is).*content-disposition:[^\\r\\n]*name=\"file\".*")) {
				String file = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
				if (file.equals(headers))
					file = "file";
				file = file.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
				String name = (++mStore.mFileSeq) + "_" + file;
				String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").trim();
				if (type.equals(headers.trim()) || type.startsWith("application/octet-stream"))
					type = URLConnection.guessContentTypeFromName(file);
				mStore.mFiles.put(name, java.util.Arrays.copyOfRange(all, split + 4, next));
				mStore.mFileTypes.put(name, type == null ? "application/octet-stream" : type);
				JsonObject a = ok("上传成功");
				a.addProperty("file_url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/" + name);
				return a;
			}
			start = next;
		}
		throw new Fail("1", "没有上传文件");
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- groups ----

	private Store.Group group(JsonObject q, Store.User u) {
		Store.Group g = mStore.mGroups.get(nz(str(q, "group_no")));
		check(g != null, "组队不存在");
		check(g.members.contains(u.id), "你不在该组队中");
		return g;
	}

	private JsonObject groupAnswer(Store.Group g, String msg) {
		JsonObject a = ok(msg);
		a.addProperty("group_no_hx", g.hx);
		a.addProperty("group_secret", g.secret);
		a.addProperty("name", g.name);
		a.addProperty("user_count", g.members.size());
		a.addProperty("group_no", g.no);
		return a;
	}

	private JsonObject createGroup(JsonObject q, Store.User u) {
		String name = str(q, "name");
		check(!empty(name), "组队名称不能为空");
		Store.Group g = new Store.Group();
		g.no = String.valueOf(100000 + ++mStore.mGroupSeq);
		do {
			g.secret = String.valueOf(100000 + mRandom.nextInt(900000));
		} while (secretGroup(g.secret) != null);
		g.hx = nz(str(q, "group_no_hx"));
		g.name = name;
		g.members.add(u.id);
		mStore.mGroups.put(g.no, g);
		return groupAnswer(g, "创建成功");
	}

	private Store.Group secretGroup(String secret) {
		for (Store.Group g : mStore.mGroups.values())
			if (g.secret.equals(secret))
				return g;
		return null;
	}

	private JsonObject joinGroup(JsonObject q, Store.User u) {
		check(num(q, "join_way", 0) == 1, "加入方式错误");
		Store.Group g = secretGroup(nz(str(q, "join_no")).trim());
		check(g != null, "口令不存在");
		if (!g.members.contains(u.id))
			g.members.add(u.id);
		return groupAnswer(g, "加入成功");
	}

	private JsonObject groupList(Store.User u) {
		JsonArray list = new JsonArray();
		JsonObject solo = new JsonObject();
		solo.addProperty("group_no", "");
		solo.addProperty("group_secret", "");
		solo.addProperty("group_img", "");
		solo.addProperty("name", "我的骑行");
		solo.addProperty("user_count", 1);
		solo.addProperty("group_no_hx", "");
		list.add(solo);
		List<Store.Group> groups = new ArrayList<>(mStore.mGroups.values());
		for (int i = groups.size() - 1; i >= 0; i--) {
			Store.Group g = groups.get(i);
			if (!g.members.contains(u.id))
				continue;
			List<String> imgs = new ArrayList<>();
			for (int id : g.members)
				if (!empty(mStore.mUsers.get(id).head_img))
					imgs.add(mStore.mUsers.get(id).head_img);
			JsonObject row = new JsonObject();
			row.addProperty("group_no", g.no);
			row.addProperty("group_secret", g.secret);
			row.addProperty("group_img", imgs.isEmpty() ? "" : "[" + String.join(",", imgs) + "]");
			row.addProperty("name", g.name);
			row.addProperty("user_count", g.members.size());
			row.addProperty("group_no_hx", g.hx);
			list.add(row);
		}
		JsonObject a = ok("获取成功");
		a.add("group_list", list);
		return a;
	}

	private JsonObject groupDetail(JsonObject q, Store.User u) {
		Store.Group g = group(q, u);
		JsonArray users = new JsonArray();
		for (int id : g.members) {
			Store.User m = mStore.mUsers.get(id);
			JsonObject row = new JsonObject();
			row.addProperty("user_id", m.id);
			row.addProperty("nickname", m.nickname);
			row.addProperty("head_img", m.head_img);
			users.add(row);
		}
		JsonObject a = ok("获取成功");
		a.addProperty("name", g.name);
		a.addProperty("group_secret", g.secret);
		a.add("user_list", users);
		if (g.roadbook != null)
			a.addProperty("roadbook_id", g.roadbook);
		return a;
	}

	private JsonObject groupUpdate(JsonObject q, Store.User u) {
		Store.Group g = group(q, u);
		check(!empty(str(q, "name")), "组队名称不能为空");
		g.name = str(q, "name");
		return ok("修改成功");
	}

	private JsonObject groupOut(JsonObject q, Store.User u) {
		check(num(q, "operate_type", 0) == 2, "操作类型错误");
		Store.Group g = group(q, u);
		g.members.remove(Integer.valueOf(u.id));
		if (g.members.isEmpty())
			mStore.mGroups.remove(g.no);
		return ok("已退出组队");
	}

	// ---- positions and lines ----

	private JsonObject report(JsonObject q, Store.User u) {
		String lat = str(q, "latitude"), lng = str(q, "longitude");
		check(!Double.isNaN(toDouble(lat)) && !Double.isNaN(toDouble(lng)), "位置信息有误");
		u.latitude = lat;
		u.longitude = lng;
		return ok("上报成功");
	}

	private JsonObject queryCurrentLocation(JsonObject q) {
		JsonArray list = new JsonArray();
		for (String s : nz(str(q, "user_ids")).split(",")) {
			Store.User m = null;
			try {
				m = mStore.mUsers.get(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
			if (m == null || m.latitude == null)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("user_id", m.id);
			row.addProperty("latitude", m.latitude);
			row.addProperty("longitude", m.longitude);
			list.add(row);
		}
		JsonObject a = ok("获取成功");
		a.add("data_list", list);
		return a;
	}

	private JsonObject lineReport(JsonObject q, Store.User u) {
		check(!empty(str(q, "line_data")), "轨迹数据为空");
		Store.Line l = new Store.Line();
		l.id = ++mStore.mLineSeq;
		l.user = u.id;
		l.distance = num(q, "distance", 0);
		l.duration = num(q, "duration", 0);
		l.calorile = num(q, "calorile", 0);
		l.avg_speed = (float) toDouble(str(q, "avg_speed"));
		if (Float.isNaN(l.avg_speed))
			l.avg_speed = 0;
		l.start_time = nz(str(q, "start_time"));
		l.end_time = nz(str(q, "end_time"));
		l.line_data = str(q, "line_data");
		mStore.mLines.put(l.id, l);
		return ok("保存成功");
	}

	private JsonObject lineList(Store.User u) {
		List<Store.Line> lines = new ArrayList<>(mStore.mLines.values());
		JsonArray list = new JsonArray();
		for (int i = lines.size() - 1; i >= 0; i--) {
			Store.Line l = lines.get(i);
			if (l.user != u.id)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("line_id", l.id);
			row.addProperty("start_time", l.start_time);
			row.addProperty("end_time", l.end_time);
			row.addProperty("distance", l.distance);
			row.addProperty("duration", l.duration);
			row.addProperty("avg_speed", l.avg_speed);
			list.add(row);
		}
		JsonObject a = ok("获取成功");
		a.add("data_list", list);
		return a;
	}

	private Store.Line line(JsonObject q, Store.User u) {
		Store.Line l = mStore.mLines.get(num(q, "line_id", -1));
		check(l != null, "记录不存在");
		check(l.user == u.id, "无权操作该记录");
		return l;
	}

	private JsonObject lineDetail(JsonObject q, Store.User u) {
		JsonObject a = ok("获取成功");
		a.addProperty("line_data", line(q, u).line_data);
		return a;
	}

	private JsonObject lineDelete(JsonObject q, Store.User u) {
		mStore.mLines.remove(line(q, u).id);
		return ok("删除成功");
	}

	// ---- road books ----

	private Store.RoadBook book(JsonObject q) {
		Store.RoadBook b = mStore.mRoadBooks.get(num(q, "roadbook_id", num(q, "relation_id", -1)));
		check(b != null, "路书不存在");
		return b;
	}

	private Store.RoadBook ownBook(JsonObject q, Store.User u) {
		Store.RoadBook b = book(q);
		check(b.owner == u.id, "无权操作该路书");
		return b;
	}

	private static List<JsonObject> bySequence(JsonObject q, String key, String... fields) {
		List<JsonObject> rows = new ArrayList<>();
		if (q.has(key) && q.get(key).isJsonArray())
			for (JsonElement e : q.getAsJsonArray(key))
				if (e.isJsonObject())
					rows.add(e.getAsJsonObject());
		rows.sort(Comparator.comparingInt(r -> num(r, "sequence", 0)));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			JsonObject o = new JsonObject();
			for (String f : fields)
				o.addProperty(f, nz(str(r, f)));
			out.add(o);
		}
		return out;
	}

	private JsonObject createRoadBood(JsonObject q, Store.User u) {
		check(!empty(str(q, "name")), "路书名称不能为空");
		Store.RoadBook b = new Store.RoadBook();
		b.points = bySequence(q, "data_list", "latitude", "longitude");
		check(!b.points.isEmpty(), "路书没有路线");
		b.imgs = bySequence(q, "img_list", "img_url", "img_desc");
		b.id = ++mStore.mRoadBookSeq;
		b.owner = u.id;
		b.name = str(q, "name");
		b.latitude = empty(str(q, "latitude")) ? str(b.points.get(0), "latitude") : str(q, "latitude");
		b.longitude = empty(str(q, "longitude")) ? str(b.points.get(0), "longitude") : str(q, "longitude");
		b.distance = (float) toDouble(str(q, "distance"));
		if (Float.isNaN(b.distance))
			b.distance = 0;
		b.time = System.currentTimeMillis();
		b.create_date = LocalDateTime.now().format(TIME);
		mStore.mRoadBooks.put(b.id, b);
		return detail(b, u, "创建成功");
	}

	private JsonObject detail(Store.RoadBook b, Store.User u, String msg) {
		Store.User owner = mStore.mUsers.get(b.owner);
		JsonObject a = ok(msg);
		a.addProperty("roadbook_id", b.id);
		JsonArray points = new JsonArray(), imgs = new JsonArray();
		b.points.forEach(points::add);
		b.imgs.forEach(imgs::add);
		a.add("data_list", points);
		a.addProperty("head_img", owner.head_img);
		a.addProperty("nickname", owner.nickname);
		a.addProperty("create_date", b.create_date);
		a.addProperty("support_num", b.likes.size());
		a.add("img_list", imgs);
		a.addProperty("name", b.name);
		a.addProperty("user_id", b.owner);
		a.addProperty("status", b.status);
		a.addProperty("is_collection", mStore.favourites(u.id).containsKey(b.id) ? 1 : 0);
		a.addProperty("is_support", b.likes.contains(u.id) ? 1 : 0);
		return a;
	}

	private JsonObject roadBookList(JsonObject q, Store.User u) {
		int type = num(q, "type", 0);
		int size = num(q, "page_size", 20);
		size = size > 0 ? size : 20;
		int page = Math.max(1, num(q, "page_num", 1));
		String refresh = str(q, "refresh_time");
		long limit;
		try {
			limit = LocalDateTime.parse(refresh, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + 999;
		} catch (RuntimeException e) {
			refresh = LocalDateTime.now().format(TIME);
			limit = System.currentTimeMillis();
		}
		List<Store.RoadBook> rows = new ArrayList<>();
		if (type == 4) {
			List<Map.Entry<Integer, Long>> favs = new ArrayList<>(mStore.favourites(u.id).entrySet());
			for (int i = favs.size() - 1; i >= 0; i--)
				if (favs.get(i).getValue() <= limit && mStore.mRoadBooks.containsKey(favs.get(i).getKey()))
					rows.add(mStore.mRoadBooks.get(favs.get(i).getKey()));
		} else {
			check(type == 1 || type == 5, "类型错误");
			for (Store.RoadBook b : mStore.mRoadBooks.values())
				if (b.time <= limit && (type == 1 ? b.owner == u.id : b.status == 1))
					rows.add(0, b);
			double lat = toDouble(str(q, "latitude")), lng = toDouble(str(q, "longitude"));
			if (type == 5 && !Double.isNaN(lat) && !Double.isNaN(lng))
				rows.sort(Comparator.comparingDouble(b -> {
					double d = distance(lat, lng, toDouble(b.latitude), toDouble(b.longitude));
					return Double.isNaN(d) ? Double.MAX_VALUE : d;
				}));
		}
		JsonArray list = new JsonArray();
		for (Store.RoadBook b : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
			JsonObject row = new JsonObject();
			row.addProperty("roadbook_id", b.id);
			row.addProperty("first_img", b.imgs.isEmpty() ? "" : str(b.imgs.get(0), "img_url"));
			row.addProperty("support_num", b.likes.size());
			row.addProperty("name", b.name);
			row.addProperty("latitude", b.latitude);
			row.addProperty("longitude", b.longitude);
			row.addProperty("distance", b.distance);
			row.addProperty("is_support", b.likes.contains(u.id) ? 1 : 0);
			list.add(row);
		}
		JsonObject a = ok("获取成功");
		a.addProperty("refresh_time", refresh);
		a.addProperty("page_count", (rows.size() + size - 1) / size);
		a.add("data_list", list);
		return a;
	}

	private JsonObject roadBookPublish(JsonObject q, Store.User u) {
		check(num(q, "operate_type", 1) == 1, "操作类型错误");
		ownBook(q, u).status = 1;
		return ok("发布成功");
	}

	private JsonObject roadBookDelete(JsonObject q, Store.User u) {
		Store.RoadBook b = ownBook(q, u);
		mStore.mRoadBooks.remove(b.id);
		for (Map<Integer, Long> favs : mStore.mFavourites.values())
			favs.remove(b.id);
		for (Store.Group g : mStore.mGroups.values())
			if (g.roadbook != null && g.roadbook == b.id)
				g.roadbook = null;
		return ok("删除成功");
	}

	private JsonObject collection(JsonObject q, Store.User u) {
		check(num(q, "type", 0) == 1, "类型错误");
		int op = num(q, "operate_type", 0);
		Map<Integer, Long> favs = mStore.favourites(u.id);
		if (op == 1) {
			Store.RoadBook b = book(q);
			check(!favs.containsKey(b.id), "已经收藏过");
			favs.put(b.id, System.currentTimeMillis());
			return ok("收藏成功");
		}
		check(op == 2, "操作类型错误");
		check(favs.remove(num(q, "relation_id", -1)) != null, "尚未收藏该路书");
		return ok("已取消收藏");
	}

	private JsonObject support(JsonObject q, Store.User u) {
		check(num(q, "type", 0) == 1, "类型错误");
		check(num(q, "operate_type", 0) == 1, "操作类型错误");
		check(book(q).likes.add(u.id), "已经赞过");
		return ok("点赞成功");
	}

	private JsonObject roadBookImport(JsonObject q, Store.User u) {
		Store.Group g = group(q, u);
		g.roadbook = book(q).id;
		return ok("导入成功");
	}
}
