/*
 * Holds a list result as plain mutable objects. The top level keeps an int Res, a String Msg and a
 * list of DataBean. Each DataBean keeps identifiers, a text timestamp, a count and a list of
 * OrderItemsBean. Every field is private with a getter that returns it and a setter that
 * overwrites it, and nothing is computed, checked or copied.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class EventCheckingData {

    private int Res;
    private String Msg;
    /**
     * Unlike CabinetResponse, Data here is a List. It is null until setData runs, and callers must
     * handle both a null list and an empty one, since they are distinct states.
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

        private int OrderId;
        /**
         * AcceptDt is raw text with no parsing or format check.
         */
        private String AcceptDt;
        private String SiteName;
        private int SeqNo;
        private String CabinetId;
        /**
         * FaultCnt is set on its own, and nothing keeps it equal to the size of OrderItems;
         * FaultCnt 3 with two items is accepted.
         */
        private int FaultCnt;
        private List<OrderItemsBean> OrderItems;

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

        public int getFaultCnt() {
            return FaultCnt;
        }

        public void setFaultCnt(int FaultCnt) {
            this.FaultCnt = FaultCnt;
        }

        /**
         * Returns the stored list itself, so changes made through the result affect this DataBean.
         */
        public List<OrderItemsBean> getOrderItems() {
            return OrderItems;
        }

        public void setOrderItems(List<OrderItemsBean> OrderItems) {
            this.OrderItems = OrderItems;
        }

        public static class OrderItemsBean {

            private int DFId;
            /**
             * ReportDt is kept as raw text and is not parsed or validated here.
             */
            private String ReportDt;
            private String CabinetId;
            private int UnitNo;
            /**
             * BatteryId is a String here but an Object in FinsihCabResverResData.DataBean, so a
             * value moving between the two needs an explicit conversion.
             */
            private String BatteryId;
            private String FaultDesc;
            /**
             * MemberName and MobileId are typed Object, so any value, null included, is stored as
             * given. Readers must check the runtime type before casting, since a wrong cast throws
             * ClassCastException.
             */
            private Object MemberName;
            private Object MobileId;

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

            public Object getMemberName() {
                return MemberName;
            }

            public void setMemberName(Object MemberName) {
                this.MemberName = MemberName;
            }

            public Object getMobileId() {
                return MobileId;
            }

            public void setMobileId(Object MobileId) {
                this.MobileId = MobileId;
            }
        }
    }
}
