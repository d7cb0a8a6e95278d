package cp.example.com.batcabinet.Data;

/**
 * One selectable area, copied from the login reply into the application's area list.
 */
public class AreaInforData {

    private int areaId;
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
