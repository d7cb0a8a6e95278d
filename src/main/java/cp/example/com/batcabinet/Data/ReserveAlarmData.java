package cp.example.com.batcabinet.Data;

/**
 * A fault kept open at checkout, sent as {"Id","Desc"} in ReserveItemIds.
 */
public class ReserveAlarmData {

    private int id;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
