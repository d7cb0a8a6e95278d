package cp.example.com.batcabinet.Data;

/**
 * Cell text of the store out-of-cabinet battery log panel; the same as BatContentData.
 */
public class OutbatLogsContentData extends BatContentData {
}
