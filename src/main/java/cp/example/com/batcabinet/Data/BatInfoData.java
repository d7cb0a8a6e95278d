/*
 * Holds one text value, infor, read and written through getBikeInfor and setBikeInfor; it starts
 * as null.
 */
package cp.example.com.batcabinet.Data;

public class BatInfoData {

    public BatInfoData(){

    }
    private String infor;


    public String getBikeInfor() {
        return infor;
    }

    public void setBikeInfor(String bikeInfor) {
        this.infor = bikeInfor;
    }

}
