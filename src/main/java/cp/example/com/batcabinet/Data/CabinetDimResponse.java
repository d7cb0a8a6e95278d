/*
 * Describes a cabinet query reply in three layers: result code and message, a list of cabinets as
 * DataBean, and under each cabinet a list of UnitsBean slots. A cabinet carries site and identity
 * fields, unit and battery counts, a current reading and several on/off flags; a unit carries its
 * number, a temperature and flags for charger, board, door, battery and lock, plus an int
 * BatInsStatus. Everything is plain storage, so counts such as UnitCnt and BatCnt are not checked
 * against the lengths of the Units or Batterys lists.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class CabinetDimResponse {

    private int Res;
    private String Msg;
    /**
     * Null until setData runs; the same list object is returned, so edits made through it change
     * this reply.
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
         * SiteId, CanAcceptOrder and MaxChargingUnitCnt use setters with lower-case parameters, so
         * they assign without this.
         */
        private int SiteId;
        /**
         * CanAcceptOrder, IsOpened, IsFired, IsOffLine, IsActived, CheckFirePower and
         * IsSinglePhase are separate flags; none is derived from another, so each must be set from
         * its own source.
         */
        private boolean CanAcceptOrder;
        private String SiteName;
        private boolean IsOpened;
        /**
         * SeqNo is an int kept apart from the String CabinetId; either may serve as a key, but
         * neither is checked for uniqueness here.
         */
        private int SeqNo;
        private String CabinetId;
        /**
         * UnitCnt, MaxChargingUnitCnt, BookableCnt and BatCnt are independent ints; nothing here
         * keeps BookableCnt or BatCnt at or below UnitCnt, so code relying on that must check it.
         */
        private int UnitCnt;
        private int MaxChargingUnitCnt;
        /**
         * CurCurrent is a double with no unit or range enforced.
         */
        private double CurCurrent;
        private int BookableCnt;
        private int BatCnt;
        private boolean IsFired;
        private boolean IsOffLine;
        private boolean IsActived;
        private boolean CheckFirePower;
        private boolean IsSinglePhase;
        private List<UnitsBean> Units;
        /**
         * Batterys uses the wildcard List<?>, so elements come out as Object and nothing other
         * than null can be added through this type.
         */
        private List<?> Batterys;

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int siteId) {
            SiteId = siteId;
        }

        public boolean isCanAcceptOrder() {
            return CanAcceptOrder;
        }

        public void setCanAcceptOrder(boolean canAcceptOrder) {
            CanAcceptOrder = canAcceptOrder;
        }

        public int getMaxChargingUnitCnt() {
            return MaxChargingUnitCnt;
        }

        public void setMaxChargingUnitCnt(int maxChargingUnitCnt) {
            MaxChargingUnitCnt = maxChargingUnitCnt;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public boolean isIsOpened() {
            return IsOpened;
        }

        public void setIsOpened(boolean IsOpened) {
            this.IsOpened = IsOpened;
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

        public int getUnitCnt() {
            return UnitCnt;
        }

        public void setUnitCnt(int UnitCnt) {
            this.UnitCnt = UnitCnt;
        }

        public double getCurCurrent() {
            return CurCurrent;
        }

        public void setCurCurrent(double CurCurrent) {
            this.CurCurrent = CurCurrent;
        }

        public int getBookableCnt() {
            return BookableCnt;
        }

        public void setBookableCnt(int BookableCnt) {
            this.BookableCnt = BookableCnt;
        }

        public int getBatCnt() {
            return BatCnt;
        }

        public void setBatCnt(int BatCnt) {
            this.BatCnt = BatCnt;
        }

        public boolean isIsFired() {
            return IsFired;
        }

        public void setIsFired(boolean IsFired) {
            this.IsFired = IsFired;
        }

        public boolean isIsOffLine() {
            return IsOffLine;
        }

        public void setIsOffLine(boolean IsOffLine) {
            this.IsOffLine = IsOffLine;
        }

        public boolean isIsActived() {
            return IsActived;
        }

        public void setIsActived(boolean IsActived) {
            this.IsActived = IsActived;
        }

        public boolean isCheckFirePower() {
            return CheckFirePower;
        }

        public void setCheckFirePower(boolean CheckFirePower) {
            this.CheckFirePower = CheckFirePower;
        }

        public boolean isIsSinglePhase() {
            return IsSinglePhase;
        }

        public void setIsSinglePhase(boolean IsSinglePhase) {
            this.IsSinglePhase = IsSinglePhase;
        }

        public List<UnitsBean> getUnits() {
            return Units;
        }

        public void setUnits(List<UnitsBean> Units) {
            this.Units = Units;
        }

        public List<?> getBatterys() {
            return Batterys;
        }

        public void setBatterys(List<?> Batterys) {
            this.Batterys = Batterys;
        }

        /**
         * Static nested class holding one unit of a cabinet; its own CabinetId and UnitNo are set
         * separately from the parent's CabinetId, with no link enforced between them.
         */
        public static class UnitsBean {

            private String CabinetId;
            private int UnitNo;
            private boolean ChargerStatus;
            private boolean CommBoardStatus;
            /**
             * UnitTemperature is an int with no unit or range stated.
             */
            private int UnitTemperature;
            private boolean DoorClosed;
            /**
             * BatteryInserted is a boolean while BatInsStatus is an int; both are stored
             * independently, so they can disagree and readers must decide which to trust.
             */
            private boolean BatteryInserted;
            private int BatInsStatus;
            private boolean BatCommStatus;
            private boolean IsCharging;
            private boolean LockStatus;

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

            public int getUnitTemperature() {
                return UnitTemperature;
            }

            public void setUnitTemperature(int UnitTemperature) {
                this.UnitTemperature = UnitTemperature;
            }

            public boolean isCommBoardStatus() {
                return CommBoardStatus;
            }

            public void setCommBoardStatus(boolean CommBoardStatus) {
                this.CommBoardStatus = CommBoardStatus;
            }

            public boolean isChargerStatus() {
                return ChargerStatus;
            }

            public void setChargerStatus(boolean ChargerStatus) {
                this.ChargerStatus = ChargerStatus;
            }

            public boolean isDoorClosed() {
                return DoorClosed;
            }

            public void setDoorClosed(boolean DoorClosed) {
                this.DoorClosed = DoorClosed;
            }

            public boolean isBatteryInserted() {
                return BatteryInserted;
            }

            public void setBatteryInserted(boolean BatteryInserted) {
                this.BatteryInserted = BatteryInserted;
            }

            public int getBatInsStatus() {
                return BatInsStatus;
            }

            public void setBatInsStatus(int BatInsStatus) {
                this.BatInsStatus = BatInsStatus;
            }

            public boolean isBatCommStatus() {
                return BatCommStatus;
            }

            public void setBatCommStatus(boolean BatCommStatus) {
                this.BatCommStatus = BatCommStatus;
            }

            /**
             * Boolean getters follow is plus the field name, giving isIsCharging for IsCharging,
             * while isLockStatus and the others add is only once.
             */
            public boolean isIsCharging() {
                return IsCharging;
            }

            public void setIsCharging(boolean IsCharging) {
                this.IsCharging = IsCharging;
            }

            public boolean isLockStatus() {
                return LockStatus;
            }

            public void setLockStatus(boolean LockStatus) {
                this.LockStatus = LockStatus;
            }
        }
    }
}
