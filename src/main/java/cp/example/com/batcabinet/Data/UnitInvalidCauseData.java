/*
 * Holds one reply whose Data is a single object, not a list. It gives two cause texts for a
 * cabinet unit: one for renting out and one for taking back. Either text stays null until set, so
 * readers should not assume both are present.
 */
package cp.example.com.batcabinet.Data;

/**
 * Reply to GetUnitInvalidCause: why a cabinet unit can neither rent nor take back a battery.
 */
public class UnitInvalidCauseData {

    private int Res;
    private String Msg;
    /**
     * A single object; null until set.
     */
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String DisableRentCause;
        private String DisableRevertCause;

        public String getDisableRentCause() {
            return DisableRentCause;
        }

        public void setDisableRentCause(String DisableRentCause) {
            this.DisableRentCause = DisableRentCause;
        }

        public String getDisableRevertCause() {
            return DisableRevertCause;
        }

        public void setDisableRevertCause(String DisableRevertCause) {
            this.DisableRevertCause = DisableRevertCause;
        }
    }
}
