package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mireno.dzlife.bean.ActiveBean;
import com.mireno.dzlife.callback.ActiveResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.DeviceInfoParams;
import com.mireno.dzlife.request.SignedRequestBase;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.HttpCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Tests that talk to the stand-in API server the way the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	static {
		StandInServer.ensureStarted(); // before ApiUrls is loaded: it reads dzlife.server once
	}

	private final List<Response> responses = new ArrayList<>();

	@Before
	public void joinServer() {
		assertEquals("ApiUrls was loaded before the stand-in started (see stubs/server/README.md)",
				System.getProperty("dzlife.server"), ApiUrls.BASE_URL);
		EventBus.getDefault().register(this);
	}

	@After
	public void leaveServer() {
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(Response r) {
		synchronized (responses) {
			responses.add(r);
		}
	}

	protected static AppPreferences prefs() {
		return AppPreferences.getInstance();
	}

	/** Posts body to the endpoint as the app does: signed URL, encrypted body, the given callback. */
	protected static void post(String endpoint, JSONObject body, HttpCallback callback) {
		RequestHelper.postSignedJson(RuntimeEnvironment.getApplication(), SignedRequestBase.buildSignedUrl(endpoint), body, callback);
	}

	/** Runs the main looper until a Response with this code arrives (10 s at most). */
	protected Response await(int code) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (responses) {
				for (Response r : responses) {
					if (r.code == code) {
						responses.remove(r);
						return r;
					}
				}
			}
		}
		throw new AssertionError("no Response " + code + " within 10 s");
	}

	/** Activates the device as the splash screen does and keeps its token and secret. */
	protected ActiveBean activate() throws InterruptedException {
		DeviceInfoParams params = new DeviceInfoParams();
		params.fillDeviceInfo(RuntimeEnvironment.getApplication());
		post(ApiUrls.DEVICE_ACTIVE_URL, params.getParams(), new ActiveResponse());
		ActiveBean bean = (ActiveBean) await(0).args[0];
		prefs().putString("devicetoken", bean.devicetoken);
		prefs().putString("appsecret", bean.appsecret);
		return bean;
	}
}
