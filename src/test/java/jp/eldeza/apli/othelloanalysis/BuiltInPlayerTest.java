package jp.eldeza.apli.othelloanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 人工微能 and its 次の一手 button, black to move. */
public class BuiltInPlayerTest extends AppDriver {

    void askForNextMove() {
        // Three MODE taps from FUKASA reach BINOU (HABA, MONTE, BINOU), the mode this button uses.
        for (int i = 0; i < 3; i++) {
            tap(MODE);
        }
        tap(NEXT_MOVE);
    }

    /**
     * 59 stones: every line is read to the end. Of black's moves (3,0), (1,2), (5,3) and (0,6),
     * only (1,2) never loses or draws, though its square weighs least but one.
     */
    @Test
    public void endgameMarksTheMoveThatTheFullReadingFindsBest() {
        String[] endgame = {
            "BBB.WWWB",
            "WWWBWWWW",
            "W.BBBBBW",
            "WBBWW.BB",
            "WBBBWWWB",
            "WWBWBWBW",
            ".W.BWWBB",
            "BWBWWBWW"};
        setPosition(endgame);
        askForNextMove();
        assertOnlyMarked(1, 2, field("ishi_koho"));
        assertEquals("人工微能：現在の手番の推奨手を出力", latestToast());
        assertBoard(endgame, field("ishi_sts"));

        tap(CLEAR);
        tapInput(MainThread.IN_KURO);
        tapSquare(3, 3);
        tapSquare(4, 4);
        // After CLEAR, black at (3,3) and (4,4) makes all four centre stones black. Black then has
        // no move, so nothing is marked.
        tap(NEXT_MOVE);
        assertOnlyMarked(-1, -1, field("ishi_koho"));
        latestToast();
        // The only toast is the one from the first tap, so this tap showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * 10 stones: each move's square weight less the server's answer (here the stand-in's count of
     * white stones after it). The weights alone tie (4,2), (2,3) and (3,5) and would take the last;
     * the answers 5, 6 and 6 make it (4,2). With no answer to be had, the weights alone decide.
     */
    @Test
    public void openingWeighsSquaresAgainstTheServersAnswers() throws Exception {
        String[] opening = {
            "........",
            "........",
            "..B.....",
            "...BWW..",
            "..WWWW..",
            "....BW..",
            "........",
            "........"};
        setPosition(opening);
        askForNextMove();
        assertOnlyMarked(4, 2, field("ishi_koho"));
        assertEquals("人工微能：現在の手番の推奨手を出力", latestToast());
        assertBoard(opening, field("ishi_sts"));

        Field server = AISouatari4M.class.getDeclaredField("SERVER");
        server.setAccessible(true);
        Object page = server.get(null);
        server.set(null, "https://apps.studio.example/android_server/reversi_ci/missing.php");
        // The tap runs on a daemon thread, so a request that never returns cannot keep the JVM
        // alive. It gets 30 s to finish.
        Thread ask = new Thread(() -> tap(NEXT_MOVE));
        ask.setDaemon(true);
        ask.start();
        ask.join(30000);
        // SERVER is restored before asserting, so a failed assert cannot leave it changed.
        server.set(null, page);
        assertFalse(ask.isAlive());
        // With no answer, the tied weights pick the last of the three squares.
        assertOnlyMarked(3, 5, field("ishi_koho"));
    }
}
