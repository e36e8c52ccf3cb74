/*
 * Socket subclass that restarts the timeout timer of a FIZZSocketAck passed as the last emit
 * argument, then emits as usual.
 */
package fizz.io.unitysdk.socket;

import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class FIZZSocket extends Socket {

    public FIZZSocket(Manager io, String nsp) {
        super(io, nsp);
    }

    @Override
    public Emitter emit(String event, Object... args) {
        // Only the last argument is checked, where the ack sits; restarting here measures the
        // timeout from the emit rather than from the ack's construction.
        if (args.length > 0) {
            Object ackObject = args[args.length - 1];
            if (ackObject instanceof FIZZSocketAck) {
                FIZZSocketAck socketAck = (FIZZSocketAck) ackObject;
                socketAck.startTimerExecution();
            }
        }
        return super.emit(event, args);
    }
}
