/*
 * Four text fields for one rented battery: station, rider name, rider phone and start time. All
 * are stored as given, with no formatting.
 */
package cp.example.com.batcabinet.Data;

/**
 * One row of the rented battery list.
 */
public class RetData {

    private String stationName;
    private String useName;
    private String usePhone;
    /**
     * Rent start time as text; no date parsing is done here.
     */
    private String begTime;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

    public String getUsePhone() {
        return usePhone;
    }

    public void setUsePhone(String usePhone) {
        this.usePhone = usePhone;
    }

    public String getBegTime() {
        return begTime;
    }

    public void setBegTime(String begTime) {
        this.begTime = begTime;
    }
}
