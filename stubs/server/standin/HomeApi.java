/*
 * Stand-in for the app's API server: the home screen's data and the places of the location screen.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.err;
import static standin.StandInServer.txt;
import static standin.StandInServer.ok;

final class HomeApi {

	static void register(StandInServer s) {
		// HOME_DATA_URL: {location} -> HomeDataBean; shoplist = the shops within 10 km, nearest first
		s.on("/home/data", c -> {
			double[] at = StandInServer.lngLat(String.valueOf(c.location()));
			if (at == null) return err(10005, "位置无效");
			JsonArray shops = new JsonArray();
			for (JsonObject shop : ShopApi.near(s, at, 0)) shops.add(ShopApi.info(shop));
			JsonObject r = ok(shops.size() == 0 ? "附近暂无店铺" : "");
			r.add("categorylist", s.data.get("categories"));
			r.add("speciallist", s.data.get("specials"));
			r.add("activitylist", s.data.get("activities"));
			r.add("shoplist", shops);
			return r;
		});

		// POI_SEARCH: {keyword} -> the places whose name or address holds it
		s.on("/poi/search", c -> {
			String kw = c.str("keyword") == null ? "" : c.str("keyword").trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : s.data.getAsJsonArray("pois")) {
				JsonObject p = e.getAsJsonObject();
				if (!kw.isEmpty() && (txt(p, "name").contains(kw) || txt(p, "address").contains(kw))) found.add(p);
			}
			return pois(found);
		});

		// POI_BY_LOCATION: {location} -> the places within 10 km, nearest first
		s.on("/poi/location", c -> {
			double[] at = StandInServer.lngLat(String.valueOf(c.location()));
			if (at == null) return err(10005, "位置无效");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : s.data.getAsJsonArray("pois"))
				if (ShopApi.metres(at, e.getAsJsonObject()) <= ShopApi.NEAR) found.add(e.getAsJsonObject());
			found.sort(Comparator.comparingDouble(p -> ShopApi.metres(at, p)));
			return pois(found);
		});

		// SAVE_POI: {id, name, address, location} -> PoiBean; kept first in a logged-in user's places (10 at most)
		s.on("/poi/save", c -> {
			String name = c.str("name"), loc = c.str("location");
			if (name == null || name.isEmpty() || StandInServer.lngLat(String.valueOf(loc)) == null) return err(10005, "位置无效");
			JsonObject p = new JsonObject();
			p.addProperty("id", c.num("id", 0));
			p.addProperty("name", name);
			p.addProperty("address", c.str("address") == null ? "" : c.str("address"));
			p.addProperty("location", loc);
			if (c.user != null) {
				JsonArray mine = c.user.getAsJsonArray("pois");
				for (int i = mine.size() - 1; i >= 0; i--)
					if (mine.get(i).getAsJsonObject().get("name").getAsString().equals(name)) mine.remove(i);
				JsonArray next = new JsonArray();
				next.add(p);
				for (int i = 0; i < mine.size() && i < 9; i++) next.add(mine.get(i));
				c.user.add("pois", next);
			}
			return p.deepCopy();
		});

		// USER_POI_LIST: {} -> the user's saved places, newest first (an empty list when logged out)
		s.on("/poi/user", c -> {
			JsonObject r = ok("");
			r.add("poislist", c.user == null ? new JsonArray() : c.user.getAsJsonArray("pois"));
			return r;
		});
	}

	private static JsonObject pois(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		JsonObject r = ok("");
		r.add("poislist", a);
		return r;
	}
}
