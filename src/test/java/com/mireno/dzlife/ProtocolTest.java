/*
 * Checks the client side of the API protocol: how SignedRequestBase builds a signed query string,
 * how DesCipher seals a body with the stored noncestr, and how response handlers turn a reply into
 * Response events on the default EventBus. setUp registers the test so onEvent collects every
 * Response in order, and stores the nonce, device token, app secret, location and user token that
 * signing and decryption read; tearDown unregisters it. The helpers rebuild the string that is
 * signed and its upper-case MD5, so the sign parameter is checked on its own terms.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.mireno.dzlife.bean.LoginBean;
import com.mireno.dzlife.callback.AddressListResponse;
import com.mireno.dzlife.callback.BaseResponse;
import com.mireno.dzlife.callback.BaseResponseHandler;
import com.mireno.dzlife.callback.CouponListResponse;
import com.mireno.dzlife.callback.HomeDataResponse;
import com.mireno.dzlife.callback.LoginResponse;
import com.mireno.dzlife.callback.OrderListParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.request.SignedRequestBase;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The request signing, the encrypted body and the routing of replies into Response events. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Filled in posting order, so tests index it by the order of their handler calls.
     */
    private final List<Response> events = new ArrayList<Response>();
    private final AppPreferences prefs = AppPreferences.getInstance();

    /**
     * EventBus finds this subscriber by the onEvent method name, so the method must stay public
     * with this signature.
     */
    public void onEvent(Response response) {
        events.add(response);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        prefs.putString("noncestr", "Nonce12345abc");
        prefs.putString("devicetoken", "dev-1");
        prefs.putString("appsecret", "secret-1");
        prefs.putString("location", "113.3,23.1");
        prefs.putString("usertoken", "user-1");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static String md5Upper(String s) throws Exception {
        // Signum 1 makes BigInteger read the digest as unsigned, and %032X pads to 32 upper-case
        // hex digits, so a digest with leading zero bytes keeps its full length.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** Returns the signed string the server would rebuild: pairs in URL order without sign. */
    private static String unsigned(Uri uri) {
        // Joins name=value for each parameter except sign, in the order getQueryParameterNames
        // gives them, with & between; getQueryParameter returns the values decoded.
        StringBuilder b = new StringBuilder();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("sign")) {
                b.append(b.length() == 0 ? "" : "&").append(name).append('=').append(uri.getQueryParameter(name));
            }
        }
        return b.toString();
    }

    @Test
    public void signedUrlSortsPairsAndSignsWithKeyAppendedLast() throws Exception {
        Uri uri = Uri.parse(SignedRequestBase.buildSignedUrl(ApiUrls.HOME_DATA_URL));
        List<String> names = new ArrayList<String>(uri.getQueryParameterNames());
        // The names must be sorted with sign last, and the sign must be the upper-case MD5 of the
        // other pairs followed by "&key=secret-1", while the secret itself never appears in the
        // URL.
        assertEquals("[apiver, clientver, devicetoken, location, noncestr, source, timestamp, usertoken, sign]", names.toString());
        assertFalse(uri.toString().contains("secret-1"));
        assertEquals(md5Upper(unsigned(uri) + "&key=secret-1"), uri.getQueryParameter("sign"));
    }

    @Test
    public void exemptUrlsLeaveOutKeyOrLocation() throws Exception {
        // URL_NO_KEY is signed without the key suffix, URL_NO_LOCATION drops the location pair but
        // keeps the key, and an empty URL yields null.
        Uri noKey = Uri.parse(SignedRequestBase.buildSignedUrl(ApiUrls.URL_NO_KEY));
        assertEquals(md5Upper(unsigned(noKey)), noKey.getQueryParameter("sign"));
        Uri noLocation = Uri.parse(SignedRequestBase.buildSignedUrl(ApiUrls.URL_NO_LOCATION));
        assertNull(noLocation.getQueryParameter("location"));
        assertEquals(md5Upper(unsigned(noLocation) + "&key=secret-1"), noLocation.getQueryParameter("sign"));
        assertNull(SignedRequestBase.buildSignedUrl(""));
    }

    @Test
    public void bodyRoundTripsWithTheNonceKey() throws Exception {
        // The Chinese text checks that the round trip keeps characters outside ASCII intact.
        String body = new JSONObject().put("mobile", "13800000000").put("note", "中文").toString();
        String sealed = DesCipher.encrypt(body, prefs.getString("noncestr", ""));
        assertFalse(sealed.contains("13800000000"));
        assertEquals(body, DesCipher.decrypt(sealed, prefs.getString("noncestr", "")));
    }

    private JSONObject reply(String errcode, String bean) throws Exception {
        // Shapes a reply as the handlers expect it: errcode and errmsg in clear text, and the bean
        // encrypted with the nonce under result.
        return new JSONObject().put("errcode", errcode).put("errmsg", "msg-" + errcode)
                .put("result", DesCipher.encrypt(bean, prefs.getString("noncestr", "")));
    }

    @Test
    public void repliesAreRoutedByErrcode() throws Exception {
        // errcode 0 yields status 200 with the decrypted bean as args[0], and code 2 for a login
        // reply. A non-zero errcode becomes the status, carries errmsg and has no args. An HTTP
        // failure keeps its status code. A body that is not JSON gets a status other than 200.
        // Both failures carry 网络异常.
        new LoginResponse().handleResponse(reply("0", "{\"errcode\":0,\"usertoken\":\"t-9\"}"));
        Response ok = events.get(0);
        assertEquals(2, ok.code);
        assertEquals(200, ok.status);
        assertEquals("t-9", ((LoginBean) ok.args[0]).usertoken);

        new LoginResponse().handleResponse(reply("40001", "{}"));
        assertEquals(40001, events.get(1).status);
        assertEquals("msg-40001", events.get(1).message);
        assertNull(events.get(1).args);

        new LoginResponse().onFailure(503, null, null, new Exception());
        assertEquals(503, events.get(2).status);
        assertEquals("网络异常", events.get(2).message);

        new LoginResponse().onSuccess(200, null, "not json".getBytes("UTF-8"));
        assertTrue(events.get(3).status != 200);
        assertEquals("网络异常", events.get(3).message);
    }

    @Test
    public void replyThatDoesNotDecryptIsAFailureNotANullSuccess() throws Exception {
        // A result encrypted with another key cannot be read with the stored nonce. Each of the
        // five handlers must post status -1 with 网络异常 instead of a success with a null bean;
        // events.get(i) expects one event per handler.
        JSONObject stale = new JSONObject().put("errcode", "0").put("result", DesCipher.encrypt("{\"errcode\":0}", "OtherKey99"));
        BaseResponseHandler[] handlers = { new BaseResponse(), new AddressListResponse(14), new CouponListResponse(), new HomeDataResponse(), new OrderListParser() };
        for (int i = 0; i < handlers.length; i++) {
            handlers[i].handleResponse(stale);
            assertEquals(-1, events.get(i).status);
            assertEquals("网络异常", events.get(i).message);
        }
    }

    @Test
    public void expiredSessionClearsTheLogin() throws Exception {
        prefs.putString("account", "13800000000");
        prefs.putString("nike_name", "n");
        // A decrypted bean with errcode 10006 must empty usertoken, account and nike_name, still
        // post the bean, and leave devicetoken as it was.
        new LoginResponse().handleResponse(reply("0", "{\"errcode\":10006}"));
        assertEquals("", prefs.getString("usertoken", null));
        assertEquals("", prefs.getString("account", null));
        assertEquals("", prefs.getString("nike_name", null));
        assertEquals(10006, ((LoginBean) events.get(0).args[0]).errcode);
        assertEquals("dev-1", prefs.getString("devicetoken", null));
    }
}
