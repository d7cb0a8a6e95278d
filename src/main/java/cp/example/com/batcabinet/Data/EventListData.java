/*
 * Pairs the text shown for one list row with what is needed to open that order: the id, the order
 * number, the kind and the faults. EventFinshFragment builds one per order from each page of
 * GetCompletedOrder or GetCompletedBatteryOrder and keeps them at the same index as its row texts.
 * When a row's button is pressed it reads type, id, siteName and data back from this object. The
 * nested DataBean holds one fault, and only some of its fields are filled for a given kind.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * One row of a fault or work order list, built by the screens from the server replies. id
 * is the cabinet or battery id, type 1 marks a cabinet order and 2 a battery order, and la
 * and lo hold the last known position (0 when unknown).
 */
public class EventListData {

    private String id;
    /**
     * Set only for cabinet orders; battery rows leave it null.
     */
    private String siteName;
    /**
     * Row text, also added to the adapter's string list; for a cabinet it is the site name, a
     * dash, the cabinet id, and then the accept time cut to its first 19 characters.
     */
    private String content;
    /**
     * Order id copied from the reply's OrderId.
     */
    private int orderid;
    private int type;
    private double la;
    private double lo;
    /**
     * Faults of the order. For a battery row the detail screen reads the rent name from element 0,
     * so those rows need at least one entry.
     */
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One fault of the row.
     */
    public static class DataBean {

        private int DFId;
        private String ReportDt;
        private String CabinetId;
        /**
         * Cabinet unit number of the fault; 0 stands for the cabinet itself rather than a numbered
         * unit.
         */
        private int UnitNo;
        private String BatteryId;
        private String FaultDesc;
        private String OtherErrDesc;
        private int ErrCnt;
        /**
         * Rider name for battery faults; the list loader puts a fixed staff label here when the
         * reply gives no member name.
         */
        private String RentName;
        private String RentPhone;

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

        public String getFaultDesc() {
            return FaultDesc;
        }

        public void setFaultDesc(String FaultDesc) {
            this.FaultDesc = FaultDesc;
        }

        public String getOtherErrDesc() {
            return OtherErrDesc;
        }

        public void setOtherErrDesc(String OtherErrDesc) {
            this.OtherErrDesc = OtherErrDesc;
        }

        public int getErrCnt() {
            return ErrCnt;
        }

        public void setErrCnt(int ErrCnt) {
            this.ErrCnt = ErrCnt;
        }

        public String getRentName() {
            return RentName;
        }

        public void setRentName(String RentName) {
            this.RentName = RentName;
        }

        public String getRentPhone() {
            return RentPhone;
        }

        public void setRentPhone(String RentPhone) {
            this.RentPhone = RentPhone;
        }
    }
}
