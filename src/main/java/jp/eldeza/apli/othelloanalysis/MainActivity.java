/*
 * Hosts the game: onCreate makes the window full screen and installs a MainView, whose MainThread
 * runs the screen and receives touches through the view. The screen is kept on only while the
 * activity is resumed. onPause stops the thread and finishes the activity, so leaving it ends the
 * session instead of keeping it in the background. The options menu swaps the game for a WebView
 * page.
 */
package jp.eldeza.apli.othelloanalysis;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MainActivity extends Activity
{
    /**
     * MATCH_PARENT, used for both dimensions of the view.
     */
    private static final int FP = ViewGroup.LayoutParams.MATCH_PARENT;
    private MainView view = null;
    private LinearLayout layout = null;
    private Window window = null;

    //--------------
    // 初回起動時
    //--------------
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window wnd = getWindow();
        wnd.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Holo);
        // Builds the view and starts the game thread on the screen MainThread.SCRN_GAME_XXX.
        dspMainLayout(MainThread.SCRN_GAME_XXX);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    //----------------
    // Call when restore
    //----------------
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    //-------------------
    // Enable sleep off
    //-------------------
    @Override
    protected void onResume()
    {
        super.onResume();

        // Kept for onPause, which follows onResume and clears the same flag.
        window = getWindow();
        // スリープ無効
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    //-----------------
    // Save the status
    //-----------------
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    //-------------------
    // Enable sleep on
    //-------------------
    @Override
    protected void onPause()
    {
        super.onPause();
        // スリープ有効
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Blocks until the game loop ends, then finish() closes the activity instead of leaving it
        // paused.
        view.stopThread();
        finish();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        // Reached again after onPause; joining a thread that has already ended returns at once.
        view.stopThread();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    //-----------------
    // メニュー表示時に呼ばれる
    //-----------------
    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
        menu.add(Menu.NONE,1,Menu.NONE,"プライバシーポリシー");
        menu.add(Menu.NONE,2,Menu.NONE,"Studio Home Page");
        return true;
    }
    //-----------------
    // メニュー押下時に呼ばれる
    //-----------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        WebView webView = null;

        switch (item.getItemId())
        {
        case 1: //「プライバシーポリシー」選択時
            // Replaces the whole content, game view included, with R.layout.main.
            setContentView(R.layout.main);
            webView = this.findViewById(R.id.webview);
            webView.loadUrl("https://apps.studio.example/android_appli/ex/privacy_policy.html");
            return true;
        case 2: //「Studio Home Page」選択時
            setContentView(R.layout.main);
            webView = this.findViewById(R.id.webview);
            // JavaScript is turned on only for this page; the policy page loads with the WebView
            // default.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://apps.studio.example/home/");
            return true;
        // Every other id is also reported as handled.
        default:
            return true;
        }
    }
    //-------------------
    // Display the main screen
    //-------------------
    public void dspMainLayout (int scrn)
    {
        // A new view on each call; startThread on it creates a fresh MainThread, since the new
        // view has none.
        view = new MainView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(FP,FP));

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(view);
        setContentView(layout);
        view.startThread(this);
        // Must follow startThread, which creates the thread that getThread returns.
        view.getThread().setScrn(scrn);
    }
}
