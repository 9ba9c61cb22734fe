/*
 * Plays the versus mode from the main menu: choosing a boxer starts a series against
 * GameCanvas.rivalId, a knockout counts a win and leads to the next bout, and a new main menu
 * keeps the series. The state lives in static GameData and GameCanvas fields and in the canvas's
 * versusWins.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class VersusTest
{
    @Test
    public void theSeriesPitsTheChosenBoxerAgainstTheRivalAndIsKeptAcrossARestart()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 2);
        assertEquals("ad", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        assertEquals("o", Emulator.command(canvas));
        Emulator.press(canvas, -4);
        Emulator.press(canvas, -7);
        assertEquals("p", Emulator.command(canvas));
        // Starting the series clears versusNew, fixes the opponent to rivalId, and sets the title
        // to boxerNames[0].
        assertFalse(canvas.versusNew);
        assertEquals(GameCanvas.rivalId, GameData.opponentId);
        assertEquals("the other boxer", GameData.boxerNames[0], Emulator.get(canvas.inputHandler, "title"));
        // the opponent is the mode's: left and right change nothing
        Emulator.frames(canvas, 25);
        Emulator.press(canvas, -4);
        assertEquals(GameCanvas.rivalId, GameData.opponentId);
        Emulator.press(canvas, -7);
        Emulator.knockOut(canvas);
        assertEquals("the next bout of the series", "p", Emulator.command(canvas));
        // The knockout adds one to versusWins, and the command stays p for the next bout.
        assertEquals(1, canvas.versusWins);

        GameCanvas again = Emulator.mainMenu();
        assertFalse(GameCanvas.versusMode);
        Emulator.choose(again, 2);
        // With a series under way the entry opens command ab instead of ad, and fire goes straight
        // to the bout with player team 101 and the win count kept.
        assertEquals("ab", Emulator.command(again));
        Emulator.press(again, -5);
        assertEquals("p", Emulator.command(again));
        assertEquals(101, GameData.playerTeam);
        assertEquals(1, again.versusWins);
        assertEquals(GameCanvas.rivalId, GameData.opponentId);
    }
}
