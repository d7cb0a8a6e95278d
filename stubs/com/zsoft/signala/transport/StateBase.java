// Small working replacement of the SignalA client (not served): one state of a hub connection.
package com.zsoft.signala.transport;

import com.zsoft.signala.ConnectionState;

public class StateBase {

    private final ConnectionState mState;

    public StateBase(ConnectionState state) {
        mState = state;
    }

    public ConnectionState getState() {
        return mState;
    }
}
