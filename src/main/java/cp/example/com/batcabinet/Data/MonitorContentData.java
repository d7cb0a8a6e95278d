package cp.example.com.batcabinet.Data;

/**
 * Cell of the monitor panel: text plus a status code that picks the text colour; the same
 * as ControlContentData.
 */
public class MonitorContentData extends ControlContentData {
}
