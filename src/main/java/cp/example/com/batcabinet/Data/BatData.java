/*
 * Flat holder for one battery's readings and labels: id, station name and QR, type, state text,
 * voltage text, current, temperature, capacity, use count, alarm, communication and business
 * flags, position, software and hardware numbers, and several names and mobile ids. It has no
 * constructor, so each field starts as null, false, 0 or 0.0 until its setter runs. No setter
 * checks its input.
 */
package cp.example.com.batcabinet.Data;

public class BatData {
    private String id;
    private String stationName;
    private int batType;
    /**
     * state is free text; nothing here limits it to a fixed set of values.
     */
    private String state;
    /**
     * batVoltage is a String while current and temperature are doubles, so any arithmetic on the
     * voltage must parse it first.
     */
    private String batVoltage;
    /**
     * alrm is reached through two accessor pairs, isAlrm/setAlrm and getAlarm/setAlarm. Both read
     * and write this one field, so a value set through one pair shows through the other.
     */
    private boolean alrm;
    private boolean comStatus;
    private String stationQr;
    private boolean businessStatus;
    /**
     * Position defaults to 0.0, 0.0 when never set.
     */
    private double Longitude;
    private double Latitude;   //纬度

    public String getPCUsrName() {
        return PCUsrName;
    }

    public void setPCUsrName(String PCUsrName) {
        this.PCUsrName = PCUsrName;
    }

    private String PCUsrName;   //员工名称

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    private int unit;   //充电口号


    public String getMobileId() {
        return mobileId;
    }
    public void setMobileId(String MobileId){
        mobileId = MobileId;
    }
    /**
     * mobileId and manaMobileId are separate fields with their own accessors; setting one leaves
     * the other untouched.
     */
    private String mobileId;

    public String getManaMobileId() {
        return manaMobileId;
    }
    public void setManaMobileId(String manaMobileId) {
        this.manaMobileId = manaMobileId;
    }
    private String manaMobileId;


    public String getManaName() {
        return manaName;
    }
    public void setManaName(String manaName) {
        this.manaName = manaName;
    }
    private String manaName;

    public boolean isAlrm() {
        return alrm;
    }

    public void setAlrm(boolean alrm) {
        this.alrm = alrm;
    }

    /**
     * IsOn is exposed through isOn and setOn.
     */
    private boolean IsOn;

    private String exceptionDesc;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    private String memberName;

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    private double current;



    public String getStationQr() {
        return stationQr;
    }

    public void setStationQr(String stationQr) {
        this.stationQr = stationQr;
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

    public boolean isOn() {
        return IsOn;
    }

    public void setOn(boolean on) {
        IsOn = on;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * capacity and useCount are ints with no range check.
     */
    private int capacity;

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    private int useCount;

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    private double temperature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBatType() {
        return batType;
    }

    /**
     * The parameter is named bikeType, but it sets batType.
     */
    public void setBatType(int bikeType) {
        this.batType = bikeType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean getAlarm() {
        return alrm;
    }

    public void setAlarm(boolean lowAlarm) {
        this.alrm = lowAlarm;
    }

    public String getBatVoltage() {
        return batVoltage;
    }

    public void setBatVoltage(String batVoltage) {
        this.batVoltage = batVoltage;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public boolean getComStatus() {
        return comStatus;
    }

    public void setComStatus(boolean comStatus) {
        this.comStatus = comStatus;
    }

    public boolean getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(boolean businessStatus) {
        this.businessStatus = businessStatus;
    }
    /**
     * softVer and hardwareType are plain ints; nothing here maps them to names.
     */
    public int getSoftVer() {
        return softVer;
    }

    public void setSoftVer(int softVer) {
        this.softVer = softVer;
    }

    private int softVer;

    public int getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(int hardwareType) {
        this.hardwareType = hardwareType;
    }

    private int hardwareType;
}
