/*
 * Holds the reply envelope, Res and Msg, plus a list of totals, as plain fields with getters and
 * setters and no logic of its own. Each DataBean is one count for a pair of device kind and fault
 * level, so a reader sums or shows Cnt per pair.
 */
package cp.example.com.batcabinet.Data;

import java.util.List;

/**
 * Reply to NonAssignedDeviceFaultSummary: the number of open faults per device kind and
 * fault level.
 */
public class AlarmTotalEventData {

    /**
     * Result code, tested before Data is read at all.
     */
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

    public static class DataBean {

        /**
         * 3 is a battery, anything else a cabinet.
         */
        private int ErrDevice;
        private int ErrLevel;
        /**
         * Number of open faults for this ErrDevice and ErrLevel pair; 0 until a value is set.
         */
        private int Cnt;

        public int getErrDevice() {
            return ErrDevice;
        }

        public void setErrDevice(int ErrDevice) {
            this.ErrDevice = ErrDevice;
        }

        public int getErrLevel() {
            return ErrLevel;
        }

        public void setErrLevel(int ErrLevel) {
            this.ErrLevel = ErrLevel;
        }

        public int getCnt() {
            return Cnt;
        }

        public void setCnt(int Cnt) {
            this.Cnt = Cnt;
        }
    }
}
