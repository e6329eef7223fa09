/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
 * Own code written from how the app calls it (createWXAPI(Context, String) in ScanPayDetailActivity
 * and AppRegister, createWXAPI(Context, String, boolean) in OrderDetailActivity); not the maker's
 * SDK. No WeChat app is reached: this is a billing service, and the stand-in never takes a payment.
 *
 * Contract:
 *  - IWXAPI.sendReq(PayReq) starts the app's pay-result activity by component name
 *    context.getPackageName() + ".wxapi.WXPayEntryActivity" (with FLAG_ACTIVITY_NEW_TASK when the
 *    context is not an Activity), with the int extra EXTRA_ERR_CODE holding the payment's answer.
 *    The answer is "not paid": errCode -2 (ERR_USER_CANCEL), a user cancel. sendReq returns false
 *    when there is no such activity, and for any request other than a PayReq.
 *  - The activity passes its intent to IWXAPI.handleIntent(intent, handler), which calls
 *    handler.onResp with a PayResp whose errCode is that extra.
 *  - TEST ONLY: setNextPayErrCodeForTest(int) sets the answer of the next sendReq(PayReq) only,
 *    e.g. ERR_OK (0) for "paid"; after that sendReq answers -2 again. App code never calls it.
 *  - The context given to createWXAPI is only kept, not used, until sendReq: ScanPayDetailActivity
 *    creates its handle in a field initialiser, before the activity has a base context.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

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
            intent.putExtra(EXTRA_ERR_CODE, takePayErrCode());
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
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
