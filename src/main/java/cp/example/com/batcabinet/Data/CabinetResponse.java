/*
 * Holds one cabinet snapshot as plain mutable objects. The top level keeps an int Res, a String
 * Msg and a single DataBean. That DataBean keeps cabinet-wide counters and flags plus one list of
 * UnitsBean and one list of BatterysBean. Every field is private and has a getter that returns it
 * and a setter that overwrites it, with no validation, copying or derived values. Nothing is
 * computed, so the order of set calls never changes the result, and a field never set keeps the
 * Java default: 0, 0.0, false or null.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Callers reach cabinet values through getData(), which returns null until setData has been given
 * a non-null DataBean, so a chained call such as getData().getUnits() needs that check first.
 */
public class CabinetResponse {

    /**
     * The PascalCase field names are kept exactly as written; any code that fills or reads these
     * objects by field name rather than through the accessors depends on these spellings, so
     * renaming a field is not a local change.
     */
    private int Res;
    private String Msg;
    private DataBean Data;

    public int getRes() {
        return Res;
    }

    /**
     * Stores the value as given with no range check, so any int, negatives included, is accepted
     * and returned unchanged.
     */
    public void setRes(int Res) {
        this.Res = Res;
    }

    public String getMsg() {
        return Msg;
    }

    /**
     * A null message is stored and later returned as null; no empty-string substitute is made.
     */
    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Cabinet-level state made of two Strings, six int counters, one double and seven boolean
     * flags, plus the two lists. All are set separately, and nothing here keeps BatCnt or UnitCnt
     * equal to the sizes of Batterys or Units. For example, BatCnt can be 4 while Batterys holds 3
     * entries or is null.
     */
    public static class DataBean {

        private int SiteId;
        private String CabinetId;
        private String SiteName;
        private int SeqNo;
        private int BatCnt;
        private int UnitCnt;
        /**
         * MaxChargingUnitCnt and BookableCnt are plain ints with no bound tied to UnitCnt; UnitCnt
         * 12 with MaxChargingUnitCnt 20 is accepted as is.
         */
        private int MaxChargingUnitCnt;
        private int BookableCnt;
        /**
         * Kept as a double, so a fractional value such as 2.5 is held exactly as set; comparisons
         * against other doubles should allow a tolerance rather than use ==.
         */
        private double CurCurrent;
        private boolean IsFired;
        private boolean IsOffLine;
        private boolean IsOpened;
        private boolean IsActived;
        private boolean CheckFirePower;
        private boolean IsSinglePhase;
        private boolean CanAcceptOrder;
        private List<UnitsBean> Units;
        private List<BatterysBean> Batterys;

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int SiteId) {
            this.SiteId = SiteId;
        }

        public String getCabinetId() {
            return CabinetId;
        }

