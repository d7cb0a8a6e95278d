/*
 * Five int status codes kept as compile-time constants, which Java inlines into every class that
 * reads them.
 */
package cp.example.com.batcabinet.Data;

public class BikeAlarmStatus {
    public static final int DIS_STATE =16;
    public static final int FACTOR_STATE = 0;
    public static final int QUEUE_END_STATE = 3;
    public static final int QUEUE_IN_STATE =4;
    public static final int SEPARATION_STATE = 230;
}
