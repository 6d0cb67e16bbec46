/*
 * Checks the activity's start state and lifecycle, and that menu items open pages in a WebView.
 */
package jp.eldeza.apli.othelloanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;

public class MainActivityTest extends AppDriver {

    /**
     * The timeout bounds the test if the drawing thread does not end.
     */
    @Test(timeout = 20000)
    public void startsOnTheEditorAndLeavingEndsTheDrawingThread() {
        // The window starts full screen and kept on. The editor opens on the initial board with
        // black to move and depth-first search.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        MainThread drawing = view().getThread();
        assertTrue(drawing.isAlive());
        assertEquals(MainThread.SCRN_GAME_001, (int) field("scrn"));
        assertBoard(INITIAL, field("ishi_sts"));
        assertEquals(MainThread.IS_KURO, (int) field("teban"));
        assertEquals(MainThread.TANSAKU_FUKASA, (int) field("fukasaswt"));

        // Pausing finishes the activity, stops the drawing thread and drops the keep-screen-on
        // flag.
        controller.pause();

        assertTrue(activity.isFinishing());
        assertFalse(drawing.isAlive());
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void menuItemsShowTheirPagesInAWebView() {
        // Menu item 1 loads its page with JavaScript off, and item 2 loads another page with
        // JavaScript on.
        shadowOf(activity).clickMenuItem(1);
        WebView page = activity.findViewById(R.id.webview);
        assertEquals("https://apps.studio.example/android_appli/ex/privacy_policy.html",
                shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getJavaScriptEnabled());

        shadowOf(activity).clickMenuItem(2);
        page = activity.findViewById(R.id.webview);
        assertEquals("https://apps.studio.example/home/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
