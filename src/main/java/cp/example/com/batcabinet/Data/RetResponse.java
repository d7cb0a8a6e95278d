/*
 * Holds a reply of an integer Res, a text Msg and a list Data of DataBean records. Each record has
 * a key id, ZCSiteName, BorrowDt, MobileId, TerminalId and MemberName. The accessors store and
 * return values unchanged, and Data is null until setData is called.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class RetResponse {

    private int Res;
    private String Msg;
    private List<DataBean> Data;

    public int getRes() {
        return Res;
    }

    public void setRes(int Res) {
        this.Res = Res;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Has no HCSiteName, ReturnDt, Rental, Distance or RentMinutes fields, so such values cannot
     * be carried by this type; RentRecordResponse.DataBean holds them.
     */
    public static class DataBean {

        private String KeyId;
        private String ZCSiteName;
        private String BorrowDt;
        private String MobileId;
        private String TerminalId;
        private String MemberName;

        public String getKeyId() {
            return KeyId;
        }

        public void setKeyId(String KeyId) {
            this.KeyId = KeyId;
        }

        public String getZCSiteName() {
            return ZCSiteName;
        }

        public void setZCSiteName(String ZCSiteName) {
            this.ZCSiteName = ZCSiteName;
        }

        public String getBorrowDt() {
            return BorrowDt;
        }

        public void setBorrowDt(String BorrowDt) {
            this.BorrowDt = BorrowDt;
        }

        public String getMobileId() {
            return MobileId;
        }

        public void setMobileId(String MobileId) {
            this.MobileId = MobileId;
        }

        public String getTerminalId() {
            return TerminalId;
        }

        public void setTerminalId(String TerminalId) {
            this.TerminalId = TerminalId;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }
    }
}
