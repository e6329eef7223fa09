/*
 * Stand-in for the app's API server: the endpoints the splash screen and the main screen call
 * first (device activation, nearby point, push id, update check).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.err;

final class SplashApi {

	static void register(StandInServer s) {
		// DEVICE_ACTIVE_URL: body {platform, clientver, model, source, mac, imei} -> ActiveBean
		s.on("/device/active", c -> {
			if (c.str("platform") == null || c.str("platform").isEmpty()) return err(10005, "缺少设备信息");
			JsonObject device = c.body.deepCopy(), r = new JsonObject(), config = new JsonObject();
			String token = s.token(32), secret = s.token(16);
			device.addProperty("appsecret", secret);
			s.devices.put(token, device);
			r.addProperty("devicetoken", token);
			r.addProperty("appsecret", secret);
			config.addProperty("imgserver", s.base + "/img/");
			r.add("config", config);
			return r;
		});

		// NEARBY_URL: body {location: "lng,lat"} -> PoiBean of the nearest point of interest
		s.on("/poi/nearby", c -> {
			double[] at = StandInServer.lngLat(c.str("location") != null ? c.str("location") : c.query.getOrDefault("location", ""));
			if (at == null) return err(10005, "位置无效");
			JsonObject best = null;
			double bestMetres = Double.MAX_VALUE;
			for (JsonElement e : s.data.getAsJsonArray("pois")) {
				double d = StandInServer.metres(at, StandInServer.lngLat(e.getAsJsonObject().get("location").getAsString()));
				if (d < bestMetres) {
					bestMetres = d;
					best = e.getAsJsonObject();
				}
			}
			return best == null ? err(10008, "附近没有位置") : best.deepCopy();
		});

		// PUSH_URL: body {devicetoken, pushid} -> errcode only; the token must be the caller's own
		s.on("/device/push", c -> {
			String token = c.str("devicetoken"), pushid = c.str("pushid");
			if (c.device == null || token == null || !token.equals(c.query.get("devicetoken"))) return err(10002, "设备未激活");
			if (pushid == null || pushid.isEmpty()) return err(10005, "缺少推送ID");
			c.device.addProperty("pushid", pushid);
			return new JsonObject();
		});

		// CHECK_UPDATE: no body; query clientver against the data's app version -> UpdateBean
		s.on("/app/update", c -> {
			JsonObject r = s.data.getAsJsonObject("app").deepCopy();
			r.addProperty("update", newer(r.get("version").getAsString(), c.query.getOrDefault("clientver", "")));
			return r;
		});
	}

	/** Whether dotted version a is above b, number by number ("1.10" > "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) return d > 0;
		}
		return false;
	}

	private static int part(String[] p, int i) {
		try {
			return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
