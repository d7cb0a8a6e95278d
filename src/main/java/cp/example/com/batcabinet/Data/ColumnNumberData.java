/*
 * Wraps one String, held in field infor and reached through getColumnNum and setColumnNum.
 */
package cp.example.com.batcabinet.Data;

public class ColumnNumberData {
    private String infor;

    public String getColumnNum() {
        return infor;
    }

    public void setColumnNum(String columnNum) {
        this.infor = columnNum;
    }
}
