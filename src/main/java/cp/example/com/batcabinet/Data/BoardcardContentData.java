package cp.example.com.batcabinet.Data;

/**
 * Cell text of the board card panel; the same as BatContentData.
 */
public class BoardcardContentData extends BatContentData {
}
