package cp.example.com.batcabinet.Data;

/**
 * Entry of the event screen's left menu. The screen only declares a list of it, so no
 * member is used yet.
 */
public class LeftMeumData {
}
