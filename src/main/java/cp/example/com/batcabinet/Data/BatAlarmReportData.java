/*
 * Response envelope for alarm reports: Res and Msg carry the status and message, and Data holds
 * one DataBean per report row. No value is parsed or checked here; each field keeps whatever a
 * caller or mapper sets, and starts as null, 0 or 0.0.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class BatAlarmReportData{

    /**
     * Null until setData runs; getData returns this same list object, so changes made through it
     * show up here.
     */
    private List<DataBean> Data;
    private int Res;
    private String Msg;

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
     * One report row: cabinet and unit number, site, battery, description texts, error type and
     * count, position, member name, mobile id and report time.
     */
    public static class DataBean {

        /**
         * SeqNo is stored as given; nothing here keeps it unique.
         */
        private int SeqNo;
        private String CabinetId;
        private int UnitNo;
        private String SiteName;
        private String BatteryId;
        private String ECDesc;

        /**
         * The accessors for OtherErrDesc and ErrTypeId sit above their fields; field order has no
         * effect on behaviour.
         */
        public String getOtherErrDesc() {
            return OtherErrDesc;
        }

        public void setOtherErrDesc(String otherErrDesc) {
            OtherErrDesc = otherErrDesc;
        }

        private String OtherErrDesc;

        public int getErrTypeId() {
            return ErrTypeId;
        }

        public void setErrTypeId(int errTypeId) {
            ErrTypeId = errTypeId;
        }

        private int ErrTypeId;


        /**
         * ErrCnt is a plain int with no range check.
         */
        private int ErrCnt;
        /**
         * Longitude and Latitude default to 0.0, so a row whose position was never set reads as
         * 0,0.
         */
        private double Longitude;
        private double Latitude;
        private String MemberName;
        private String MobileId;
        /**
         * The report time stays as text; no parsing or time zone handling happens here.
         */
        private String ReportDtStr;

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String siteName) {
            SiteName = siteName;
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

        public String getECDesc() {
            return ECDesc;
        }

        public void setECDesc(String ECDesc) {
            this.ECDesc = ECDesc;
        }

        public String getReportDtStr() {
            return ReportDtStr;
        }

        public void setReportDtStr(String reportDtStr) {
            ReportDtStr = reportDtStr;
        }

        public int getErrCnt() {
            return ErrCnt;
        }

        public void setErrCnt(int ErrCnt) {
            this.ErrCnt = ErrCnt;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double Longitude) {
            this.Longitude = Longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double Latitude) {
            this.Latitude = Latitude;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }

        public String getMobileId() {
            return MobileId;
        }

        public void setMobileId(String MobileId) {
            this.MobileId = MobileId;
        }
    }
}
