/*
 * Shared constants: intent-extra keys for the socket service, timer durations in milliseconds, and
 * the enum that tags bus requests and responses by kind.
 */
package fizz.io.unitysdk.helpers;

public interface FIZZConstants {

    String EMPTY_STRING = "";

    String FIZZ_USER_TOKEN_KEY = "fizz_userToken";
    String FIZZ_SERVERURL_KEY = "fizz_serverurl";
    String FIZZ_API_VERSION = "fizz_apiversion";

    /**
     * All in milliseconds; FIZZSocketAck waits FIZZ_ACK_TIMEOUT_TIME (10000) before reporting a
     * timeout through onResult(null).
     */
    int FIZZ_TIMER_START_DELAY = 1 * 1000; // delay 1000 ms
    int FIZZ_TIMER_TICK_RATE = 500;
    int FIZZ_ACK_TIMEOUT_TIME = 10 * 1000; // 10 seconds time out

    /**
     * onReceiveOtto switches on SOCKET, EMIT_DATA and APP_META; the remaining values are not
     * handled there.
     */
    public enum FizzOttoResponseType {
        FIZZ_NOTHING_KEY,
        FIZZ_SOCKET_KEY,
        FIZZ_EMIT_DATA_KEY,
        FIZZ_APP_META_KEY,
        FIZZ_DISCONNECT_KEY

    }
}
