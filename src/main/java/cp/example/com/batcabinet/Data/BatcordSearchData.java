package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply that carries a plain list of ids, such as the battery ids found by
 * FuzzySearchBatteryIds.
 */
public class BatcordSearchData {

    private int Res;
    private String Msg;
    private List<String> Data;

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

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> Data) {
        this.Data = Data;
    }
}
