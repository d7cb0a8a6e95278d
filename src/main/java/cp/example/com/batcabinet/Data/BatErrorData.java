/*
 * Response envelope for battery error lists: Res and Msg carry the status and message, and Data
 * holds one DataBean per battery. Each bean stores site, cabinet and unit, type and voltage
 * fields, readings, status flags and codes, version numbers, position and names, with no
 * validation. Fields start as null, false, 0 or 0.0 until they are set.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class BatErrorData {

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

    public static class DataBean {

        /**
         * SiteId and UnitId are numeric ids beside the text SiteName and the number UnitNo;
         * nothing here checks that they agree.
         */
        private int SiteId;
        private String SiteName;
        private String CabinetId;
        private int UnitNo;
        private int UnitId;
        /**
         * MaterialType is a bare int code with no mapping in this class.
         */
        private int MaterialType;
        private String BatteryId;
        private double Temperature;
        /**
         * Voltage is a double reading and RatedVoltage is an int; the two are independent fields.
         */
        private double Voltage;
        private int CycleCnt;
        /**
         * PosDt is kept as text and never parsed here.
         */
        private String PosDt;
        /**
         * The boolean getters are named isIsOffLine, isIsFault and isIsMonitored, which keeps the
         * Is of each field name and adds a second one in front.
         */
        private boolean IsOffLine;
        private boolean IsFault;
        /**
         * RelativeCapacityPer is stored as given, with no range check.
         */
        private int RelativeCapacityPer;
        private double CurCurrent;

        public int getRatedVoltage() {
            return RatedVoltage;
        }

        public void setRatedVoltage(int ratedVoltage) {
            RatedVoltage = ratedVoltage;
        }

        private int RatedVoltage;
        /**
         * SoftwareVer and HardwareVer are ints, so a version written with dots cannot be held in
         * them.
         */
        private int SoftwareVer;
        private int HardwareVer;
        private boolean IsMonitored;

        public String getPCUsrName() {
            return PCUsrName;
        }

        public void setPCUsrName(String PCUsrName) {
            this.PCUsrName = PCUsrName;
        }

        private String PCUsrName;
        /**
         * RentStatus and RecallStatus are bare int codes; no constants or checks for them appear
         * here.
         */
        private int RentStatus;


        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String memberName) {
            MemberName = memberName;
        }

        private String MemberName;


        public int getVoltageType() {
            return VoltageType;
        }

        public void setVoltageType(int voltageType) {
            VoltageType = voltageType;
        }

        /**
         * VoltageType (an int) and BatVoltageType (a String) are separate fields; setting one does
         * not update the other.
         */
        private int VoltageType;
        private String BatVoltageType;

        public String getBatVoltageType() {
            return BatVoltageType;
        }

        public void setBatVoltageType(String batVoltageType) {
            BatVoltageType = batVoltageType;
        }

        public double getVoltage() {
            return Voltage;
        }

        public void setVoltage(double voltage) {
            Voltage = voltage;
        }

        public int getRecallStatus() {
            return RecallStatus;
        }

        public void setRecallStatus(int recallStatus) {
            RecallStatus = recallStatus;
        }

        private int RecallStatus;

        public String getPosDt() {
            return PosDt;
        }

        public void setPosDt(String posDt) {
            PosDt = posDt;
        }

        public double getLongitude() {
            return Longitude;
        }

        /**
         * Longitude is declared between its getter and setter; field order in Java does not change
         * behaviour.
         */
        private double Longitude;

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        /**
         * Longitude and Latitude default to 0.0, so an unset position reads as 0,0.
         */
        private double Latitude;

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int siteId) {
            SiteId = siteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String siteName) {
            SiteName = siteName;
        }

        public String getCabinetId() {
            return CabinetId;
        }

        public void setCabinetId(String cabinetId) {
            CabinetId = cabinetId;
        }

        public int getUnitNo() {
            return UnitNo;
        }

        public void setUnitNo(int unitNo) {
            UnitNo = unitNo;
        }

        public int getUnitId() {
            return UnitId;
        }

        public void setUnitId(int unitId) {
            UnitId = unitId;
        }

        public int getMaterialType() {
            return MaterialType;
        }

        public void setMaterialType(int materialType) {
            MaterialType = materialType;
        }

        public String getBatteryId() {
            return BatteryId;
        }

        public void setBatteryId(String batteryId) {
            BatteryId = batteryId;
        }

        public double getTemperature() {
            return Temperature;
        }

        public void setTemperature(double temperature) {
            Temperature = temperature;
        }

        public int getCycleCnt() {
            return CycleCnt;
        }

        public void setCycleCnt(int cycleCnt) {
            CycleCnt = cycleCnt;
        }

        /**
         * Returns false both when the flag was set false and when it was never set.
         */
        public boolean isIsOffLine() {
            return IsOffLine;
        }

        public void setIsOffLine(boolean isOffLine) {
            IsOffLine = isOffLine;
        }

        public boolean isIsFault() {
            return IsFault;
        }

        public void setIsFault(boolean isFault) {
            IsFault = isFault;
        }

        public int getRelativeCapacityPer() {
            return RelativeCapacityPer;
        }

        public void setRelativeCapacityPer(int relativeCapacityPer) {
            RelativeCapacityPer = relativeCapacityPer;
        }

        public double getCurCurrent() {
            return CurCurrent;
        }

        public void setCurCurrent(double curCurrent) {
            CurCurrent = curCurrent;
        }

        public int getSoftwareVer() {
            return SoftwareVer;
        }

        public void setSoftwareVer(int softwareVer) {
            SoftwareVer = softwareVer;
        }

        public int getHardwareVer() {
            return HardwareVer;
        }

        public void setHardwareVer(int hardwareVer) {
            HardwareVer = hardwareVer;
        }


        public boolean isIsMonitored() {
            return IsMonitored;
        }

        public void setIsMonitored(boolean isMonitored) {
            IsMonitored = isMonitored;
        }

        public int getRentStatus() {
            return RentStatus;
        }

        public void setRentStatus(int rentStatus) {
            RentStatus = rentStatus;
        }
    }
}
