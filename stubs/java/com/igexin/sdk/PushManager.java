/*
 * Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager).
 * Own code written from how the app calls it (WelcomeActivity: getInstance().initialize(Context));
 * not the maker's SDK. No push server is reached.
 *
 * Contract for the app's push receiver (a manifest BroadcastReceiver in the app's package):
 *  - initialize(Context) sends the broadcast ACTION_CLIENT_ID
 *    ("com.igexin.sdk.action.CLIENT_ID"), limited to the app's own package (Intent.setPackage), with
 *    the String extra EXTRA_CLIENT_ID ("clientid"): the client id of this install. The receiver
 *    declares an intent-filter for that action and stores the id (the app reads pref "push_id").
 *  - The client id is made once per install (a random UUID, 32 hex digits) and kept in this
 *    stand-in's own SharedPreferences file PREFS_NAME ("igexin_push_standin"), so every
 *    initialize reports the same id until the app's data is cleared.
 *  - Push messages: the stand-in receives none. A message reaches the app as the broadcast
 *    ACTION_MESSAGE ("com.igexin.sdk.action.MESSAGE"), limited to the app's package, with the String
 *    extra EXTRA_PAYLOAD ("payload", the message's JSON text); the app's receiver declares that
 *    action too and shows the message. A run or test sends that broadcast itself, as the push
 *    service would on a phone.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    /** Broadcast that hands the app its client id. */
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    /** String extra of ACTION_CLIENT_ID: the client id of this install. */
    public static final String EXTRA_CLIENT_ID = "clientid";
    /** Broadcast that carries a push message (sent by a run, not by the stand-in; see the header). */
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    /** String extra of ACTION_MESSAGE: the message's payload text. */
    public static final String EXTRA_PAYLOAD = "payload";
    /** The stand-in's own SharedPreferences file, where the client id is kept. */
    public static final String PREFS_NAME = "igexin_push_standin";

    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service for the app: makes the install's client id if there is none yet and
     * broadcasts it to the app's package (see the header). Returns whether the broadcast was sent.
     */
    public boolean initialize(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null || clientId.length() == 0) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        Intent intent = new Intent(ACTION_CLIENT_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        context.sendBroadcast(intent);
        return true;
    }
}
