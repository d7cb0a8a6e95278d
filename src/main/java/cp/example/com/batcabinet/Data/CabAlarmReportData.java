/*
 * Models an alarm report in three levels: a result code and message, a list of DataBean groups,
 * and under each group a list of FaultsBean entries. A group holds a cabinet id, site name,
 * sequence number and earliest report time; each fault adds unit number, battery id, error type,
 * description, report time and count. Lists are stored and returned by reference, so changes made
 * through a returned list show in the holder; they are null until a setter runs.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class CabAlarmReportData {

    private int Res;
    private String Msg;
    /**
     * Null until setData runs, which a caller iterating it must check, unlike the case of an empty
     * list.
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

        /**
         * Dates such as EarliestRepDt and ReportDtStr stay Strings, so ordering or comparing them
         * is left to callers.
         */
        private String EarliestRepDt;
        private String SiteName;
        private int SeqNo;
        private String CabinetId;
        private List<FaultsBean> Faults;

        public String getEarliestRepDt() {
            return EarliestRepDt;
        }

        public void setEarliestRepDt(String EarliestRepDt) {
            this.EarliestRepDt = EarliestRepDt;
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

        public List<FaultsBean> getFaults() {
            return Faults;
        }

        public void setFaults(List<FaultsBean> Faults) {
            this.Faults = Faults;
        }

        /**
         * Each fault has its own CabinetId and SeqNo fields, stored separately from the group's,
         * and nothing here keeps the two in step.
         */
        public static class FaultsBean {

            private String CabinetId;
            private int UnitNo;
            private String BatteryId;
            private int ErrTypeId;
            private String ECDesc;
            /**
             * SiteName is Object here while the group's SiteName is a String, so a value read from
             * a fault needs a type check before it is used as text.
             */
            private Object SiteName;
            private int SeqNo;
            private String ReportDtStr;
            private int ErrCnt;

            /**
             * OtherErrDesc is set without this because the parameter name starts lower-case and
             * does not shadow the field.
             */
            private String OtherErrDesc;

            public String getOtherErrDesc() {
                return OtherErrDesc;
            }

            public void setOtherErrDesc(String otherErrDesc) {
                OtherErrDesc = otherErrDesc;
            }

            public Object getSiteName() {
                return SiteName;
            }

            public void setSiteName(Object SiteName) {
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
        }
    }



}
