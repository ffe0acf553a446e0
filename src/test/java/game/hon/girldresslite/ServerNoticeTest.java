/*
 * Runs LogoScene2's start request against a local GameServer or a bare ServerSocket and checks the
 * dialog or banner MainGame shows for each reply command; it also checks QueryBuilder's encoding
 * and its reading of a reply pair by pair. host stays null until a test launches, so the @After
 * method skips tests that never launched. relaunch() nulls host between finish and launch, so if
 * the launch throws the finished host is not finished again.
 */
package game.hon.girldresslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.AdView;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wellavan.GameSocket;
import wellavan.QueryBuilder;

/** The start request of LogoScene2 and what MainGame shows for each reply of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerNoticeTest {
    private GameHost host;

    @After
    public void finish() {
        if (host != null) host.finish();
    }

    private void relaunch() {
        host.finish();
        host = null;
        host = new GameHost().launch();
    }

    private AlertDialog alert(String title, String message) {
        // The reply arrives on another thread, so the dialog is waited for.
        host.waitFor("alert", () -> host.dialog() != null);
        AlertDialog dialog = host.dialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        host.pump(50);
        // Each button must close its dialog.
        assertFalse(dialog.isShowing());
    }

    private View banner() {
        // The banner is the content layout's second child, added after the reply.
        host.waitFor("banner", () -> host.game.contentLayout.getChildCount() > 1);
        return host.game.contentLayout.getChildAt(1);
    }

    @Test
    public void noticeShowsInAnInfoAlertThatOkClosesAndTheRequestEnds() throws Exception {
        GameServer server = new GameServer("NOT").start();
        try {
            host = new GameHost().launch();
            AlertDialog dialog = alert("INFO", "Hello from the server to girldress 1.0.0");
            // The request carries its parameters in this fixed order.
            assertEquals("CMD=NOT&GID=girldress&NID=USA&TID=girldress&PAY=free&FROM=android&VER=1.0.0", server.lastRequest);
            GameSocket socket = host.canvas().socket;
            // After one reply the socket's reader thread ends and the socket reports itself
            // disconnected.
            Thread thread = (Thread) GameHost.field(socket, "readerThread");
            host.waitFor("reader end", () -> !thread.isAlive());
            assertFalse(socket.connected);
            press(dialog, AlertDialog.BUTTON_POSITIVE);
        } finally {
            server.close();
        }
    }

    @Test
    public void bannerReplyShowsItsPageOrItsAdAndItsText() throws Exception {
        GameServer server = new GameServer("ADG").start();
        try {
            host = new GameHost().launch();
            alert("INFO", "Banner from the server for girldress 1.0.0");
            WebView page = (WebView) banner();
            // An ADG reply shows a WebView with the page it names; ADG-AD shows an ad view with
            // the unit id it names.
            assertEquals("http://game-server.example/banner.html", shadowOf(page).getLastLoadedUrl());
        } finally {
            server.close();
        }
        server = new GameServer("ADG-AD").start();
        try {
            relaunch();
            alert("INFO", "Ad banner for girldress 1.0.0");
            assertEquals("stand-in-ad", ((AdView) banner()).adUnitId);
        } finally {
            server.close();
        }
    }

    @Test
    public void updateReplyAsksAndUpdateOpensItsUrlWhileNoCloses() throws Exception {
        GameServer server = new GameServer("XUX").start();
        try {
            host = new GameHost().launch();
            press(alert("INFO", "A new version of girldress 1.0.0 is out"), AlertDialog.BUTTON_NEGATIVE);
            // No starts no activity.
            assertNull(shadowOf(host.game).getNextStartedActivity());
            // A stored user id goes with the next start request.
            host.canvas().settings.lastIndex = 7;
            relaunch();
            press(alert("INFO", "A new version of girldress 1.0.0 is out"), AlertDialog.BUTTON_POSITIVE);
            Intent opened = shadowOf(host.game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://game-server.example/update", opened.getDataString());
            assertTrue(server.lastRequest, server.lastRequest.contains("&UID=7&"));
        } finally {
            server.close();
        }
    }

    @Test
    public void queuedRefusalShowsItsTextAndTheTitleFadesInAndSlidesDownAgain() {
        host = new GameHost().launch();
        LogoScene2 logo = (LogoScene2) host.canvas().scene;
        // fadeTime at 1000 or more means the title has finished sliding down.
        host.waitFor("title slid down", () -> logo.sceneState == LogoState2.LOGO_TITLE && logo.fadeTime >= 1000);
        QueryBuilder refusal = new QueryBuilder();
        refusal.setCommand("ERR");
        refusal.setParam("TXT", "No entry");
        // A queued ERR message, followed by the listener's call with 1, acts as a reply arriving;
        // its TXT becomes the alert's message.
        host.canvas().socket.messages.add(refusal);
        logo.networkListener.apply(1);
        alert("INFO", "No entry");
        // After the refusal the title fades in again, so fadeTime restarts below 1000.
        host.waitFor("title slide", () -> logo.sceneState == LogoState2.LOGO_TITLE && logo.fadeTime < 1000);
    }

    @Test
    public void binaryReplyIsHandledAndALaterShorterReplyReadAsText() throws Exception {
        // Listens on loopback at GameServer.PORT with a backlog of 5; the thread serves two
        // connections in turn, reading one request and writing one reply each, and ends on any
        // error.
        try (ServerSocket server = new ServerSocket(GameServer.PORT, 5, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                for (String reply : new String[] {"CMD=NOT&TXT=Notice with a picture&BIN=\1\2\n", "CMD=NOT&TXT=Hi\n"}) {
                    try (Socket client = server.accept()) {
                        client.getInputStream().read(new byte[512]);
                        client.getOutputStream().write(reply.getBytes());
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            host = new GameHost().launch();
            press(alert("INFO", "Notice with a picture"), AlertDialog.BUTTON_POSITIVE);
            // A second request on the same socket.
            GameSocket socket = host.canvas().socket;
            // The first request's connection is finished, so the socket connects again before
            // sending.
            assertTrue(socket.connect());
            socket.send(new QueryBuilder("CMD=NOT"), ((LogoScene2) host.canvas().scene).networkListener);
            alert("INFO", "Hi");
        }
    }

    @Test
    public void requestAndReplyValuesMayBeEmptyOrHoldSigns() {
        QueryBuilder request = new QueryBuilder();
        // An empty command set first does not stay in the request: setting "NOT" later still puts
        // CMD first, before GID.
        request.setCommand("");
        request.setParam("GID", "girldress");
        request.setCommand("NOT");
        assertEquals("CMD=NOT&GID=girldress", new String(request.toBytes()));
        // A rank reply is cut pair by pair, as ServerMessageHandler does.
        QueryBuilder reply = new QueryBuilder("CMD=RRG&MAX=1&SC=120&NM=Kim (2)&NT=KOR");
        // Each remove reads one named pair, so values with spaces and brackets come back whole.
        assertEquals(120, reply.removeInt("SC"));
        assertEquals("Kim (2)", reply.removeString("NM"));
        assertEquals("KOR", reply.removeString("NT"));
    }

    @Test
    public void noServerShowsTheAdBannerWhoseNoFillIsAskedAgain() {
        host = new GameHost().launch();
        // With no server answering, no dialog shows and the default ad unit fills the banner.
        assertEquals("YOUR_AD_PUBLISHER_ID", ((AdView) banner()).adUnitId);
        assertNull(host.dialog());
        // The retry waits 10 s before it loads again.
        long end = System.currentTimeMillis() + 20000;
        while (noFills() < 2) {
            assertTrue("no retry", System.currentTimeMillis() < end);
            host.pump(50);
        }
    }

    private static long noFills() {
        // Counts the "no fill" messages logged under the tag "error".
        return ShadowLog.getLogsForTag("error").stream().filter(log -> "no fill".equals(log.msg)).count();
    }
}
