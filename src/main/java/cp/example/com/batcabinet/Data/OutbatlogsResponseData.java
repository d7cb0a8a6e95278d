/*
 * Holds a reply made of an integer Res, a text Msg and a list Data of DataBean records. Each
 * record is a flat set of values about one battery entry: group, dispatch, accept, break,
 * destination and revoke. The class never checks or converts a value. Each getter returns exactly
 * the reference or number its setter last stored, so a list passed to setData is the same object
 * that getData later returns, and a change made through either side is seen by the other.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class OutbatlogsResponseData {

    /**
     * Reads 0 until setRes is called, because an int field has no unset state, so a caller cannot
     * tell a stored 0 from a value that was never set.
     */
    private int Res;
    private String Msg;
    /**
     * Null until setData runs, so callers must check for null before iterating. The list is kept
     * as given, not copied.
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
     * Static nested class, so records can be created and held without any enclosing
     * OutbatlogsResponseData instance.
     */
    public static class DataBean {

        private int OBLogId;
        private int GrpId;
        private String GrpName;
        private String BatteryId;
        private int Status;
        /**
         * FrmCata holds a number and FrmCataDesc a separate text; nothing here keeps the two in
         * step, so setting one leaves the other unchanged. BreakCata and BreakCataDesc behave the
         * same way.
         */
        private int FrmCata;
        private String FrmCataDesc;
        /**
         * DispatchDt, AcceptDt, BreakDt and RevokeDt are plain strings that are never parsed, so
         * their format is whatever the setter received, and a date that was never set is null.
         */
        private String DispatchDt;
        /**
         * DispatchManaId, AcceptManaId, ToManaId and RevokeManaId are ints that default to 0, so a
         * record whose setter was never called reads 0 for them.
         */
        private int DispatchManaId;
        private String Dispatcher;
        /**
         * Declared as Object, so it can hold a value of any type. Unlike the String ToCabinetId, a
         * caller of getOutFrmCabId must check the runtime type before casting.
         */
        private Object OutFrmCabId;
        private int OutFrmUnitNo;
        private int AcceptManaId;
        private String Accepter;
        private String AcceptDt;
        private int BreakCata;
        private String BreakCataDesc;
        private String BreakDt;
        private String ToCabinetId;
        /**
         * ToUnitNo is a number and ToCabUnit a separate string; neither setter updates the other,
         * so a caller changing one must set the other itself.
         */
        private int ToUnitNo;
        private String ToCabUnit;
        private int ToManaId;
        /**
         * Also Object, while Dispatcher and Accepter are Strings; casting the value of
         * getToManaName to String throws ClassCastException if another type was stored.
         */
        private Object ToManaName;
        private int RevokeManaId;
        private String RevokeDt;

        public int getOBLogId() {
            return OBLogId;
        }

        public void setOBLogId(int OBLogId) {
            this.OBLogId = OBLogId;
        }

        public int getGrpId() {
            return GrpId;
        }

        public void setGrpId(int GrpId) {
            this.GrpId = GrpId;
        }

        public String getGrpName() {
            return GrpName;
        }

        public void setGrpName(String GrpName) {
            this.GrpName = GrpName;
        }

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String BatteryId) {
            this.BatteryId = BatteryId;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getFrmCata() {
            return FrmCata;
        }

        public void setFrmCata(int FrmCata) {
            this.FrmCata = FrmCata;
        }

        public String getFrmCataDesc() {
            return FrmCataDesc;
        }

        public void setFrmCataDesc(String FrmCataDesc) {
            this.FrmCataDesc = FrmCataDesc;
        }

        public String getDispatchDt() {
            return DispatchDt;
        }

        public void setDispatchDt(String DispatchDt) {
            this.DispatchDt = DispatchDt;
        }

        public int getDispatchManaId() {
            return DispatchManaId;
        }

        public void setDispatchManaId(int DispatchManaId) {
            this.DispatchManaId = DispatchManaId;
        }

        public String getDispatcher() {
            return Dispatcher;
        }

        public void setDispatcher(String Dispatcher) {
            this.Dispatcher = Dispatcher;
        }

        public Object getOutFrmCabId() {
            return OutFrmCabId;
        }

        public void setOutFrmCabId(Object OutFrmCabId) {
            this.OutFrmCabId = OutFrmCabId;
        }

        public int getOutFrmUnitNo() {
            return OutFrmUnitNo;
        }

        public void setOutFrmUnitNo(int OutFrmUnitNo) {
            this.OutFrmUnitNo = OutFrmUnitNo;
        }

        public int getAcceptManaId() {
            return AcceptManaId;
        }

        public void setAcceptManaId(int AcceptManaId) {
            this.AcceptManaId = AcceptManaId;
        }

        public String getAccepter() {
            return Accepter;
        }

        public void setAccepter(String Accepter) {
            this.Accepter = Accepter;
        }

        public String getAcceptDt() {
            return AcceptDt;
        }

        public void setAcceptDt(String AcceptDt) {
            this.AcceptDt = AcceptDt;
        }

        public int getBreakCata() {
            return BreakCata;
        }

        public void setBreakCata(int BreakCata) {
            this.BreakCata = BreakCata;
        }

        public String getBreakCataDesc() {
            return BreakCataDesc;
        }

        public void setBreakCataDesc(String BreakCataDesc) {
            this.BreakCataDesc = BreakCataDesc;
        }

        public String getBreakDt() {
            return BreakDt;
        }

        public void setBreakDt(String BreakDt) {
            this.BreakDt = BreakDt;
        }

        public String getToCabinetId() {
            return ToCabinetId;
        }

        public void setToCabinetId(String ToCabinetId) {
            this.ToCabinetId = ToCabinetId;
        }

        public int getToUnitNo() {
            return ToUnitNo;
        }

        public void setToUnitNo(int ToUnitNo) {
            this.ToUnitNo = ToUnitNo;
        }

        public String getToCabUnit() {
            return ToCabUnit;
        }

        public void setToCabUnit(String ToCabUnit) {
            this.ToCabUnit = ToCabUnit;
        }

        public int getToManaId() {
            return ToManaId;
        }

        public void setToManaId(int ToManaId) {
            this.ToManaId = ToManaId;
        }

        public Object getToManaName() {
            return ToManaName;
        }

        public void setToManaName(Object ToManaName) {
            this.ToManaName = ToManaName;
        }

        public int getRevokeManaId() {
            return RevokeManaId;
        }

        public void setRevokeManaId(int RevokeManaId) {
            this.RevokeManaId = RevokeManaId;
        }

        public String getRevokeDt() {
            return RevokeDt;
        }

        public void setRevokeDt(String RevokeDt) {
            this.RevokeDt = RevokeDt;
        }
    }
}
