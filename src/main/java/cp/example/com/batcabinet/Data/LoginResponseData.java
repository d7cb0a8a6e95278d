/*
 * Maps the login reply as nested plain holders: the outer envelope, a DataBean with the session
 * values, and inside it a list of AreasBean. Nothing here is checked or defaulted, so a reply
 * without Data leaves getData() returning null; callers test Res before reaching in. Each
 * AreasBean carries the same two values as AreaInforData, under capitalised names.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to Login: the session token, the manager's name and role, and the areas the manager may work in.
 */
public class LoginResponseData {

    private int Res;
    private String Msg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Session token string, stored exactly as received.
         */
        private String Token;
        private String ManaName;
        /**
         * True for maintenance staff.
         */
        private boolean WHMana;
        /**
         * Areas offered after login, in reply order.
         */
        private List<AreasBean> Areas;

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getManaName() {
            return ManaName;
        }

        public void setManaName(String ManaName) {
            this.ManaName = ManaName;
        }

        public boolean isWHMana() {
            return WHMana;
        }

        public void setWHMana(boolean WHMana) {
            this.WHMana = WHMana;
        }

        public List<AreasBean> getAreas() {
            return Areas;
        }

        public void setAreas(List<AreasBean> Areas) {
            this.Areas = Areas;
        }

        /**
         * One area the manager may choose after login.
         */
        public static class AreasBean {

            /**
             * Area key, paired with AreaName for display.
             */
            private int AreaId;
            private String AreaName;

            public int getAreaId() {
                return AreaId;
            }

            public void setAreaId(int AreaId) {
                this.AreaId = AreaId;
            }

            public String getAreaName() {
                return AreaName;
            }

            public void setAreaName(String AreaName) {
                this.AreaName = AreaName;
            }
        }
    }
}
