/*
 * A plain holder for the envelope and the list of uplink log entries, with no parsing, sorting or
 * checking. The getter returns the stored list itself, so changes made through it show in this
 * object.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to ManaGetUplinklogsByQrcode: one entry per logged uplink command.
 */
public class DataTransmitResponse {

    private int Res;
    private String Msg;
    private List<DataBean> Data;

    public int getRes() {
        return Res;
    }

    public void setRes(int Res) {
        this.Res = Res;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Receive time kept as the server's text, not as a parsed date.
         */
        private String ReceiveDt;
        /**
         * Numeric command code; it is not turned into a name here.
         */
        private int Cmd;
        /**
         * Raw command payload text, kept as received.
         */
        private String CmdContent;

        public String getReceiveDt() {
            return ReceiveDt;
        }

        public void setReceiveDt(String ReceiveDt) {
            this.ReceiveDt = ReceiveDt;
        }

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public String getCmdContent() {
            return CmdContent;
        }

        public void setCmdContent(String CmdContent) {
            this.CmdContent = CmdContent;
        }
    }
}
