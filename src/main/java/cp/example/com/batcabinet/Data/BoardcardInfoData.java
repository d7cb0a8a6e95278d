/*
 * Wraps one String, infor, read and written through getBoardcardInfor and setBoardcardInfor; it is
 * null until set.
 */
package cp.example.com.batcabinet.Data;

public class BoardcardInfoData {

    private String infor;

    public String getBoardcardInfor() {
        return infor;
    }

    public void setBoardcardInfor(String infor) {
        this.infor = infor;
    }
}
