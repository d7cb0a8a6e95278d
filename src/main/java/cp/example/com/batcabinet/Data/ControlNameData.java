package cp.example.com.batcabinet.Data;

/**
 * Row title of the station panel: the site name and a flag shown with it.
 */
public class ControlNameData {

    private String controlName;
    private boolean state;

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
