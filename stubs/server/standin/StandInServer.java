/*
 * Stand-in for the app's API server, which cannot be had here: own code written from the app's
 * callers (request params, callbacks and beans), doing the work on its own data (data.json beside
 * this folder). It speaks the app's protocol: signed query, DES body keyed by noncestr, reply
 * {errcode, errmsg, result}. See README.md beside it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {

	/** An endpoint: turns one call into the reply bean (any object Gson can write). */
	public interface Handler {
		Object handle(Call c) throws Exception;
	}

	/** A plain endpoint (not the app's protocol): the query's and form body's pairs -> its text, or null for 404. */
	public interface PlainHandler {
		String handle(Map<String, String> params) throws Exception;
	}

	/** One decrypted request, as a handler sees it. device and user are null when unknown. */
	public static final class Call {
		public final StandInServer server;
		public final Map<String, String> query;
		public final JsonObject body, device, user;

		Call(StandInServer server, Map<String, String> query, JsonObject body, JsonObject device, JsonObject user) {
			this.server = server;
			this.query = query;
			this.body = body;
			this.device = device;
			this.user = user;
		}

		/** A body value as text, or null when absent. */
		public String str(String key) {
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		/** The body's location "lng,lat", else the query's. */
		public String location() {
			String l = str("location");
			return l != null && !l.isEmpty() ? l : query.get("location");
		}

		public int num(String key, int def) {
			try {
				return Integer.parseInt(str(key));
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** Thrown by a handler to answer an outer error {errcode, errmsg, result:""} (the callback's onError path). */
	public static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static final Gson GSON = new Gson();

	public final String base;
	public final JsonObject data;
	/** Registered devices by devicetoken, and logged-in users by usertoken. */
	public final Map<String, JsonObject> devices = new HashMap<>(), users = new HashMap<>();
	/** The pending login code per mobile (see lastSmsCode); a login uses it up. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** What a WeChat payment notice does, by the prepayid issued for it (see /wxpay/notify). */
	public final Map<String, Runnable> onPaid = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private static StandInServer shared;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, PlainHandler> plainRoutes = new HashMap<>();
	private final Set<String> needLogin = new HashSet<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;

	private StandInServer(int port, String dataFile) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://localhost:" + http.getAddress().getPort();
		data = JsonParser.parseString(Files.readString(Paths.get(dataFile), UTF_8)).getAsJsonObject();
		absolutize(data);
		SplashApi.register(this);
		HomeApi.register(this);
		UserApi.register(this);
		ShopApi.register(this);
		OrderApi.register(this);
		PayApi.register(this);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on port (0 = any free port) with the given data file; the first one is lastSmsCode's. */
	public static synchronized StandInServer start(int port, String dataFile) throws IOException {
		StandInServer s = new StandInServer(port, dataFile);
		if (shared == null) shared = s;
		return s;
	}

	/**
	 * Starts the one stand-in of this JVM on a free port, once, and points the app at it through
	 * system property dzlife.server (read by ApiUrls). A call from another class loader (Robolectric's
	 * sandbox) is handed to the copy in the system class loader, so there is one server per JVM.
	 */
	public static synchronized String ensureStarted() {
		String url = System.getProperty("dzlife.server");
		if (url != null) return url;
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (StandInServer.class.getClassLoader() != sys) {
			try {
				return (String) Class.forName(StandInServer.class.getName(), true, sys).getMethod("ensureStarted").invoke(null);
			} catch (ReflectiveOperationException e) {
				// not on the system class path: start it here
			}
		}
		try {
			url = start(0, System.getProperty("dzlife.data", "stubs/server/data.json")).base;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		System.setProperty("dzlife.server", url);
		return url;
	}

	/**
	 * The login code last sent to mobile and not yet used, or null: read from the one server of this
	 * JVM, also from a test in Robolectric's sandbox (handed to the system class loader's copy).
	 */
	public static String lastSmsCode(String mobile) {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (shared == null && StandInServer.class.getClassLoader() != sys) {
			try {
				return (String) Class.forName(StandInServer.class.getName(), true, sys).getMethod("lastSmsCode", String.class).invoke(null, mobile);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return shared == null ? null : shared.smsCodes.get(mobile);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("stand-in API server at " + s.base);
	}

	/** Adds an endpoint on path (the path of its ApiUrls constant). */
	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	/** Adds a plain endpoint on path, for callers other than the app's protocol. */
	public void onPlain(String path, PlainHandler h) {
		plainRoutes.put(path, h);
	}

	/** Adds an endpoint that needs a logged-in user: without one the reply bean is errcode 10006. */
	public void onUser(String path, Handler h) {
		on(path, h);
		needLogin.add(path);
	}

	/** A reply bean with a non-zero errcode. */
	public static JsonObject err(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		return o;
	}

	/** A reply bean with errcode 0 and the given errmsg. */
	public static JsonObject ok(String msg) {
		return err(0, msg);
	}

	/** A fresh id for orders, payments and reviews (one sequence per server). */
	public int nextId() {
		return ids.incrementAndGet();
	}

	/** n random decimal digits. */
	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
		return sb.toString();
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm". */
	public static String time(long secs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
	}

	public static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Member k of object o as int, double, long, text or boolean. */
	public static int num(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsInt();
	}

	public static double dbl(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsDouble();
	}

	public static long lng(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsLong();
	}

	public static String txt(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsString();
	}

	public static boolean bool(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsBoolean();
	}

	/** Copies members keys of from into to; returns to. */
	public static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
		for (String k : keys) to.add(k, from.get(k));
		return to;
	}

	/** The element of list whose key is id, or null. */
	public static JsonObject find(JsonArray list, String key, int id) {
		if (list != null) for (JsonElement e : list) if (num(e, key) == id) return e.getAsJsonObject();
		return null;
	}

	/** Page index of list (index counting from base, 0 or 1), size items per page. */
	public static JsonArray page(JsonArray list, int index, int size, int base) {
		JsonArray r = new JsonArray();
		int from = Math.max(0, (index - base) * Math.max(size, 1));
		for (int i = from; i < list.size() && i < from + Math.max(size, 1); i++) r.add(list.get(i));
		return r;
	}

	public static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) hex.append(String.format("%02X", b));
		return hex.toString();
	}

	/** A fresh random token of letters and digits. */
	public String token(int len) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
		return sb.toString();
	}

	/** "lng,lat" as {lng, lat}, or null when it is not two numbers. */
	public static double[] lngLat(String s) {
		try {
			String[] p = s.split(",");
			return p.length == 2 ? new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres between two {lng, lat}. */
	public static double metres(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- the protocol ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Handler h = routes.get(path);
			PlainHandler p = plainRoutes.get(path);
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (p != null) {
				Map<String, String> params = query(ex.getRequestURI().getRawQuery());
				params.putAll(query(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
				String text;
				synchronized (this) {
					text = p.handle(params);
				}
				if (text == null) send(ex, 404, "text/plain", ("nothing at " + path).getBytes(UTF_8));
				else send(ex, 200, (text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", text.getBytes(UTF_8));
			} else if (h == null || !"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(UTF_8));
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
				send(ex, 200, "application/json; charset=utf-8", reply(path, h, query(ex.getRequestURI().getRawQuery()), body).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private synchronized String reply(String path, Handler h, Map<String, String> q, String body) throws Exception {
		String nonce = q.getOrDefault("noncestr", "");
		if (nonce.length() < 8) return outer(10003, "noncestr 无效", "");
		String dt = q.get("devicetoken"), ut = q.get("usertoken");
		JsonObject device = dt == null ? null : devices.get(dt);
		if (dt != null && device == null) return outer(10002, "设备未激活", "");
		if (!sign(q, device).equals(q.get("sign"))) return outer(10001, "签名错误", "");
		JsonObject in;
		try {
			in = body.isBlank() ? new JsonObject() : JsonParser.parseString(des(false, body, nonce)).getAsJsonObject();
		} catch (Exception e) {
			return outer(10004, "请求体无法解密", "");
		}
		JsonObject user = ut == null ? null : users.get(ut);
		Object bean;
		try {
			bean = user == null && needLogin.contains(path) ? err(10006, "请先登录") : h.handle(new Call(this, q, in, device, user));
		} catch (Refusal r) {
			return outer(r.code, r.getMessage(), "");
		}
		JsonElement tree = GSON.toJsonTree(bean);
		if (tree.isJsonObject() && !tree.getAsJsonObject().has("errcode")) {
			tree.getAsJsonObject().addProperty("errcode", 0);
			tree.getAsJsonObject().addProperty("errmsg", "");
		}
		return outer(0, "", des(true, tree.toString(), nonce));
	}

	private static String outer(int code, String msg, String result) {
		JsonObject o = err(code, msg);
		o.addProperty("result", result);
		return o.toString();
	}

	/** SignedRequestBase's rule: pairs but sign sorted by name, raw n=v joined by &, then &key=appsecret. */
	static String sign(Map<String, String> q, JsonObject device) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
			if (e.getKey().equals("sign")) continue;
			s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		if (device != null) s.append("&key=").append(device.get("appsecret").getAsString());
		return md5(s.toString());
	}

	/** DES/CBC/PKCS5, key = first 8 chars of nonce, IV = first 8 of its reverse, Base64 (blanks ignored). */
	public static String des(boolean encrypt, String text, String nonce) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				new SecretKeySpec(nonce.substring(0, 8).getBytes(UTF_8), "DES"),
				new IvParameterSpec(new StringBuilder(nonce).reverse().substring(0, 8).getBytes(UTF_8)));
		if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)));
		return new String(c.doFinal(Base64.getDecoder().decode(text.replaceAll("\\s", ""))), UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A plain 48x48 placeholder of one colour, taken from the path. */
	private synchronized byte[] image(String path) throws IOException {
		byte[] png = images.get(path);
		if (png == null) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
			for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(path, png = out.toByteArray());
		}
		return png;
	}

	/** Makes the data's "/..." *imgurl and url values absolute on this server. */
	private void absolutize(JsonElement e) {
		if (e.isJsonArray()) e.getAsJsonArray().forEach(this::absolutize);
		if (!e.isJsonObject()) return;
		for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
			JsonElement v = en.getValue();
			if ((en.getKey().endsWith("imgurl") || en.getKey().equals("url")) && v.isJsonPrimitive() && v.getAsString().startsWith("/"))
				en.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
			else absolutize(v);
		}
	}
}
