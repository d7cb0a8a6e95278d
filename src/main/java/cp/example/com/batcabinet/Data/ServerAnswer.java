package cp.example.com.batcabinet.Data;

/**
 * Bare reply envelope with only the result code and the message. Screens read every answer
 * with it first to test Res, then parse the same text again into the class that carries Data.
 */
public class ServerAnswer {

    private int Res;
    private String Msg;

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
}
