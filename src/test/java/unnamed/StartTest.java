/*
 * Walks a new canvas from its first frame through two splash commands, a timed page and the sound
 * question to the main menu, then checks that the main menu selection wraps at both ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void fireThroughTheSplashesAndTheSoundQuestionReachesTheMainMenu()
    {
        GameCanvas canvas = Emulator.newCanvas();
        Emulator.frame(canvas);
        assertEquals("cn1", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        assertEquals("cn2", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        assertEquals("m", Emulator.command(canvas));
        // Sixty frames with no input move the command from m to l.
        Emulator.frames(canvas, 60);
        assertEquals("l", Emulator.command(canvas));
        Emulator.press(canvas, -1);
        Emulator.press(canvas, -5);
        assertEquals("c", Emulator.command(canvas));
        // Moving up before fire selects the answer that turns soundOn on.
        assertTrue(canvas.soundOn);
        Emulator.press(canvas, 48);
        assertEquals("a", Emulator.command(canvas));
        // the selection wraps from the first entry to the last
        Emulator.press(canvas, -1);
        // One step up from index 0 wraps to 7, the last entry, and one step down from 7 wraps back
        // to 0.
        assertEquals(7, ((Integer) Emulator.get(Emulator.top(canvas), "menuIndex")).intValue());
        Emulator.press(canvas, -2);
        assertEquals(0, ((Integer) Emulator.get(Emulator.top(canvas), "menuIndex")).intValue());
    }
}
