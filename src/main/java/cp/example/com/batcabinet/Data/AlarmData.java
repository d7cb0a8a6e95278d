package cp.example.com.batcabinet.Data;

/**
 * One fault line of the order checkout screen. select is the chosen radio button: 1 sends the
 * fault as completed, 2 keeps it open with reason as the cause, and 3 sends it in neither list.
 */
public class AlarmData {

    private String alarm;
    private int id;
    private int select;
    private String reason;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
