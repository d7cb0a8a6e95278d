/*
 * A plain holder for the envelope and the list of batteries the manager holds. Each entry pairs a
 * battery id with the time the hold began.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to GetOwedBattery: the batteries the manager holds and since when.
 */
public class OwnerBatRes {

    private int Res;
    private String Msg;
    /**
     * Stored as given; getData returns this same list object.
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

        private String BatteryId;
        /**
         * Start of the hold, kept as server text; any duration has to be worked out by the reader.
         */
        private String StayDt;

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String BatteryId) {
            this.BatteryId = BatteryId;
        }

        public String getStayDt() {
            return StayDt;
        }

        public void setStayDt(String StayDt) {
            this.StayDt = StayDt;
        }
    }
}
