package cp.example.com.batcabinet.Data;

/**
 * One name and value line of a battery or cabinet detail list.
 */
public class BatItemData {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
