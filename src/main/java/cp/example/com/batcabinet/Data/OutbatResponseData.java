/*
 * A plain holder for the envelope and a list of store groups, each with a group name and a count
 * of batteries out of the cabinets. The list keeps the order the reply gives.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply listing, per store group, how many batteries are out of the cabinets.
 */
public class OutbatResponseData {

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
         * Group name, used as the row label.
         */
        private String GrpName;
        /**
         * Out-of-cabinet battery count for this group; 0 until set.
         */
        private int Cnt;

        public String getGrpName() {
            return GrpName;
        }

        public void setGrpName(String GrpName) {
            this.GrpName = GrpName;
        }

        public int getCnt() {
            return Cnt;
        }

        public void setCnt(int Cnt) {
            this.Cnt = Cnt;
        }
    }
}
