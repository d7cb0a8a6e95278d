/*
 * Holds one String number; setNo stores its argument, named qr, into no.
 */
package cp.example.com.batcabinet.Data;

public class BoardcardNOData {
    private String no;

    public String getNo() {
        return no;
    }

    public void setNo(String qr) {
        this.no = qr;
    }
}
