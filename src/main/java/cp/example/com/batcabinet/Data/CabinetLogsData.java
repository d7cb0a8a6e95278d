/*
 * Holds one log row: an int number and string fields for battery code, in/out type, owner change
 * type, order type, door state, maintainer name, tenant name and phone, and rent and return
 * errors. Every String starts as "" and number as 0, so a fresh row reads empty text rather than
 * null until a setter stores null.
 */
package cp.example.com.batcabinet.Data;

public class CabinetLogsData {
    /**
     * Fields have package access, so same-package code can write them directly, skipping the
     * setters.
     */
    int number=0;
    String batQr="";
    String inoutType="";
    String ownerChangeType="";
    String orderType="";
    String doorStatus="";
    String maintainceName="";
    //租户信息
    String rentName="";
    /**
     * rentPhone is free text; no format is checked.
     */
    String rentPhone="";

    //错误信息
    String rentError="";
    /**
     * rentError and returnError are separate strings; setting one leaves the other untouched.
     */
    String returnError="";

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getBatQr() {
        return batQr;
    }

    public void setBatQr(String batQr) {
        this.batQr = batQr;
    }


    public String getInoutType() {
        return inoutType;
    }

    public void setInoutType(String inoutType) {
        this.inoutType = inoutType;
    }

    public String getOwnerChangeType() {
        return ownerChangeType;
    }

    public void setOwnerChangeType(String ownerChangeType) {
        this.ownerChangeType = ownerChangeType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(String doorStatus) {
        this.doorStatus = doorStatus;
    }

    public String getMaintainceName() {
        return maintainceName;
    }

    public void setMaintainceName(String maintainceName) {
        this.maintainceName = maintainceName;
    }

    public String getRentName() {
        return rentName;
    }

    public void setRentName(String rentName) {
        this.rentName = rentName;
    }

    public String getRentPhone() {
        return rentPhone;
    }

    public void setRentPhone(String rentPhone) {
        this.rentPhone = rentPhone;
    }

    public String getRentError() {
        return rentError;
    }

    public void setRentError(String rentError) {
        this.rentError = rentError;
    }

    public String getReturnError() {
        return returnError;
    }

    public void setReturnError(String returnError) {
        this.returnError = returnError;
    }
}
