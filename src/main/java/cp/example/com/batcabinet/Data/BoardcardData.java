/*
 * Mutable record of one board slot: a temperature, a number and six on/off flags, each stored and
 * returned exactly as set.
 */
package cp.example.com.batcabinet.Data;

public class BoardcardData {
    /**
     * Fields have package access, so code in the same package can change them without going
     * through the setters.
     */
    int tempearture;
    /**
     * no starts at 1 rather than 0, while tempearture starts at 0 and every flag starts at false.
     */
    int no=1;
    boolean boardcardStatus=false;
    boolean chargebaordStatus=false;
    boolean batInset=false;
    boolean doorStatus=false;
    boolean batCom=false;
    boolean lookStatus=false;



    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    /**
     * Only lookStatus is read through an is getter; the other five flags use get, so callers have
     * to use both forms.
     */
    public boolean isLookStatus() {
        return lookStatus;
    }

    public void setLookStatus(boolean lookStatus) {
        this.lookStatus = lookStatus;
    }

    public int getTempearture() {
        return tempearture;
    }

    public void setTempearture(int tempearture) {
        this.tempearture = tempearture;
    }

    public boolean getBoardcardStatus() {
        return boardcardStatus;
    }

    public void setBoardcardStatus(boolean boardcardStatus) {
        this.boardcardStatus = boardcardStatus;
    }

    public boolean getChargebaordStatus() {
        return chargebaordStatus;
    }

    public void setChargebaordStatus(boolean chargebaordStatus) {
        this.chargebaordStatus = chargebaordStatus;
    }

    public boolean getBatInset() {
        return batInset;
    }

    public void setBatInset(boolean batInset) {
        this.batInset = batInset;
    }

    public boolean getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean doorStatus) {
        this.doorStatus = doorStatus;
    }

    public boolean getBatCom() {
        return batCom;
    }

    public void setBatCom(boolean batCom) {
        this.batCom = batCom;
    }
}
