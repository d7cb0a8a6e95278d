/*
 * Holds the state of one battery slot in a cabinet as plain mutable fields with getters and
 * setters and no logic. Every value stays at its Java default (0, 0.0, false or null) until a
 * setter runs, so callers must set whatever they later read.
 */
package cp.example.com.batcabinet.Data;

public class StationData {
    private int batNumber; //电池槽号
    private int cellNumber; // 电池仓号
    /**
     * seqNo has the same Chinese comment as cellNumber but is a separate field, so setting one
     * leaves the other unchanged.
     */
    private int seqNo;  //电池仓号
    private int ordNumber;  //预定电池格ID
    private String useStatus; // 电池仓是否可以被租借或者归还的状态信息
    /**
     * comStatus, qr, fireDetection, electMode and fireAlarm are free-form strings with no checks
     * here, so null or empty values are stored and returned as given.
     */
    private String comStatus;
    private String qr;
    private String fireDetection;
    private String electMode;
    private boolean canAcceptOrder;
    private double current;
    private String fireAlarm;


    /**
     * maxChargingUnitCnt is declared below these accessors. It shares its name with the
     * MaxChargingUnitCnt field of StationrResponse.DataBean.CabinetsBean, just as canAcceptOrder
     * shares a name with CanAcceptOrder, but nothing here copies values between them.
     */
    public int getMaxChargingUnitCnt() {
        return maxChargingUnitCnt;
    }

    public void setMaxChargingUnitCnt(int maxChargingUnitCnt) {
        this.maxChargingUnitCnt = maxChargingUnitCnt;
    }

    private int maxChargingUnitCnt;

    public boolean isCanAcceptOrder() {
        return canAcceptOrder;
    }

    public void setCanAcceptOrder(boolean canAcceptOrder) {
        this.canAcceptOrder = canAcceptOrder;
    }

    public String getElectMode() {
        return electMode;
    }

    public void setElectMode(String electMode) {
        this.electMode = electMode;
    }

    public String getFireDetection() {
        return fireDetection;
    }

    public void setFireDetection(String fireDetection) {
        this.fireDetection = fireDetection;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public int getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public int getBatNumber() {
        return batNumber;
    }

    public void setBatNumber(int batNumber) {
        this.batNumber = batNumber;
    }

    public int getOrdNumber() {
        return ordNumber;
    }

    public void setOrdNumber(int ordNumber) {
        this.ordNumber = ordNumber;
    }

    public int getSeqNo() {
        return seqNo;
    }

    /**
     * The parameter is named id, yet it is stored in seqNo; this class has no id field.
     */
    public void setSeqNo(int id) {
        this.seqNo = id;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public String getComStatus() {
        return comStatus;
    }

    public void setComStatus(String comStatus) {
        this.comStatus = comStatus;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public String getFireAlarm() {
        return fireAlarm;
    }

    public void setFireAlarm(String fireAlarm) {
        this.fireAlarm = fireAlarm;
    }
}
