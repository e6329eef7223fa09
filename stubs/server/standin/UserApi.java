/*
 * Stand-in for the app's API server: SMS login, the user's coupons, points, favourites, feedback
 * and shipping addresses. Users are kept by mobile; a new one is made from data.json's "user".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static standin.StandInServer.copy;
import static standin.StandInServer.err;
import static standin.StandInServer.bool;
import static standin.StandInServer.dbl;
import static standin.StandInServer.lng;
import static standin.StandInServer.num;
import static standin.StandInServer.txt;
import static standin.StandInServer.find;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;

final class UserApi {

	static void register(StandInServer s) {
		Map<String, JsonObject> byMobile = new HashMap<>();

		// SEND_SMS_CODE: {mobile, type} -> a new 6-digit login code for the mobile, printed to the log
		s.on("/user/smscode", c -> {
			String m = c.str("mobile");
			if (m == null || !m.matches("\\d{11}")) return err(10005, "请输入正确的手机号");
			String code = s.digits(6);
			s.smsCodes.put(m, code);
			System.out.println("SMS to " + m + ": " + code);
			return ok("验证码已发送");
		});

		// SMS_LOGIN: {mobile, smscode, type} -> LoginBean; the first login makes the user
		s.on("/user/login", c -> {
			String m = c.str("mobile"), code = c.str("smscode");
			if (m == null || code == null || !code.equals(s.smsCodes.get(m))) return err(10009, "验证码错误");
			s.smsCodes.remove(m);
			JsonObject u = byMobile.get(m);
			if (u == null) byMobile.put(m, u = newUser(s, m));
			String token = s.token(32);
			s.users.put(token, u);
			JsonObject r = ok("登录成功");
			r.addProperty("usertoken", token);
			copy(r, u, "mobile", "name", "headimgurl");
			return r;
		});

		// FEEDBACK (login): {content}
		s.onUser("/app/feedback", c -> {
			String text = c.str("content") == null ? "" : c.str("content").trim();
			if (text.isEmpty()) return err(10005, "请输入反馈内容");
			JsonObject f = new JsonObject();
			f.addProperty("content", text);
			f.addProperty("time", StandInServer.time(now()));
			c.user.getAsJsonArray("feedback").add(f);
			return ok("感谢您的反馈");
		});

		// COUPON_LIST (login): {} -> the user's unused coupons
		s.onUser("/user/coupons", c -> {
			JsonObject r = ok("");
			r.add("couponlist", coupons(c.user, Double.MAX_VALUE));
			return r;
		});

		// INTEGRAL_LIST (login): {pageindex from 0, pagesize} -> IntegralListBean, newest first
		s.onUser("/user/points", c -> {
			JsonArray all = c.user.getAsJsonArray("pointlist");
			JsonObject r = ok("");
			r.addProperty("totalcount", all.size());
			r.addProperty("points", points(c.user));
			r.addProperty("pointurl", s.base + "/points/exchange?usertoken=" + c.query.get("usertoken"));
			r.add("pointlist", StandInServer.page(all, c.num("pageindex", 0), c.num("pagesize", 20), 0));
			return r;
		});

		// The exchange page that pointurl opens (plain HTML for the app's web view): the user's points total;
		// data.json names nothing to exchange them for
		s.onPlain("/points/exchange", q -> {
			JsonObject u = s.users.get(q.getOrDefault("usertoken", ""));
			if (u == null) return null;
			return "<html><head><meta charset=\"utf-8\"><title>积分兑换</title></head><body><h3>积分兑换</h3><p>您的积分：" + points(u) + "</p></body></html>";
		});

		// MY_FAVORITES (login): {} -> MyFavoriteBean
		s.onUser("/user/favorites", c -> {
			JsonArray list = new JsonArray();
			for (JsonElement id : c.user.getAsJsonArray("favorites")) list.add(ShopApi.info(ShopApi.shop(s, id.getAsInt())));
			JsonObject r = ok("");
			r.add("shoplist", list);
			return r;
		});

		// ADDRESS_LIST (login): {} -> AddressListBean
		s.onUser("/address/list", c -> addresses(c.user, ""));

		// SET_DEFAULT_ADDRESS (login): {id} -> that address default, the others not
		s.onUser("/address/default", c -> {
			JsonObject a = find(c.user.getAsJsonArray("addresses"), "id", c.num("id", 0));
			if (a == null) return err(10008, "地址不存在");
			for (JsonElement e : c.user.getAsJsonArray("addresses")) e.getAsJsonObject().addProperty("isdefault", e == a);
			return ok("设置成功");
		});

		// ADD_ADDRESS (login): {name, mobile, address} -> a new address, not default
		s.onUser("/address/add", c -> {
			JsonArray list = c.user.getAsJsonArray("addresses");
			int id = 0;
			for (JsonElement e : list) id = Math.max(id, num(e, "id"));
			JsonObject a = new JsonObject();
			a.addProperty("id", id + 1);
			a.addProperty("isdefault", false);
			String bad = fill(a, c);
			if (bad != null) return err(10005, bad);
			list.add(a);
			return addresses(c.user, "添加成功");
		});

		// EDIT_ADDRESS (login): {id, name, mobile, address}
		s.onUser("/address/edit", c -> {
			JsonObject a = find(c.user.getAsJsonArray("addresses"), "id", c.num("id", 0));
			if (a == null) return err(10008, "地址不存在");
			JsonObject b = a.deepCopy();
			String bad = fill(b, c);
			if (bad != null) return err(10005, bad);
			b.entrySet().forEach(en -> a.add(en.getKey(), en.getValue()));
			return addresses(c.user, "修改成功");
		});

		// DELETE_ADDRESS (login): {id}; deleting the default leaves none default
		s.onUser("/address/delete", c -> {
			JsonObject a = find(c.user.getAsJsonArray("addresses"), "id", c.num("id", 0));
			if (a == null) return err(10008, "地址不存在");
			c.user.getAsJsonArray("addresses").remove(a);
			return addresses(c.user, "删除成功");
		});
	}

	/** Copies name, mobile and address from the call into a; the problem, or null when they are good. */
	private static String fill(JsonObject a, StandInServer.Call c) {
		for (String k : new String[] { "name", "mobile", "address" }) {
			String v = c.str(k) == null ? "" : c.str(k).trim();
			if (v.isEmpty()) return "请填写完整的收货信息";
			a.addProperty(k, v);
		}
		return txt(a, "mobile").matches("\\d{11}") ? null : "请输入正确的手机号";
	}

	private static JsonObject addresses(JsonObject u, String msg) {
		JsonObject r = ok(msg);
		r.add("addresslist", u.get("addresses"));
		return r;
	}

	/** The user's unused, unexpired coupons whose limitprice is at most total. */
	static JsonArray coupons(JsonObject u, double total) {
		JsonArray r = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("coupons")) {
			JsonObject cp = e.getAsJsonObject();
			if (!bool(cp, "used") && lng(cp, "expires") > now() && dbl(cp, "limitprice") <= total) r.add(cp);
		}
		return r;
	}

	static int points(JsonObject u) {
		int n = 0;
		for (JsonElement e : u.getAsJsonArray("pointlist")) n += num(e, "point");
		return n;
	}

	/** Adds a points entry (newest first); type 1 gained, 2 from a review, 3 spent (point negative). */
	static void addPoints(JsonObject u, int type, String name, int point) {
		JsonObject p = new JsonObject();
		p.addProperty("pointtype", type);
		p.addProperty("pointname", name);
		p.addProperty("time", StandInServer.time(now()));
		p.addProperty("point", point);
		JsonArray list = new JsonArray();
		list.add(p);
		list.addAll(u.getAsJsonArray("pointlist"));
		u.add("pointlist", list);
	}

	private static JsonObject newUser(StandInServer s, String mobile) throws Exception {
		JsonObject t = s.data.getAsJsonObject("user"), u = new JsonObject();
		long now = now();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		u.addProperty("mobile", mobile);
		u.addProperty("name", txt(t, "name") + mobile.substring(7));
		u.add("headimgurl", t.get("headimgurl"));
		JsonArray coupons = new JsonArray(), points = new JsonArray();
		for (JsonElement e : t.getAsJsonArray("coupons")) {
			JsonObject cp = e.getAsJsonObject().deepCopy();
			long end = now + 86400L * cp.remove("days").getAsInt();
			cp.addProperty("starttime", day.format(new Date(now * 1000)));
			cp.addProperty("endtime", day.format(new Date(end * 1000)));
			cp.addProperty("expires", end);
			cp.addProperty("used", false);
			coupons.add(cp);
		}
		for (JsonElement e : t.getAsJsonArray("points")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("time", StandInServer.time(now));
			points.add(p);
		}
		u.add("coupons", coupons);
		u.add("pointlist", points);
		u.add("favorites", t.get("favorites").deepCopy());
		JsonArray addresses = t.getAsJsonArray("addresses").deepCopy();
		for (JsonElement a : addresses) a.getAsJsonObject().addProperty("mobile", mobile);
		u.add("addresses", addresses);
		for (String k : new String[] { "pois", "orders", "payments", "feedback" }) u.add(k, new JsonArray());
		for (JsonElement o : t.getAsJsonArray("orders")) OrderApi.seed(s, u, o.getAsJsonObject());
		return u;
	}
}
