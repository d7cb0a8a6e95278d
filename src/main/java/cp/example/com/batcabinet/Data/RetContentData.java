package cp.example.com.batcabinet.Data;

/**
 * Cell text of the rented battery panel; the same as BatContentData.
 */
public class RetContentData extends BatContentData {
}
