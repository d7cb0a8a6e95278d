/*
 * Holds eight String values, each with a plain getter and setter and no other logic.
 */
package cp.example.com.batcabinet.Data;

public class OutbatLogsData {

    /**
     * Fields start as empty strings, so getters return "" rather than null until set, although a
     * setter can still store null. The fields have package access, so code in this package can
     * read or write them directly without going through the accessors.
     */
    String inTimer ="";
    String inMem="";
    String batorderType="";
    String outTimer="";
    String outType="";
    String cabQr="";
    String outMem="";
    String batQr = "";

    public String getInTimer() {
        return inTimer;
    }

    public void setInTimer(String inTimer) {
        this.inTimer = inTimer;
    }

    public String getInMem() {
        return inMem;
    }

    public void setInMem(String inMem) {
        this.inMem = inMem;
    }

    public String getBatorderType() {
        return batorderType;
    }

    public void setBatorderType(String batorderType) {
        this.batorderType = batorderType;
    }

    public String getOutTimer() {
        return outTimer;
    }

    public void setOutTimer(String outTimer) {
        this.outTimer = outTimer;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getCabQr() {
        return cabQr;
    }

    public void setCabQr(String cabQr) {
        this.cabQr = cabQr;
    }

    public String getOutMem() {
        return outMem;
    }

    public void setOutMem(String outMem) {
        this.outMem = outMem;
    }

    public String getBatQr() {
        return batQr;
    }

    public void setBatQr(String batQr) {
        this.batQr = batQr;
    }


}
