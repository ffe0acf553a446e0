/*
 * Layout for the world-ranking exchange with the game server. The constructor builds its helper
 * listeners and the name pattern. onPacket reacts to server replies: CID stores the user id and
 * sends an RRS request, RRS stores and shows the rank total then disconnects, and other commands
 * go back on the socket queue. destroy tears the view down a single time.
 */
package game.hon.girldresslite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.regex.Pattern;

import wellavan.Effect;
import wellavan.JRelativeLayout;
import wellavan.QueryBuilder;

public class GRankView extends JRelativeLayout
{
    int rankIndex = 0;
    int maxRankCount = 10;

    /**
     * Matches names made only of ASCII letters, digits and underscores.
     */
    Pattern namePattern;
    private Animation.AnimationListener listener;
    private String patternText;
    private Effect rankListener;

    public GRankView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        new NameTextWatcher(this);

        listener =  new RankAnimationListener(this);

        new ItemClickLogger();

        new ViewClickLogger(this);
        // The star also lets an empty name match, so an empty name is handled separately in
        // onPacket.
        patternText = "[a-zA-Z_0-9]*";
        namePattern = Pattern.compile(patternText);
        new NameEditorActionListener(this);
        // rankListener is passed as the callback for the RRS send and is applied with 3 when the
        // RRS reply arrives.
        rankListener = new RankEventHandler(this);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }


//☆デストラクタ Destructor
    @Override
    public final void destroy()
    {
        // A state of zero or more means the view is live. Setting -1 first makes a second destroy
        // call do nothing.
        if (state >= 0)
        {
            state = -1;
//☆全UI解放
            removeAllViews();

            // The listeners and the pattern are dropped so they can be collected along with the
            // view.
            listener = null;
            rankListener=null;
            namePattern=null;
            if (((MainCanvas) null).socket != null && ((MainCanvas) null).socket.connected)
            {
                ((MainCanvas) null).socket.disconnect();
            }
            // Detaching from the parent comes last, and any exception there is only logged.
            try
            {
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null)
                    parentView.removeView(this);
            }
            catch (Exception ex)
            {
                Log.e("del", "" + ex);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    final void onPacket(QueryBuilder packet)
    {
        ((MainCanvas) null).socket.messages.remove(packet);
        // CID carries the server-assigned user id under UID, which is stored as
        // settings.lastIndex.
        if (packet.getCommand().equals("CID"))
        {
            ((MainCanvas) null).settings.lastIndex = packet.getInt("UID");
//☆名前が空のときはNoNameにする。
                if (((EditText) null).getText().toString().equals(""))
                {
                    ((EditText) null).setText("NoName");
                }
                // If connect fails, an info alert (dialog 2) is shown and nothing is sent.
                if (!((MainCanvas) null).socket.connect())
                {
                    ((MainCanvas) null).showAlert(2, "INFO", ((MainCanvas) null).context.getString(R.string.info_sever));
                }
                else
                {
//☆ユーザ名の送信。(RRS)
                    if (((MainCanvas) null).settings.lastIndex < 0)
                    {
                        ((MainCanvas) null).showAlert(2, "INFO", "User ID null");
                        // A negative lastIndex means no user id, such as the -1 a fresh save
                        // starts with, so no RRS is sent.
                        return;
                    }
                    else
                    {
                        // RRS fields: UID user id, GID game name, NAME from the name field, NATION
                        // display country, SCORE and TID as 0, and VER app version.
                        QueryBuilder sendPacket = new QueryBuilder();
                        sendPacket.clear();
                        sendPacket.setCommand("RRS");
                        sendPacket.setParam("UID", ((MainCanvas) null).settings.lastIndex);
                        sendPacket.setParam("GID", ((MainCanvas) null).gameName);

                        sendPacket.setParam("NAME", ((EditText) null).getText().toString());
                        sendPacket.setParam("NATION", ((MainCanvas) null).country);
                        if (((MainCanvas) null).scene == null)
                        {
                            sendPacket.setParam("SCORE", 0);
                        }
                        else
                        {
                            sendPacket.setParam("SCORE", 0);
                        }
                        sendPacket.setParam("TID", 0);
                        sendPacket.setParam("VER", ((MainCanvas) null).version);
                        ((MainCanvas) null).socket.send(sendPacket, rankListener);
                        sendPacket.clear();
                    }
                }
        }
        else if (packet.getCommand().equals("RRS"))
        {
                ((MainCanvas) null).settings.total = packet.getInt("NRK");
                // The NRK total is stored before the handler runs. The alert then shows it after
                // the wrank_info text, and the socket is disconnected.
                rankListener.apply(3);
                ((MainCanvas) null).showAlert(2, "INFO", ((MainCanvas) null).context.getString(R.string.wrank_info) + ((MainCanvas) null).settings.total);
                ((MainCanvas) null).socket.disconnect();
        }
        else if (packet.getCommand().equals("RRG"))
        {
        }
        else
        {
            ((MainCanvas) null).socket.messages.add(packet);
        }
    }
}
