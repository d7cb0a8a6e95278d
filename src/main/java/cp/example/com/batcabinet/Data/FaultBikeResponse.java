/*
 * Holds a list result as plain mutable objects. The top level keeps an int Res, a String Msg and a
 * list of DataBean. Each DataBean keeps String identifiers, int codes, boolean flags, a double and
 * three untyped Object values. Accessors only store and return fields, and nothing is derived,
 * validated or copied.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class FaultBikeResponse {

    private int Res;
    private String Msg;
    /**
     * The list is null until setData runs; getData returns the stored list itself, so edits
     * through it change this object.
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

        private String BikeId;
        /**
         * PrevTermId, MechFaultDesc and NextBike are typed Object. Whatever value is set comes
         * back unchanged, so a reader must test its runtime type before treating it as a String or
         * any other class.
         */
        private Object PrevTermId;
        /**
         * IdType, BikeCata, TermVerType and Version are ints passed through unchanged; no meanings
         * for their values are defined in this file.
         */
        private int IdType;
        private int BikeCata;
        private int TermVerType;
        private int Version;
        private int CurSiteId;
        private String SiteName;
        private String SiteQRCode;
        private boolean IsMonitored;
        /**
         * Minutes has no bound, so any int, a negative one included, is kept.
         */
        private int Minutes;
        private boolean IsOffLine;
        /**
         * IsMechFault and MechFaultDesc are set independently, so a true flag with a null
         * description, or a false flag with a description, is accepted without any check.
         */
        private boolean IsMechFault;
        private Object MechFaultDesc;
        /**
         * FaultDt is raw text and is not parsed here, so its format is whatever the caller
         * supplied.
         */
        private String FaultDt;
        /**
         * StatusCode and Status are separate Strings, and nothing maps one to the other or keeps
         * them in step.
         */
        private String StatusCode;
        /**
         * Held as a double; when never set it reads 0.0, the same as a supplied zero.
         */
        private double Voltage;
        private String Status;
        private Object NextBike;

        public String getBikeId() {
            return BikeId;
        }

        public void setBikeId(String BikeId) {
            this.BikeId = BikeId;
        }

        public Object getPrevTermId() {
            return PrevTermId;
        }

        public void setPrevTermId(Object PrevTermId) {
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
    }
}
