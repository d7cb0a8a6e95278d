// Small working replacement of the SignalA client (not served): a client method the hub calls.
package com.zsoft.signala.hubs;

import org.json.JSONArray;

public interface HubOnDataCallback {

    void OnReceived(JSONArray args);
}
