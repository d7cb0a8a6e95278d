/*
 * A plain holder for the envelope and the zones below the requested one. Each zone is a key id and
 * an area name, kept in reply order; no tree is built here.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to GetZoneList: the zones one level below the requested ZoneId.
 */
public class ZoneResponseData {

    private int Res;
    private String Msg;
    /**
     * Stays null until set.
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
         * Key that identifies this zone in the list.
         */
        private int KeyId;
        private String AreaName;

        public int getKeyId() {
            return KeyId;
        }

        public void setKeyId(int KeyId) {
            this.KeyId = KeyId;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }
    }
}
