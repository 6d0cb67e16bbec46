/*
 * Checks board editing by taps, reading MainThread fields by reflection: input modes, side to
 * move, clear, and the search mode order. Side and mode stay fixed while analysing.
 */
package jp.eldeza.apli.othelloanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditorTest extends AppDriver {

    int square(int x, int y) {
        return this.<int[][]>field("ishi_sts")[y][x];
    }

    @Test
    public void inputModesApplyToTheTappedSquare() {
        // In the default mode each tap steps a square from white to black to empty, so three taps
        // return (0,0) to empty. (3,3) starts white, so it goes black and then white.
        int[] allCycle = {MainThread.IS_SIRO, MainThread.IS_KURO, MainThread.IS_NONE};
        for (int expected : allCycle) {
            tapSquare(0, 0);
            assertEquals(expected, square(0, 0));
        }
        tapSquare(3, 3);
        assertEquals(MainThread.IS_KURO, square(3, 3));
        tapSquare(3, 3);
        assertEquals(MainThread.IS_SIRO, square(3, 3));

        // Fixed modes set the colour whatever the square holds, so black (4,3) becomes white.
        tapInput(MainThread.IN_SIRO);
        tapSquare(0, 0);
        tapSquare(4, 3);
        assertEquals(MainThread.IS_SIRO, square(0, 0));
        assertEquals(MainThread.IS_SIRO, square(4, 3));
        tapInput(MainThread.IN_KURO);
        tapSquare(0, 0);
        assertEquals(MainThread.IS_KURO, square(0, 0));
        // Delete clears (0,0) but leaves the centre square (4,4) white.
        tapInput(MainThread.IN_DEL);
        tapSquare(0, 0);
        tapSquare(4, 4);
        assertEquals(MainThread.IS_NONE, square(0, 0));
        assertEquals(MainThread.IS_SIRO, square(4, 4));
    }

    @Test
    public void sideToMoveSwapsExceptWhileAnalysing() {
        tap(TEBAN);
        assertEquals(MainThread.IS_SIRO, (int) field("teban"));
        tap(TEBAN);
        assertEquals(MainThread.IS_KURO, (int) field("teban"));

        tap(ANALYSE);
        assertTrue(field("kaisekiflg"));
        tap(TEBAN);
        assertEquals(MainThread.IS_KURO, (int) field("teban"));
    }

    @Test
    public void clearPutsBackTheInitialStones() {
        tapSquare(0, 0);
        tapSquare(3, 3);
        tap(CLEAR);
        assertBoard(INITIAL, field("ishi_sts"));
    }

    @Test
    public void searchModeCyclesAndWrapsButNotWhileAnalysing() {
        // From depth-first, each MODE tap advances to the next mode, wrapping back after BINOU.
        int[] cycle = {MainThread.TANSAKU_HABA, MainThread.TANSAKU_MONTE, MainThread.TANSAKU_BINOU,
                MainThread.TANSAKU_FUKASA};
        for (int expected : cycle) {
            tap(MODE);
            assertEquals(expected, (int) field("fukasaswt"));
        }
        tap(ANALYSE);
        tap(MODE);
        assertEquals(MainThread.TANSAKU_FUKASA, (int) field("fukasaswt"));
    }
}
