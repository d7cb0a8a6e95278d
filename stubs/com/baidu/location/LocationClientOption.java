// Stand-in for the Baidu location SDK's LocationClientOption (not served): the client settings.
// The stand-in LocationClient uses only the scan span; the rest are kept as given.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists in this stub, unlike the Baidu SDK's LocationMode, which also
     * offers Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode;
    int scanSpan;
    String coorType;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess;
    boolean enableSimulateGps;
    boolean isNeedAddress;
    boolean isNeedLocationPoiList;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }
}
