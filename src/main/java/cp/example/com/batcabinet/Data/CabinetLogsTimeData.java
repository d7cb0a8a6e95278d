/*
 * Wraps one String, times, behind getTime and setTime; it is null until set.
 */
package cp.example.com.batcabinet.Data;

public class CabinetLogsTimeData {

    private String times;

    public String getTime() {
        return times;
    }

    public void setTime(String times) {
        this.times = times;
    }
}
