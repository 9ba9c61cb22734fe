/*
 * Steps the three screens before a bout through key presses and reads their private state by
 * reflection. The settings screen ("n") must keep its bar choices and refuse a ring that is not
 * open. The boxer screen ("o") must rebuild its boxer on a change. The opponent screen ("p") must
 * ignore changes until its intro ends. slots() reads the blended bars, which after 60 frames have
 * caught up with the shown boxer's stats.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxerScreensTest
{
    /**
     * The cast fails unless the top screen keeps its bars in an int array named cachedSlots.
     */
    private static int[] slots(GameCanvas canvas)
    {
        return (int[]) Emulator.get(Emulator.top(canvas), "cachedSlots");
    }

    @Test
    public void settingsRowsChangeAndOnlyAnOpenRingGoesOn()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 0);
        assertEquals("n", Emulator.command(canvas));
        Emulator.press(canvas, -3);
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -4);
        // The screen's own barLevels after three presses; the canvas must hold the same values
        // once the screen is left.
        assertArrayEquals(new int[] {2, 1, 0, 0}, (int[]) Emulator.get(Emulator.top(canvas), "barLevels"));
        // the stadium is not open yet
        Emulator.press(canvas, -1);
        Emulator.press(canvas, -1);
        Emulator.press(canvas, -3);
        // With the ring that is not open selected, -7 stays on "n".
        Emulator.press(canvas, -7);
        assertEquals("n", Emulator.command(canvas));
        // -4 moves off that ring, so the next -7 goes on to "o" and carries the bar levels to the
        // canvas.
        Emulator.press(canvas, -4);
        Emulator.press(canvas, -7);
        assertEquals("o", Emulator.command(canvas));
        assertArrayEquals(new int[] {2, 1, 0, 0}, canvas.barLevels);
    }

    @Test
    public void choosingTheBoxerRebuildsItAndItsBarsFollowItsStats()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 0);
        Emulator.press(canvas, -7);
        assertEquals("o", Emulator.command(canvas));
        ArenaPlayer first = (ArenaPlayer) Emulator.get(Emulator.top(canvas), "playerBoxer");
        // Sixty frames give the bars time to blend up to the first boxer's stats.
        Emulator.frames(canvas, 60);
        assertArrayEquals(first.getStats(), slots(canvas));
        // -4 builds a new playerBoxer and sets playerTeam to 101, and the bars then blend toward
        // its stats instead.
        Emulator.press(canvas, -4);
        ArenaPlayer second = (ArenaPlayer) Emulator.get(Emulator.top(canvas), "playerBoxer");
        assertEquals(101, GameData.playerTeam);
        assertEquals(GameData.boxerNames[1], second.characterName);
        Emulator.frames(canvas, 60);
        assertArrayEquals(second.getStats(), slots(canvas));
    }

    @Test
    public void choosingTheOpponentAfterTheIntroThenStartingTheBout()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 0);
        Emulator.press(canvas, -7);
        Emulator.press(canvas, -7);
        assertEquals("p", Emulator.command(canvas));
        // during the intro the opponent stays, fire ends the intro
        Emulator.press(canvas, -4);
        assertEquals(0, GameData.opponentId);
        Emulator.press(canvas, -5);
        Emulator.press(canvas, -4);
        assertEquals(1, GameData.opponentId);
        ArenaPlayer opponent = (ArenaPlayer) Emulator.get(Emulator.top(canvas), "opponentBoxer");
        assertEquals(GameData.opponentNames[1], opponent.characterName);
        Emulator.frames(canvas, 60);
        assertArrayEquals(opponent.getStats(), slots(canvas));
        Emulator.press(canvas, -7);
        assertTrue(Emulator.top(canvas) instanceof BattleScreen);
    }
}
