/*
 * Binds the app's Context to a server callback URL fixed at construction. Each
 * invokeServerCallback starts a new named thread that sends a GET with placementId appended. That
 * thread logs any non-2xx code or exception, so the caller never blocks and never learns the
 * result.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.util.Log;

import com.talvirio.sdk.common.context.BaseContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The context of rewarded ads, made with the app's server callback URL, to which each reward is
 * reported.
 */
public class RewardedContext extends BaseContext {
    private static final String TAG = "RewardedContext";

    private String serverCallbackUrl;

    public RewardedContext(Context context, String serverCallbackUrl) {
        super(context);
        this.serverCallbackUrl = serverCallbackUrl;
    }

    /**
     * Sends the reward of the placement to the server: an HTTP GET of the callback URL with the
     * placement id added as the query parameter placementId. It runs on a background thread, and
     * a failure is only logged.
     */
    public void invokeServerCallback(final String placementId) {
        // The field is read once on the calling thread, and the new thread uses this copy.
        final String callbackUrl = serverCallbackUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // A URL that already has a '?' gets "&placementId=p" appended; one without
                    // gets "?placementId=p".
                    String separator = callbackUrl.contains("?") ? "&" : "?";
                    // The id is form-encoded, so a space becomes '+' and '&' becomes %26.
                    URL url = new URL(callbackUrl + separator + "placementId=" + URLEncoder.encode(placementId, "UTF-8"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // This call sends the request and waits for the status. A 404 or 500 is logged
                    // as a warning, while a connection failure throws and is logged as an error.
                    int responseCode = connection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        Log.w(TAG, "server callback failed, placementId:" + placementId + " code:" + responseCode);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "server callback error, placementId:" + placementId, e);
                } finally {
                    if (connection != null) {
                        // Frees the connection on every path, including failures after it opened.
                        connection.disconnect();
                    }
                }
            }
        }, "RewardedServerCallback").start();
    }
}
