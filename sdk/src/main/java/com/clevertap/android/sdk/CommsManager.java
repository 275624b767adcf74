/*
 * Sends queued events to the server in one background HTTP POST and handles the reply. sendQueue
 * starts an AsyncTask that checks connectivity, drains the whole queue from QueueManager, stamps
 * each event with the stored device ID, and posts the events as a JSON array through one shared
 * static HttpClient. The send, including reading the reply body, runs while holding the client's
 * monitor, so concurrent tasks take turns. A 200 reply is parsed as JSON and handed to
 * InAppManager and LocalDataStore, and it may supply a device ID. A failure before parsing puts
 * the drained events back through QueueManager.restoreQueue.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommsManager {

    /* JAVADOC
    Provides mechanism to asynchronously send the contents of the queue to the CleverTap server
     */
    @SuppressWarnings("UnusedDeclaration")
    public void sendQueue(Context context) {
        // Returns at once; the work runs in doInBackground and nothing is reported back to the
        // caller.
        new SendQueueToServerAsyncTask().execute(context);
    }

    private class SendQueueToServerAsyncTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            // This outer catch logs any failure so nothing escapes the background thread; the task
            // always returns null.
            try {

                Context context = params[0];

                Logger.logFine("Somebody has invoked me to send the queue to CleverTap servers");

                // The offline check comes before the queue is drained, so with no network the
                // events stay queued untouched.
                if (!isOnline(context)) {
                    Logger.logFine("There appears to be no connectivity, bailing");
                    return null;
                }

                // Events leave the queue here. The catch below puts them back if sending fails,
                // while a 200 reply that is not valid JSON leaves them removed.
                JSONArray firstTimeQueue = QueueManager.getAndRemoveAll(context);
                Logger.logFine("Here's what the queue contains: " + firstTimeQueue.toString());

                Logger.logFine("Pending events to be sent: " + firstTimeQueue.length());

                if (firstTimeQueue.length() == 0) {
                    Logger.logFine("No events in the queue, bailing");
                    return null;
                }

                // May be null or empty when no ID is known yet; then fillGUID adds nothing and the
                // reply's g field can supply an ID below.
                String deviceId = StorageHelper.getString(context, "deviceId", null);

                HttpResponse httpResponse = null;
                try {

                    HttpPost httpPost = new HttpPost(Constants.getEndpoint(context, true));
                    httpPost.addHeader("Content-Type", "application/json; charset=utf-8");

                    String responseBody;

                    // grab the lock
                    synchronized (client) {

                        // Stamping mutates the same array that restoreQueue would put back, so
                        // restored events keep their g field.
                        fillGUID(deviceId, firstTimeQueue);

                        // The whole drained queue goes as a single JSON array body.
                        StringEntity se = new StringEntity(firstTimeQueue.toString(), "utf-8");
                        se.setContentType("application/json; charset=utf-8");
                        httpPost.setEntity(se);

                        HttpContext httpcontext = new BasicHttpContext();
                        try {
                            httpResponse = client.execute(httpPost, httpcontext);
                        } catch (Exception e) {
                            // On API level 10 (GINGERBREAD_MR1) and above, the failure goes
                            // straight to the outer catch; only older devices get one retry.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                throw e;
                            }

                            try {
                                if (CleverTapAPI.getDebugLevel() > 0) {
                                    Logger.logFine("Warning: Retrying once over https, never over http. " +
                                            "Reason: Android API < 10 and may not have updated root CA certificates.");
                                }
                                // A malformed endpoint is ignored, and the retry then reuses the
                                // URI already set on the request.
                                httpPost.setURI(new URI(Constants.getEndpoint(context, true)));

                            } catch (URISyntaxException ex) {
                                // ignore
                            }

                            // A second failure is not caught here, so it reaches the outer catch,
                            // which restores the queue.
                            httpResponse = client.execute(httpPost, httpcontext);
                        }

                        // The body is read before the lock is released, so another task cannot
                        // start a request on the shared client until this reply is fully read.
                        responseBody = entityToString(httpResponse.getEntity());
                    }

                    int status = httpResponse.getStatusLine().getStatusCode();
                    Logger.logFine("Response status code: " + status);
                    // Any non-200 status becomes an IOException that leads to restoreQueue. For
                    // example, a 302, which the redirect handler refuses to follow, ends up in the
                    // outer catch.
                    if (httpResponse.getStatusLine().getStatusCode() != 200) {
                        throw new IOException("Response code is not 200. It is " + status);
                    }

                    // responseBody is never empty here, because entityToString turns empty or
                    // unreadable bodies into {}, so parsing yields an empty object.
                    try {

                        //noinspection ConstantConditions
                        JSONObject responseBodyJson = new JSONObject(responseBody);

                        InAppManager.processResponse(responseBodyJson, context);

                        // deviceId might have changed if it hadn't previously been set
                        if ((deviceId == null || deviceId.equals("")) && responseBodyJson.has("g")) {
                            // The ID is only adopted when none was known before this send, so an
                            // existing non-empty ID is never replaced. For example, "" plus a
                            // reply {"g":"abc"} stores abc in both preferences and file.
                            deviceId = responseBodyJson.getString("g");
                            //noinspection ConstantConditions
                            DeviceInfo.forceUpdateDeviceId(context, deviceId);
                            Logger.logFine("Got a new device ID: " + deviceId);
                        }

                        try {
                            // Sync failures are caught here so they do not reach the outer catch
                            // and requeue events the server answered with 200.
                            LocalDataStore.syncWithUpstream(context, responseBodyJson);
                        } catch (Throwable t) {
                            Logger.error("Failed to sync local cache with upstream", t);
                        }

                        Logger.logFine("Completed successfully");

                    } catch (JSONException e) {
                        // The status was 200, so the events are not put back into the queue on
                        // this path.
                        Logger.logFine("JSONException occurred when trying to parse the response as JSON");
                    }
                } catch (Throwable t) {
                    // Details are logged only when the debug level equals this exact value.
                    if (CleverTapAPI.getDebugLevel() == 1277182231) {
                        Logger.logFine("An Exception occurred while trying to send the queue: " + t.toString(), t);
                    }
                    // Runs for any Throwable from the block above, including one thrown by
                    // InAppManager.processResponse after a 200 reply, so those events are queued
                    // again.
                    QueueManager.restoreQueue(context, firstTimeQueue);
                } finally {
                    if (httpResponse != null) {
                        // release the connection
                        try {
                            // Consuming the entity releases the connection held by the shared
                            // single-connection client for the next send.
                            httpResponse.getEntity().consumeContent();
                        } catch (Throwable t) {
                            if (CleverTapAPI.getDebugLevel() == 1277182231) {
                                Logger.logFine("FATAL: Failed to consume the http content!");
                                t.printStackTrace();
                            }
                        }
                    }
                }

                Logger.logFine("CommsManager: Exiting");
            } catch (Throwable t) {
                Logger.error("CommsManager: Sync with CleverTap failed", t);
            }

            return null;
        }
    }

    /**
     * Writes deviceId into key g of every event object in place, and does nothing for null or
     * empty IDs. A non-object element throws and stops the loop, leaving earlier events stamped
     * and later ones not.
     */
    private void fillGUID(String deviceId, JSONArray fullArray) {
        // fill in the deviceId
        if (deviceId != null && !deviceId.equals("")) {
            try {
                for (int i = 0; i < fullArray.length(); i++) {
                    JSONObject decoded = fullArray.getJSONObject(i);
                    decoded.put("g", deviceId);
                }
            } catch (Throwable t) {
                Logger.logFine("Couldn't insert device ID into the events!");
            }
        }
    }

    /**
     * Reports connected only when an active network exists and is connected. Any exception returns
     * true, so the send is still attempted.
     */
    private static boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            //noinspection ConstantConditions
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        } catch (Throwable ignore) {
            return true;
        }
    }

    /*
        Converts a response entity to a string body
     */
    private static String entityToString(HttpEntity entity) {

        Logger.logFine("CommsManager: Trying to convert the response entity to a string");

        StringBuilder body = new StringBuilder();
        // getContentLength is -1 when the length is unknown, and ensureCapacity ignores
        // non-positive values, so this only pre-sizes when a length is given.
        body.ensureCapacity((int) entity.getContentLength());

        BufferedReader br = null;
        String bodyString;
        try {
            br = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line;
            // readLine drops line terminators, so a multi-line body is joined without separators;
            // JSON still parses because line breaks are only whitespace there.
            while ((line = br.readLine()) != null) {
                body.append(line);
            }
            bodyString = body.toString();
            Logger.logFine("CommsManager: Response entity as string: " + bodyString);
        } catch (IOException e) {
            // A read failure yields an empty JSON object instead of an exception, and the finally
            // block still runs before returning.
            return "{}";
        } finally {
            try {
                // The content stream is closed directly as well. An entity that hands out its
                // stream only once may throw IllegalStateException here, which is ignored.
                entity.getContent().close();
            } catch (IOException ignore) {
                // ignore
            } catch (IllegalStateException ignore) {
                // ignore
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty body becomes {} so the caller's JSONObject parse succeeds.
        if (bodyString.equals("")) {
            bodyString = "{}";
        }

        return bodyString;
    }

    /**
     * Builds the shared client with one connection in total and per route, no Expect: 100-continue
     * handshake, and 10 second connect and read timeouts.
     */
    private static HttpClient getHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
        httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(1));
        httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        // SO_TIMEOUT bounds each wait for data on an open socket, separately from the connect
        // timeout.
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // The handler declines every redirect, so a 3xx reply comes back as is and then fails the
        // 200 check in doInBackground.
        client.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext) {
                String newLocation = null;
                if (httpResponse.containsHeader("Location")) {
                    Header[] headers = httpResponse.getHeaders("Location");
                    // Only the first Location header is read, and only for the log line.
                    if (headers.length > 0) {
                        newLocation = headers[0].getValue();
                    }
                    if (CleverTapAPI.getDebugLevel() >= 1) {
                        Logger.logFine("Redirect detected: status code=" + httpResponse.getStatusLine().getStatusCode() + "; status line=" + httpResponse.getStatusLine().getReasonPhrase() + "; location=" + newLocation);
                        Logger.logFine("Will not respect redirect due to security reasons");
                    }
                }
                return false;
            }

            @Override
            public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
                // Never consulted, because isRedirectRequested always returns false.
                return null;
            }
        });

        return client;
    }

    /**
     * Created once at class load and shared by all tasks; its monitor is the lock held around each
     * send.
     */
    private static final HttpClient client = getHttpClient();
}
