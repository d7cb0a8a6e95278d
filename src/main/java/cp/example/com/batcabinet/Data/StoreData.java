package cp.example.com.batcabinet.Data;

/**
 * A store found by SearchUsrGrps: its name and group id.
 */
public class StoreData {

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
