/*
 * Works the analysis from the screen. It sets a board, picks the side, starts analysis and taps a
 * first move, then polls kaiseki2flg and reads MainThread's tallies by reflection. From POSITION,
 * white's (6,0) leads to a few games with known tallies. Each exhaustive mode must give those
 * tallies exactly, and the Monte Carlo mode only their total. The results list and the result
 * screen are checked against AFTER_6_0, and leaving either must restore the edited board and side.
 */
package jp.eldeza.apli.othelloanalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** 解析, 停止, 解析結果 and the result screen. */
public class AnalysisTest extends AppDriver {
    /** White to move, four empty squares; from white's (6,0) the game ends in 1 win, 1 draw, 2 losses. */
    static final String[] POSITION = {
        "BBBBBW.B",
        "BWWBBBBB",
        "WBBWWBWW",
        "B.WBBBWW",
        ".BBWBBBB",
        "BWWW.WWW",
        "WBWBBWWB",
        "BBWWBBBB"};
    /** After white's (6,0), which flips (5,1) and (6,1): black moves next, at (1,3), (0,4) or (4,5). */
    static final String[] AFTER_6_0 = {
        "BBBBBWWB",
        "BWWBBWWB",
        POSITION[2], POSITION[3], POSITION[4], POSITION[5], POSITION[6], POSITION[7]};

    /**
     * Polls at most 600 times at 50 ms, about 30 seconds, then asserts, so a hang fails showing
     * the state reached. The tests wait for 1 while a search runs and for 2 once it has ended.
     */
    void awaitAnalysis(int state) throws InterruptedException {
        for (int i = 0; i < 600 && (int) field("kaiseki2flg") != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, (int) field("kaiseki2flg"));
    }

    void analyseFrom60() throws InterruptedException {
        tap(ANALYSE);
        tapSquare(6, 0);
        awaitAnalysis(2);
    }

    /**
     * The order is win, draw, lose, unlike the win, lose, draw order of assertResultScreen.
     */
    int[] counts() {
        return new int[] {field("teban_win"), field("teban_draw"), field("teban_lose")};
    }

    @Test
    public void refusesStonesInTwoGroupsAndAPositionWithoutMove() {
        // In the default input mode one tap puts a white stone on (0,0), apart from the centre.
        // Later, black over both white centre stones leaves four black stones and no move for
        // black.
        tapSquare(0, 0);
        tap(ANALYSE);
        assertEquals("石の配置に異常があります", latestToast());
        assertFalse(field("kaisekiflg"));

        tapInput(MainThread.IN_DEL);
        tapSquare(0, 0);
        tapInput(MainThread.IN_KURO);
        tapSquare(3, 3);
        tapSquare(4, 4);
        tap(ANALYSE);
        assertEquals("石を置く場所がありません", latestToast());
        assertFalse(field("kaisekiflg"));
    }

    @Test
    public void eachSearchFinishesWithTheCountsOfThePosition() throws InterruptedException {
        setPosition(POSITION);
        tap(TEBAN);
        // The mode starts depth-first, and one MODE tap moves it to breadth-first. After the
        // loop's second tap the mode is Monte Carlo for the run below.
        for (int mode : new int[] {MainThread.TANSAKU_FUKASA, MainThread.TANSAKU_HABA}) {
            assertEquals(mode, (int) field("fukasaswt"));
            tap(ANALYSE);
            // Starting analysis marks candidate squares in ishi_koho, indexed [y][x], so these two
            // are (1,3) and (4,5).
            int[][] marks = field("ishi_koho");
            assertEquals(MainThread.INIS_KOHO, marks[3][1]);
            assertEquals(MainThread.INIS_KOHO, marks[5][4]);
            tapSquare(6, 0);
            awaitAnalysis(2);
            assertArrayEquals(new int[] {1, 1, 2}, counts());
            assertEquals(0, this.<List<?>>field("opens").size());
            // Analyse is tapped again to end analysis before MODE, since MODE is ignored while
            // analysing.
            tap(ANALYSE);
            tap(MODE);
        }
        analyseFrom60();
        int[] monteCarlo = counts();
        // Monte Carlo play is random, so only the total of MONTE_MAX and a nonzero count for each
        // outcome are checked.
        assertEquals(MainThread.MONTE_MAX, monteCarlo[0] + monteCarlo[1] + monteCarlo[2]);
        for (int count : monteCarlo) {
            assertTrue(count > 0);
        }
        assertBoard(POSITION, field("ishi_sts"));
    }

