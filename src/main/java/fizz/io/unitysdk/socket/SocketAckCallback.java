/*
 * Callbacks through which socket acknowledgements and events reach the caller, each with a
 * response string and a no-acknowledgement flag.
 */
package fizz.io.unitysdk.socket;

public interface SocketAckCallback{
        void onFetchAppMetaCallback(String response, boolean isNoack);
        void onEmitBinaryDataWithAck(String response, boolean isNoack);
        void onSocketRequestDelegate(String eventName, String responseJson, boolean isNoAck);
        void onSocketEventDelegate(String eventName, String responseJson, boolean isNoAck);
        }
