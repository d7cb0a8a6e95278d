/*
 * Wraps one String, held in field infor and reached through getControlInfor and setControlInfor.
 */
package cp.example.com.batcabinet.Data;

public class ControlInfoData {
    private String infor;

    public String getControlInfor() {
        return infor;
    }

    public void setControlInfor(String controlInfor) {
        this.infor = controlInfor;
    }
}