    @Test
    public void stopEndsTheSearchAndReturnsToEditing() throws InterruptedException {
        tap(ANALYSE);
        tapSquare(3, 2);
        awaitAnalysis(1);
        Thread search = field("thread");
        tapSquare(2, 3);
        assertSame(search, field("thread"));
        // Analyse stops the search, and join waits up to 10 seconds for the thread to end.
        tap(ANALYSE);
        search.join(10000);
        assertFalse(search.isAlive());
        assertFalse(field("kaisekiflg"));
        assertEquals(0, (int) field("kaiseki2flg"));
        assertBoard(INITIAL, field("ishi_sts"));
    }

    ListView resultList() {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    /**
     * Starts at 1 because row 0 is the header. Fails, listing every row, when no row names the
     * move.
     */
    void openRow(ListView list, String move) {
        for (int i = 1; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).contains(move)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(move + " not in " + rows(list));
    }

    /**
     * ishi_sts_out is the board after white's (6,0), and only the opened move is marked on it.
     */
    void assertResultScreen(int x, int y, int win, int lose, int draw) {
        assertEquals(MainThread.SCRN_GAME_002, (int) field("scrn"));
        assertBoard(AFTER_6_0, field("ishi_sts_out"));
        assertOnlyMarked(x, y, field("ishi_koho_out"));
        assertEquals(MainThread.IS_SIRO, (int) field("teban_out"));
        assertArrayEquals(new int[] {win, lose, draw},
                new int[] {field("teban_win_out"), field("teban_lose_out"), field("teban_draw_out")});
    }

    void assertEditorRestored() {
        assertEquals(MainThread.SCRN_GAME_001, (int) field("scrn"));
        assertBoard(POSITION, field("ishi_sts"));
        assertEquals(MainThread.IS_SIRO, (int) field("teban"));
    }

    @Test
    public void resultsListThePositionsMetAndOpenThemOnTheResultScreen() throws InterruptedException {
        setPosition(POSITION);
        tap(TEBAN);
        analyseFrom60();
        tap(RESULTS);
        ListView list = resultList();
        List<String> rows = rows(list);
        assertEquals("解析終了", rows.get(0));
        List<String> shown = new ArrayList<>();
        // Board numbers are masked and the rows sorted, so only stone count, move and tallies are
        // compared.
        for (String row : rows.subList(1, rows.size())) {
            shown.add(row.replaceAll("盤面\\d+", "盤面k"));
        }
        Collections.sort(shown);
        // 60 stones plus white's move give 61. Summed over both rows, 1+0 wins, 1+1 losses and 0+1
        // draws match the 1, 2 and 1 of the analysis.
        assertEquals(Arrays.asList("61枚 盤面k 次手:x=1 y=3 1勝 1敗 0分", "61枚 盤面k 次手:x=4 y=5 0勝 1敗 1分"), shown);

        openRow(list, "x=1 y=3");
        assertResultScreen(1, 3, 1, 1, 0);
        tap(BACK);
        list = resultList();
        assertEquals(rows, rows(list));
        openRow(list, "x=4 y=5");
        assertResultScreen(4, 5, 0, 1, 1);
        tap(END);
        assertEditorRestored();

        // In a second analysis, tapping the header row also ends on the restored editor.
        analyseFrom60();
        tap(RESULTS);
        resultList().performItemClick(null, 0, 0);
        assertEditorRestored();
    }
}
