/*
 * Carries a reply of a result code, a message and a flat list of DataBean faults, each with fault
 * id, cabinet id, unit number, battery id, error type, error level, description and report time as
 * a String. Values are only stored and returned; the list is kept by reference and is null until
 * setData runs.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class CabAlarmResponseData {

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



    /**
     * Unlike the alarm report types, entries here are not grouped by cabinet and carry no count
     * field; each one has its own FaultId and ErrLevel.
     */
    public static class DataBean {

        private int FaultId;
        private String CabinetId;
        private int UnitNo;
        private String BatteryId;
        private int ErrTypeId;
        /**
         * ErrLevel is an int with no range enforced.
         */
        private int ErrLevel;
        private String Desc;
        /**
         * ReportDtStr is plain text; no date parsing happens here.
         */
        private String ReportDtStr;

        public int getFaultId() {
            return FaultId;
        }

        public void setFaultId(int FaultId) {
            this.FaultId = FaultId;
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

        public int getErrLevel() {
            return ErrLevel;
        }

        public void setErrLevel(int ErrLevel) {
            this.ErrLevel = ErrLevel;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }

        public String getReportDtStr() {
            return ReportDtStr;
        }

        public void setReportDtStr(String ReportDtStr) {
            this.ReportDtStr = ReportDtStr;
        }
    }
}
