// Small working replacement of the SignalA client (not served): a long-polling hub connection.
package com.zsoft.signala.hubs;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;

import com.zsoft.signala.ConnectionState;
import com.zsoft.signala.transport.StateBase;
import com.zsoft.signala.transport.longpolling.LongPollingTransport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start connects on a background thread (Connecting, then Connected) and long-polls the hub until
 * Stop (Disconnecting, then Disconnected). A failed connect or poll is reported to OnError, and the
 * connection goes Reconnecting and tries again after a pause. Every callback runs on the main thread.
 */
public abstract class HubConnection {

    private static final long RETRY_DELAY_MS = 3000;

    private final String mBaseUrl;
    private final LongPollingTransport mTransport;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, HubProxy> mProxies = new HashMap<>();
    private ConnectionState mState = ConnectionState.Disconnected;
    private Thread mWorker;
    private volatile boolean mStopped;
    private volatile String mConnectionId;
    private int mCallId = 0;

    /** url is the hub URL, e.g. https://host:port/signalr/hubs; the protocol lives under it without "/hubs". */
    public HubConnection(String url, Context context, LongPollingTransport transport) {
        String base = url;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (base.endsWith("/hubs")) {
            base = base.substring(0, base.length() - "/hubs".length());
        }
        mBaseUrl = base;
        mTransport = transport;
    }

    public abstract void OnError(Exception exception);

    /** Each message the hub sends, as JSON text, before it goes to the On callbacks. */
    public abstract void OnMessage(String message);

    public abstract void OnStateChanged(StateBase oldState, StateBase newState);

    /** The proxy of the named hub; the same one each time for the same name. */
    public IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
        if (hubName == null || hubName.length() == 0) {
            throw new OperationApplicationException("hub name is empty");
        }
        synchronized (mProxies) {
            HubProxy proxy = mProxies.get(hubName.toLowerCase());
            if (proxy == null) {
                proxy = new HubProxy(hubName);
                mProxies.put(hubName.toLowerCase(), proxy);
            }
            return proxy;
        }
    }

    /** Connects unless already started. */
    public synchronized void Start() {
        if (mState != ConnectionState.Disconnected) {
            return;
        }
        mStopped = false;
        mTransport.Reset();
        setState(ConnectionState.Connecting);
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop();
            }
        }, "SignalA long polling");
        mWorker.setDaemon(true);
        mWorker.start();
    }

    /** Ends the polling and drops the connection on the server. */
    public void Stop() {
        Thread worker;
        synchronized (this) {
            if (mState == ConnectionState.Disconnected || mState == ConnectionState.Disconnecting) {
                return;
            }
            mStopped = true;
            setState(ConnectionState.Disconnecting);
            worker = mWorker;
            worker.interrupt(); // under the lock, so the worker clears it before its abort call
        }
        mTransport.Cancel();
    }

    private void runLoop() {
        while (!mStopped) {
            try {
                // A SignalR client first negotiates, which gives a connection token and id, and
                // then connects with transport and connectionToken query parameters. Here one
                // Connect call returns the id, and that id alone names the connection from then
                // on.
                String id = mTransport.Connect(mBaseUrl);
                mConnectionId = id;
                if (!changeState(ConnectionState.Connected)) {
                    break;
                }
                while (!mStopped) {
                    JSONArray messages = mTransport.Poll(mBaseUrl, id);
                    for (int i = 0; i < messages.length() && !mStopped; i++) {
                        deliver(messages.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                if (mStopped) {
                    break;
                }
                mConnectionId = null;
                postError(e);
                if (!changeState(ConnectionState.Reconnecting)) {
                    break;
                }
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        String id = mConnectionId;
        mConnectionId = null;
        if (id != null) {
            synchronized (this) {
                Thread.interrupted(); // the interrupt of Stop would fail the abort call at once
            }
            mTransport.Abort(mBaseUrl, id);
        }
        synchronized (this) {
            setState(ConnectionState.Disconnected);
            mWorker = null;
        }
    }

    private synchronized boolean changeState(ConnectionState state) {
        if (mStopped) {
            return false;
        }
        setState(state);
        return true;
    }

    // Called with the lock held.
    private void setState(ConnectionState state) {
        final StateBase oldState = new StateBase(mState);
        final StateBase newState = new StateBase(state);
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnStateChanged(oldState, newState);
            }
        });
    }

    private void postError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnError(e);
            }
        });
    }

    private void deliver(final JSONObject message) {
        final HubProxy proxy;
        synchronized (mProxies) {
            proxy = mProxies.get(message.optString("H").toLowerCase());
        }
        final String method = message.optString("M");
        final JSONArray args = message.optJSONArray("A") != null ? message.optJSONArray("A") : new JSONArray();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMessage(message.toString());
                HubOnDataCallback callback = proxy != null ? proxy.callbackOf(method) : null;
                if (callback != null) {
                    callback.OnReceived(args);
                }
            }
        });
    }

    private class HubProxy implements IHubProxy {

        private final String mHubName;
        private final Map<String, HubOnDataCallback> mCallbacks = new HashMap<>();

        HubProxy(String hubName) {
            mHubName = hubName;
        }

        synchronized HubOnDataCallback callbackOf(String method) {
            return mCallbacks.get(method.toLowerCase());
        }

        @Override
        public synchronized void On(String method, HubOnDataCallback callback) {
            mCallbacks.put(method.toLowerCase(), callback);
        }

        @Override
        public void Invoke(String method, List<?> args, final HubInvokeCallback callback) {
            String id = mConnectionId;
            int callId;
            synchronized (HubConnection.this) {
                callId = ++mCallId;
            }
            try {
                if (id == null) {
                    throw new IllegalStateException("not connected");
                }
                JSONObject call = new JSONObject();
                call.put("H", mHubName);
                call.put("M", method);
                call.put("A", new JSONArray(args));
                call.put("I", callId);
                // SignalR clients send hub calls to the send endpoint as a form-encoded "data"
                // field. Here the call goes through the transport's Send, which posts the JSON
                // object to invoke.
                mTransport.Send(mBaseUrl, id, call, new HubInvokeCallback() {
                    @Override
                    public void OnResult(final boolean succeeded, final String response) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.OnResult(succeeded, response);
                            }
                        });
                    }

                    @Override
                    public void OnError(final Exception ex) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.OnError(ex);
                            }
                        });
                    }
                });
            } catch (final Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnError(e);
                    }
                });
            }
        }
    }
}
