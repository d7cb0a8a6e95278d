package cp.example.com.batcabinet.Data;

/**
 * A station drawn on the map: its name, the number shown on its marker, its position, the address
 * found for that position and its cabinet code.
 */
public class BatStation {

    private String name;
    /**
     * The count the marker icon shows.
     */
    private int num;
    private double latitude;
    private double longitude;
    private String address;
    private String qr;

    public BatStation(String name, int num, double latitude, double longitude) {
        this.name = name;
        this.num = num;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }
}
