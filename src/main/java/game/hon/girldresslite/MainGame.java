/*
 * The single game activity. It builds a vertical layout with the game canvas on top and room for a
 * 50dp banner below. It keeps one MainCanvas across configuration changes through
 * onRetainNonConfigurationInstance, and drives the render thread from lifecycle callbacks using
 * the static activityState. The states used are 0 active, 1 paused or saving, 3 handing over the
 * canvas, and -1 while destroying. Dialogs 0, 1, 2 and 9 are built on demand, and their buttons
 * report back through the canvas key state or open a URL.
 */
package game.hon.girldresslite;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashMap;

import wellavan.JMainGame;

public class MainGame extends JMainGame
{
    /**
     * Static, so a new instance sees the value the previous instance left.
     */
    public static int activityState = 0;
    public MainCanvas canvas;
    /**
     * Vertical root set as the content view. canvas.initScreen also reads its size.
     */
    public LinearLayout contentLayout;

    /**
     * Holds the canvas and sits above the banner inside contentLayout.
     */
    private FrameLayout rootLayout;
    private WebView webView;
    AdView adView;
    private Display display;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setup goes on only in state 0, which onDestroy restores at its end. Otherwise this new
        // instance finishes at once.
        if (activityState != 0)
        {
            System.out.println("add new activity"+activityState);
            finish();
        }
        else
        {
        //☆ディスプレイ,縦横対応設定
            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            contentLayout = new LinearLayout(this);
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(contentParam);

            rootLayout = new FrameLayout(this);

            FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0);
            rootLayout.setLayoutParams(rootParam);
            //☆ロックセッテイング
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(contentLayout);
            // A canvas handed over by the previous instance comes back under the key worker, and
            // the map is cleared once it is taken.
            Object object = getLastNonConfigurationInstance();
            if (object != null)
            {
                HashMap<String, MainCanvas> retained = (HashMap<String, MainCanvas>) object;
                canvas = retained.get("worker");
                Log.d(this.toString(), "restore!!!" + canvas.renderThread);
                retained.clear();
                retained = null;
            }
            object = null;
            activityState = 0;
            if (canvas == null)
            {
                Log.d(null, "create canvas");

                // The canvas gets the application context, while the activity itself is passed as
                // game.
                canvas = new MainCanvas(getApplicationContext(), this);
                 canvas.needsLicense = false;

                if(canvas.country==null)
                {
                    if (canvas.needsLicense && canvas.dialogMessage==null)
                    {
                        canvas.needsLicense = true;
                        canvas.dialogMessage = "No license user. please buy game.";
                    }
                    canvas.setDisplay(display);
                    // setScreenSize below recomputes the scale from the display size, replacing
                    // the scale initScreen derives from contentLayout.
                    canvas.initScreen();
                    // Pixel height of the 50dp banner strip reserved below the game area.
                    int scaledHeight = JMainGame.getPixels50dp(this);

                    try
                    {
                        canvas.country = this.getResources().getConfiguration().locale.getDisplayCountry();
                        rootLayout.addView(canvas);
                        int width=display.getWidth(),height=display.getHeight();

                        // The game area is the full display minus the banner. For example, a
                        // 480x854 display with a 75-pixel banner gives 480x779.
                        contentLayout.addView(rootLayout, width, height-scaledHeight);
                        canvas.setScreenSize(width,height-scaledHeight);
                    }
                    catch (Exception ex)
                    {
                        Log.d(null, ex + " create error");
                    }
                }
            }
            else
            {
                // A reused canvas gets the new activity and application context, and goes into the
                // new layout at the new display's size.
                canvas.game = this;
                canvas.context = getApplicationContext();
                rootLayout.addView(canvas);
                int width=display.getWidth(),height=display.getHeight()-JMainGame.getPixels50dp(this);
                contentLayout.addView(rootLayout, width, height);
                canvas.setScreenSize(width,height);
                Log.d(null, "rest canvas");
            }
            activityState = 0;
            Log.d(null, "start on create" + canvas.renderThread);
            // Volume keys then adjust the music stream while this activity is in front.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    final void showBanner(String url,String adUnitId)
    {
        int scaledHeight = JMainGame.getPixels50dp(this);
        // A null url shows an AdMob banner with AdErrorHandler attached for no-fill retries.
        // Otherwise a JavaScript-enabled WebView loads the url in the same 50dp slot.
        if (url == null)
        {
            adView = new AdView(this, AdSize.BANNER, adUnitId);
            adView.loadAd(new AdRequest());
            adView.setAdListener(new AdErrorHandler(this));
            contentLayout.addView(adView, display.getWidth(), scaledHeight);
        }
        else
        {
            webView=new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            contentLayout.addView(webView, display.getWidth(), scaledHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // State 1 keeps surfaceChanged from restarting the thread until onResume sets 0 again.
        activityState = 1;
        if (canvas.renderThread != null)
        {
            canvas.renderThread.pause();
        }
        Log.d(null, " create pause in");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (canvas.renderThread != null)
        {
            // Only a still-existing thread is resumed here. A destroyed one is rebuilt by the
            // surface callbacks.
            canvas.renderThread.resumeLoop();
        }
        canvas.requestLayout();
        Log.d(null, " create resume in");
        activityState = 0;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.d(null, " create restart in");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(null, " create start in");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d(null, " create stop in");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back stops the loop and finishes the activity. Returning false leaves every key, back
        // included, unconsumed by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (canvas.renderThread != null)
            {
                canvas.renderThread.stopLoop();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(null, " create rest in");
        activityState = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.d(null, " create save in");
        canvas.renderThread.pause();
        activityState = 1;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // -1 while tearing down, reset to 0 at the end so the next instance's onCreate proceeds.
        activityState = -1;
        // isFinishing tells a real exit from a configuration change, where the canvas must survive
        // for the next instance.
        boolean isFinished = isFinishing();
        Log.d(null," create destroy in");

        if (rootLayout != null)
        {
            // The canvas is detached from this layout first so the next instance can add it to its
            // own rootLayout.
            rootLayout.removeAllViews();
        }
        // canvas.release() only runs while contentLayout is still set, so it happens once, and only
        // when finishing: on a configuration change the next activity reuses the canvas.
        if (contentLayout != null)
        {
            if (isFinished)
            {
                canvas.release();
            }
            contentLayout.removeAllViews();
            contentLayout.destroyDrawingCache();
            contentLayout = null;
        }
        // The WebView is stopped, cleared and destroyed so it keeps no page or form data after the
        // activity is gone.
        if (webView != null)
        {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }

        if (adView!= null)
        {
            adView.destroy();
        }
        adView = null;
        rootLayout=null;
        System.gc();
        activityState = 0;
        if (isFinished)
        {
            finish();
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        Log.d(null, " onRetainNonConfigurationInstance in");
        HashMap<String, MainCanvas> retained = new HashMap<String, MainCanvas>();
        retained.put("worker", canvas);
        Log.d(null, "worker save " + canvas.renderThread);
        // State 3 marks the handover, and the map carries the canvas under worker to the next
        // onCreate.
        activityState = 3;
        return retained;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Ids: 0 pause confirm, 1 custom yes/no view, 2 info alert, 9 update prompt. Any other id
        // gives an empty dialog.
        switch (id)
        {
            case 0:
            {
                builder.setTitle(R.string.pause_info).
                setMessage(R.string.pause_info);
                // Yes reports back-key code 1000 through ConfirmExitListener. setCancelable(false)
                // means only the buttons close it.
                builder.setPositiveButton(R.string.yes, new ConfirmExitListener(MainGame.this)).setNegativeButton(
                        R.string.no, new DialogClickListener(MainGame.this)).setCancelable(false);
                return builder.create();
            }
            case 1:
            {
                ChoiceDialogListener choice=new ChoiceDialogListener(MainGame.this);
                // The choice layout must contain app_yes and app_no buttons. One listener serves
                // both and tells them apart by view id.
                View view=getLayoutInflater().inflate(R.layout.choice, null);

                Button yes=(Button)view.findViewById(R.id.app_yes);
                yes.setOnClickListener(choice);
                Button no=(Button)view.findViewById(R.id.app_no);
                no.setOnClickListener(choice);

                builder.setView(view);
                builder.setCancelable(false);
                return builder.create();
            }
            case 9:
            {
                // Title and message come from the last showAlert call. The update button opens
                // canvas.updateUrl.
                builder.setTitle(canvas.dialogTitle).
                setMessage(canvas.dialogMessage);
                builder.setPositiveButton(R.string.update, new UpdateConfirmListener(MainGame.this)).setNegativeButton(
                        R.string.no, new DismissDialogListener()).setCancelable(false);
                return builder.create();
            }
            case 2:
            {
                builder.setTitle(canvas.dialogTitle).
                setMessage(canvas.dialogMessage);
                // OK reports back-key code 11002 through OkDialogListener.
                builder.setPositiveButton("OK", new OkDialogListener(MainGame.this));
                return builder.create();
            }
            default:
            {
                return builder.create();
            }
        }
    }
    final void openUrl(String url)
    {
        // ACTION_VIEW lets the system pick an app, such as a browser, to show the URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    public static void reset()
    {
    }
}
