/*
 * Response envelope for reserve reports: Res and Msg carry the status and message, and Data holds
 * one DataBean per row. The row has the same fields as the alarm report row, except that it adds
 * FaultId and ReserveCause and has no OtherErrDesc. Values are stored as set with no checks,
 * starting as null, 0 or 0.0.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class BatReseverReportData {

    /**
     * Null until setData runs; getData returns this same list object.
     */
    private List<DataBean> Data;
    private int Res;
    private String Msg;

    public int getRes() {
        return Res;
    }

    public void setRes(int res) {
        Res = res;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * One reserve row: cabinet and unit, battery, description, error type, fault id, reserve
     * cause, count, position, member name, mobile id and report time text.
     */
    public static class DataBean {

        /**
         * SeqNo is stored as given; nothing here keeps it unique.
         */
        private int SeqNo;
        private String CabinetId;
        private int UnitNo;
        private String BatteryId;
        private String ECDesc;
        /**
         * ReportDtStr stays as text; no parsing happens here.
         */
        private String ReportDtStr;
        private int ErrCnt;
        /**
         * Position defaults to 0.0, 0.0 when never set.
         */
        private double Longitude;
        private double Latitude;
        private String MemberName;
        private String MobileId;

        public int getErrTypeId() {
            return ErrTypeId;
        }

        public void setErrTypeId(int errTypeId) {
            ErrTypeId = errTypeId;
        }

        /**
         * ErrTypeId and FaultId are separate ints; nothing here links one to the other.
         */
        private int ErrTypeId;

        public int getFaultId() {
            return FaultId;
        }

        public void setFaultId(int faultId) {
            FaultId = faultId;
        }

        private int FaultId;

        public String getReserveCause() {
            return ReserveCause;
        }

        public void setReserveCause(String reserveCause) {
            ReserveCause = reserveCause;
        }

        /**
         * ReserveCause is free text stored as given.
         */
        private String ReserveCause;

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String siteName) {
            SiteName = siteName;
        }

        private String SiteName;

        public int getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(int seqNo) {
            SeqNo = seqNo;
        }

        public String getCabinetId() {
            return CabinetId;
        }

        /**
         * The parameter named id sets CabinetId; setBatteryId below reuses the name id for
         * BatteryId.
         */
        public void setCabinetId(String id) {
            CabinetId = id;
        }

        public int getUnitNo() {
            return UnitNo;
        }

        public void setUnitNo(int unitNo) {
            UnitNo = unitNo;
        }

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String id) {
            BatteryId = id;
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

        public void setErrCnt(int errCnt) {
            ErrCnt = errCnt;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String memberName) {
            MemberName = memberName;
        }

        public String getMobileId() {
            return MobileId;
        }

        public void setMobileId(String mobileId) {
            MobileId = mobileId;
        }
    }
}
