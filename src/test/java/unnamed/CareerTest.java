/*
 * Plays the career mode through the emulator. newCareer() walks main menu entry 1 through class
 * and boxer choice to the hub ("aa"), and fightAFixture() enters the hub's first fixture and
 * knocks out the named side. The saved career outlives a canvas within the run, which is why
 * newCareer() may meet the overwrite prompt and why the restart test can load what the previous
 * canvas played. The tests check points, positions, results text, stage gating and the move to the
 * next level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CareerTest
{
    /** A new career from the main menu: class, boxer, then the hub. */
    static GameCanvas newCareer()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 1);
        // "ab" appears only when a career from an earlier canvas is still saved.
        if (Emulator.command(canvas).equals("ab"))
        {
            // a saved career is overwritten after the confirmation
            Emulator.press(canvas, -2);
            Emulator.press(canvas, -5);
            assertEquals("ac", Emulator.command(canvas));
            Emulator.press(canvas, -6);
        }
        assertEquals("ad", Emulator.command(canvas));
        // -2 and -5 choose on "ad", giving "ae", and -7 from there reaches the hub.
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -5);
        assertEquals("ae", Emulator.command(canvas));
        Emulator.press(canvas, -7);
        assertEquals("aa", Emulator.command(canvas));
        return canvas;
    }

    /** From the hub, the first fixture fought and won by a knockout. */
    static void winAFixture(GameCanvas canvas)
    {
        fightAFixture(canvas, "opponent");
    }

    /** From the hub, the first fixture fought until the named boxer is knocked out. */
    private static void fightAFixture(GameCanvas canvas, String loser)
    {
        // the hub's intro first, then its first entry
        Emulator.frames(canvas, 25);
        Emulator.press(canvas, -5);
        assertEquals("af", Emulator.command(canvas));
        Emulator.press(canvas, -7);
        // knockOut zeroes the loser's health and steps frames until the bout screen is no longer
        // on top.
        Emulator.knockOut(canvas, loser);
    }

    private static int points(GameCanvas canvas)
    {
        // Each standings row holds a team id in column 0 and points in column 1, as the checks
        // below compare.
        return canvas.standings[canvas.ownPosition()][1];
    }

    @Test
    public void aNewCareerStartsAtTheBottomOfTheFirstLevel()
    {
        GameCanvas canvas = newCareer();
        assertFalse(canvas.careerNew);
        assertEquals(1, canvas.boxerLevel);
        // Starting a career switches the stat table to altStats.
        assertSame(GameData.altStats, GameData.statTable);
        assertEquals(0, canvas.levelIndex);
        // The last row is the bottom of the standings, where a new season starts the player.
        assertEquals(canvas.standings.length - 1, canvas.ownPosition());
        assertNotNull(canvas.currentMatch());
    }

    @Test
    public void aWonFixtureGivesPointsAClimbAndNewStandings()
    {
        GameCanvas canvas = newCareer();
        int opponent = canvas.fixtures()[0][0];
        int before = points(canvas), position = canvas.ownPosition();
        winAFixture(canvas);
        // A win by knockout adds 3 points and records the opponent's id in lastResult[0].
        assertEquals(before + 3, points(canvas));
        assertEquals(opponent, canvas.lastResult[0]);
        assertEquals(0, canvas.lastResult[1]);
        // A smaller index is a higher place.
        assertTrue(canvas.ownPosition() < position);
        // the ranking move plays, then the hub
        assertEquals("aq", Emulator.command(canvas));
        // Fifty frames let the ranking move play before -7 returns to the hub.
        Emulator.frames(canvas, 50);
        Emulator.press(canvas, -7);
        assertEquals("aa", Emulator.command(canvas));
        // the standings show the player's row
        Emulator.frames(canvas, 25);
        Emulator.choose(canvas, 4);
        assertEquals("am", Emulator.command(canvas));
        // The standings screen's grid has the player's team in the row at its own position.
        int[][] rows = (int[][]) Emulator.get(Emulator.top(canvas), "cellGrid");
        assertEquals(GameData.playerTeam, rows[canvas.ownPosition()][0]);
        Emulator.press(canvas, -6);
        assertEquals("aa", Emulator.command(canvas));
    }

    @Test
    public void aLostFixtureShowsItsResultAndNoMatchWaitsUntilTheWeekPasses()
    {
        GameCanvas canvas = newCareer();
        int opponent = canvas.fixtures()[0][0];
        fightAFixture(canvas, "player");
        assertEquals("aj", Emulator.command(canvas));
        String[] lines = (String[]) Emulator.get(canvas.inputHandler, "textLines");
        String expected = canvas.replace(canvas.getText("C15"), GameCanvas.placeholder, GameData.opponentNames[opponent]);
        // Spaces are removed from both sides because the text split into textLines need not keep
        // them where the source has them.
        assertEquals(expected.replace(" ", ""), String.join("", lines).replace(" ", ""));
        // After a loss no match is offered until the stage advances by one.
        assertNull(canvas.currentMatch());
        canvas.setStage(canvas.stage + 1);
        assertNotNull(canvas.currentMatch());
    }

    @Test
    public void theCareerContinuesAfterARestart()
    {
        GameCanvas canvas = newCareer();
        winAFixture(canvas);
        int[][] standings = canvas.standings;
        int stage = canvas.stage;

        // A second canvas in the same run must find the saved career and continue it with -5.
        GameCanvas again = Emulator.mainMenu();
        Emulator.choose(again, 1);
        assertEquals("ab", Emulator.command(again));
        Emulator.press(again, -5);
        assertEquals("aa", Emulator.command(again));
        assertEquals(stage, again.stage);
        assertEquals(standings.length, again.standings.length);
        for (int i = 0; i < standings.length; i++)
        {
            assertEquals(standings[i][0], again.standings[i][0]);
            assertEquals(standings[i][1], again.standings[i][1]);
        }
        // The loaded career also switches back to altStats.
        assertSame(GameData.altStats, GameData.statTable);
    }

    @Test
    public void reachingTheTopOfTheStandingsOpensTheNextLevel()
    {
        GameCanvas canvas = newCareer();
        for (int i = 0; i < canvas.standings.length; i++)
            if (canvas.standings[i][0] != GameData.playerTeam)
                canvas.standings[i][1] = -10;
        winAFixture(canvas);
        // Topping the standings moves levelIndex to 1 and levelReached to 2, and restarts the
        // player at the bottom.
        assertEquals(1, canvas.levelIndex);
        assertEquals("the next level's season starts at its bottom", canvas.standings.length - 1, canvas.ownPosition());
        assertEquals(2, canvas.levelReached);
        assertEquals("aq", Emulator.command(canvas));
        Emulator.frames(canvas, 50);
        Emulator.press(canvas, -7);
        // "lf" comes between the ranking move and "al", which opens with column 1 selected.
        assertEquals("lf", Emulator.command(canvas));
        Emulator.press(canvas, -7);
        assertEquals("al", Emulator.command(canvas));
        assertEquals(1, ((Integer) Emulator.get(Emulator.top(canvas), "selectedCol")).intValue());
    }
}
