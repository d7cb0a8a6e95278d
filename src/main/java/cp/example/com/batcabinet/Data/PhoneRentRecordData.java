/*
 * Holds a reply with an integer Res, a text Msg and a list Data of DataBean records. Each record
 * has account and member values, a battery id, and a rent side and a revert side, each with a log
 * id, time, cabinet, unit values, site and manager. It also has refund status codes, a bind flag,
 * and the revert capacity and voltage. The rent and revert sides are independent fields that
 * nothing links or checks. The accessors pass values through unchanged, and lists are stored as
 * given, not copied.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class PhoneRentRecordData {

    /**
     * An int, so it reads 0 both when 0 was stored and when setRes was never called.
     */
    private int Res;
    private String Msg;
    /**
     * Null until setData is called, so any loop over getData needs a null check first.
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

    /**
     * Static nested class, so a record exists on its own without an enclosing PhoneRentRecordData.
     */
    public static class DataBean {

        /**
         * RRBId is an int while RentLogId and RevertLogId are strings, so the ids in a record are
         * not all one type, and the string ids must be compared with equals rather than ==.
         */
        private int RRBId;
        private String AccId;
        private String MemberId;
        private String MemberName;
        private String AreaName;
        private String MobileId;
        private String BatteryId;
        private String RentLogId;
        /**
         * RentDt and RevertDt are stored as unparsed strings, so any ordering or duration must be
         * worked out by the caller after parsing them.
         */
        private String RentDt;
        private String RentCabinetId;
        /**
         * The rent side carries three unit values: RentUnitNo and RentUnitId as ints and
         * RentCabUnit as a string. None is derived from another, so a caller changing one must set
         * the others itself. The revert side repeats this with RevertUnitNo, RevertUnitId and
         * RevertCabUnit.
         */
        private int RentUnitNo;
        private String RentCabUnit;
        private String RentSiteName;
        private int RentUnitId;
        private int RentManaId;
        /**
         * On a record whose revert side was never filled, the revert strings stay null and the
         * revert ints stay 0, so a 0 RevertUnitNo cannot be told apart from a missing one.
         */
        private String RevertLogId;
        private String RevertDt;
        private String RevertCabinetId;
        private String RevertCabUnit;
        private String RevertSiteName;
        private int RevertUnitId;
        private int RevertManaId;
        private String RentManaName;
        private String RevertManaName;
        private int RevertUnitNo;
        /**
         * RefundStatus and AccRefundStatus are separate int codes with no link between them, and
         * both default to 0.
         */
        private int RefundStatus;
        private int AccRefundStatus;
        /**
         * A primitive boolean that is false until set. Its getter is named isIsUserBind because
         * the usual is-prefix for boolean getters was added to a name that already begins with Is.
         */
        private boolean IsUserBind;
        /**
         * An int, so only whole numbers can be stored; a fractional value must be rounded or cut
         * by the caller before setRevertCapacityPer.
         */
        private int RevertCapacityPer;
        /**
         * A double that defaults to 0.0, so a record with no revert voltage reads the same as one
         * whose voltage was stored as zero.
         */
        private double RevertVoltage;

        public int getRRBId() {
            return RRBId;
        }

        public void setRRBId(int RRBId) {
            this.RRBId = RRBId;
        }

        public String getAccId() {
            return AccId;
        }

        public void setAccId(String AccId) {
            this.AccId = AccId;
        }

        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String MemberId) {
            this.MemberId = MemberId;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public String getMobileId() {
            return MobileId;
        }

        public void setMobileId(String MobileId) {
            this.MobileId = MobileId;
        }

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String BatteryId) {
            this.BatteryId = BatteryId;
        }

        public String getRentLogId() {
            return RentLogId;
        }

        public void setRentLogId(String RentLogId) {
            this.RentLogId = RentLogId;
        }

        public String getRentDt() {
            return RentDt;
        }

        public void setRentDt(String RentDt) {
            this.RentDt = RentDt;
        }

        public int getRentUnitId() {
            return RentUnitId;
        }

        public void setRentUnitId(int RentUnitId) {
            this.RentUnitId = RentUnitId;
        }

        public String getRentCabinetId() {
            return RentCabinetId;
        }

        public void setRentCabinetId(String RentCabinetId) {
            this.RentCabinetId = RentCabinetId;
        }

        public int getRentUnitNo() {
            return RentUnitNo;
        }

        public void setRentUnitNo(int RentUnitNo) {
            this.RentUnitNo = RentUnitNo;
        }

        public String getRentCabUnit() {
            return RentCabUnit;
        }

        public void setRentCabUnit(String RentCabUnit) {
            this.RentCabUnit = RentCabUnit;
        }

        public String getRentSiteName() {
            return RentSiteName;
        }

        public void setRentSiteName(String RentSiteName) {
            this.RentSiteName = RentSiteName;
        }

        public int getRentManaId() {
            return RentManaId;
        }

        public void setRentManaId(int RentManaId) {
            this.RentManaId = RentManaId;
        }

        public String getRevertLogId() {
            return RevertLogId;
        }

        public void setRevertLogId(String RevertLogId) {
            this.RevertLogId = RevertLogId;
        }

        public String getRevertDt() {
            return RevertDt;
        }

        public void setRevertDt(String RevertDt) {
            this.RevertDt = RevertDt;
        }

        public int getRevertUnitId() {
            return RevertUnitId;
        }

        public void setRevertUnitId(int RevertUnitId) {
            this.RevertUnitId = RevertUnitId;
        }

        public String getRevertCabinetId() {
            return RevertCabinetId;
        }

        public void setRevertCabinetId(String RevertCabinetId) {
            this.RevertCabinetId = RevertCabinetId;
        }

        public int getRevertUnitNo() {
            return RevertUnitNo;
        }

        public void setRevertUnitNo(int RevertUnitNo) {
            this.RevertUnitNo = RevertUnitNo;
        }

        public String getRevertCabUnit() {
            return RevertCabUnit;
        }

        public void setRevertCabUnit(String RevertCabUnit) {
            this.RevertCabUnit = RevertCabUnit;
        }

        public String getRevertSiteName() {
            return RevertSiteName;
        }

        public void setRevertSiteName(String RevertSiteName) {
            this.RevertSiteName = RevertSiteName;
        }

        public int getRevertManaId() {
            return RevertManaId;
        }

        public void setRevertManaId(int RevertManaId) {
            this.RevertManaId = RevertManaId;
        }

        public String getRentManaName() {
            return RentManaName;
        }

        public void setRentManaName(String RentManaName) {
            this.RentManaName = RentManaName;
        }

        public String getRevertManaName() {
            return RevertManaName;
        }

        public void setRevertManaName(String RevertManaName) {
            this.RevertManaName = RevertManaName;
        }

        public int getRefundStatus() {
            return RefundStatus;
        }

        public void setRefundStatus(int RefundStatus) {
            this.RefundStatus = RefundStatus;
        }

        public int getAccRefundStatus() {
            return AccRefundStatus;
        }

        public void setAccRefundStatus(int AccRefundStatus) {
            this.AccRefundStatus = AccRefundStatus;
        }

        public boolean isIsUserBind() {
            return IsUserBind;
        }

        public void setIsUserBind(boolean IsUserBind) {
            this.IsUserBind = IsUserBind;
        }

        public int getRevertCapacityPer() {
            return RevertCapacityPer;
        }

        public void setRevertCapacityPer(int RevertCapacityPer) {
            this.RevertCapacityPer = RevertCapacityPer;
        }

        public double getRevertVoltage() {
            return RevertVoltage;
        }

        public void setRevertVoltage(double RevertVoltage) {
            this.RevertVoltage = RevertVoltage;
        }
    }
}
