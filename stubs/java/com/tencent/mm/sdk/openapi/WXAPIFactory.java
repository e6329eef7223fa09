/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
 * Own code written from how the app calls it (createWXAPI(Context, String) in ScanPayDetailActivity
 * and AppRegister, createWXAPI(Context, String, boolean) in OrderDetailActivity); not the maker's
 * SDK. No WeChat app is reached: this is a billing service, and the stand-in never takes a payment.
 * Its one outside call is WeChat's own payment notice to the merchant's server (below).
 *
 * Contract:
 *  - IWXAPI.sendReq(PayReq) starts the app's pay-result activity by component name
 *    context.getPackageName() + ".wxapi.WXPayEntryActivity" (with FLAG_ACTIVITY_NEW_TASK when the
 *    context is not an Activity), with the int extra EXTRA_ERR_CODE holding the payment's answer.
 *    The answer is "not paid": errCode -2 (ERR_USER_CANCEL), a user cancel. sendReq returns false
 *    when there is no such activity, and for any request other than a PayReq.
 *  - A "paid" answer (ERR_OK) is first reported as WeChat reports it to the merchant: off the main
 *    thread, a plain POST of prepayid=<PayReq.prepayId> to <dzlife.server>/wxpay/notify (the
 *    setting ApiUrls reads, same default); the pay-result activity opens on the main thread once
 *    the server has answered. Nothing is sent for a payment that is not paid.
 *  - The activity passes its intent to IWXAPI.handleIntent(intent, handler), which calls
 *    handler.onResp with a PayResp whose errCode is that extra.
 *  - TEST ONLY: setNextPayErrCodeForTest(int) sets the answer of the next sendReq(PayReq) only,
 *    e.g. ERR_OK (0) for "paid"; after that sendReq answers -2 again. App code never calls it.
 *  - The context given to createWXAPI is only kept, not used, until sendReq: ScanPayDetailActivity
 *    creates its handle in a field initialiser, before the activity has a base context.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class WXAPIFactory {

    /** errCode of a payment that went through. */
    public static final int ERR_OK = 0;
    /** errCode of a payment the user cancelled: the stand-in's answer. */
    public static final int ERR_USER_CANCEL = -2;
    /** Int extra on the intent that starts the pay-result activity: the payment's errCode. */
    public static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.errCode";

    private static final String PAY_ENTRY_ACTIVITY = ".wxapi.WXPayEntryActivity";

    private static Integer nextPayErrCode;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    /**
     * TEST ONLY: the errCode that the next sendReq(PayReq) answers with, once (ERR_OK for paid).
     * Never called by app code.
     */
    public static synchronized void setNextPayErrCodeForTest(int errCode) {
        nextPayErrCode = Integer.valueOf(errCode);
    }

    private static synchronized int takePayErrCode() {
        Integer code = nextPayErrCode;
        nextPayErrCode = null;
        return code != null ? code.intValue() : ERR_USER_CANCEL;
    }

    /** WeChat's notice to the merchant's server that the payment with this prepayid is paid. */
    private static void notifyPaid(String prepayId) {
        try {
            URL url = new URL(System.getProperty("dzlife.server", "http://localhost:8080") + "/wxpay/notify");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("prepayid=" + URLEncoder.encode(String.valueOf(prepayId), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            // the merchant's server missed the notice; the app still gets the answer
        }
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        /** There is no WeChat app to register with; any non-empty id is taken. */
        @Override
        public boolean registerApp(String appId) {
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || context == null) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + PAY_ENTRY_ACTIVITY);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            int errCode = takePayErrCode();
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            if (errCode != ERR_OK) {
                context.startActivity(intent);
                return true;
            }
            String prepayId = ((PayReq) req).prepayId;
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                notifyPaid(prepayId);
                main.post(() -> context.startActivity(intent));
            }, "wxpay-notify").start();
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
