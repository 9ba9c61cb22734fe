/*
 * Checks how ArenaPlayer loads its stats and name from the GameData tables, how its part variants
 * cycle, and how MenuScreen's bars blend toward new values. Player rows are taken as they stand,
 * while scaled() computes what an opponent's six stats should be at a level.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoxerRulesTest
{
    private static int[] scaled(int row, int level)
    {
        int[] stats = new int[6];
        for (int i = 0; i < 6; i++)
            stats[i] = GameData.opponentStats[row][i + 1] * GameData.levelScales[level] / 100;
        return stats;
    }

    @Test
    public void loadRosterTakesPlayerRowsScaledOpponentRowsOrARandomLookWithTheFirstStats()
    {
        GameCanvas canvas = Emulator.mainMenu();
        // Row 1 for a player means statTable row 1, columns 1 to 6, unscaled, with boxerNames[1].
        ArenaPlayer player = new ArenaPlayer(canvas, true, (byte) 1, (byte) 0, false);
        short[] row = GameData.statTable[1];
        assertArrayEquals(new int[] {row[1], row[2], row[3], row[4], row[5], row[6]}, player.getStats());
        assertEquals(GameData.boxerNames[1], player.characterName);

        ArenaPlayer opponent = new ArenaPlayer(canvas, false, (byte) 3, (byte) 2, false);
        assertArrayEquals(scaled(3, 2), opponent.getStats());
        assertEquals(GameData.opponentNames[3], opponent.characterName);

        // Row -1 takes statTable row 0's stats while the name follows GameData.lastRoll.
        opponent.loadRoster((byte) -1, false);
        row = GameData.statTable[0];
        assertArrayEquals(new int[] {row[1], row[2], row[3], row[4], row[5], row[6]}, opponent.getStats());
        assertEquals(GameData.opponentNames[GameData.lastRoll], opponent.characterName);
    }

    @Test
    public void variantsWrapBothWays()
    {
        GameCanvas canvas = Emulator.mainMenu();
        ArenaPlayer player = new ArenaPlayer(canvas, true, (byte) 0, (byte) 0, false);
        int[] parts = (int[]) Emulator.get(player, "frameIndices");
        // Putting part 2 on its last colour forces nextVariant to wrap to 0, and prevVariant then
        // wraps back.
        parts[2] = GameData.partColours[2].length - 1;
        player.nextVariant((byte) 2, false);
        assertEquals(0, ((int[]) Emulator.get(player, "frameIndices"))[2]);
        player.prevVariant((byte) 2, false);
        assertEquals(GameData.partColours[2].length - 1, ((int[]) Emulator.get(player, "frameIndices"))[2]);
    }

    @Test
    public void blendValuesEmptiesTheBarsBeforeRaisingThemToANewBoxer()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 0);
        Emulator.press(canvas, -7);
        MenuScreen screen = (MenuScreen) Emulator.top(canvas);
        int[] slots = (int[]) Emulator.get(screen, "cachedSlots");
        // The bars start at 25, 8 and zeros, so the first call shows the fall: 25 drops by 10 to
        // 15, and 8 stops at 0 rather than going negative.
        System.arraycopy(new int[] {25, 8, 0, 0, 0, 0}, 0, slots, 0, 6);
        int[] targets = {10, 20, 30, 40, 50, 9};
        screen.blendValues((byte) 7, targets);
        assertArrayEquals(new int[] {15, 0, 0, 0, 0, 0}, slots);
        // 15 goes to 5 and then to 0, so two more calls empty every bar.
        screen.blendValues((byte) 7, targets);
        screen.blendValues((byte) 7, targets);
        assertArrayEquals(new int[6], slots);
        screen.blendValues((byte) 7, targets);
        assertArrayEquals("the call that finds them empty takes the new key", new int[6], slots);
        screen.blendValues((byte) 7, targets);
        // Rising moves each bar up 4 per call, capped at its target. The 50 bar needs 13 calls, so
        // 20 more are enough for all of them.
        assertArrayEquals(new int[] {4, 4, 4, 4, 4, 4}, slots);
        for (int i = 0; i < 20; i++)
            screen.blendValues((byte) 7, targets);
        assertArrayEquals(targets, slots);
    }
}
