/*
 * Holds one string in bikeQr, which is read and written only through getRowNum and setRowNum.
 */
package cp.example.com.batcabinet.Data;

public class RowNumberData {
    private String bikeQr;

    public String getRowNum() {
        return bikeQr;
    }

    public void setRowNum(String qr) {
        this.bikeQr = qr;
    }
}
