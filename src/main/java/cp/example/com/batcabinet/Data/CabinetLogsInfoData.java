/*
 * Wraps one String, read and written as getCabinetLogsInfor and setCabinetLogsInfor; it is null
 * until set.
 */
package cp.example.com.batcabinet.Data;

public class CabinetLogsInfoData {

    private String infor;

    public String getCabinetLogsInfor() {
        return infor;
    }

    public void setCabinetLogsInfor(String infor) {
        this.infor = infor;
    }
}
