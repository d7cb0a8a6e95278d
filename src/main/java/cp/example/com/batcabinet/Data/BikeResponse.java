/*
 * Holds one reply as three values: a result code Res, a message Msg and a single DataBean record,
 * each read and written only through its getter/setter pair. The nested DataBean carries one
 * bike's fields (identifiers, site, flags, fault data, voltage and status) with no logic beyond
 * storing and returning them. Nothing is validated or derived: until a setter runs, ints read 0,
 * the double reads 0.0, booleans read false and references read null.
 */
package cp.example.com.batcabinet.Data;

public class BikeResponse {

    /**
     * Res is a plain int with no range check; a reader sees 0 when nothing has set it, so 0 alone
     * cannot show that a value was received.
     */
    private int Res;
    private String Msg;
    /**
     * Data is a single nested object, not a list; getData returns null when no setter has stored
     * one, so callers must check it before reading bike fields.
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested class, so it can be created without an enclosing BikeResponse; its fields keep
     * their capitalised spelling, and each accessor is get, set or is followed by that spelling.
     */
    public static class DataBean {

        private String BikeId;
        private String PrevTermId;
        private int IdType;
        private int BikeCata;
        private int TermVerType;
        private int Version;
        private int CurSiteId;
        private String SiteName;
        private String SiteQRCode;
        private boolean IsMonitored;
        private int Minutes;
        private boolean IsOffLine;
        private boolean IsMechFault;
        /**
         * MechFaultDesc, NextBike, NextBikeId and PrevBike are typed Object, so they accept any
         * value and a reader has to check the runtime type before casting.
         */
        private Object MechFaultDesc;
        /**
         * FaultDt is kept as a String, so any date parsing or comparison is left to the caller.
         */
        private String FaultDt;
        private String StatusCode;
        /**
         * Voltage is a double with no unit or bounds enforced here.
         */
        private double Voltage;
        private String Status;
        private Object NextBike;
        private Object NextBikeId;
        private Object PrevBike;

        public String getBikeId() {
            return BikeId;
        }

        public void setBikeId(String BikeId) {
            this.BikeId = BikeId;
        }

        public String getPrevTermId() {
            return PrevTermId;
        }

        public void setPrevTermId(String PrevTermId) {
            this.PrevTermId = PrevTermId;
        }

        public int getIdType() {
            return IdType;
        }

        public void setIdType(int IdType) {
            this.IdType = IdType;
        }

        public int getBikeCata() {
            return BikeCata;
        }

        public void setBikeCata(int BikeCata) {
            this.BikeCata = BikeCata;
        }

        public int getTermVerType() {
            return TermVerType;
        }

        public void setTermVerType(int TermVerType) {
            this.TermVerType = TermVerType;
        }

        public int getVersion() {
            return Version;
        }

        public void setVersion(int Version) {
            this.Version = Version;
        }

        public int getCurSiteId() {
            return CurSiteId;
        }

        public void setCurSiteId(int CurSiteId) {
            this.CurSiteId = CurSiteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public String getSiteQRCode() {
            return SiteQRCode;
        }

        public void setSiteQRCode(String SiteQRCode) {
            this.SiteQRCode = SiteQRCode;
        }

        /**
         * Boolean getters put is in front of the field name, which yields the doubled isIs form
         * for fields that already start with Is.
         */
        public boolean isIsMonitored() {
            return IsMonitored;
        }

        public void setIsMonitored(boolean IsMonitored) {
            this.IsMonitored = IsMonitored;
        }

        public int getMinutes() {
            return Minutes;
        }

        public void setMinutes(int Minutes) {
            this.Minutes = Minutes;
        }

        public boolean isIsOffLine() {
            return IsOffLine;
        }

        public void setIsOffLine(boolean IsOffLine) {
            this.IsOffLine = IsOffLine;
        }

        public boolean isIsMechFault() {
            return IsMechFault;
        }

        public void setIsMechFault(boolean IsMechFault) {
            this.IsMechFault = IsMechFault;
        }

        public Object getMechFaultDesc() {
            return MechFaultDesc;
        }

        public void setMechFaultDesc(Object MechFaultDesc) {
            this.MechFaultDesc = MechFaultDesc;
        }

        public String getFaultDt() {
            return FaultDt;
        }

        public void setFaultDt(String FaultDt) {
            this.FaultDt = FaultDt;
        }

        public String getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(String StatusCode) {
            this.StatusCode = StatusCode;
        }

        public double getVoltage() {
            return Voltage;
        }

        public void setVoltage(double Voltage) {
            this.Voltage = Voltage;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public Object getNextBike() {
            return NextBike;
        }

        public void setNextBike(Object NextBike) {
            this.NextBike = NextBike;
        }

        public Object getNextBikeId() {
            return NextBikeId;
        }

        public void setNextBikeId(Object NextBikeId) {
            this.NextBikeId = NextBikeId;
        }

        public Object getPrevBike() {
            return PrevBike;
        }

        public void setPrevBike(Object PrevBike) {
            this.PrevBike = PrevBike;
        }
    }
}
