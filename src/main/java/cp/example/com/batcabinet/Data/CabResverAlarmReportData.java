/*
 * Holds a reply with a result code, a message and a flat list of DataBean fault entries. Each
 * entry combines site and cabinet identity, unit and battery, error type, description, report
 * time, an error count, a ReserveCause string and a FaultId. Nothing is checked or computed: ints
 * read 0, and Strings and the list read null until set.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class CabResverAlarmReportData {

    private int Res;
    private String Msg;
    /**
     * The list is kept by reference: getData returns the same object setData received.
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

        private String SiteName;
        private int SeqNo;
        private String CabinetId;
        private int UnitNo;
        private String BatteryId;
        private int ErrTypeId;
        private String ECDesc;
        private String ReportDtStr;
        /**
         * ErrCnt is a plain int with no lower bound, so 0 is also what an entry shows when no
         * count was set.
         */
        private int ErrCnt;
        /**
         * ReserveCause is free text with no check on length or content.
         */
        private String ReserveCause;
        /**
         * FaultId is declared last and set through a setter whose lower-case parameter lets it
         * assign without this.
         */
        private int FaultId;

        public int getFaultId() {
            return FaultId;
        }

        public void setFaultId(int faultId) {
            FaultId = faultId;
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

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String BatteryId) {
            this.BatteryId = BatteryId;
        }

        public int getErrTypeId() {
            return ErrTypeId;
        }

        public void setErrTypeId(int ErrTypeId) {
            this.ErrTypeId = ErrTypeId;
        }

        public String getECDesc() {
            return ECDesc;
        }

        public void setECDesc(String ECDesc) {
            this.ECDesc = ECDesc;
        }

        public String getReportDtStr() {
            return ReportDtStr;
        }

        public void setReportDtStr(String ReportDtStr) {
            this.ReportDtStr = ReportDtStr;
        }

        public int getErrCnt() {
            return ErrCnt;
        }

        public void setErrCnt(int ErrCnt) {
            this.ErrCnt = ErrCnt;
        }

        public String getReserveCause() {
            return ReserveCause;
        }

        public void setReserveCause(String ReserveCause) {
            this.ReserveCause = ReserveCause;
        }
    }
}
