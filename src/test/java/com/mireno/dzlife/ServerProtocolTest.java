package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mireno.dzlife.bean.ActiveBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.callback.PoiResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.request.NearbyParams;

import org.junit.Test;

public class ServerProtocolTest extends ServerTestBase {

	private Response nearby(String location) throws InterruptedException {
		NearbyParams params = new NearbyParams();
		params.setLocation(location);
		post(ApiUrls.NEARBY_URL, params.getParams(), new PoiResponse());
		return await(12);
	}

	@Test
	public void activationReturnsTokenAndSecret() throws Exception {
		assertEquals("", prefs().getString("devicetoken", ""));
		ActiveBean bean = activate();
		assertEquals(0, bean.errcode);
		assertFalse(bean.devicetoken.isEmpty());
		assertFalse(bean.appsecret.isEmpty());
		assertTrue(bean.config.imgserver.startsWith(ApiUrls.BASE_URL));
	}

	@Test
	public void requestSignedWithWrongSecretIsRefused() throws Exception {
		activate();
		assertEquals(0, ((PoiBean) nearby("113.32,23.12").args[0]).errcode);
		prefs().putString("appsecret", prefs().getString("appsecret", "") + "x");
		Response refused = nearby("113.32,23.12");
		assertNotEquals(0, refused.status);
		assertNotEquals(200, refused.status);
		assertFalse(refused.message.isEmpty());
		assertNull(refused.args);
	}

	@Test
	public void nearbyReturnsTheNearestPoint() throws Exception {
		activate();
		PoiBean west = (PoiBean) nearby("113.3000,23.1280").args[0];
		assertEquals("老街市场", west.name);
		assertEquals("113.2980,23.1290", west.location);
		PoiBean east = (PoiBean) nearby("113.3700,23.1370").args[0];
		assertEquals("科技园北门", east.name);
		assertEquals(3, east.id);
	}
}
