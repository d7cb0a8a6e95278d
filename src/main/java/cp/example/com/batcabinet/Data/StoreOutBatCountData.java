package cp.example.com.batcabinet.Data;

/**
 * Out-of-cabinet battery count of a store. The screen only declares a list of it, so no
 * member is used yet.
 */
public class StoreOutBatCountData {
}
