/*
 * Keeps one TCP connection to a game server and turns its newline-terminated replies into
 * QueryBuilder messages. setServer fixes the host and port, then connect opens a TcpSocket and
 * starts a SocketReader thread, which polls receive about every 33 ms while connected is true.
 * Replies pile up in the shared messages list, and failures add an ERR message and raise status
 * above zero. The Effect listener, replaced on each send, hears -1 on disconnect, 0 after each
 * send attempt and 1 from the reader when receive completes a reply.
 */
package wellavan;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameSocket {

    /**
     * Called with -1 by disconnect, 0 by send and 1 by SocketReader; send replaces it each time.
     */
    public Effect listener;
    public InetSocketAddress address;
    private InetSocketAddress remoteAddress;
    private String host;
    private int port;
    TcpSocket socket;
    private OutputStream output;
    private InputStream input;
    private JMainGame game;
    private Thread readerThread;
    /**
     * 0 after a successful connect, 1 after a connect or receive failure or an ERR reply, 2 after
     * a send failure; SocketReader disconnects once it is above zero.
     */
    public int status = 0;
    /**
     * Parsed replies and locally built ERR messages, appended by receive and send; set to null by
     * release.
     */
    public ArrayList messages=new ArrayList();

    /**
     * Collects raw bytes across reads until a read ends in a newline.
     */
    private ByteStream inBuffer;
    private ByteStream outBuffer;
    private byte[] buffer = new byte[512];
    
    /**
     * Loop condition of the reader thread; set true only by connect.
     */
    public boolean connected = false;

    public GameSocket(JMainGame m) {
        game = m;
        inBuffer = new ByteStream();
        outBuffer = new ByteStream();
    }

    public final void setServer(String aHost, int aPort) {
        host = aHost;
        port = aPort;
        address = new InetSocketAddress(aHost, port);
    }

    public final void setRemoteAddress(InetSocketAddress a) {
        remoteAddress = a;
    }

    /**
     * Locks on the socket, tells the listener -1 first, then closes streams, empties both buffers
     * and closes the socket. The socket field stays set, so a later connect finds it closed and
     * opens a new one.
     */
    public final void disconnect() {
    	if(socket!=null){
        synchronized(socket){
	    	if(listener!=null){
	    		listener.apply(-1);
	    	}
	    	System.out.println("Dis connect");
	        connected = false;
	        try {
	            if (socket != null) {
	                if (output != null) {
	                    output.close();
	                }
	                if (input != null) {
	                    input.close();
	                }
	                if (inBuffer != null) {
	                    inBuffer.reset();
	                }
	                if (outBuffer != null) {
	                    outBuffer.reset();
	                }

	                socket.close();
	            }
	        } catch (IOException ex) {
	            try {
	                socket.close();
	                Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
	            } catch (IOException ex2) {
	                Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex2);
	            }

	        }
        }
    	}
    }

    /**
     * Unlike disconnect, it clears socket, game, buffer, messages and listener, and does not
     * notify the listener.
     */
    public final void release() {
        Log.d("JNET" + socket, "end");
        connected = false;
        game = null;
        try {
            if (socket != null) {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                socket.close();
                socket = null;
            }
        } catch (IOException ex) {
            Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);

        }

        inBuffer.release();
        outBuffer.release();

        buffer = null;
        messages.clear();
        messages=null;
        readerThread = null;
        listener=null;
    }

    public final boolean connect() {
        synchronized(this){
        if (game != null) {
            if (!game.isNetworkConnected()) {
                return false;
            }
        }
        // An open socket is reused, so connect returns true without opening another.
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            return true;
        }
        socket = null;
        try {
            // An unresolved address is rebuilt, which retries the name lookup, and becomes the
            // target; otherwise the address from setRemoteAddress is used.
            if (address.getAddress() == null) {
                address = new InetSocketAddress(host, port);
                remoteAddress = address;
            }

            socket = new TcpSocket();
            // Waits at most 5000 ms; a timeout or refusal lands in the generic catch and sets
            // status 1.
            socket.connect(remoteAddress, 5000);
            socket.setTcpNoDelay(true);
            output = socket.getOutputStream();
            input = socket.getInputStream();
            if (socket.isConnected()) {
                status = 0;
                connected = true;
                System.out.println("set connect"+connected);
                readerThread = new Thread(new SocketReader(this));
                readerThread.start();
            } else {
                status = 1;
                return false;
            }

        } catch (UnknownHostException ex) {
            Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
            status = 1;
            return false;
        } catch (Exception ex) {
            Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
            status = 1;
            return false;
        }
        }
        return true;
    }
    
    public final boolean receive() {
        if(!connected){
        	return false;
        }
    	try {
            int i = 0;

            // Never blocks: with nothing available the call just returns false.
            if (input.available() > 0) {
                int count = input.read(buffer);
                if (count > 0) {
                    inBuffer.append(buffer, count);
                    // A reply is handled only when the read ends in a newline; otherwise the bytes
                    // stay in inBuffer for the next call.
                    if (buffer[count - 1] == '\n') {
                        // offset of the binary payload after a "BIN" header, 0 if text only
                        int from = 0;

                        byte[] bytes = inBuffer.getBuffer();
                        // Stopping at size - 3 keeps bytes[i + 2] in range. from skips the marker
                        // and one separator byte: with BIN at index 2, from is 6, and a 10-byte
                        // buffer gives a payload of 10 - 1 - 6 = 3 bytes, without the final
                        // newline.
                        for (i = 0; i < inBuffer.getSize() - 3; i++) {
                            if (bytes[i] == 'B' && bytes[i + 1] == 'I' && bytes[i + 2] == 'N') {
                                from = i + 4;
                                break;
                            }
                        }

                        
                        if (from == 0) {
                            // The final newline is dropped before splitting, so each piece is one
                            // reply line.
                            String[] lines = new String(inBuffer.getBuffer(), 0, inBuffer.getSize() - 1).split("\n");

                            for (i = 0; i < lines.length; i++) {
                                QueryBuilder reply = new QueryBuilder(lines[i]);
                                // The first ERR line stops parsing and returns false before
                                // inBuffer is reset, so later lines are not queued.
                                if (reply.contains("ERR")) {
                                    status = 1;
                                    reply.getString("TXT");
                                    messages.add(reply);
                                    return false;
                                }
                                messages.add(reply);
                            }

                            
                        } else {

                            // The header text up to from becomes the query, and the bytes after it
                            // become its data.
                            QueryBuilder reply = new QueryBuilder(new String(inBuffer.getBuffer(), 0, from));

                            reply.data = new byte[inBuffer.getSize() - 1 - from];
                            System.arraycopy(inBuffer.toByteArray(), from, reply.data, 0, reply.data.length);
                            messages.add(reply);
                            if (reply.contains("ERR")) {
                                status = 1;
                                reply.getString("TXT");
                                return false;
                            }
                            
                        }
                        inBuffer.reset();

                        return true;
                    }
                } else {

                	// A read of zero or fewer bytes is taken as a closed connection.
                	QueryBuilder err=new QueryBuilder();
                    err.setCommand("ERR");
                    err.setParam("TXT", "연결이 끊어졌습니다. 서버연결 종료");
                    this.messages.add(err);
                	
                	this.disconnect();
                }

            }
            
        } catch (IOException ex) {
            // A read failure closes the connection and queues an ERR message for the game to pick
            // up.
            disconnect();
            status = 1;
            

            QueryBuilder err=new QueryBuilder();
            err.setCommand("ERR");
            err.setParam("TXT", "연결이 끊어졌습니다. Error Exception");
            this.messages.add(err);
            
            Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
        }
    	
        return false;
    }

    /**
     * Appends a newline terminator and writes the whole query in one flush. The listener becomes e
     * and is told 0 in the finally block, whether or not the write succeeded.
     */
    public final synchronized boolean send(QueryBuilder query, Effect e) {
        if (!connected) {
            return false;
        }
        listener=e;
        try {
            query.append("\n");
            
            output.write(query.toBytes());
            output.flush();
        } catch (IOException ex) {
            Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
            status = 2;
            
            QueryBuilder err=new QueryBuilder();
            err.setCommand("ERR");
            err.setParam("TXT", "연결이 끊어졌습니다. 전송할 수 없습니다.");
            this.messages.add(err);
            
            disconnect();
            return false;
        }finally{
        	if(listener!=null){
        		listener.apply(0);
        	}
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("JNET", "end");
    }
}
