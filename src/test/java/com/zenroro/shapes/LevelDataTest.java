/*
 * Checks every level of the three shape modes against the format the game reads: level counts
 * match SelectScreen.max_level, every entry has the expected pattern and lies on its board, and
 * every top piece has a slot.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LevelDataTest {
    /**
     * Columns and rows of each board, picked by a level's first entry; e.g. "2" gives 6x3.
     */
    static final int[][] BOARDS = {{4, 3}, {5, 3}, {6, 3}, {6, 4}};

    @Test
    public void everyLevelKeepsTheRules() {
        String[][][][] modes = {LevelData.MODE1, LevelData.MODE2, LevelData.MODE3};
        for (int mode = 0; mode < 3; mode++) {
            assertEquals(SelectScreen.max_level[mode], modes[mode].length);
            for (String[][] level : modes[mode]) {
                int[] board = BOARDS[Integer.parseInt(level[0][0])];
                for (int round = 0; round < level.length; round++) {
                    String[] entries = level[round];
                    List<String> bottoms = new ArrayList<>(), tops = new ArrayList<>();
                    // Round 0's first entry is the board index, so it is skipped.
                    for (int i = round == 0 ? 1 : 0; i < entries.length; i++) {
                        String entry = entries[i];
                        // A trailing plain number is a count, at most the round's number of top
                        // pieces.
                        if (i == entries.length - 1 && entry.matches("\\d+")) {
                            assertTrue(entry, Integer.parseInt(entry) <= tops.size());
                            continue;
                        }
                        // Characters 6 and 7 are the column and row on the board.
                        assertTrue(entry, entry.matches("[bt][0-6][01][0-7]-[0-8]\\d\\d"));
                        assertTrue(entry, entry.charAt(6) - '0' < board[0] && entry.charAt(7) - '0' < board[1]);
                        (entry.startsWith("b") ? bottoms : tops).add(entry);
                    }
                    for (String top : tops) {
                        boolean slot = false;
                        // A slot is a bottom with the same characters 1 to 3 but a different
                        // position, so no top piece starts on its own slot.
                        for (String bottom : bottoms)
                            slot |= bottom.substring(1, 4).equals(top.substring(1, 4)) && !bottom.substring(6).equals(top.substring(6));
                        assertTrue(top, slot);
                    }
                }
            }
        }
    }
}
