// Small working replacement of the SignalA client (not served): the HTTP side of the long polling.
package com.zsoft.signala.transport.longpolling;

import com.zsoft.signala.hubs.HubInvokeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Speaks the minimal protocol of the stand-in backend's hub (see stubs/standin/BackendServer.java),
 * all POSTs with JSON bodies under the base URL (the hub URL without its "/hubs"):
 * connect gives {"ConnectionId":id}; invoke?connectionId=id takes {"H","M","A","I"} and gives
 * {"I","R"} or {"I","E"}; poll?connectionId=id is held by the server until it has messages
 * {"M":[{"H","M","A"},...]} (or an empty list after a while); abort?connectionId=id drops the connection.
 */
public class LongPollingTransport {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // The server holds a poll up to 20 s, so reads may take that long.
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private Call mCurrentCall;
    private boolean mCancelled;

    public LongPollingTransport() {
    }

    /** Makes Connect and Poll usable again after Cancel. */
    public synchronized void Reset() {
        mCancelled = false;
    }

    /** Ends the running Connect or Poll, and any later one until Reset. */
    public synchronized void Cancel() {
        mCancelled = true;
        if (mCurrentCall != null) {
            mCurrentCall.cancel();
        }
    }

    /** Opens a connection and returns its id (blocking). */
    public String Connect(String baseUrl) throws IOException, JSONException {
        return new JSONObject(execute(baseUrl + "/connect", "{}", true)).getString("ConnectionId");
    }

    /** Waits for the next messages of the connection (blocking); each is {"H":hub,"M":method,"A":[args]}. */
    public JSONArray Poll(String baseUrl, String connectionId) throws IOException, JSONException {
        JSONArray messages = new JSONObject(execute(baseUrl + "/poll?connectionId="
                + URLEncoder.encode(connectionId, "UTF-8"), "{}", true)).optJSONArray("M");
        return messages != null ? messages : new JSONArray();
    }

    /** Drops the connection on the server (blocking; errors are ignored). */
    public void Abort(String baseUrl, String connectionId) {
        try {
            execute(baseUrl + "/abort?connectionId=" + URLEncoder.encode(connectionId, "UTF-8"), "{}", false);
        } catch (IOException e) {
            // the server forgets the connection anyway when it goes away
        }
    }

    /** Sends a hub method call; callback runs on an OkHttp thread. */
    public void Send(String baseUrl, String connectionId, JSONObject call, final HubInvokeCallback callback)
            throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl + "/invoke?connectionId=" + URLEncoder.encode(connectionId, "UTF-8"))
                .post(RequestBody.create(JSON, call.toString()))
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.OnError(e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callback.OnError(new IOException("HTTP " + response.code() + ": " + body));
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(body);
                    if (answer.has("E") && !answer.isNull("E")) {
                        callback.OnResult(false, answer.getString("E"));
                    } else {
                        callback.OnResult(true, String.valueOf(answer.opt("R")));
                    }
                } catch (JSONException e) {
                    callback.OnError(e);
                }
            }
        });
    }

    private String execute(String url, String body, boolean cancellable) throws IOException {
        Call call = mClient.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build());
        if (cancellable) {
            synchronized (this) {
                if (mCancelled) {
                    throw new IOException("Canceled");
                }
                mCurrentCall = call;
            }
        }
        try {
            Response response = call.execute();
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + text);
            }
            return text;
        } finally {
            if (cancellable) {
                synchronized (this) {
                    mCurrentCall = null;
                }
            }
        }
    }
}
