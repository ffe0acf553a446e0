package wellavan;

import java.net.Socket;

/**
 * Plain Socket subclass. Its package-private constructor keeps creation inside wellavan.
 */
public final class TcpSocket extends Socket {

    TcpSocket() {
        super();
    }
}
