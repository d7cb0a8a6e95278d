// Small working replacement of the SignalA client (not served): the states of a hub connection.
package com.zsoft.signala;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnecting,
    Disconnected
}
