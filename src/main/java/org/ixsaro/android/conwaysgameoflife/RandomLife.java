/*
 * A game that starts from random cells and applies the usual survival and birth counts each
 * generation, updating cells in place.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.util.Log;

import java.util.Random;

public class RandomLife extends LifeGame {
    private static final Random random = new Random();

    public RandomLife(int width, int height) {
        super(width, height, true);
    }

    public static void randomize(Board board, int count) {
        Log.v("EP", "Randomize");
        for (int i = 0; i < count; i++) {
            board.getCell(random.nextInt(board.getWidth()), random.nextInt(board.getHeight())).activate();
        }
    }

    @Override
    protected void onWorldCreated(Board board) {
        super.onWorldCreated(board);
        // Integer division happens first: height 7 and width 10 give 3 * 10 = 30 activations, and
        // some may hit the same cell twice.
        randomize(board, board.getHeight() / 2 * board.getWidth());
    }

    @Override
    protected void onGeneration(Board board, long gen) {
        for (int i = 0; i < board.getHeight(); i++) {
            for (int j = 0; j < board.getWidth(); j++) {
                Cell cell = board.getCell(j, i);
                int alive = cell.countAlive();
                // Cells change in the same pass, so later cells see earlier decays at once, while
                // births at level 0.1f are not counted yet.
                if (cell.isAlive() && (alive == 2 || alive == 3))
                    continue;
                if (!cell.isAlive() && alive == 3) {
                    cell.activate();
                } else {
                    cell.decay();
                }
            }
        }
    }
}
