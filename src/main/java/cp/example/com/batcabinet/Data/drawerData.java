/*
 * Holds a snapshot of one drawer in a cabinet: door, battery, card, order and rent/return flags,
 * plus QR, voltage, capacity, temperature and current. The single constructor takes every value.
 * The getters and setters only store and return them, with no checks or derived values.
 */
package cp.example.com.batcabinet.Data;

public class drawerData {

    private boolean boardcardStatus;
    private boolean batStatus;
    private boolean orderFlag;
    private boolean doorStatus;
    private boolean chargecardStatus;
    private boolean batinsert;
    private boolean doorError;
    private boolean canRent;
    private boolean canRevert;
    /**
     * These initial values never survive, because the only constructor assigns every field. A null
     * qr or voltage passed in stays null rather than falling back to "" or "0V".
     */
    private String qr = "";
    /**
     * voltage is text that carries its unit, as in "0V", so reading it as a number means stripping
     * the suffix first.
     */
    private String voltage = "0V";
    private int capacity = 0;
    private int tempearture = 0;
    private double current = 0.0;

    /**
     * The parameter order differs from the field order, and several booleans sit side by side, so
     * swapping two arguments still type-checks. For example, the 3rd to 6th arguments fill
     * boardcardStatus, batStatus, orderFlag and doorStatus, in that order.
     */
    public drawerData(String voltage, int capacity, boolean boardcard, boolean batStatus, boolean orderFlag, boolean doorStatus, String qr, boolean batinsert,
                      int tempearture, boolean chargecardStatus, boolean doorError, double current, boolean canrent, boolean canrevert) {
        this.voltage = voltage;
        this.capacity = capacity;
        this.boardcardStatus = boardcard;
        this.doorStatus = doorStatus;
        this.batStatus = batStatus;
        this.orderFlag = orderFlag;
        this.qr = qr;
        this.tempearture = tempearture;
        this.batinsert = batinsert;
        this.chargecardStatus = chargecardStatus;
        this.doorError = doorError;
        this.current = current;
        this.canRent=canrent;
        this.canRevert=canrevert;
    }

    public boolean isCanRent() {
        return canRent;
    }

    public void setCanRent(boolean canRent) {
        this.canRent = canRent;
    }

    public boolean isCanRevert() {
        return canRevert;
    }

    public void setCanRevert(boolean canRevert) {
        this.canRevert = canRevert;
    }

    /**
     * boardcardStatus, batStatus, orderFlag and doorStatus each have both an isX and a getX
     * accessor returning the same field, so either form gives the same value.
     */
    public boolean isBoardcardStatus() {
        return boardcardStatus;
    }

    public boolean isBatStatus() {
        return batStatus;
    }

    public boolean isOrderFlag() {
        return orderFlag;
    }

    public boolean isDoorStatus() {
        return doorStatus;
    }

    public int getTempearture() {
        return tempearture;
    }

    public void setTempearture(int tempearture) {
        this.tempearture = tempearture;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public boolean isChargecardStatus() {
        return chargecardStatus;
    }

    public void setChargecardStatus(boolean chargecardStatus) {
        this.chargecardStatus = chargecardStatus;
    }

    public boolean isBatinsert() {
        return batinsert;
    }

    public void setBatinsert(boolean batinsert) {
        this.batinsert = batinsert;
    }

    public boolean isDoorError() {
        return doorError;
    }

    public void setDoorError(boolean doorError) {
        this.doorError = doorError;
    }

    public boolean getBatStatus() {
        return batStatus;
    }

    public void setBatStatus(boolean batStatus) {
        this.batStatus = batStatus;
    }

    public boolean getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(boolean orderFlag) {
        this.orderFlag = orderFlag;
    }

    public boolean getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean doorStatus) {
        this.doorStatus = doorStatus;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean getBoardcardStatus() {
        return boardcardStatus;
    }

    /**
     * The parameter is named boardcard but is stored in boardcardStatus.
     */
    public void setBoardcardStatus(boolean boardcard) {
        this.boardcardStatus = boardcard;
    }
}
