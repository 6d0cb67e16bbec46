package jp.eldeza.apli.othelloanalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as the host does and works its screen with touches. Text buttons need real
 * font metrics (NATIVE graphics); the points are MainThread's layout on the 1080 px wide display of
 * robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {
    static final int[] TEBAN = {360, 720};
    static final int[] CLEAR = {540, 860};
    static final int[] ANALYSE = {640, 860};
    /** Inside the four-character 次の一手 button only, right of where 解　析 ends. */
    static final int[] NEXT_MOVE = {720, 860};
    static final int[] RESULTS = {420, 860};
    static final int[] MODE = {540, 950};
    static final int[] BACK = {630, 860};
    static final int[] END = {460, 860};
    static final String[] INITIAL = {
        "........", "........", "........", "...WB...", "...BW...", "........", "........", "........"};

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Screen changes start a new drawing thread without ending the old one: end them all here. */
    @After
    public void endDrawingThreads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainThread) {
                ((MainThread) thread).setThreadLoop(false);
            }
        }
    }

    MainView view() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is a layout whose first child is the MainView. A
        // different view tree makes these casts fail.
        return (MainView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            Field field = MainThread.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(view().getThread());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void tap(int[] point) {
        // Only ACTION_DOWN is sent, so the screen must act on the press alone.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    void tapInput(int mode) {
        // Input buttons are 60 px apart from x = 570. For example, mode 2 is tapped at (690,720).
        tap(new int[] {570 + 60 * mode, 720});
    }

    void tapSquare(int x, int y) {
        // Squares are 60 px wide. (0,0) is tapped at (290,180) and (6,0) at (650,180).
        tap(new int[] {290 + 60 * x, 180 + 60 * y});
    }

    /** Sets the editor's board with the input buttons: B black, W white, . empty (not the centre). */
    void setPosition(String... rows) {
        char[] marks = {'B', 'W', '.'};
        int[] modes = {MainThread.IN_KURO, MainThread.IN_SIRO, MainThread.IN_DEL};
        for (int m = 0; m < marks.length; m++) {
            tapInput(modes[m]);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    if (rows[y].charAt(x) == marks[m]) {
                        tapSquare(x, y);
                    }
                }
            }
        }
        // A square the editor refuses, such as a centre square given as '.', fails this check.
        assertBoard(rows, field("ishi_sts"));
    }

    static int[][] board(String... rows) {
        int[][] board = new int[8][8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // indexOf gives W 0, B 1 and any other character -1, which is empty.
                board[y][x] = "WB".indexOf(rows[y].charAt(x));
            }
        }
        return board;
    }

    static void assertBoard(String[] rows, int[][] actual) {
        assertArrayEquals(board(rows), actual);
    }

    /** The marks on the board: only (x, y) marked with paint 0 (x < 0: none). */
    static void assertOnlyMarked(int x, int y, int[][] marks) {
        int[][] expected = new int[8][8];
        for (int[] row : expected) {
            Arrays.fill(row, -1);
        }
        if (x >= 0) {
            // The arrays are indexed [y][x].
            expected[y][x] = 0;
        }
        assertArrayEquals(expected, marks);
    }

    static String latestToast() {
        // Pending main-looper tasks run first, so a toast posted by the tap is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
