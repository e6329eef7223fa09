package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.dzlife.bean.ActiveBean;
import com.mireno.dzlife.bean.LoginBean;
import com.mireno.dzlife.callback.ActiveResponse;
import com.mireno.dzlife.callback.BaseDataResponse;
import com.mireno.dzlife.callback.LoginResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.DeviceInfoParams;
import com.mireno.dzlife.request.MobileVerifyParams;
import com.mireno.dzlife.request.SignedRequestBase;
import com.mireno.dzlife.request.SmsLoginParams;
import com.mireno.dzlife.utils.ActivityStack;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.HttpCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Tests that talk to the stand-in API server the way the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	static {
		StandInServer.ensureStarted(); // before ApiUrls is loaded: it reads dzlife.server once
	}

	private final List<Response> responses = new ArrayList<>();

	@Before
	public void joinServer() throws ReflectiveOperationException {
		assertEquals("ApiUrls was loaded before the stand-in started (see stubs/server/README.md)",
				System.getProperty("dzlife.server"), ApiUrls.BASE_URL);
		// Robolectric keeps statics between tests: a fresh bus and screen stack keep earlier tests'
		// screens from receiving this test's events or being taken for open ones.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		ActivityStack.getInstance().activities.clear();
		EventBus.getDefault().register(this);
	}

	@After
	public void leaveServer() {
		EventBus.getDefault().unregister(this);
	}

	/** Exceptions thrown by a screen's event handler, which EventBus would otherwise only log. */
	protected final List<Throwable> screenFailures = new ArrayList<>();

	public void onEvent(SubscriberExceptionEvent e) {
		screenFailures.add(e.throwable);
	}

	/** Integers the screens post on the EventBus (e.g. 27 home tab, 32 logged in, 39 orders reload). */
	protected final List<Integer> postedCodes = new ArrayList<>();

	public void onEvent(Integer code) {
		postedCodes.add(code);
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

	/** Runs the main looper until the condition holds (10 s at most), as a user waits on a screen. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("waited 10 s for " + what);
	}

	/** Starts a screen as the system does: created, started, resumed and visible. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen the app asked to open, waiting for it. */
	protected static Intent nextStarted() throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** From now on the server refuses each request's signature ("签名错误"): every reply fails. */
	protected static void refuseRequests() {
		prefs().putString("appsecret", "wrong");
	}

	/** Whether the app has asked to open no screen since the last one was taken. */
	protected static boolean openedNothing() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null;
	}

	/** The text of the last toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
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

	/**
	 * Logs in as LoginActivity does after activating the device: a login code sent by the
	 * stand-in's 'SMS', then the SMS login; keeps usertoken, account, nike_name and user_head.
	 */
	protected LoginBean login(String mobile) throws InterruptedException {
		activate();
		MobileVerifyParams verify = new MobileVerifyParams();
		verify.setMobile(mobile);
		verify.setTypeSecond();
		post(ApiUrls.SEND_SMS_CODE, verify.getParams(), new BaseDataResponse());
		await(26);
		SmsLoginParams params = new SmsLoginParams();
		params.setMobile(mobile);
		params.setSmsCode(StandInServer.lastSmsCode(mobile));
		params.setTypeFirst();
		post(ApiUrls.SMS_LOGIN, params.getParams(), new LoginResponse());
		LoginBean bean = (LoginBean) await(2).args[0];
		prefs().putString("usertoken", bean.usertoken);
		prefs().putString("account", mobile);
		prefs().putString("nike_name", bean.name);
		prefs().putString("user_head", bean.headimgurl);
		return bean;
	}

	/** The text a screen shows in a view. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The rows of a list, without its headers and footers. */
	protected static int rowCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A location fix, given as the platform's network provider reports one. */
	protected static void fix(double lng, double lat) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
