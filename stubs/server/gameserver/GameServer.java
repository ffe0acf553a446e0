// Stand-in for the game's server (not the real one): listens on 127.0.0.1:5060, reads the
// game's request lines (name=value&... text, one request a line) and answers each NOT request
// with one reply line of the kind it was started with:
//   NOT  a notice:               CMD=NOT&TXT=...
//   ADG  a banner page or ad id: CMD=ADG&URL=...&AID=...&TXT=...  (ADG-AD leaves URL out)
//   XUX  an update prompt:       CMD=XUX&URL=...&TXT=...
// Run: java stubs/server/gameserver/GameServer.java [NOT|ADG|ADG-AD|XUX]
package gameserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GameServer implements Runnable {
    public static final int PORT = 5060;
    private final ServerSocket server;
    private final String kind;
    private Thread thread;
    public volatile String lastRequest;

    public GameServer(String kind) throws Exception {
        this.kind = kind;
        server = new ServerSocket(PORT, 5, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? args[0] : "NOT");
        System.out.println("game server stand-in on 127.0.0.1:" + PORT + ", replies " + server.kind);
        server.run();
    }

    public GameServer start() {
        thread = new Thread(this, "game server stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws Exception {
        server.close();
        // A thread blocked in accept holds the port until it returns, so a new server could not
        // bind it yet.
        if (thread != null) {
            thread.join(2000);
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = client.getOutputStream();
                String line;
                while ((line = in.readLine()) != null) {
                    lastRequest = line;
                    System.out.println("game server stand-in got " + line);
                    Map<String, String> request = parse(line);
                    if ("NOT".equals(request.get("CMD"))) {
                        out.write((reply(request) + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            } catch (Exception e) {
                if (!server.isClosed()) {
                    System.out.println("game server stand-in: " + e);
                }
            }
        }
    }

    static Map<String, String> parse(String line) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return pairs;
    }

    private String reply(Map<String, String> request) {
        String app = request.getOrDefault("TID", "the game") + " " + request.getOrDefault("VER", "");
        switch (kind) {
            case "ADG":
                return "CMD=ADG&URL=http://game-server.example/banner.html&AID=stand-in-ad&TXT=Banner from the server for " + app;
            case "ADG-AD":
                return "CMD=ADG&AID=stand-in-ad&TXT=Ad banner for " + app;
            case "XUX":
                return "CMD=XUX&URL=http://game-server.example/update&TXT=A new version of " + app + " is out";
            default:
                return "CMD=NOT&TXT=Hello from the server to " + app;
        }
    }
}
