package wellavan;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls receive every 33 ms while connected. A complete reply calls the listener with 1. A
 * positive status disconnects, which ends the loop.
 */
final class SocketReader implements Runnable {

    private GameSocket s;

    SocketReader(GameSocket ss) {
        s = ss;
    }

    @Override
    public final void run() {
        Log.d("sock"+(s.connected), "_"+s.socket);
        while (s.connected) {
            try {
            	if(s.receive()){
                    Effect e=s.listener;
                    
            		if(e!=null){
                    	e.apply(1);
                    }
            	}
                
                if (s.status > 0) {
                	Log.d("sock"+(s.status), ""+s.socket);
                    s.disconnect();
                }
                Thread.sleep(33);
            } catch (Exception ex) {
                Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
