package cp.example.com.batcabinet.Data;

/**
 * Column title of the store out-of-cabinet battery log panel.
 */
public class OutbatLogsInfoData {

    private String infor;

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }
}
