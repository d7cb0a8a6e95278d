/*
 * Holds two strings, batQr and rentData, each null until its setter is called; both fields can
 * also be reached directly from within the package.
 */
package cp.example.com.batcabinet.Data;

public class OwnerBatData {
    String batQr;
    String rentData;
    public String getBatQr() {
        return batQr;
    }

    public void setBatQr(String dat) {
        this.batQr = dat;
    }


    public String getRentData() {
        return rentData;
    }

    public void setRentData(String dat) {
        this.rentData = dat;
    }

}
