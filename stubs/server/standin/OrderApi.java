/*
 * Stand-in for the app's API server: checkout, orders and their WeChat pay parameters. Orders live
 * in their user's "orders"; the server prices every cart from the shop's goods and promotions.
 * Order status: -1 cancelled, 0 placed (pay on delivery), 1 awaiting pick-up (pay at the shop),
 * 3 awaiting online payment, 4 paid, 5 completed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Refusal;

import static standin.StandInServer.err;
import static standin.StandInServer.bool;
import static standin.StandInServer.copy;
import static standin.StandInServer.dbl;
import static standin.StandInServer.lng;
import static standin.StandInServer.num;
import static standin.StandInServer.txt;
import static standin.StandInServer.find;
import static standin.StandInServer.money;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;

final class OrderApi {

	static final int REVIEW_POINTS = 10;

	static void register(StandInServer s) {
		// SETTLEMENT_INFO_URL (login): {shopid, shopcart, activityid} -> SettlementInfoBean priced by the server
		s.onUser("/order/settlement", c -> {
			JsonObject cart;
			try {
				cart = price(s, c);
			} catch (Refusal e) {
				return err(e.code, e.getMessage());
			}
			JsonObject shop = cart.getAsJsonObject("shop"), r = ok(""), addr = new JsonObject();
			for (JsonElement a : c.user.getAsJsonArray("addresses")) if (bool(a, "isdefault")) addr = a.getAsJsonObject();
			r.add("addressinfo", addr); // never null: the screen reads addressinfo.address
			copy(r, c.user, "mobile");
			copy(r, shop, "shipment");
			for (String k : new String[] { "id", "name", "location", "address" }) r.add("shop" + k, shop.get(k));
			r.addProperty("activityid", c.num("activityid", 0));
			r.add("shopcart", cart.get("lines"));
			JsonArray coupons = UserApi.coupons(c.user, dbl(cart, "total"));
			r.add("couponlist", coupons);
			r.addProperty("coupons", coupons.size());
			int points = UserApi.points(c.user);
			r.addProperty("points", points);
			JsonArray types = s.data.getAsJsonArray("deliverytypes").deepCopy();
			for (JsonElement t : types) t.getAsJsonObject().addProperty("usepoint", points >= 100);
			r.add("deliverytype", types);
			return r;
		});

		// SUBMIT_ORDER_URL (login): SettlementParams -> raw {"orderid": n}; a refusal is an outer error
		s.onUser("/order/submit", c -> {
			JsonObject r = new JsonObject();
			r.add("orderid", place(s, c).get("orderid"));
			return r;
		});

		// ORDER_LIST_URL (login): {pageindex from 1, pagesize} -> OrderListBean, newest first
		s.onUser("/order/list", c -> {
			JsonArray mine = c.user.getAsJsonArray("orders"), all = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject o = mine.get(i).getAsJsonObject(), item = new JsonObject();
				copy(item, o, "orderid", "status", "statusname", "time", "shopid", "shopname");
				item.add("price", o.get("totalprice"));
				JsonArray imgs = new JsonArray();
				int count = 0;
				for (JsonElement l : o.getAsJsonArray("lines")) {
					imgs.add(l.getAsJsonObject().get("imgurl"));
					count += num(l, "amount");
				}
				item.add("productlist", imgs);
				item.addProperty("productcount", count);
				all.add(item);
			}
			JsonObject r = ok("");
			r.addProperty("totalcount", all.size());
			r.add("orderlist", StandInServer.page(all, c.num("pageindex", 1), c.num("pagesize", 10), 1));
			return r;
		});

		// ORDER_DETAIL (login): {orderid} -> OrderDetailBean; errors carry orderid -1, which the screen needs
		s.on("/order/detail", c -> {
			JsonObject o = c.user == null ? null : order(c);
			if (o == null) {
				JsonObject r = c.user == null ? err(10006, "请先登录") : err(10008, "订单不存在");
				r.addProperty("orderid", -1);
				return r;
			}
			JsonObject r = o.deepCopy();
			r.addProperty("errcode", 0);
			r.addProperty("errmsg", "");
			r.addProperty("time", StandInServer.time(lng(o, "time")));
			JsonArray detail = new JsonArray();
			for (JsonElement l : o.getAsJsonArray("lines")) {
				JsonObject d = copy(new JsonObject(), l.getAsJsonObject(), "name", "price");
				d.addProperty("amount", txt(l, "amount"));
				detail.add(d);
			}
			r.add("orderdetail", detail);
			if (num(o, "paymenttype") == 5) r.add("redpackage", redPackage(s, "order/" + num(o, "orderid")));
			return r;
		});

		// ORDER_CANCEL (login): {orderid}; statuses 0, 3 and 4 only: gives back stock, coupon and points
		s.onUser("/order/cancel", c -> {
			JsonObject o = order(c);
			if (o == null) return err(10008, "订单不存在");
			int st = num(o, "status");
			if (st != 0 && st != 3 && st != 4) return err(10009, "该订单不能取消");
			setStatus(o, -1, "已取消");
			JsonObject shop = ShopApi.shop(s, num(o, "shopid"));
			for (JsonElement l : o.getAsJsonArray("lines")) {
				JsonObject g = ShopApi.goods(shop, num(l, "id"));
				g.addProperty("stock", num(g, "stock") + num(l, "amount"));
			}
			JsonObject cp = find(c.user.getAsJsonArray("coupons"), "id", num(o, "couponid"));
			if (cp != null) cp.addProperty("used", false);
			int used = num(o, "pointsused");
			if (used > 0) UserApi.addPoints(c.user, 1, "取消订单退回", used);
			return ok("订单已取消");
		});

		// ORDER_ASSESS (login): {orderid, star, content} -> OrderAssessBean; a completed order, once
		s.onUser("/order/assess", c -> {
			JsonObject o = order(c);
			if (o == null) return err(10008, "订单不存在");
			if (num(o, "status") != 5) return err(10009, "订单完成后才能评价");
			if (num(o, "assess") == 1) return err(10009, "该订单已评价");
			int star = c.num("star", 0);
			if (star < 1 || star > 5) return err(10005, "请选择评分");
			JsonObject a = new JsonObject();
			a.addProperty("id", s.nextId());
			a.addProperty("star", star);
			a.addProperty("content", c.str("content") == null ? "" : c.str("content").trim());
			a.addProperty("time", StandInServer.time(now()));
			JsonObject shop = ShopApi.shop(s, num(o, "shopid"));
			JsonArray reviews = new JsonArray();
			reviews.add(a);
			reviews.addAll(shop.getAsJsonArray("assess"));
			shop.add("assess", reviews);
			o.addProperty("assess", 1);
			UserApi.addPoints(c.user, 2, "评价订单", REVIEW_POINTS);
			JsonObject r = ok("评价成功");
			r.addProperty("point", REVIEW_POINTS);
			return r;
		});

		// WX_PAY_PARAM (login): {orderid} -> WxPayParamBean for an order awaiting payment (status 3)
		s.onUser("/pay/wxparam", c -> {
			JsonObject o = order(c);
			if (o == null) return err(10008, "订单不存在");
			if (num(o, "status") != 3) return err(10009, "该订单无需支付");
			String prepayId = "wx_order_" + num(o, "orderid") + "_" + s.token(8);
			s.onPaid.put(prepayId, () -> {
				if (num(o, "status") == 3) setStatus(o, 4, "已支付");
			});
			return wxPay(s, prepayId);
		});
	}

	private static JsonObject order(Call c) {
		return find(c.user.getAsJsonArray("orders"), "orderid", c.num("orderid", 0));
	}

	private static void setStatus(JsonObject o, int status, String name) {
		o.addProperty("status", status);
		o.addProperty("statusname", name);
	}

	/**
	 * Prices the call's shopcart (a JSON array, or its text) at the shop: each line's goods at the
	 * shop's price, or at the promotion's (line or body activityid) while it runs, within its limit
	 * -> {shop, lines[GoodsBean], total}.
	 */
	static JsonObject price(StandInServer s, Call c) throws Refusal {
		JsonObject shop = ShopApi.shop(s, c.num("shopid", 0));
		if (shop == null) throw new Refusal(10008, "店铺不存在");
		if (num(shop, "status") == 2) throw new Refusal(10009, "店铺已打烊");
		JsonElement raw = c.body.get("shopcart");
		JsonArray cart;
		try {
			cart = raw.isJsonArray() ? raw.getAsJsonArray() : JsonParser.parseString(raw.getAsString()).getAsJsonArray();
		} catch (RuntimeException e) {
			cart = new JsonArray();
		}
		if (cart.size() == 0) throw new Refusal(10005, "购物车是空的");
		JsonArray lines = new JsonArray();
		double total = 0;
		for (JsonElement e : cart) {
			JsonObject in = e.getAsJsonObject();
			JsonObject g = ShopApi.goods(shop, in.has("id") ? num(in, "id") : 0);
			int amount = in.has("amount") ? num(in, "amount") : 0;
			if (g == null) throw new Refusal(10008, "商品不存在");
			String name = txt(g, "name");
			if (amount <= 0) throw new Refusal(10005, name + " 数量无效");
			if (amount > num(g, "stock")) throw new Refusal(10009, name + " 库存不足");
			JsonObject line = ShopApi.goodsBean(shop, g);
			int act = in.has("activityid") && num(in, "activityid") > 0 ? num(in, "activityid") : c.num("activityid", 0);
			JsonObject p = find(s.data.getAsJsonArray("promotions"), "id", act);
			JsonObject pg = p == null || num(p, "shopid") != num(shop, "id") ? null : find(p.getAsJsonArray("goods"), "id", num(g, "id"));
			if (pg != null) {
				long now = now();
				if (now < lng(p, "startat") || now >= lng(p, "endat")) throw new Refusal(10009, "活动未开始或已结束");
				if (ShopApi.bought(c.user, act, num(g, "id")) + amount > num(pg, "limit")) throw new Refusal(10009, name + " 超出限购数量");
				line.addProperty("activityid", act);
				line.addProperty("limitamount", num(pg, "limit"));
				line.add("price", pg.get("salesprice"));
				line.add("salesprice", pg.get("salesprice"));
			}
			line.addProperty("amount", amount);
			total += dbl(line, "price") * amount;
			lines.add(line);
		}
		JsonObject r = new JsonObject();
		r.add("shop", shop);
		r.add("lines", lines);
		r.addProperty("total", money(total));
		return r;
	}

	/** Places the call's order for its user (see the README for the rules) and returns it. */
	static JsonObject place(StandInServer s, Call c) throws Refusal {
		JsonObject cart = price(s, c), shop = cart.getAsJsonObject("shop"), u = c.user;
		int dt = c.num("deliverytype", 0), pt = c.num("paymenttype", 0), couponId = c.num("couponid", 0);
		JsonObject type = find(s.data.getAsJsonArray("deliverytypes"), "id", dt);
		if (type == null) throw new Refusal(10005, "请选择配送方式");
		JsonObject pay = find(type.getAsJsonArray("paymenttype"), "id", pt);
		if (pay == null) throw new Refusal(10005, "请选择支付方式");
		JsonObject addr = find(u.getAsJsonArray("addresses"), "id", c.num("addressid", 0));
		if (dt == 1 && addr == null) throw new Refusal(10005, "请选择收货地址");
		double goods = dbl(cart, "total"), freight = dt == 1 ? dbl(shop, "shipment") : 0;
		JsonObject coupon = null;
		if (couponId != 0) {
			coupon = find(UserApi.coupons(u, goods), "id", couponId);
			if (coupon == null) throw new Refusal(10009, "优惠券不可用");
		}
		double couponOff = coupon == null ? 0 : Math.min(dbl(coupon, "cost"), goods);
		int usedPoints = c.num("usepoint", 0) == 1 ? (int) Math.min(UserApi.points(u), Math.floor((goods + freight - couponOff) * 100)) : 0;
		long now = now();
		int id = s.nextId();
		// from here on the order is placed
		if (coupon != null) coupon.addProperty("used", true);
		if (usedPoints > 0) UserApi.addPoints(u, 3, "订单抵扣", -usedPoints);
		for (JsonElement l : cart.getAsJsonArray("lines")) {
			JsonObject g = ShopApi.goods(shop, num(l, "id"));
			g.addProperty("stock", num(g, "stock") - num(l, "amount"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("orderid", id);
		o.addProperty("orderno", "DZ" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now * 1000)) + id);
		if (pt == 5) setStatus(o, 3, "待支付");
		else if (dt == 2) setStatus(o, 1, "待自提");
		else setStatus(o, 0, "已下单");
		for (String k : new String[] { "id", "name", "mobile" }) o.add("shop" + k, shop.get(k));
		o.addProperty("assess", 0);
		o.addProperty("deliverytype", dt);
		o.addProperty("paymenttype", pt);
		o.addProperty("paymenttypename", txt(pay, "name"));
		o.addProperty("couponid", coupon == null ? 0 : couponId);
		o.addProperty("coupondiscount", money(couponOff));
		o.addProperty("pointsused", usedPoints);
		o.addProperty("pointdiscount", usedPoints / 100.0);
		o.addProperty("shipment", freight);
		o.addProperty("price", goods);
		o.addProperty("totalprice", Math.max(0, money(goods + freight - couponOff - usedPoints / 100.0)));
		o.addProperty("time", now);
		o.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
		String mobile = c.str("mobile") == null || c.str("mobile").isEmpty() ? txt(u, "mobile") : c.str("mobile");
		o.addProperty("name", dt == 1 ? txt(addr, "name") : txt(u, "name"));
		o.addProperty("mobile", dt == 1 ? txt(addr, "mobile") : mobile);
		o.addProperty("address", dt == 1 ? txt(addr, "address") : "到店自提：" + txt(shop, "address"));
		o.addProperty("deliverycode", dt == 2 ? s.digits(6) : "");
		o.add("lines", cart.get("lines"));
		u.getAsJsonArray("orders").add(o);
		return o;
	}

	/** Places a template order ({shopid, shopcart, status, statusname, daysago}) for a new user. */
	static void seed(StandInServer s, JsonObject u, JsonObject t) throws Refusal {
		JsonObject body = t.deepCopy();
		body.addProperty("deliverytype", 1);
		body.addProperty("paymenttype", 1);
		body.addProperty("addressid", num(u.getAsJsonArray("addresses").get(0), "id"));
		JsonObject o = place(s, new Call(s, Map.of(), body, null, u));
		setStatus(o, num(t, "status"), txt(t, "statusname"));
		o.addProperty("time", lng(o, "time") - 86400L * num(t, "daysago"));
		// a past order: the shop's stock today is as the data has it
		JsonObject shop = find(s.data.getAsJsonArray("shops"), "id", num(o, "shopid"));
		for (JsonElement l : o.getAsJsonArray("lines")) {
			JsonObject g = ShopApi.goods(shop, num(l, "id"));
			g.addProperty("stock", num(g, "stock") + num(l, "amount"));
		}
	}

	static JsonObject redPackage(StandInServer s, String key) {
		JsonObject r = new JsonObject();
		r.addProperty("redpackagecount", 5);
		r.addProperty("redpackagetitle", "恭喜获得5个红包");
		r.addProperty("redpackagedesc", "分享给好友，大家一起抢红包");
		r.addProperty("redpackageurl", s.base + "/redpackage/" + key);
		r.addProperty("imgurl", s.base + "/img/redpackage.png");
		return r;
	}

	/** WxPayParamBean for a prepay id, signed with the stand-in's pay key. */
	static JsonObject wxPay(StandInServer s, String prepayId) throws Exception {
		JsonObject r = new JsonObject();
		r.addProperty("appid", "wxdzlife00000001");
		r.addProperty("noncestr", s.token(16));
		r.addProperty("packagevalue", "Sign=WXPay");
		r.addProperty("partnerid", "1230000001");
		r.addProperty("prepayid", prepayId);
		r.addProperty("timestamp", String.valueOf(now()));
		StringBuilder sb = new StringBuilder();
		for (String k : new String[] { "appid", "noncestr", "packagevalue", "partnerid", "prepayid", "timestamp" })
			sb.append(k.equals("packagevalue") ? "package" : k).append('=').append(r.get(k).getAsString()).append('&');
		r.addProperty("sign", StandInServer.md5(sb + "key=dzlife-standin-paykey"));
		r.addProperty("errcode", 0);
		r.addProperty("errmsg", "");
		return r;
	}
}
