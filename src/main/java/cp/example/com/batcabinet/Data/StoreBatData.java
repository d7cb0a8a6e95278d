/*
 * Holds one stored battery's QR string, status text and numeric type, with plain getters and
 * setters and no checks.
 */
package cp.example.com.batcabinet.Data;

public class StoreBatData {

    /**
     * MngID: 2,
     * AreaID: 1,
     * SiteId: 1,
     * SeqNo: 01,
     * BatQR: PP20070114
     * BatStatus: "Normal",
     * BatType: 0
     */
    String batQr;
    /**
     * Only batQr, batStatus and batType have fields; the other keys listed above are not stored.
     * The fields have package access, so code in the same package can bypass the accessors.
     */
    String batStatus;
    int batType;

    public String getBatQr() {
        return batQr;
    }

    public void setBatQr(String batQr) {
        this.batQr = batQr;
    }

    public String getBatStatus() {
        return batStatus;
    }

    public void setBatStatus(String batStatus) {
        this.batStatus = batStatus;
    }

    public int getBatType() {
        return batType;
    }

    public void setBatType(int batType) {
        this.batType = batType;
    }
}
