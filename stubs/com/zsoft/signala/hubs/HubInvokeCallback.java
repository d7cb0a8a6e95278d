// Small working replacement of the SignalA client (not served): the answer to a hub method call.
package com.zsoft.signala.hubs;

public interface HubInvokeCallback {

    /** succeeded is false when the hub answered with an error; response is its result or error text. */
    void OnResult(boolean succeeded, String response);

    /** The call could not be made or its answer not read. */
    void OnError(Exception ex);
}
