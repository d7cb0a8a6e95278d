// Small working replacement of the SignalA client (not served): calls to and from one hub.
package com.zsoft.signala.hubs;

import java.util.List;

public interface IHubProxy {

    /** Calls callback (on the main thread) each time the hub calls the client method. */
    void On(String method, HubOnDataCallback callback);

    /** Calls the hub method with args; the answer goes to callback on the main thread. */
    void Invoke(String method, List<?> args, HubInvokeCallback callback);
}
