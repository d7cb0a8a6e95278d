package cp.example.com.batcabinet.Data;

/**
 * Reply listing the battery ids of a store (waiting for signing, or out of the cabinets);
 * the same shape as BatcordSearchData.
 */
public class StoreBatAnswer extends BatcordSearchData {
}
