/*
 * Models a reply that lists sites, wrapped with a status number and a message. Each site carries
 * its location, distance, visibility, zone area, cabinets and images. The nesting runs from the
 * response to one DataBean per site, and from each site to lists of CabinetsBean and ImagesBean;
 * every level only stores and returns what it is given. Counts such as CabinetCount, UnitCnt and
 * BatCnt are separate fields rather than list sizes, so they can disagree with the lists they
 * describe.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Res and Msg apply to the whole reply. Data stays null until it is set, so callers must handle
 * null as well as an empty list.
 */
public class StationrResponse {

    /**
     * Res : 0
     * Msg : 信息
     */

    private int Res;
    private String Msg;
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
     * One site. Longitude and Latitude are doubles kept as given, with no range check. Distance is
     * a stored value, not computed from them here; the sample shows Distance 0.0, which is also
     * its default when never set.
     */
    public static class DataBean {
        /**
         * SiteId : 1
         * Distance : 0.0
         * CabinetCount : 1
         * IsVisible : true
         */

        private int SiteId;
        private String SiteName;
        private String SiteLocation;
        private double Longitude;
        private double Latitude;
        private double Distance;
        /**
         * CabinetCount is independent of the Cabinets list, so setting either one leaves the other
         * unchanged.
         */
        private int CabinetCount;
        private boolean IsVisible;
        private List<CabinetsBean> Cabinets;
        private List<ImagesBean> Images;
        /**
         * ZoneAreaName and ZoneAreaId have no sample line. Their setters assign without this.
         * because the lower-case parameter names differ from the capitalised fields.
         */
        private String ZoneAreaName;
        private int ZoneAreaId;

        public String getZoneAreaName() {
            return ZoneAreaName;
        }

        public void setZoneAreaName(String zoneAreaName) {
            ZoneAreaName = zoneAreaName;
        }

        public int getZoneAreaId() {
            return ZoneAreaId;
        }

