/*
 * Holds a reply with an integer Res, a text Msg and a list Data of DataBean records. Each record
 * covers one rental: a key id, the ZCSiteName and BorrowDt pair, the HCSiteName and ReturnDt pair,
 * Rental and Distance amounts, RentMinutes, and MobileId, MemberName and TerminalId. The accessors
 * store and return values unchanged.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

public class RentRecordResponse {

        /**
         * Reads 0 until setRes is called, the same as an explicit 0.
         */
        private int Res;
        private String Msg;
        /**
         * Null until setData is called; the list reference is kept as given.
         */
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
         * Has the same KeyId, ZCSiteName, BorrowDt, MobileId, MemberName and TerminalId fields as
         * RetResponse.DataBean, but the two are separate classes, so a value of one cannot be
         * assigned to the other without copying the fields.
         */
        public static class DataBean {

            private String KeyId;
            private String ZCSiteName;
            private String BorrowDt;
            private String HCSiteName;
            private String ReturnDt;
            /**
             * Rental and Distance are doubles that default to 0.0 when never set.
             */
            private double Rental;
            private double Distance;
            /**
             * A whole-minute int stored as given; it is not computed here from BorrowDt and
             * ReturnDt, so the three values can disagree if set separately.
             */
            private int RentMinutes;
            private String MobileId;
            private String MemberName;
            private String TerminalId;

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

            public String getHCSiteName() {
                return HCSiteName;
            }

            public void setHCSiteName(String HCSiteName) {
                this.HCSiteName = HCSiteName;
            }

            public String getReturnDt() {
                return ReturnDt;
            }

            public void setReturnDt(String ReturnDt) {
                this.ReturnDt = ReturnDt;
            }

            public double getRental() {
                return Rental;
            }

            public void setRental(double Rental) {
                this.Rental = Rental;
            }

            public double getDistance() {
                return Distance;
            }

            public void setDistance(double Distance) {
                this.Distance = Distance;
            }

            public int getRentMinutes() {
                return RentMinutes;
            }

            public void setRentMinutes(int RentMinutes) {
                this.RentMinutes = RentMinutes;
            }

            public String getMobileId() {
                return MobileId;
            }

            public void setMobileId(String MobileId) {
                this.MobileId = MobileId;
            }

            public String getMemberName() {
                return MemberName;
            }

            public void setMemberName(String MemberName) {
                this.MemberName = MemberName;
            }

            public String getTerminalId() {
                return TerminalId;
            }

            public void setTerminalId(String TerminalId) {
                this.TerminalId = TerminalId;
            }
        }

}
