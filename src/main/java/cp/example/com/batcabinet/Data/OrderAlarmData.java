package cp.example.com.batcabinet.Data;

import java.io.Serializable;

/**
 * One fault of a work order, handed to SelectEventCheckActivity inside an Intent extra,
 * hence Serializable.
 */
public class OrderAlarmData implements Serializable {

    private String connent;
    private int id;

    public String getConnent() {
        return connent;
    }

    public void setConnent(String connent) {
        this.connent = connent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
