/*
 * Carries one reply as a Res, Msg and Data envelope, where Data is a single nested record whose
 * fields name a battery, its cabinet unit and site, and the people linked to it. Both classes are
 * plain mutable holders: every getter returns its field as stored and every setter overwrites it,
 * with no checks, conversions or derived values. Nothing is set at construction, so a field that
 * was never filled keeps the Java default of 0, 0.0, false or null. Callers fill an instance
 * through the setters and read it back through the getters, in any order.
 */
package cp.example.com.batcabinet.Data;

/**
 * Res and Msg sit beside Data, so a caller can read them even when Data was never set and is still
 * null.
 */
public class BatResponseData {

    /**
     * Numeric result code; it holds 0 until set, so an unset code and an explicit 0 look the same
     * to callers.
     */
    private int Res;
    /**
     * Text that goes with Res; null until set.
     */
    private String Msg;
    /**
     * The single nested record; it stays null until setData is called, so readers check it before
     * calling its getters.
     */
    private DataBean Data;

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

    /**
     * Returns the stored DataBean itself, not a copy, so setters called on the result change the
     * record this reply holds.
     */
    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested class, so instances are created without a BatResponseData; it shares its
     * simple name with the nested class of the list reply, but the two are unrelated types that
     * can't be assigned to each other.
     */
    public static class DataBean {
        /**
         * SiteId, UnitNo and UnitId are primitive ints, so a missing value shows as 0, while
         * SiteName and CabinetId are Strings and show as null.
         */
        private int SiteId;
        private String SiteName;
        private String CabinetId;
        private int UnitNo;
        private int UnitId;
        /**
         * These name and contact fields are all Strings left null until set.
         */
        private String MemberName;
        private String MobileId;
        private String ManaName;
        private String ManaMobileId;
        private String PCUsrName;
        private int MaterialType;
        private String BatteryId;
        /**
         * Stored as a double with no unit or range enforced here; any value, including a negative
         * one or NaN, is kept as given.
         */
        private double Temperature;
        private int CycleCnt;
        /**
         * The three status flags default to false, so a record that was never filled reads as not
         * on, not offline and not faulted.
         */
        private boolean IsOn;
        private boolean IsOffLine;
        private boolean IsFault;
        private String ManualFaultDesc;
        private String ExceptionDesc;
        /**
         * Held as an int, so any fractional percentage is lost before it reaches this field;
         * nothing here limits it to 0 through 100.
         */
        private int RelativeCapacityPer;
        private double CurCurrent;
        /**
         * RatedVoltage is an int while Voltage and the numbered voltages are doubles, so comparing
         * them widens the int first.
         */
        private int RatedVoltage;
        private int SoftwareVer;
        private int HardwareVer;
        private boolean IsMonitored;
        private int RentStatus;
        /**
         * VoltageType is numeric and BatVoltageType is text; neither is set from the other, so
         * they can disagree.
         */
        private int VoltageType;
        private String BatVoltageType;
        /**
         * The twenty numbered voltage fields after Voltage are separate members rather than an
         * array, so code that walks them must call twenty getters in turn.
         */
        private double Voltage;
        private double Voltage1;
        private double Voltage2;
        private double Voltage3;
        private double Voltage4;
        private double Voltage5;
        private double Voltage6;
        private double Voltage7;
        private double Voltage8;
        private double Voltage9;
        private double Voltage10;
        private double Voltage11;
        private double Voltage12;
        private double Voltage13;
        private double Voltage14;
        private double Voltage15;
        private double Voltage16;
        private double Voltage17;
        private double Voltage18;
        private double Voltage19;
        private double Voltage20;
        /**
         * MinVoltage, MaxVoltage and DiffVoltage are stored, not computed: setting Voltage3 to 3.9
         * leaves MaxVoltage unchanged even if every other voltage is lower, and DiffVoltage stays
         * whatever was last set rather than MaxVoltage minus MinVoltage.
         */
        private double MinVoltage;
        private double MaxVoltage;
        private double DiffVoltage;
        /**
         * A third fault text beside ManualFaultDesc and ExceptionDesc; the three are independent
         * and any of them may be null.
         */
        private String NonManualFaultDesc;
        /**
         * An int code whose values are not interpreted anywhere in this class.
         */
        private int RecallStatus;
        /**
         * Longitude and Latitude default to 0.0, so an unset position reads as the point 0, 0
         * rather than as missing.
         */
        private double Longitude;
        private double Latitude;
        /**
         * Kept as a String, so no date parsing or format check happens here.
         */
        private String PosDt;

        public String getManualFaultDesc() {
            return ManualFaultDesc;
        }

        /**
         * Assigns without this because the lower-case parameter name does not shadow the field
         * ManualFaultDesc.
         */
        public void setManualFaultDesc(String manualFaultDesc) {
            ManualFaultDesc = manualFaultDesc;
        }

        public String getPCUsrName() {
            return PCUsrName;
        }

        public void setPCUsrName(String PCUsrName) {
            this.PCUsrName = PCUsrName;
        }

        public String getManaMobileId() {
            return ManaMobileId;
        }

        public void setManaMobileId(String manaMobileId) {
            ManaMobileId = manaMobileId;
        }

        /**
         * Under JavaBeans naming, isOn with setOn exposes this flag as the property on, while
         * isIsOffLine, isIsFault and isIsMonitored below expose isOffLine, isFault and
         * isMonitored.
         */
        public boolean isOn() {
            return IsOn;
        }

        public void setOn(boolean on) {
            IsOn = on;
        }

