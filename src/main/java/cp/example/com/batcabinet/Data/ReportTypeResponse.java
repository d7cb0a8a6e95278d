/*
 * A plain holder for the envelope and a list of reportable fault kinds, each an id with its
 * description. Nothing here filters or sorts the list.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply listing the fault kinds that can be reported for a device type.
 */
public class ReportTypeResponse {

    private int Res;
    private String Msg;
    /**
     * Kept in reply order; the setter stores the given list, not a copy.
     */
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
         * Fault kind id, paired with ECDesc as its display text.
         */
        private int ECId;
        private String ECDesc;

        public int getECId() {
            return ECId;
        }

        public void setECId(int ECId) {
            this.ECId = ECId;
        }

        public String getECDesc() {
            return ECDesc;
        }

        public void setECDesc(String ECDesc) {
            this.ECDesc = ECDesc;
        }
    }
}
