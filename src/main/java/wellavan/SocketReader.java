/*
 * Runs on the thread that connect starts, polling GameSocket.receive while connected stays true
 * and sleeping 33 ms between polls. A completed reply triggers the current listener with 1, and
 * any status above zero makes it call disconnect, which ends the loop. Exceptions are logged and
 * the loop carries on.
 */
package wellavan;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

final class SocketReader implements Runnable {

    private GameSocket gameSocket;

    SocketReader(GameSocket gameSocket) {
        this.gameSocket = gameSocket;
    }

    @Override
    public final void run() {
        Log.d("sock"+(gameSocket.connected), "_"+gameSocket.socket);
        while (gameSocket.connected) {
            try {
            	if(gameSocket.receive()){
                    Effect e=gameSocket.listener;
                    
            		if(e!=null){
                    	e.apply(1);
                    }
            	}
                
                if (gameSocket.status > 0) {
                	Log.d("sock"+(gameSocket.status), ""+gameSocket.socket);
                    gameSocket.disconnect();
                }
                Thread.sleep(33);
            } catch (Exception ex) {
                Logger.getLogger(GameSocket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
