/*
 * Connects the canvas socket and, if that succeeds, sends one NOT request carrying the game name,
 * optional user index, device country, app name, pay and market strings and version, with replies
 * going to the owner's network listener; if connecting fails it shows a banner instead.
 */
package game.hon.girldresslite;

final class NetRequestRunnable implements Runnable {
  private LogoScene2 owner;

  NetRequestRunnable(final LogoScene2 pOwner) {
    owner = pOwner;
  }

  @Override
  public final void run() {
    if (owner.canvas.socket.connect()) {
      wellavan.QueryBuilder query = new wellavan.QueryBuilder();

      query.setCommand("NOT");
      query.setParam("GID", owner.canvas.gameName);
      // UID is sent only for a non-negative lastIndex.
      if (0 <= owner.canvas.settings.lastIndex) query.setParam("UID", owner.canvas.settings.lastIndex);
      query.setParam("NID", owner.canvas.context.getResources().getConfiguration().locale.getISO3Country());
      query.setParam("TID", owner.canvas.context.getString(R.string.app_name));
      query.setParam("PAY", owner.canvas.context.getString(R.string.pay));
      query.setParam("FROM", owner.canvas.context.getString(R.string.market));
      query.setParam("VER", owner.canvas.version);

      owner.canvas.socket.send(query, owner.networkListener);

      query.clear();
    } else {
      owner.canvas.showBanner(null, "YOUR_AD_PUBLISHER_ID");
    }
  }

}
