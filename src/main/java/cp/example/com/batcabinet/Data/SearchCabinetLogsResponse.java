/*
 * Holds a reply that adds an integer RentStatus and a string AuthToken to the Res, Msg and Data
 * list of the other reply types. Each DataBean record describes one log entry at a cabinet unit:
 * ids, a category code and text, a time, the battery, site and area, an owner-change code and
 * text, dispatch and manager values, door-open ids and door state, and two cause codes with texts.
 * It also holds a command code and text, a member name and a mobile id. The accessors store and
 * return values as given, with no checks or conversion.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class SearchCabinetLogsResponse {

    private int Res;
    private String Msg;
    /**
     * An int that reads 0 until setRentStatus is called, so 0 cannot be told apart from a status
     * that was never set.
     */
    private int RentStatus;
    /**
     * A string that is null until set; it is stored and returned exactly as given, with no
     * parsing.
     */
    private String AuthToken;
    /**
     * Null until setData is called, so callers must check for null before reading entries.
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

    public int getRentStatus() {
        return RentStatus;
    }

    public void setRentStatus(int RentStatus) {
        this.RentStatus = RentStatus;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String AuthToken) {
        this.AuthToken = AuthToken;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static nested class, so records can be built and passed around without an enclosing
     * SearchCabinetLogsResponse.
     */
    public static class DataBean {

        private String CabinetId;
        private int UnitNo;
        private int IOLogId;
        /**
         * IOCata is a number and IOCataDesc a separate text. Neither is derived from the other, so
         * setting one leaves the other unchanged. BattOwnerChg with BattOwnerChgDesc, and Cmd with
         * CmdDesc, work the same way.
         */
        private int IOCata;
        private String IOCataDesc;
        /**
         * Kept as an unparsed string, so sorting entries by time needs parsing by the caller.
         */
        private String OccurDt;
        private String BatteryId;
        private int SiteId;
        private String SiteName;
        private String AreaName;
        private int BattOwnerChg;
        private String BattOwnerChgDesc;
        private int BattDispatchId;
        private String ManaName;
        /**
         * OpenDoorAppId and OpenDoorManaId are ints that default to 0 when a record never had them
         * set.
         */
        private int OpenDoorAppId;
        private int OpenDoorManaId;
        /**
         * A primitive boolean, so isDoorClosed returns false both when false was stored and when
         * setDoorClosed was never called.
         */
        private boolean DoorClosed;
        /**
         * RVE_Cause goes with RevertExpDesc, and REE_Cause with RentExpDesc, by name only; nothing
         * in the class keeps a code and its text consistent.
         */
        private int RVE_Cause;
        private String RevertExpDesc;
        private int REE_Cause;
        private String RentExpDesc;
        private int Cmd;
        private String CmdDesc;
        private String MemberName;
        private String MobileId;

        public String getCmdDesc() {
            return CmdDesc;
        }

        /**
         * Assigns without this. because the parameter cmdDesc differs from the field CmdDesc in
         * case, and Java names are case-sensitive, so the field is not shadowed.
         */
        public void setCmdDesc(String cmdDesc) {
            CmdDesc = cmdDesc;
        }

        public int getIOLogId() {
            return IOLogId;
        }

        public void setIOLogId(int IOLogId) {
            this.IOLogId = IOLogId;
        }

        public String getOccurDt() {
            return OccurDt;
        }

        public void setOccurDt(String OccurDt) {
            this.OccurDt = OccurDt;
        }

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int SiteId) {
            this.SiteId = SiteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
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

        public int getIOCata() {
            return IOCata;
        }

        public void setIOCata(int IOCata) {
            this.IOCata = IOCata;
        }

        public String getIOCataDesc() {
            return IOCataDesc;
        }

        public void setIOCataDesc(String IOCataDesc) {
            this.IOCataDesc = IOCataDesc;
        }

        public int getBattOwnerChg() {
            return BattOwnerChg;
        }

        public void setBattOwnerChg(int BattOwnerChg) {
            this.BattOwnerChg = BattOwnerChg;
        }

        public String getBattOwnerChgDesc() {
            return BattOwnerChgDesc;
        }

        public void setBattOwnerChgDesc(String BattOwnerChgDesc) {
            this.BattOwnerChgDesc = BattOwnerChgDesc;
        }

        public boolean isDoorClosed() {
            return DoorClosed;
        }

        public void setDoorClosed(boolean DoorClosed) {
            this.DoorClosed = DoorClosed;
        }

        public int getOpenDoorAppId() {
            return OpenDoorAppId;
        }

        public void setOpenDoorAppId(int OpenDoorAppId) {
            this.OpenDoorAppId = OpenDoorAppId;
        }

        public int getOpenDoorManaId() {
            return OpenDoorManaId;
        }

        public void setOpenDoorManaId(int OpenDoorManaId) {
            this.OpenDoorManaId = OpenDoorManaId;
        }

        public String getManaName() {
            return ManaName;
        }

        public void setManaName(String ManaName) {
            this.ManaName = ManaName;
        }

        public int getBattDispatchId() {
            return BattDispatchId;
        }

        public void setBattDispatchId(int BattDispatchId) {
            this.BattDispatchId = BattDispatchId;
        }

        /**
         * The getter keeps the underscore from the field name, so the property seen by bean-style
         * naming is RVE_Cause; REE_Cause follows the same pattern.
         */
        public int getRVE_Cause() {
            return RVE_Cause;
        }

        public void setRVE_Cause(int RVE_Cause) {
            this.RVE_Cause = RVE_Cause;
        }

        public String getRevertExpDesc() {
            return RevertExpDesc;
        }

        public void setRevertExpDesc(String RevertExpDesc) {
            this.RevertExpDesc = RevertExpDesc;
        }

        public int getREE_Cause() {
            return REE_Cause;
        }

        public void setREE_Cause(int REE_Cause) {
            this.REE_Cause = REE_Cause;
        }

        public String getRentExpDesc() {
            return RentExpDesc;
        }

        public void setRentExpDesc(String RentExpDesc) {
            this.RentExpDesc = RentExpDesc;
        }

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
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
