package cp.example.com.batcabinet.Data;

/**
 * Row title (store name) of the store out-of-cabinet battery log panel.
 */
public class OutbatLogsStorenameData {

    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