        public void setZoneAreaId(int zoneAreaId) {
            ZoneAreaId = zoneAreaId;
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

        public String getSiteLocation() {
            return SiteLocation;
        }

        public void setSiteLocation(String SiteLocation) {
            this.SiteLocation = SiteLocation;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double Longitude) {
            this.Longitude = Longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double Latitude) {
            this.Latitude = Latitude;
        }

        public double getDistance() {
            return Distance;
        }

        public void setDistance(double Distance) {
            this.Distance = Distance;
        }

        public int getCabinetCount() {
            return CabinetCount;
        }

        public void setCabinetCount(int CabinetCount) {
            this.CabinetCount = CabinetCount;
        }

        /**
         * The name isIsVisible puts the is prefix in front of the field name, which produces the
         * doubled is. It returns false when IsVisible was never set.
         */
        public boolean isIsVisible() {
            return IsVisible;
        }

        public void setIsVisible(boolean IsVisible) {
            this.IsVisible = IsVisible;
        }

        /**
         * getCabinets and getImages return the stored lists themselves, so edits made through them
         * change this site. Both return null until set.
         */
        public List<CabinetsBean> getCabinets() {
            return Cabinets;
        }

        public void setCabinets(List<CabinetsBean> Cabinets) {
            this.Cabinets = Cabinets;
        }

        public List<ImagesBean> getImages() {
            return Images;
        }

        public void setImages(List<ImagesBean> Images) {
            this.Images = Images;
        }

        /**
         * One cabinet at the site, holding its own SiteId and SiteName. Nothing links these to the
         * enclosing DataBean's values, so the two can differ. Its flags (IsOpened, IsFired,
         * IsOffLine, IsActived, CheckFirePower, IsSinglePhase, CanAcceptOrder) are all false until
         * set.
         */
        public static class CabinetsBean {
            /**
             * SiteId : 1
             * IsOpened : false
             * SeqNo : 0
             * UnitCnt : 32
             * CurCurrent : 0.0
             * BookableCnt : 0
             * BatCnt : 2
             * IsFired : false
             * IsOffLine : false
             * IsActived : true
             * CheckFirePower : false
             * IsSinglePhase : false
             * MaxChargingUnitCnt : 12
             * FaultCnt : 0
             * Units : []
             * Batterys : []
             */

            private int SiteId;
            private String SiteName;
            private boolean IsOpened;
            private int SeqNo;
            private String CabinetId;
            /**
             * UnitCnt, BookableCnt, BatCnt, MaxChargingUnitCnt and FaultCnt are plain ints with no
             * relation enforced between them. In the sample UnitCnt is 32, BatCnt is 2 and
             * MaxChargingUnitCnt is 12, and nothing here checks that BatCnt or MaxChargingUnitCnt
             * stays within UnitCnt.
             */
            private int UnitCnt;
            /**
             * CurCurrent is a double with no unit stated in the code. StationData.current is also
             * a double but is set separately.
             */
            private double CurCurrent;
            private int BookableCnt;
            private int BatCnt;
            private boolean IsFired;
            private boolean IsOffLine;
            private boolean IsActived;
            private boolean CheckFirePower;
            private boolean IsSinglePhase;
            private int MaxChargingUnitCnt;
            private int FaultCnt;
            /**
             * CanAcceptOrder has no sample line above and, like the other flags, is false until
             * set.
             */
            private boolean CanAcceptOrder;



            /**
             * Units and Batterys are lists of an unknown element type, so their items come back as
             * Object and need a cast. The sample shows both as empty arrays.
             */
            private List<?> Units;
            private List<?> Batterys;


            /**
             * The setter assigns without this. because its lower-case parameter name differs from
             * the field.
             */
            public boolean isCanAcceptOrder() {
                return CanAcceptOrder;
            }

            public void setCanAcceptOrder(boolean canAcceptOrder) {
                CanAcceptOrder = canAcceptOrder;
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

            public int getMaxChargingUnitCnt() {
                return MaxChargingUnitCnt;
            }

            public void setMaxChargingUnitCnt(int MaxChargingUnitCnt) {
                this.MaxChargingUnitCnt = MaxChargingUnitCnt;
            }

            public int getFaultCnt() {
                return FaultCnt;
            }

            public void setFaultCnt(int FaultCnt) {
                this.FaultCnt = FaultCnt;
            }

            public List<?> getUnits() {
                return Units;
            }

            public void setUnits(List<?> Units) {
                this.Units = Units;
            }

            public List<?> getBatterys() {
                return Batterys;
            }

            public void setBatterys(List<?> Batterys) {
                this.Batterys = Batterys;
            }
        }

        /**
         * One image record for a site. SiteName and SiteLocation are typed Object rather than
         * String, and the sample shows SiteLocation as null, so readers must check for null and
         * for the actual type before using either as text.
         */
        public static class ImagesBean {
            /**
             * ImgId : 1
             * SiteId : 1
             * SiteLocation : null
             */

            private int ImgId;
            private int SiteId;
            private Object SiteName;
            private Object SiteLocation;
            /**
             * ImgFile and ImageFileName are two separate strings with no sample values, stored and
             * returned unchanged.
             */
            private String ImgFile;
            private String ImageFileName;

            public int getImgId() {
                return ImgId;
            }

            public void setImgId(int ImgId) {
                this.ImgId = ImgId;
            }

            public int getSiteId() {
                return SiteId;
            }

            public void setSiteId(int SiteId) {
                this.SiteId = SiteId;
            }

            public Object getSiteName() {
                return SiteName;
            }

            public void setSiteName(Object SiteName) {
                this.SiteName = SiteName;
            }

            public Object getSiteLocation() {
                return SiteLocation;
            }

            public void setSiteLocation(Object SiteLocation) {
                this.SiteLocation = SiteLocation;
            }

            public String getImgFile() {
                return ImgFile;
            }

            public void setImgFile(String ImgFile) {
                this.ImgFile = ImgFile;
            }

            public String getImageFileName() {
                return ImageFileName;
            }

            public void setImageFileName(String ImageFileName) {
                this.ImageFileName = ImageFileName;
            }
        }
    }
}
