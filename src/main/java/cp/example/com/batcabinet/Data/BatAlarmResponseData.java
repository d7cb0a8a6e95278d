/*
 * Response envelope for alarm orders, with Res, Msg and a Data list of DataBean orders. Each order
 * carries its own list of OrderItemsBean entries, so results nest two levels: envelope, order,
 * then item. Every value is a plain stored field with no checks, starting as null, 0 or 0.0.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class BatAlarmResponseData{


    /**
     * Null until setData runs; getData returns the held list itself.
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
     * One order: OrderId, BatteryId, AcceptDt as text, a FaultCnt count and its OrderItems.
     */
    public static class DataBean {

        private int OrderId;
        private String BatteryId;
        private String AcceptDt;
        /**
         * May be null; getOrderItems returns the held list without copying it.
         */
        private List<OrderItemsBean> OrderItems;

        public int getFaultCnt() {
            return FaultCnt;
        }

        public void setFaultCnt(int faultCnt) {
            FaultCnt = faultCnt;
        }

        /**
         * FaultCnt is set on its own; nothing here keeps it equal to the size of OrderItems.
         */
        private int FaultCnt;

        public String getAcceptDt() {
            return AcceptDt;
        }

        public void setAcceptDt(String acceptDt) {
            AcceptDt = acceptDt;
        }

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int OrderId) {
            this.OrderId = OrderId;
        }

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String BatteryId) {
            this.BatteryId = BatteryId;
        }

        public List<OrderItemsBean> getOrderItems() {
            return OrderItems;
        }

        public void setOrderItems(List<OrderItemsBean> OrderItems) {
            this.OrderItems = OrderItems;
        }

        /**
         * One entry under an order, with unit, cabinet, battery, report time, fault text, member
         * name, mobile id and position.
         */
        public static class OrderItemsBean {
            /**
             * DFId is a plain int stored as given.
             */
            private int DFId;

            public int getDFId() {
                return DFId;
            }

            public void setDFId(int DFId) {
                this.DFId = DFId;
            }

            private int UnitNo;
            /**
             * Typed as Object, unlike the String CabinetId in the other beans, so callers must
             * check its runtime type before treating it as text.
             */
            private Object CabinetId;
            private String BatteryId;
            /**
             * ReportDt is kept as text and not parsed.
             */
            private String ReportDt;
            private String FaultDesc;
            private String MemberName;
            private String MobileId;
            /**
             * Longitude and Latitude default to 0.0 when never set.
             */
            private double Longitude;
            private double Latitude;

            public String getReportDt() {
                return ReportDt;
            }

            public void setReportDt(String reportDt) {
                ReportDt = reportDt;
            }

            public Object getCabinetId() {
                return CabinetId;
            }

            public void setCabinetId(Object CabinetId) {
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
        }
    }
}
