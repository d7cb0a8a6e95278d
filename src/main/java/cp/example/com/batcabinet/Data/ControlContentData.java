package cp.example.com.batcabinet.Data;

/**
 * Text of one cell in the station and rent record panels, with a status code that some
 * columns use for their colour.
 */
public class ControlContentData {

    private String content;
    private int status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
