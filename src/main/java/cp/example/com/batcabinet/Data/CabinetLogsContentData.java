package cp.example.com.batcabinet.Data;

/**
 * Cell text of the cabinet log panel; the same as BatContentData.
 */
public class CabinetLogsContentData extends BatContentData {
}
