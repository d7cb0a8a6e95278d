package cp.example.com.batcabinet.Data;

/**
 * One row of the uplink command list: receive time, command name and raw content.
 */
public class OrderData {

    private String receiveTime;
    private String cmd;
    private String receiveData;

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getReceiveData() {
        return receiveData;
    }

    public void setReceiveData(String receiveData) {
        this.receiveData = receiveData;
    }
}
