/*
 * Models a response envelope made of a status number Res, a message Msg and a list of
 * rent-and-return records, each one a DataBean. The block comments list sample keys and values
 * whose names match the fields. Each field is only stored and returned, with no parsing,
 * validation or conversion. Each record pairs a rent half with a revert half, and each half pairs
 * numeric codes with text descriptions.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Res and Msg describe the whole reply, and Data holds zero or more records. Data stays null until
 * setData runs, so callers that iterate it must handle null as well as an empty list.
 */
public class StationRentRecordData {

    /**
     * Res : 0
     * Msg :
     */

    private int Res;
    private String Msg;
    /**
     * getData returns the same list object that was passed to setData, so changes made through it
     * show up in this response.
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
     * One record of a rent or return operation on a cabinet. Every date and time is kept as the
     * raw string received, so comparing or sorting them needs parsing by the caller. In the sample
     * some of these fields include a time of day and others only a day, so a single pattern may
     * not fit them all.
     */
    public static class DataBean {
        /**
         * MobileId :
         * CmdType : 1000
         * CmdDesc : 租借
         * OperDt : 2018-11-12 15:52:30
         * SendStatus : 10
         * RespedDt : 2018-11-12 15:52:31
         * RevertUnitStr :
         * RevertUnitNo : 0
         * RevertBatteryId :
         * RevertedDt : 1900-1-1
         * RevertStatus : 0
         * RevertStatusDesc : 还电成功
         * RevertExp : 0
         * RevertExpDesc : 无异常
         * RevertExpDt : 1900-1-1
         * RentUnitNo : 2
         * RentUnitStr : 02
         * RentedDt : 2018-11-12
         * RentStatus : 0
         * RentStatusDesc : 成功
         * RentExp : 0
         * RentExpDesc : 无异常
         * RentExpDt : 1900-1-1
         * RecId : 0
         * RRStartType : 1
         * RefUpLogId : 00000000-0000-0000-0000-000000000000
         * ManaId : 2
         */

        private String LogId;
        /**
         * LogId, AccId, CabinetId, RentBatteryId, AreaName, SiteName and MemberName have no sample
         * line above, so nothing here shows what forms their values take.
         */
        private String AccId;
        private String MobileId;
        /**
         * CmdType holds the operation as a number and CmdDesc holds it as text. The two are set
         * separately and nothing keeps them in step.
         */
        private int CmdType;
        private String CmdDesc;
        private String CabinetId;
        private String OperDt;
        /**
         * SendStatus is an int with no range check, so any value supplied is kept.
         */
        private int SendStatus;
        private String RespedDt;
        /**
         * Each unit is held twice, once as RevertUnitStr/RevertUnitNo and once as
         * RentUnitStr/RentUnitNo. In the sample, RentUnitNo 2 comes with RentUnitStr "02", so the
         * string keeps a leading zero that the int cannot hold.
         */
        private String RevertUnitStr;
        private int RevertUnitNo;
        private String RevertBatteryId;
        private String RevertedDt;
        /**
         * The revert outcome is spread across RevertStatus with RevertStatusDesc, RevertExp with
         * RevertExpDesc, and RevertExpDt. The codes and the texts are independent fields: the ints
         * can be compared directly, while the texts are free strings.
         */
        private int RevertStatus;
        private String RevertStatusDesc;
        private int RevertExp;
        private String RevertExpDesc;
        private String RevertExpDt;
        /**
         * The rent fields mirror the revert fields one for one: unit number and string, battery
         * id, date, status, exception code, their texts and the exception date.
         */
        private int RentUnitNo;
        private String RentUnitStr;
        private String RentBatteryId;
        private String RentedDt;
        private int RentStatus;
        private String RentStatusDesc;
        private int RentExp;
        private String RentExpDesc;
        private String RentExpDt;
        /**
         * RecId, RRStartType and ManaId are plain ints with no checks. Their default of 0 cannot
         * be told apart from a received 0.
         */
        private int RecId;
        private int RRStartType;
        /**
         * RefUpLogId is kept as a string, so any identifier format passes through unchanged.
         */
        private String RefUpLogId;
        private int ManaId;
        private String AreaName;
        private String SiteName;
        private String MemberName;

        /**
         * getCmdDesc sits ahead of the other accessors but works the same way, returning the
         * stored reference, or null if it was never set.
         */
        public String getCmdDesc() {
            return CmdDesc;
        }

        public void setCmdDesc(String CmdDesc) {
            this.CmdDesc = CmdDesc;
        }

        public String getLogId() {
            return LogId;
        }

        public void setLogId(String LogId) {
            this.LogId = LogId;
        }

        public String getAccId() {
            return AccId;
        }

        public void setAccId(String AccId) {
            this.AccId = AccId;
        }

        public String getMobileId() {
            return MobileId;
        }

        public void setMobileId(String MobileId) {
            this.MobileId = MobileId;
        }

