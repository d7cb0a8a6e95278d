/*
 * A plain holder for the envelope and the matching stores, each a group id and a name. StoreData
 * holds the same pair under lower-case names.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to SearchUsrGrps: the stores whose name matches.
 */
public class StoreSearchResponse {

    private int Res;
    private String Msg;
    /**
     * Matches in reply order, stored as given.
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
         * Store group id, the id half of the pair.
         */
        private int GrpId;
        private String GrpName;

        public int getGrpId() {
            return GrpId;
        }

        public void setGrpId(int GrpId) {
            this.GrpId = GrpId;
        }

        public String getGrpName() {
            return GrpName;
        }

        public void setGrpName(String GrpName) {
            this.GrpName = GrpName;
        }
    }
}
