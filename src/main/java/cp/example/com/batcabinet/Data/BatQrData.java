/*
 * Pairs a QR text, batQr, with a numeric batId held as a long; they start as null and 0 and are
 * not checked.
 */
package cp.example.com.batcabinet.Data;

public class BatQrData{

    public String getBatQr() {
        return batQr;
    }

    public void setBatQr(String qr) {
        this.batQr = qr;
    }

    private String batQr;

    public long getBatId() {
        return batId;
    }

    public void setBatId(long batId) {
        this.batId = batId;
    }

    private long batId;
}