        public int getCmdType() {
            return CmdType;
        }

        public void setCmdType(int CmdType) {
            this.CmdType = CmdType;
        }

        public String getCabinetId() {
            return CabinetId;
        }

        public void setCabinetId(String CabinetId) {
            this.CabinetId = CabinetId;
        }

        public String getOperDt() {
            return OperDt;
        }

        public void setOperDt(String OperDt) {
            this.OperDt = OperDt;
        }

        public int getSendStatus() {
            return SendStatus;
        }

        public void setSendStatus(int SendStatus) {
            this.SendStatus = SendStatus;
        }

        public String getRespedDt() {
            return RespedDt;
        }

        public void setRespedDt(String RespedDt) {
            this.RespedDt = RespedDt;
        }

        public String getRevertUnitStr() {
            return RevertUnitStr;
        }

        public void setRevertUnitStr(String RevertUnitStr) {
            this.RevertUnitStr = RevertUnitStr;
        }

        public int getRevertUnitNo() {
            return RevertUnitNo;
        }

        public void setRevertUnitNo(int RevertUnitNo) {
            this.RevertUnitNo = RevertUnitNo;
        }

        public String getRevertBatteryId() {
            return RevertBatteryId;
        }

        public void setRevertBatteryId(String RevertBatteryId) {
            this.RevertBatteryId = RevertBatteryId;
        }

        public String getRevertedDt() {
            return RevertedDt;
        }

        public void setRevertedDt(String RevertedDt) {
            this.RevertedDt = RevertedDt;
        }

        public int getRevertStatus() {
            return RevertStatus;
        }

        public void setRevertStatus(int RevertStatus) {
            this.RevertStatus = RevertStatus;
        }

        public String getRevertStatusDesc() {
            return RevertStatusDesc;
        }

        public void setRevertStatusDesc(String RevertStatusDesc) {
            this.RevertStatusDesc = RevertStatusDesc;
        }

        public int getRevertExp() {
            return RevertExp;
        }

        public void setRevertExp(int RevertExp) {
            this.RevertExp = RevertExp;
        }

        public String getRevertExpDesc() {
            return RevertExpDesc;
        }

        public void setRevertExpDesc(String RevertExpDesc) {
            this.RevertExpDesc = RevertExpDesc;
        }

        public String getRevertExpDt() {
            return RevertExpDt;
        }

        public void setRevertExpDt(String RevertExpDt) {
            this.RevertExpDt = RevertExpDt;
        }

        public int getRentUnitNo() {
            return RentUnitNo;
        }

        public void setRentUnitNo(int RentUnitNo) {
            this.RentUnitNo = RentUnitNo;
        }

        public String getRentUnitStr() {
            return RentUnitStr;
        }

        public void setRentUnitStr(String RentUnitStr) {
            this.RentUnitStr = RentUnitStr;
        }

        public String getRentBatteryId() {
            return RentBatteryId;
        }

        public void setRentBatteryId(String RentBatteryId) {
            this.RentBatteryId = RentBatteryId;
        }

        public String getRentedDt() {
            return RentedDt;
        }

        public void setRentedDt(String RentedDt) {
            this.RentedDt = RentedDt;
        }

        public int getRentStatus() {
            return RentStatus;
        }

        public void setRentStatus(int RentStatus) {
            this.RentStatus = RentStatus;
        }

        public String getRentStatusDesc() {
            return RentStatusDesc;
        }

        public void setRentStatusDesc(String RentStatusDesc) {
            this.RentStatusDesc = RentStatusDesc;
        }

        public int getRentExp() {
            return RentExp;
        }

        public void setRentExp(int RentExp) {
            this.RentExp = RentExp;
        }

        public String getRentExpDesc() {
            return RentExpDesc;
        }

        public void setRentExpDesc(String RentExpDesc) {
            this.RentExpDesc = RentExpDesc;
        }

        public String getRentExpDt() {
            return RentExpDt;
        }

        public void setRentExpDt(String RentExpDt) {
            this.RentExpDt = RentExpDt;
        }

        public int getRecId() {
            return RecId;
        }

        public void setRecId(int RecId) {
            this.RecId = RecId;
        }

        /**
         * These accessor names keep both leading capitals of the field, so getRRStartType and
         * setRRStartType match RRStartType exactly.
         */
        public int getRRStartType() {
            return RRStartType;
        }

        public void setRRStartType(int RRStartType) {
            this.RRStartType = RRStartType;
        }

        public String getRefUpLogId() {
            return RefUpLogId;
        }

        public void setRefUpLogId(String RefUpLogId) {
            this.RefUpLogId = RefUpLogId;
        }

        public int getManaId() {
            return ManaId;
        }

        public void setManaId(int ManaId) {
            this.ManaId = ManaId;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        /**
         * MemberName has no sample value, like AreaName and SiteName, and is returned exactly as
         * set, including null.
         */
        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }
    }
}
