/*
 * Integer state codes held as static final constants and inlined wherever they are used; the last
 * two are written in hexadecimal, 0x10 being 16 and 0xe6 being 230.
 */
package cp.example.com.batcabinet.Data;

public class BikeState {
    public static  final int FACTOR_STATE=0;//出厂状态
    public static  final int LOCKSELF=2;//锁定状态
    public static  final int QUEUE_END_STATE=3;//排队结束
    public static  final int QUEUE_IN_STATE=4;//排队中
    public static  final int RENT=5;//出租中
    public static  final int DIS_STATE=0x10;//行驶中
    public static  final int SEPARATION_STATE=0xe6;//分离状态
}