        public void setCabinetId(String CabinetId) {
            this.CabinetId = CabinetId;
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

        public int getBatCnt() {
            return BatCnt;
        }

        public void setBatCnt(int BatCnt) {
            this.BatCnt = BatCnt;
        }

        public int getUnitCnt() {
            return UnitCnt;
        }

        public void setUnitCnt(int UnitCnt) {
            this.UnitCnt = UnitCnt;
        }

        public int getMaxChargingUnitCnt() {
            return MaxChargingUnitCnt;
        }

        public void setMaxChargingUnitCnt(int MaxChargingUnitCnt) {
            this.MaxChargingUnitCnt = MaxChargingUnitCnt;
        }

        public int getBookableCnt() {
            return BookableCnt;
        }

        public void setBookableCnt(int BookableCnt) {
            this.BookableCnt = BookableCnt;
        }

        public double getCurCurrent() {
            return CurCurrent;
        }

        public void setCurCurrent(double CurCurrent) {
            this.CurCurrent = CurCurrent;
        }

        /**
         * Boolean accessors put "is" in front of the full field name, giving isIsFired. The same
         * form is used for every IsX flag in this file, such as isIsOffLine and isIsCharging, so
         * search for that spelling when tracing a use.
         */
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

        public boolean isIsOpened() {
            return IsOpened;
        }

        public void setIsOpened(boolean IsOpened) {
            this.IsOpened = IsOpened;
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

        public boolean isCanAcceptOrder() {
            return CanAcceptOrder;
        }

        public void setCanAcceptOrder(boolean CanAcceptOrder) {
            this.CanAcceptOrder = CanAcceptOrder;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * result changes this DataBean; it is null until setUnits runs.
         */
        public List<UnitsBean> getUnits() {
            return Units;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here too; passing null clears the list.
         */
        public void setUnits(List<UnitsBean> Units) {
            this.Units = Units;
        }

        public List<BatterysBean> getBatterys() {
            return Batterys;
        }

        public void setBatterys(List<BatterysBean> Batterys) {
            this.Batterys = Batterys;
        }

        /**
         * Element type of DataBean.Units, holding boolean status flags, an int status value, a
         * double current and an int temperature. BatteryInserted and BatInsStatus are stored
         * separately and are not cross-checked or derived from each other.
         */
        public static class UnitsBean {

            private String CabinetId;
            private int UnitNo;
            private boolean CommBoardStatus;
            private boolean ChargerStatus;
            private boolean DoorClosed;
            private boolean BatteryInserted;
            private int BatInsStatus;
            private boolean BatCommStatus;
            private boolean IsCharging;
            private double ChargeCurrent;
            /**
             * Stored as an int, so only whole numbers are held here, unlike the double Temperature
             * in BatterysBean.
             */
            private int UnitTemperature;
            private boolean CanRent;

            public boolean isCanRent() {
                return CanRent;
            }

            /**
             * The parameter is spelled canRent, differing from the field only in the case of its
             * first letter, so the bare assignment reaches the field CanRent. Renaming the
             * parameter to CanRent would make the line assign the parameter to itself and leave
             * the field unchanged; the same holds for the other setters written in this style.
             */
            public void setCanRent(boolean canRent) {
                CanRent = canRent;
            }

            /**
             * CanRevert and LockStatus are declared below their accessors, which Java allows
             * because the position of a field inside a class does not affect access from its
             * methods.
             */
            public boolean isCanRevert() {
                return CanRevert;
            }

            public void setCanRevert(boolean canRevert) {
                CanRevert = canRevert;
            }

            private boolean CanRevert;

            public double getChargeCurrent() {
                return ChargeCurrent;
            }

            public void setChargeCurrent(double chargeCurrent) {
                ChargeCurrent = chargeCurrent;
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

            public boolean isIsCharging() {
                return IsCharging;
            }

            public void setIsCharging(boolean IsCharging) {
                this.IsCharging = IsCharging;
            }

            public boolean isLockStatus() {
                return LockStatus;
            }

            public void setLockStatus(boolean lockStatus) {
                LockStatus = lockStatus;
            }

            /**
             * Defaults to false when never set, like every boolean in these classes, so a false
             * value alone does not show whether anything was supplied.
             */
            private boolean LockStatus;
        }

        /**
         * Element type of DataBean.Batterys. CabinetId and UnitNo also appear in UnitsBean, but no
         * code here links a battery to a unit or to its parent DataBean; matching entries across
         * the two lists is left to callers comparing those values.
         */
        public static class BatterysBean {

            /**
             * BatVoltageType is a String while VoltageType is an int; they have separate setters,
             * and nothing converts one into the other.
             */
            private String BatVoltageType;
            /**
             * Voltage is a double and RatedVoltage an int, so a fractional value such as 52.3 can
             * only be held in Voltage.
             */
            private double Voltage;
            private int SiteId;
            private String SiteName;
            private String CabinetId;
            private int UnitNo;
            /**
             * UnitId and UnitNo are distinct ints, each stored exactly as given.
             */
            private int UnitId;
            private int MaterialType;
            private String BatteryId;
            private double Temperature;
            private int CycleCnt;
            private boolean IsOffLine;
            private boolean IsFault;
            /**
             * No range check is applied, so any int, for example -1 or 150, is stored and returned
             * unchanged.
             */
            private int RelativeCapacityPer;
            private double CurCurrent;
            private int RatedVoltage;
            private int SoftwareVer;
            private int HardwareVer;
            private boolean IsMonitored;
            private int RentStatus;
            private int VoltageType;
            /**
             * PosDt is kept as raw text; no parsing or format check happens here, so a caller that
             * needs a time must parse it and handle malformed or null text.
             */
            private String PosDt;
            /**
             * Longitude and Latitude are doubles without bounds checks; when never set they read
             * 0.0, which cannot be told apart from a supplied 0.0.
             */
            private double Longitude;
            private double Latitude;
            /**
             * RecallStatus, like RentStatus and MaterialType, is an int passed through unchanged;
             * no values for it are defined in this file.
             */
            private int RecallStatus;

            public int getRecallStatus() {
                return RecallStatus;
            }

            public void setRecallStatus(int recallStatus) {
                RecallStatus = recallStatus;
            }

            public String getPosDt() {
                return PosDt;
            }

            public void setPosDt(String posDt) {
                PosDt = posDt;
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

            public double getVoltage() {
                return Voltage;
            }

            public void setVoltage(double voltage) {
                Voltage = voltage;
            }

            public String getBatVoltageType() {
                return BatVoltageType;
            }

            public void setBatVoltageType(String BatVoltageType) {
                this.BatVoltageType = BatVoltageType;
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

            public int getUnitId() {
                return UnitId;
            }

            public void setUnitId(int UnitId) {
                this.UnitId = UnitId;
            }

            public int getMaterialType() {
                return MaterialType;
            }

            public void setMaterialType(int MaterialType) {
                this.MaterialType = MaterialType;
            }

            public String getBatteryId() {
                return BatteryId;
            }

            public void setBatteryId(String BatteryId) {
                this.BatteryId = BatteryId;
            }

            public double getTemperature() {
                return Temperature;
            }

            public void setTemperature(double Temperature) {
                this.Temperature = Temperature;
            }

            public int getCycleCnt() {
                return CycleCnt;
            }

            public void setCycleCnt(int CycleCnt) {
                this.CycleCnt = CycleCnt;
            }

            public boolean isIsOffLine() {
                return IsOffLine;
            }

            public void setIsOffLine(boolean IsOffLine) {
                this.IsOffLine = IsOffLine;
            }

            public boolean isIsFault() {
                return IsFault;
            }

            public void setIsFault(boolean IsFault) {
                this.IsFault = IsFault;
            }

            public int getRelativeCapacityPer() {
                return RelativeCapacityPer;
            }

            public void setRelativeCapacityPer(int RelativeCapacityPer) {
                this.RelativeCapacityPer = RelativeCapacityPer;
            }

            public double getCurCurrent() {
                return CurCurrent;
            }

            public void setCurCurrent(double CurCurrent) {
                this.CurCurrent = CurCurrent;
            }

            public int getRatedVoltage() {
                return RatedVoltage;
            }

            public void setRatedVoltage(int RatedVoltage) {
                this.RatedVoltage = RatedVoltage;
            }

            public int getSoftwareVer() {
                return SoftwareVer;
            }

            public void setSoftwareVer(int SoftwareVer) {
                this.SoftwareVer = SoftwareVer;
            }

            public int getHardwareVer() {
                return HardwareVer;
            }

            public void setHardwareVer(int HardwareVer) {
                this.HardwareVer = HardwareVer;
            }

            public boolean isIsMonitored() {
                return IsMonitored;
            }

            public void setIsMonitored(boolean IsMonitored) {
                this.IsMonitored = IsMonitored;
            }

            public int getRentStatus() {
                return RentStatus;
            }

            public void setRentStatus(int RentStatus) {
                this.RentStatus = RentStatus;
            }

            public int getVoltageType() {
                return VoltageType;
            }

            public void setVoltageType(int VoltageType) {
                this.VoltageType = VoltageType;
            }
        }
    }
}
