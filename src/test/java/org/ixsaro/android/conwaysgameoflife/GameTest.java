/*
 * Tests the game model. It checks neighbour counts on open and wrapped boards, and the rise and
 * fall of a cell's level. It also checks when RandomLife applies the rules and notifies observers,
 * and that seeding near a corner stays on the board.
 */
package org.ixsaro.android.conwaysgameoflife;

import static org.ixsaro.android.conwaysgameoflife.MainActivityTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Activates every cell and updates it ten times, so that each cell counts as a live neighbour.
     */
    private static void fill(Board board) {
        for (int y = 0; y < board.getHeight(); y++)
            for (int x = 0; x < board.getWidth(); x++) {
                Cell cell = board.getCell(x, y).activate();
                for (int i = 0; i < 10; i++) cell.update();
            }
    }

    @Test
    public void neighboursStopAtTheEdgeUnlessWrapped() {
        Board open = new Board(4, 4, false);
        fill(open);
        // On the open 4 x 4 board, a corner sees 3 neighbours, an edge cell 5 and an inner cell 8.
        assertEquals(3, open.getCell(0, 0).countAlive());
        assertEquals(5, open.getCell(1, 0).countAlive());
        assertEquals(8, open.getCell(1, 1).countAlive());

        Board wrapped = new Board(4, 4, true);
        fill(wrapped);
        // On the wrapped board, both top corners see all 8 neighbours.
        assertEquals(8, wrapped.getCell(0, 0).countAlive());
        assertEquals(8, wrapped.getCell(3, 0).countAlive());
    }

    @Test
    public void cellLevelStaysBetweenZeroAndOne() {
        Cell cell = new Cell().activate();
        // Activation starts a cell at 0.1. Twenty updates cap the level at 1, and after decay,
        // twenty more bring it to 0.
        assertEquals(0.1f, cell.getLevel(), 0f);
        for (int i = 0; i < 20; i++) cell.update();
        assertEquals(1f, cell.getLevel(), 0f);
        cell.decay();
        for (int i = 0; i < 20; i++) cell.update();
        assertEquals(0f, cell.getLevel(), 0f);
        assertFalse(cell.isAlive());
    }

    @Test
    public void conwaysRulesEveryTenthTick() {
        final List<Long> generations = new ArrayList<>();
        // The override records each generation number, then calls super so that the game's own
        // handling still runs.
        RandomLife game = new RandomLife(5, 5) {
            @Override
            protected void onGeneration(Board board, long gen) {
                generations.add(gen);
                super.onGeneration(board, gen);
            }
        };
        final int[] notified = {0};
        game.addObserver((o, arg) -> notified[0]++);
        Board board = game.getWorld();
        // Clears the random start so that only the blinker counts.
        clear(board);
        // A blinker: a horizontal bar of three full cells.
        for (int x = 1; x <= 3; x++) {
            Cell cell = board.getCell(x, 2).activate();
            for (int i = 0; i < 10; i++) cell.update();
        }
        // Nine steps bring no generation. The tenth brings generation 1, while the observers hear
        // every one of the ten steps.
        for (int i = 0; i < 9; i++) game.nextStep();
        assertTrue(generations.isEmpty());
        game.nextStep();
        assertEquals(List.of(1L), generations);
        assertEquals(10, notified[0]);

        assertEquals(1f, board.getCell(2, 2).getLevel(), 0f); // two neighbours: survives
        assertTrue(board.getCell(1, 2).getLevel() < 1f);       // one neighbour: decays
        assertTrue(board.getCell(2, 1).isAlive());             // three neighbours: born
        assertTrue(board.getCell(2, 3).isAlive());
        assertFalse(board.getCell(0, 0).isAlive());            // none: stays empty
    }

    @Test
    public void seederSkipsCellsOffTheBoard() {
        Board board = new Board(10, 10, false);
        clear(board);
        new Seeder(10, board).seedAround(5, 5);
        // seedAround(5, 5) is expected to seed around cell (0, 0), so part of its 5x5 square lies
        // off the board.
        assertSeededAround(board, 0, 0);
    }
}
