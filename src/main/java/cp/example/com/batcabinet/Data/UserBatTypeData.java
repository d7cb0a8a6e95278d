/*
 * Holds the rider info reply: the envelope and one DataBean with the member name, a voltage code
 * and a booster flag, all stored as given. Voltage is a type code, not a reading in volts.
 */
package cp.example.com.batcabinet.Data;

/**
 * Reply to ManaGetUsrInfo: the rider's name and battery settings.
 */
public class UserBatTypeData {

    private int Res;
    private String Msg;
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

        private String MemberName;
        /**
         * 1 is the 48V battery type, other values the 60V type.
         */
        private int Voltage;
        /**
         * Flag read through isDrawedBooster; false when never set.
         */
        private boolean DrawedBooster;

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }

        public int getVoltage() {
            return Voltage;
        }

        public void setVoltage(int Voltage) {
            this.Voltage = Voltage;
        }

        public boolean isDrawedBooster() {
            return DrawedBooster;
        }

        public void setDrawedBooster(boolean DrawedBooster) {
            this.DrawedBooster = DrawedBooster;
        }
    }
}
