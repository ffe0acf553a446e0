/*
 * Effect that, on round 1, drains the socket's reply queue for the logo scene. Each recognised
 * reply is removed and turned into ranking data, an alert, a banner, an update link or a return to
 * the title, after which the socket is disconnected. Other rounds do nothing.
 */
package game.hon.girldresslite;

final class ServerMessageHandler extends wellavan.Effect {
  private LogoScene2 owner;

  ServerMessageHandler(final LogoScene2 pOwner) {
    owner = pOwner;
  }

  @Override
  public final void apply(final int pRound) {
    switch (pRound) {
    case 0:
      break;

    case 1:
      // Each removal uses i-- so that after ++i the loop revisits the index the next message slid
      // into: removing index 2 of 5 moves the old index 3 to 2, which is checked next.
      for (int i = 0; i < owner.canvas.socket.messages.size(); ++i) {
        final wellavan.QueryBuilder query = (wellavan.QueryBuilder) owner.canvas.socket.messages.get(i);
        // Null entries are skipped without removal, and messages with unrecognised commands stay
        // queued too.
        if (null == query) continue;
        if (query.getCommand().equals("RRG")) {
          if (owner.sceneState != LogoState2.LOGO_RANKNET) {
            // Rankings arriving outside LOGO_RANKNET are discarded, and continue skips the
            // disconnect below.
            owner.canvas.socket.messages.remove(i--);
            continue;
          }

          owner.canvas.socket.messages.remove(i--);

          // 랭킹 정보 패킷 처리
          final int lMax = query.removeInt("MAX");

          owner.canvas.settings.clearTopScores();
          owner.canvas.settings.resetScores();
          for (int j = 0; j < lMax; ++j) {
            owner.canvas.settings.addTopScore(query.removeInt("SC"), query.removeString("NM"),
                query.removeString("NT"));
          }
        } else if (query.getCommand().equals("NOT")) {
          owner.canvas.socket.messages.remove(i--);
          owner.canvas.showAlert(2, "INFO", query.getString("TXT"));
        } else if (query.getCommand().equals("ADG")) {
          owner.canvas.socket.messages.remove(i--);
          owner.canvas.showBanner(query.getString("URL"), query.getString("AID"));

          // 메시지가 있다면 보여줍니다.
          final String msg = query.getString("TXT");
          if (null != msg) owner.canvas.showAlert(2, "INFO", msg);
        } else if (query.getCommand().equals("XUX")) {
          owner.canvas.updateUrl = query.getString("URL");
          owner.canvas.showAlert(9, "INFO", query.getString("TXT"));
          owner.canvas.socket.messages.remove(i--);
        } else if (query.getCommand().equals("ERR")) {
          owner.canvas.socket.messages.remove(i--);

          owner.canvas.showAlert(2, "INFO", query.getString("TXT"));
          // 서버 출입 불가시에 그냥 타이틀로 보낸다.
          owner.fadingIn = true;
          owner.fadeTime = 1000;
          owner.sceneState = LogoState2.LOGO_TITLE;
        }
        // A reply ends the ranking view's wait for it; other scene states keep their fade.
        if (owner.sceneState == LogoState2.LOGO_RANKNET) owner.fadingIn = false;
        // Every non-null reply not dropped above ends the request (disconnect), whether or not
        // its command was recognised.
        owner.canvas.socket.disconnect();
      }
    }
  }

}