        public String getNonManualFaultDesc() {
            return NonManualFaultDesc;
        }

        public void setNonManualFaultDesc(String nonManualFaultDesc) {
            NonManualFaultDesc = nonManualFaultDesc;
        }

        public int getRecallStatus() {
            return RecallStatus;
        }

        public void setRecallStatus(int recallStatus) {
            RecallStatus = recallStatus;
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

        public String getPosDt() {
            return PosDt;
        }

        public void setPosDt(String posDt) {
            PosDt = posDt;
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

        public String getManaName() {
            return ManaName;
        }

        public void setManaName(String ManaName) {
            this.ManaName = ManaName;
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

        /**
         * The doubled Is comes from the field name; the method only returns IsOffLine.
         */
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


        public String getExceptionDesc() {
            return ExceptionDesc;
        }

        public void setExceptionDesc(String ExceptionDesc) {
            this.ExceptionDesc = ExceptionDesc;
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

        public String getBatVoltageType() {
            return BatVoltageType;
        }

        public void setBatVoltageType(String BatVoltageType) {
            this.BatVoltageType = BatVoltageType;
        }

        /**
         * Voltage is read on its own; nothing here sums or averages Voltage1 to Voltage20 into it.
         */
        public double getVoltage() {
            return Voltage;
        }

        public void setVoltage(double Voltage) {
            this.Voltage = Voltage;
        }

        /**
         * Each numbered getter and setter touches only its own field; they share no index, so
         * Voltage1 to Voltage20 must be read and written one by one.
         */
        public double getVoltage1() {
            return Voltage1;
        }

        public void setVoltage1(double Voltage1) {
            this.Voltage1 = Voltage1;
        }

        public double getVoltage2() {
            return Voltage2;
        }

        public void setVoltage2(double Voltage2) {
            this.Voltage2 = Voltage2;
        }

        public double getVoltage3() {
            return Voltage3;
        }

        public void setVoltage3(double Voltage3) {
            this.Voltage3 = Voltage3;
        }

        public double getVoltage4() {
            return Voltage4;
        }

        public void setVoltage4(double Voltage4) {
            this.Voltage4 = Voltage4;
        }

        public double getVoltage5() {
            return Voltage5;
        }

        public void setVoltage5(double Voltage5) {
            this.Voltage5 = Voltage5;
        }

        public double getVoltage6() {
            return Voltage6;
        }

        public void setVoltage6(double Voltage6) {
            this.Voltage6 = Voltage6;
        }

        public double getVoltage7() {
            return Voltage7;
        }

        public void setVoltage7(double Voltage7) {
            this.Voltage7 = Voltage7;
        }

        public double getVoltage8() {
            return Voltage8;
        }

        public void setVoltage8(double Voltage8) {
            this.Voltage8 = Voltage8;
        }

        public double getVoltage9() {
            return Voltage9;
        }

        public void setVoltage9(double Voltage9) {
            this.Voltage9 = Voltage9;
        }

        public double getVoltage10() {
            return Voltage10;
        }

        public void setVoltage10(double Voltage10) {
            this.Voltage10 = Voltage10;
        }

        public double getVoltage11() {
            return Voltage11;
        }

        public void setVoltage11(double Voltage11) {
            this.Voltage11 = Voltage11;
        }

        public double getVoltage12() {
            return Voltage12;
        }

        public void setVoltage12(double Voltage12) {
            this.Voltage12 = Voltage12;
        }

        public double getVoltage13() {
            return Voltage13;
        }

        public void setVoltage13(double Voltage13) {
            this.Voltage13 = Voltage13;
        }

        public double getVoltage14() {
            return Voltage14;
        }

        public void setVoltage14(double Voltage14) {
            this.Voltage14 = Voltage14;
        }

        public double getVoltage15() {
            return Voltage15;
        }

        public void setVoltage15(double Voltage15) {
            this.Voltage15 = Voltage15;
        }

        public double getVoltage16() {
            return Voltage16;
        }

        public void setVoltage16(double Voltage16) {
            this.Voltage16 = Voltage16;
        }

        public double getVoltage17() {
            return Voltage17;
        }

        public void setVoltage17(double Voltage17) {
            this.Voltage17 = Voltage17;
        }

        public double getVoltage18() {
            return Voltage18;
        }

        public void setVoltage18(double Voltage18) {
            this.Voltage18 = Voltage18;
        }

        public double getVoltage19() {
            return Voltage19;
        }

        public void setVoltage19(double Voltage19) {
            this.Voltage19 = Voltage19;
        }

        /**
         * Voltage20 is the last numbered field; this record has no place for a twenty-first value.
         */
        public double getVoltage20() {
            return Voltage20;
        }

        public void setVoltage20(double Voltage20) {
            this.Voltage20 = Voltage20;
        }

        public double getMinVoltage() {
            return MinVoltage;
        }

        public void setMinVoltage(double MinVoltage) {
            this.MinVoltage = MinVoltage;
        }

        public double getMaxVoltage() {
            return MaxVoltage;
        }

        public void setMaxVoltage(double MaxVoltage) {
            this.MaxVoltage = MaxVoltage;
        }

        /**
         * Returns the stored difference; if only MinVoltage and MaxVoltage were set, it returns
         * 0.0, not their gap.
         */
        public double getDiffVoltage() {
            return DiffVoltage;
        }

        /**
         * Accepts any double, including one that does not equal MaxVoltage minus MinVoltage; the
         * three fields are never checked against each other.
         */
        public void setDiffVoltage(double DiffVoltage) {
            this.DiffVoltage = DiffVoltage;
        }

    }
}
