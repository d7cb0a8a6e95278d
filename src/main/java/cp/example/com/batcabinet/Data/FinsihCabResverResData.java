/*
 * Holds a list result as plain mutable objects. The top level keeps an int Res, a String Msg and a
 * list of DataBean. Each DataBean keeps numeric identifiers, three text timestamps, descriptive
 * Strings and an untyped BatteryId. Getters return fields as stored, and setters overwrite them
 * with no checks.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class FinsihCabResverResData {

    private int Res;
    private String Msg;
    /**
     * The list is null until setData runs, and an empty list is a separate state that callers must
     * also handle.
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

        private int DFId;
        /**
         * AbolishResDt, ReserveDt and ReportDt are raw Strings. None is parsed, and no order among
         * them is enforced, so one may be null while the others are set.
         */
        private String AbolishResDt;
        private String ReserveDt;
        private String SiteName;
        private String ECDesc;
        private int SeqNo;
        private String ReportDt;
        private String CabinetId;
        private int UnitNo;
        /**
         * BatteryId is typed Object, so a caller expecting a String must check the runtime type.
         * String.valueOf is another option, but it turns null into the text "null".
         */
        private Object BatteryId;
        private String ReserveCause;

        /**
         * The accessors are listed in a different order from the fields, but each one still reads
         * or writes only its own field.
         */
        public String getECDesc() {
            return ECDesc;
        }

        public void setECDesc(String ECDesc) {
            this.ECDesc = ECDesc;
        }

        public int getDFId() {
            return DFId;
        }

        public void setDFId(int DFId) {
            this.DFId = DFId;
        }

        public String getReportDt() {
            return ReportDt;
        }

        public void setReportDt(String ReportDt) {
            this.ReportDt = ReportDt;
        }

        public String getReserveDt() {
            return ReserveDt;
        }

        public void setReserveDt(String ReserveDt) {
            this.ReserveDt = ReserveDt;
        }

        public String getAbolishResDt() {
            return AbolishResDt;
        }

        public void setAbolishResDt(String AbolishResDt) {
            this.AbolishResDt = AbolishResDt;
        }

        public String getCabinetId() {
            return CabinetId;
        }

        public void setCabinetId(String CabinetId) {
            this.CabinetId = CabinetId;
        }

        public int getUnitNo() {
            return UnitNo;
        }

        public void setUnitNo(int UnitNo) {
            this.UnitNo = UnitNo;
        }

        public String getReserveCause() {
            return ReserveCause;
        }

        public void setReserveCause(String ReserveCause) {
            this.ReserveCause = ReserveCause;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(int SeqNo) {
            this.SeqNo = SeqNo;
        }

        public Object getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(Object BatteryId) {
            this.BatteryId = BatteryId;
        }
    }
}
