/*
 * Exercises Rule's static board methods directly, without the screen, on boards built by
 * AppDriver.board from rows of B, W and dots.
 */
package jp.eldeza.apli.othelloanalysis;

import static jp.eldeza.apli.othelloanalysis.AppDriver.INITIAL;
import static jp.eldeza.apli.othelloanalysis.AppDriver.board;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RuleTest {

    /**
     * Black plays (3,3): lines of one to three white stones in all eight directions, each closed by
     * its first black stone; then lines that an empty square or the edge leaves open.
     */
    @Test
    public void rvIsFlipsEachClosedLineUpToTheFirstOwnStone() {
        int[][] ban = board(
            "B..B....",
            ".W.W.B..",
            "..WWW...",
            ".BW.WWBW",
            "..WWW...",
            ".W.W.W..",
            "B..W..W.",
            "...B...B");
        // The played stone is placed first, and rvIs is checked only for the flips it makes.
        ban[3][3] = Rule.DSP_IS_KURO;
        Rule.rvIs(Rule.DSP_IS_KURO, 3, 3, ban);
        // Row 3 shows the rule. To the right of (3,3), the whites at (4,3) and (5,3) close at
        // black (6,3) and flip, while (7,3) past it stays white. To the left, (2,3) flips against
        // (1,3).
        assertArrayEquals(board(
            "B..B....",
            ".B.B.B..",
            "..BBB...",
            ".BBBBBBW",
            "..BBB...",
            ".B.B.B..",
            "B..B..B.",
            "...B...B"), ban);

        // From (1,0), two whites to the right run into an empty square, the square to the left is
        // empty, and down-left one white reaches the edge, so nothing flips.
        String[] openLines = {
            "..WW.W..", "W.......", "W.......", "W.......", "W.......", "W.......", "W.......", "W......."};
        int[][] open = board(openLines);
        int[][] unchanged = board(openLines);
        open[0][1] = Rule.DSP_IS_KURO;
        unchanged[0][1] = Rule.DSP_IS_KURO;
        Rule.rvIs(Rule.DSP_IS_KURO, 1, 0, open);
        assertArrayEquals(unchanged, open);
    }

    @Test
    public void ckListsTheLegalMovesInScanOrderEachOnItsOwnBoard() {
        // Black's four moves on the initial board come in row-major order, y before x, each with
        // an unplayed copy of the board. mp marks them INPUT_IS_KOUHO and every other square
        // INPUT_IS_NOT.
        int[][] ban = board(INITIAL);
        int[][] mp = new int[8][8];
        ArrayList<MovePosition> moves = new ArrayList<>();
        assertTrue(Rule.ck(Rule.DSP_IS_KURO, ban, moves, mp));

        int[][] expected = new int[8][8];
        for (int[] row : expected) {
            Arrays.fill(row, Rule.INPUT_IS_NOT);
        }
        int[][] squares = {{3, 2}, {2, 3}, {5, 4}, {4, 5}};
        assertEquals(squares.length, moves.size());
        for (int i = 0; i < squares.length; i++) {
            MovePosition move = moves.get(i);
            assertEquals(Rule.DSP_IS_KURO, move.next_tbn);
            assertArrayEquals(squares[i], new int[] {move.next_p.x, move.next_p.y});
            assertArrayEquals(ban, move.dsp_is_img_num);
            expected[squares[i][1]][squares[i][0]] = Rule.INPUT_IS_KOUHO;
        }
        assertArrayEquals(expected, mp);
        // Writing to one move's board leaves the source board empty there, so each copy is
        // separate.
        moves.get(0).dsp_is_img_num[2][3] = Rule.DSP_IS_KURO;
        assertEquals(Rule.DSP_IS_NONE, ban[2][3]);

        moves.clear();
        // White with no legal move gets false and an empty list, and a null mark board is accepted
        // here.
        assertFalse(Rule.ck(Rule.DSP_IS_SIRO, board(
            "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "........", "....W...", "........", "........"),
            moves, null));
        assertEquals(0, moves.size());
    }

    @Test
    public void ckWinLoseJudgesOnlyWhenNeitherSideCanMove() {
        // The result is YET while a move remains. Once neither side can move, it is judged from
        // the given side's view: two black stones to one white is WIN for black and LOSE for
        // white, and one each is a DRAW.
        assertEquals(Rule.YET, Rule.ckWinLose(Rule.DSP_IS_SIRO, board(INITIAL)));
        int[][] blackAhead = board(
            "BB......", "........", "........", "........", "........", "........", "......W.", "........");
        assertEquals(Rule.WIN, Rule.ckWinLose(Rule.DSP_IS_KURO, blackAhead));
        assertEquals(Rule.LOSE, Rule.ckWinLose(Rule.DSP_IS_SIRO, blackAhead));
        int[][] whiteAhead = board(
            "WW......", "........", "........", "........", "........", "........", "......B.", "........");
        assertEquals(Rule.WIN, Rule.ckWinLose(Rule.DSP_IS_SIRO, whiteAhead));
        assertEquals(Rule.LOSE, Rule.ckWinLose(Rule.DSP_IS_KURO, whiteAhead));
        int[][] even = board(
            "B.......", "........", "........", "........", "........", "........", "........", ".......W");
        assertEquals(Rule.DRAW, Rule.ckWinLose(Rule.DSP_IS_KURO, even));
    }
}
