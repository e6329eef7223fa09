/*
 * Stand-in for the app's API server: shops, their goods and reviews, favourites and promotions;
 * plus the shop and goods helpers the order and pay endpoints share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.copy;
import static standin.StandInServer.err;
import static standin.StandInServer.dbl;
import static standin.StandInServer.lng;
import static standin.StandInServer.num;
import static standin.StandInServer.txt;
import static standin.StandInServer.find;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;

final class ShopApi {

	/** "Near" for the home list, category shops and places: within this many metres. */
	static final double NEAR = 10000;

	static void register(StandInServer s) {
		long t0 = now();
		for (JsonElement e : s.data.getAsJsonArray("promotions")) { // promotion times from the server's start
			JsonObject p = e.getAsJsonObject();
			p.addProperty("startat", t0 + lng(p, "start"));
			p.addProperty("endat", t0 + lng(p, "start") + lng(p, "length"));
		}
		for (JsonObject shop : shops(s)) for (JsonElement e : shop.getAsJsonArray("assess")) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("id", s.nextId());
			a.addProperty("time", StandInServer.time(t0 - 86400L * a.remove("daysago").getAsInt()));
		}

		// SHOP_HOME_URL / SHOP_HOME_INFO: {shopid} -> ShopHomeInfoBean, shopcategory = all shops of its category
		s.on("/shop/home", c -> {
			JsonObject shop = shop(s, c.num("shopid", 0));
			if (shop == null) return err(10008, "店铺不存在");
			return home(shop, near(s, null, num(shop, "categoryid")), c.user);
		});

		// CATEGORY_SHOP: {categoryid, location} -> the nearest shop of the category, shopcategory = all of them
		s.on("/shop/category", c -> {
			List<JsonObject> all = near(s, StandInServer.lngLat(String.valueOf(c.location())), c.num("categoryid", 0));
			return all.isEmpty() ? err(10008, "附近没有该类店铺") : home(all.get(0), all, c.user);
		});

		// GOODS_LIST_URL / SHOP_GOODS_LIST: {shopid, categoryid} -> GoodsListBean of that product category
		s.on("/shop/goods", c -> {
			JsonObject shop = shop(s, c.num("shopid", 0));
			JsonObject cat = shop == null ? null : find(shop.getAsJsonArray("productcategory"), "id", c.num("categoryid", 0));
			if (cat == null) return err(10008, "分类不存在");
			JsonArray list = new JsonArray();
			for (JsonElement g : cat.getAsJsonArray("goods")) list.add(goodsBean(shop, g.getAsJsonObject()));
			return products(list);
		});

		// URL_SEARCH_GOODS: {shopid, keyword} -> the shop's goods whose name holds the keyword
		s.on("/shop/search", c -> {
			JsonObject shop = shop(s, c.num("shopid", 0));
			if (shop == null) return err(10008, "店铺不存在");
			String kw = c.str("keyword") == null ? "" : c.str("keyword").trim();
			JsonArray list = new JsonArray();
			for (JsonObject g : goods(shop)) if (!kw.isEmpty() && txt(g, "name").contains(kw)) list.add(goodsBean(shop, g));
			return products(list);
		});

		// SHOP_ASSESS_LIST: {shopid, pageindex from 1, pagesize} -> ShopAssessListBean, newest first
		s.on("/shop/assess", c -> {
			JsonObject shop = shop(s, c.num("shopid", 0));
			if (shop == null) return err(10008, "店铺不存在");
			JsonArray all = shop.getAsJsonArray("assess");
			JsonObject r = ok("");
			r.addProperty("totalcount", all.size());
			r.add("assesslist", StandInServer.page(all, c.num("pageindex", 1), c.num("pagesize", 20), 1));
			return r;
		});

		// SHOP_FAVORITE (login): {shopid} -> toggles the shop in the user's favourites
		s.onUser("/shop/favorite", c -> {
			JsonObject shop = shop(s, c.num("shopid", 0));
			if (shop == null) return err(10008, "店铺不存在");
			JsonArray fav = c.user.getAsJsonArray("favorites");
			boolean on = !fav.remove(shop.get("id"));
			if (on) fav.add(shop.get("id"));
			JsonObject r = ok(on ? "收藏成功" : "已取消收藏");
			r.addProperty("favorite", on);
			return r;
		});

		// EVENT_DETAIL: {activityid, shopid, location} -> EventBean with the promotion's goods and countdown
		s.on("/event/detail", c -> {
			JsonObject p = find(s.data.getAsJsonArray("promotions"), "id", c.num("activityid", 0));
			if (p == null) return err(10008, "活动不存在");
			if (num(p, "shopid") != c.num("shopid", 0)) return err(10008, "附近无此活动店铺");
			JsonObject shop = shop(s, num(p, "shopid")), r = ok("");
			copy(r, p, "id", "name", "rule", "imgurl", "deliveryprice", "isshowall", "quickbuy");
			long now = now(), start = lng(p, "startat"), end = lng(p, "endat");
			r.addProperty("timestype", now < start ? 2 : now < end ? 1 : 0);
			r.addProperty("times", now < start ? start - now : now < end ? end - now : 0);
			r.addProperty("isend", now < end ? 0 : 1);
			r.addProperty("isshowoprice", 1);
			JsonArray list = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("goods")) {
				JsonObject pg = e.getAsJsonObject(), g = goodsBean(shop, goods(shop, num(pg, "id")));
				int limit = num(pg, "limit");
				g.addProperty("activityid", num(p, "id"));
				g.add("salesprice", pg.get("salesprice"));
				g.addProperty("limitamount", limit);
				g.addProperty("enablebuy", bought(c.user, num(p, "id"), num(g, "id")) < limit);
				g.addProperty("amount", 1); // one unit per buy: the screen saves the picked goods with this amount
				list.add(g);
			}
			r.add("productlist", list);
			return r;
		});
	}

	static List<JsonObject> shops(StandInServer s) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("shops")) r.add(e.getAsJsonObject());
		return r;
	}

	static JsonObject shop(StandInServer s, int id) {
		return find(s.data.getAsJsonArray("shops"), "id", id);
	}

	/** Shops of the category (0 = any): with at, those within NEAR ordered by distance; else all. */
	static List<JsonObject> near(StandInServer s, double[] at, int category) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject shop : shops(s))
			if ((category == 0 || num(shop, "categoryid") == category) && (at == null || metres(at, shop) <= NEAR)) r.add(shop);
		if (at != null) r.sort(Comparator.comparingDouble(shop -> metres(at, shop)));
		return r;
	}

	static double metres(double[] at, JsonObject o) {
		return StandInServer.metres(at, StandInServer.lngLat(txt(o, "location")));
	}

	static List<JsonObject> goods(JsonObject shop) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement cat : shop.getAsJsonArray("productcategory"))
			for (JsonElement g : cat.getAsJsonObject().getAsJsonArray("goods")) r.add(g.getAsJsonObject());
		return r;
	}

	static JsonObject goods(JsonObject shop, int id) {
		for (JsonObject g : goods(shop)) if (num(g, "id") == id) return g;
		return null;
	}

	/** A shop's goods as GoodsBean at its own price (no promotion, no limit). */
	static JsonObject goodsBean(JsonObject shop, JsonObject g) {
		JsonObject r = g.deepCopy();
		r.add("shopid", shop.get("id"));
		r.addProperty("activityid", 0);
		r.add("salesprice", g.get("price"));
		r.addProperty("enablebuy", num(g, "stock") > 0);
		r.addProperty("limitamount", 0);
		r.addProperty("amount", 0);
		return r;
	}

	/** How many of goods the user has ordered in the promotion (cancelled orders left out). */
	static int bought(JsonObject user, int promotion, int goods) {
		int n = 0;
		if (user != null) for (JsonElement o : user.getAsJsonArray("orders")) {
			if (num(o, "status") == -1) continue;
			for (JsonElement l : o.getAsJsonObject().getAsJsonArray("lines")) {
				JsonObject line = l.getAsJsonObject();
				if (num(line, "activityid") == promotion && num(line, "id") == goods) n += num(line, "amount");
			}
		}
		return n;
	}

	/** ShopInfoBean: star is the mean of the shop's reviews (the data's star while it has none). */
	static JsonObject info(JsonObject shop) {
		JsonObject r = new JsonObject();
		r.add("shopid", shop.get("id"));
		r.add("shopname", shop.get("name"));
		copy(r, shop, "imgurl", "status", "statusname", "deliveryprice", "tages");
		JsonArray as = shop.getAsJsonArray("assess");
		double sum = 0;
		for (JsonElement a : as) sum += dbl(a, "star");
		r.addProperty("star", as.size() == 0 ? dbl(shop, "star") : Math.round(sum * 10 / as.size()) / 10.0);
		return r;
	}

	static JsonObject home(JsonObject shop, List<JsonObject> category, JsonObject user) {
		JsonObject r = ok("");
		copy(r, shop, "id", "name", "shipment", "address", "mobile", "shophours", "imgurl", "status", "statusname", "busytime",
				"deliverydistance", "deliveryprice", "shopservice");
		JsonArray sc = new JsonArray(), pc = new JsonArray();
		for (JsonObject o : category) {
			JsonObject i = new JsonObject();
			i.add("shopid", o.get("id"));
			i.add("shopname", o.get("name"));
			sc.add(i);
		}
		for (JsonElement e : shop.getAsJsonArray("productcategory")) {
			JsonObject i = new JsonObject();
			i.add("id", e.getAsJsonObject().get("id"));
			i.add("name", e.getAsJsonObject().get("name"));
			i.addProperty("isChecked", false);
			pc.add(i);
		}
		r.add("shopcategory", sc);
		r.add("productcategory", pc);
		r.addProperty("favorite", user != null && user.getAsJsonArray("favorites").contains(shop.get("id")));
		return r;
	}

	private static JsonObject products(JsonArray list) {
		JsonObject r = ok("");
		r.add("productlist", list);
		return r;
	}
}
