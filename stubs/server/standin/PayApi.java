/*
 * Stand-in for the app's API server: scan to pay. A shop's pay code is the text
 * "dzpay:<shopid>:<amount in yuan>", e.g. "dzpay:1:25.50"; payments live in their user's "payments".
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.err;
import static standin.StandInServer.bool;
import static standin.StandInServer.dbl;
import static standin.StandInServer.num;
import static standin.StandInServer.find;
import static standin.StandInServer.money;
import static standin.StandInServer.ok;

final class PayApi {

	static final Pattern CODE = Pattern.compile("dzpay:(\\d{1,9}):(\\d{1,7}(\\.\\d{1,2})?)");

	static void register(StandInServer s) {
		// SCAN_PAY_DETAIL (login): {payurl} -> a new payment as ScanPayDetailBean
		s.onUser("/pay/scan/detail", c -> {
			Matcher m = CODE.matcher(c.str("payurl") == null ? "" : c.str("payurl").trim());
			if (!m.matches()) return err(10005, "无法识别的付款码");
			JsonObject shop = ShopApi.shop(s, Integer.parseInt(m.group(1)));
			double price = money(Double.parseDouble(m.group(2)));
			if (shop == null) return err(10008, "付款码对应的店铺不存在");
			if (price <= 0) return err(10005, "付款金额无效");
			JsonObject pay = new JsonObject();
			pay.addProperty("payid", s.nextId());
			pay.add("shopid", shop.get("id"));
			pay.addProperty("price", price);
			pay.addProperty("discount", 0);
			pay.addProperty("couponid", 0);
			pay.addProperty("confirmed", false);
			c.user.getAsJsonArray("payments").add(pay);
			JsonObject r = ok("");
			r.add("couponlist", UserApi.coupons(c.user, price));
			r.add("payid", pay.get("payid"));
			r.addProperty("price", price);
			r.add("shopname", shop.get("name"));
			r.add("shopimg", shop.get("imgurl"));
			return r;
		});

		// SCAN_PAY_CONFIRM (login): {payid, paytype 1, couponid} -> WxPayParamBean for price less the coupon
		s.onUser("/pay/scan/confirm", c -> {
			JsonObject pay = find(c.user.getAsJsonArray("payments"), "payid", c.num("payid", 0));
			if (pay == null) return err(10008, "付款不存在");
			if (c.num("paytype", 1) != 1) return err(10005, "不支持的支付方式");
			double price = dbl(pay, "price");
			JsonObject coupon = null;
			if (c.num("couponid", 0) != 0) {
				coupon = find(UserApi.coupons(c.user, price), "id", c.num("couponid", 0));
				if (coupon == null) return err(10009, "优惠券不可用");
			}
			pay.addProperty("couponid", coupon == null ? 0 : num(coupon, "id"));
			pay.addProperty("discount", coupon == null ? 0 : money(Math.min(dbl(coupon, "cost"), price)));
			pay.addProperty("confirmed", true);
			String prepayId = "wx_pay_" + num(pay, "payid") + "_" + s.token(8);
			JsonObject used = coupon; // used up only once WeChat reports the payment paid
			s.onPaid.put(prepayId, () -> {
				pay.addProperty("paid", true);
				if (used != null) used.addProperty("used", true);
			});
			return OrderApi.wxPay(s, prepayId);
		});

		// WeChat's payment notice, plain (WeChat's server speaking, not the app): prepayid=<id> of a paid
		// PayReq -> SUCCESS, after its order is set to 4 (已支付) or its scan payment marked paid
		s.onPlain("/wxpay/notify", q -> {
			Runnable paid = s.onPaid.remove(q.getOrDefault("prepayid", ""));
			if (paid == null) return null;
			paid.run();
			return "SUCCESS";
		});

		// PAY_SUCCESS_INFO (login): {payid} -> PaySuccessInfoBean of a confirmed payment
		s.onUser("/pay/scan/success", c -> {
			JsonObject pay = find(c.user.getAsJsonArray("payments"), "payid", c.num("payid", 0));
			if (pay == null || !bool(pay, "confirmed")) return err(10008, "付款不存在");
			JsonObject shop = ShopApi.shop(s, num(pay, "shopid")), r = ok("");
			for (java.util.Map.Entry<String, JsonElement> e : OrderApi.redPackage(s, "pay/" + num(pay, "payid")).entrySet())
				if (!e.getKey().equals("imgurl")) r.add(e.getKey(), e.getValue());
			r.add("shopname", shop.get("name"));
			r.add("imgurl", shop.get("imgurl"));
			r.add("shopid", shop.get("id"));
			r.add("price", pay.get("price"));
			r.add("discount", pay.get("discount"));
			return r;
		});
	}
}
