/*
 * Network helpers: a connectivity check, a blocking HTTP GET and a form-encoded POST through
 * Apache HttpClient, and an AsyncTask that runs one of them on a worker thread. The AsyncTask
 * chooses the request by an int flag and can show a progress dialog while it runs. It returns the
 * body to the caller as a LocalBroadcastManager broadcast under a caller-supplied action. The
 * receiver is registered in onPreExecute, before the request starts, and the broadcast is sent
 * from onPostExecute. A null response means failure: it raises an alert and is sent as an empty
 * body.
 */
package com.fenvarix.leboskincare.constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.utilslib.Utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Global network methods
 *
 */
public class NetworkGlobals {

    /**
     * Check network connectivity.
     * @param context context
     * @return true if internet connection is available. False otherwise
     */
    public static boolean haveInternet(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so both a null result and a
        // network that is not connected count as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Perform an http get on the url
     *
     * @param url url
     * @return response string or null
     */
    public static String performHttpGet(String url) {
        // The result stays null on any exception, including a failure while reading the body, so
        // callers can tell a failure (null) from an empty body ("").
        String responseStr = null;

        try {
            // A new client is created on every call, so no connection or cookie state carries over
            // between requests.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            HttpEntity entity = response.getEntity();
            responseStr = EntityUtils.toString(entity);
        } catch (Exception ex) {
            // The exception is logged at debug level and not rethrown, so the caller only sees the
            // null result.
            Log.d("[GET REQUEST]", "Network exception", ex);
        }

        return responseStr;
    }

    /**
     * Perform a form-encoded post on the url
     *
     * @param url url
     * @param params post params
     * @return response string or null
     */
    public static String postParams(String url, List<NameValuePair> params) {
        // Stays null when encoding or the request fails; both exceptions are printed.
        String responseStr = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            // The list is encoded as an application/x-www-form-urlencoded body. An encoding
            // failure is an IOException, so it ends up in the second catch.
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity entity = response.getEntity();
            responseStr =  EntityUtils.toString(entity);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These prints sit after the try block, so the url, the params and the possibly null
        // response are printed whether or not the request succeeded.
        System.out.println("lottery: "+url);
        System.out.println("lottery: "+params.toString());
        System.out.println("lottery: "+responseStr);
        return responseStr;
    }

    /**
     * Placeholder for a raw post request; currently sends nothing
     *
     * @param url url
     * @param postData post parameters
     * @return always an empty string
     */
    public static String postData(String url, String postData) {
        return "";
    }

    /**
     * The constructor sets each field once. The three AsyncTask phases then read them:
     * onPreExecute and onPostExecute on the main thread, and doInBackground on a worker thread.
     */
    public static class PerformAsyncTaskProcess extends AsyncTask<Void, Void, String> {

        int flag;
        Context ctx;
        String url;
        String postData;
        List<NameValuePair> values;
        /**
         * The dialog is created in onPreExecute only when shouldShowProgress is true, and
         * onPostExecute dismisses it under the same condition.
         */
        ProgressDialog pd;
        boolean shouldShowProgress;
        BroadcastReceiver receiver;
        String eventName;

        public PerformAsyncTaskProcess(int flag, Context ctx, String url,
                                              String postData, List<NameValuePair> values, String keyForBroadcast, BroadcastReceiver receiver, boolean shouldShowProgress) {
            this.flag = flag;
            this.ctx = ctx;
            this.url = url;
            this.postData = postData;
            this.values = values;
            this.shouldShowProgress = shouldShowProgress;
            this.eventName = keyForBroadcast;
            this.receiver = receiver;
        }


        @Override
        protected String doInBackground(Void... voids) {
            // Flag 1 runs a GET, flag 2 posts values as a form, and flag 3 calls postData, which
            // returns "". Any other flag also returns "". Only flags 1 and 2 can yield null; for
            // example, flag 2 against an unreachable host returns null and triggers the alert.
            if (flag == 1)
                return performHttpGet(url);
            else if (flag == 2)
                return postParams(url, values);
            else if (flag == 3)
                return postData(url, postData);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (shouldShowProgress) {
                pd.dismiss();
            }
            if (s == null) {
                // The cast requires ctx to be an Activity whenever the request failed. The body is
                // then set to "" so that the broadcast is still sent.
                Utils.showIosAlert((Activity) ctx, "Error", "Please check your network connection and try again.");
                s = "";
            }
            Intent intent = new Intent(eventName);
            // Two newlines are appended to every body, so a response of "{}" arrives as "{}\n\n"
            // and a failed request arrives as "\n\n".
            intent.putExtra("message", s+"\n\n");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (shouldShowProgress) {
                pd = new CustomProgressDialog(ctx);
                pd.setMessage("Loading..");
                pd.show();
            }

            // Registration happens before the request starts, so the receiver is already in place
            // when the broadcast goes out. A null or empty event name, or a null receiver, skips
            // registration.
            if (eventName != null && eventName.length() > 0 && receiver != null) {
                LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(eventName));
            }

        }
    }

}
