/*
 * Drives career hub pages through Emulator and checks what they change in the static GameData
 * tables and in GameCanvas counters. Each test starts a career with CareerTest.newCareer and opens
 * a hub entry by index with Emulator.hub. It then checks the command string, private fields read
 * through Emulator.get, and GameData arrays. Because GameData is static, values written in one
 * step, such as the stats row or the look table, are still there later in the same test, and the
 * restart checks rely on that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HubPagesTest
{
    /**
     * Returns the live stats row of the player's team, with rows indexed by team id minus 100. The
     * tests write into this row and also read the game's own changes from it.
     */
    private static short[] stats()
    {
        return GameData.altStats[GameData.playerTeam - 100];
    }

    @Test
    public void aTrainingBoutRaisesItsStatAndUsesTheLevelsTraining()
    {
        GameCanvas canvas = CareerTest.newCareer();
        Emulator.hub(canvas, 3);
        assertEquals("an", Emulator.command(canvas));
        // Records index 1 of the stats row and the stage before the bout, so the later checks
        // compare against these numbers.
        int attack = stats()[1], stage = canvas.stage;
        Emulator.press(canvas, -5);
        Emulator.knockOut(canvas);
        assertEquals("aa", Emulator.command(canvas));
        assertTrue(stats()[1] > attack);
        // One bout counts as one training, and the stage then goes up by one.
        assertEquals(1, canvas.trainingsUsed);
        assertEquals(stage + 1, canvas.stage);
        // the first level allows one
        Emulator.hub(canvas, 3);
        assertEquals("aa", Emulator.command(canvas));
        // A second training on the same level keeps the hub's command, and the top screen locks
        // input behind a message.
        assertTrue((Boolean) Emulator.get(Emulator.top(canvas), "inputLocked"));
        // OK drops the message
        Emulator.press(canvas, -7);
        assertFalse((Boolean) Emulator.get(Emulator.top(canvas), "inputLocked"));
        // Dismissing the message also clears textLines on the input handler.
        assertNull(Emulator.get(canvas.inputHandler, "textLines"));
    }

    @Test
    public void restRaisesTheTwoLowestStatsAndTakesTheWeek()
    {
        GameCanvas canvas = CareerTest.newCareer();
        short[] row = stats();
        // Lowers indices 3 and 5 to 40 and 45 so rest has two clear lowest stats to raise; index 1
        // is expected to stay at 60.
        row[3] = 40;
        row[5] = 45;
        Emulator.hub(canvas, 3);
        // left from the first choice wraps to rest, the last
        Emulator.press(canvas, -3);
        Emulator.frames(canvas, 12);
        // The choices are indexed 0 to 4, so moving left from 0 lands on 4, the rest entry.
        assertEquals(4, ((Integer) Emulator.get(Emulator.top(canvas), "selectedCol")).intValue());
        int stage = canvas.stage;
        Emulator.press(canvas, -5);
        assertTrue(row[3] > 40 && row[5] > 45);
        assertEquals(60, row[1]);
        // Closes what rest opened before the command and the stage, now one higher, are checked.
        Emulator.press(canvas, -7);
        assertEquals("aa", Emulator.command(canvas));
        assertEquals(stage + 1, canvas.stage);
    }

    @Test
    public void theProfileShowsThePageOfTheChosenStat()
    {
        GameCanvas canvas = CareerTest.newCareer();
        Emulator.hub(canvas, 2);
        assertEquals("ah", Emulator.command(canvas));
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -2);
        // After moving down twice, the profile caption must begin the text stored under key P2.
        String[] caption = (String[]) Emulator.get(canvas.inputHandler, "captionLines");
        assertTrue(canvas.getText("P2").startsWith(caption[0]));
    }

    @Test
    public void theLevelStoriesTurnWithLeftAndRight()
    {
        GameCanvas canvas = CareerTest.newCareer();
        Emulator.hub(canvas, 6);
        assertEquals("ao", Emulator.command(canvas));
        Emulator.press(canvas, -4);
        Emulator.frames(canvas, 12);
        assertEquals(1, ((Integer) Emulator.get(Emulator.top(canvas), "selectedCol")).intValue());
        String[] lines = (String[]) Emulator.get(canvas.inputHandler, "textLines");
        // At column 1 the first wrapped story line must begin the text stored under key L6.
        assertTrue(canvas.getText("L6").startsWith(lines[0]));
        // each line ends inside the box's right border; the text starts 4 px in
        int[] box = (int[]) Emulator.get(canvas.inputHandler, "textRect");
        for (int i = 0; i < lines.length; i++)
            assertTrue(lines[i], 4 + canvas.font.getWidth(lines[i]) <= box[2] - Layout.borderColours.length);
        Emulator.press(canvas, -3);
        Emulator.frames(canvas, 12);
        Emulator.press(canvas, -3);
        // From column 1, two left steps go to 0 and then wrap to 4.
        assertEquals("wraps to the last level", 4, ((Integer) Emulator.get(Emulator.top(canvas), "selectedCol")).intValue());
    }

    @Test
    public void aCustomisedPartIsKeptForTheNextBoutAndARestart()
    {
        GameCanvas canvas = CareerTest.newCareer();
        Emulator.hub(canvas, 7);
        assertEquals("ap", Emulator.command(canvas));
        // the gloves, one variant on
        Emulator.press(canvas, -2);
        Emulator.frames(canvas, 10);
        Emulator.press(canvas, -4);
        Emulator.press(canvas, -7);
        assertEquals("aa", Emulator.command(canvas));
        // Setting a gloves variant writes 1 into column 9 of the team's row in GameData.lookTable.
        assertEquals(1, GameData.lookTable[GameData.playerTeam - 100][9]);
        // A boxer built from that team row gets frame index 1 in slot 3 of frameIndices.
        ArenaPlayer boxer = new ArenaPlayer(canvas, true, (byte) (GameData.playerTeam - 100), (byte) 0, false);
        assertEquals(1, ((int[]) Emulator.get(boxer, "frameIndices"))[3]);

        GameCanvas again = Emulator.mainMenu();
        // Continuing the career from a new main menu keeps the stored look.
        Emulator.choose(again, 1);
        Emulator.press(again, -5);
        assertEquals(1, GameData.lookTable[GameData.playerTeam - 100][9]);

        // a new career starts from the first look, on the boxer choice too
        GameCanvas fresh = Emulator.mainMenu();
        Emulator.choose(fresh, 1);
        Emulator.press(fresh, -2);
        Emulator.press(fresh, -5);
        Emulator.press(fresh, -6);
        Emulator.press(fresh, -5);
        assertEquals("ae", Emulator.command(fresh));
        // Starting a new career resets the look, so the boxer on the choice screen has frame index
        // 0 in slot 3.
        assertEquals(0, ((int[]) Emulator.get(Emulator.get(Emulator.top(fresh), "playerBoxer"), "frameIndices"))[3]);
    }
}
