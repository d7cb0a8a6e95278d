package cp.example.com.batcabinet.Data;

/**
 * Text of one cell in a scrollable panel table. The other panel cell types that carry only
 * a text extend this class.
 */
public class BatContentData {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
