/*
 * Checks main menu entries through Emulator: the options page with its sound and vibration toggles
 * and reset question, the help menu and its answer pages, and the about text. Each test opens a
 * fresh main menu, chooses an entry by index, presses key codes, and reads the command string and
 * canvas flags. A setting that should persist is checked by building a new canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuEntriesTest
{
    @Test
    public void optionsToggleSoundAndVibrationKeepThemAndResetOnYes()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 4);
        assertEquals("i", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        assertTrue(canvas.soundOn);
        // Each fire on the first option flips soundOn, so two presses turn it on and then off.
        Emulator.press(canvas, -5);
        assertFalse(canvas.soundOn);
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -5);
        assertFalse(canvas.vibrationOn);
        Emulator.press(canvas, -6);
        assertEquals("a", Emulator.command(canvas));
        // A newly built canvas reads vibrationOn back as false, so the setting is stored outside
        // this canvas.
        assertFalse("kept after a restart", Emulator.newCanvas().vibrationOn);

        Emulator.choose(canvas, 0);
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -5);
        assertEquals("k", Emulator.command(canvas));
        // Answering the reset question with this key returns to the options page and leaves
        // soundOn unchanged.
        Emulator.press(canvas, -7);
        assertEquals("no keeps the settings", "i", Emulator.command(canvas));
        assertNull("the answered box is gone", Emulator.get(canvas.inputHandler, "textLines"));
        assertFalse(canvas.soundOn);
        Emulator.press(canvas, -5);
        // Answering yes resets the settings: sound comes back on, vibration stays off, and the
        // career is marked new.
        Emulator.press(canvas, -6);
        assertEquals("i", Emulator.command(canvas));
        assertTrue("reset turns the sound on", canvas.soundOn);
        assertFalse(canvas.vibrationOn);
        assertTrue(canvas.careerNew);
    }

    @Test
    public void helpOpensItsAnswersAndGoesBack()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 5);
        assertEquals("e", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        assertEquals("f", Emulator.command(canvas));
        Emulator.press(canvas, -7);
        assertEquals("e", Emulator.command(canvas));
        Emulator.press(canvas, -2);
        Emulator.press(canvas, -5);
        assertEquals("g", Emulator.command(canvas));
        Emulator.press(canvas, -5);
        // On an answer page, fire sets the top screen's confirmed flag while the command stays g.
        assertTrue((Boolean) Emulator.get(Emulator.top(canvas), "confirmed"));
        // the first back shows the questions again, the second the help menu
        Emulator.press(canvas, -7);
        assertEquals("g", Emulator.command(canvas));
        Emulator.press(canvas, -7);
        assertEquals("e", Emulator.command(canvas));
        Emulator.press(canvas, -6);
        assertEquals("a", Emulator.command(canvas));
    }

    @Test
    public void aboutShowsTheTextAndTheMidletVersion()
    {
        GameCanvas canvas = Emulator.mainMenu();
        Emulator.choose(canvas, 6);
        assertEquals("d", Emulator.command(canvas));
        String[] lines = (String[]) Emulator.get(canvas.inputHandler, "textLines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
            text.append(lines[i]);
        // The joined lines must end with the version string 1.0.0 after the about text.
        assertTrue(text.toString(), text.toString().endsWith("1.0.0"));
        for (int i = 0; i < lines.length; i++)
            assertTrue(canvas.font.getWidth(lines[i]) <= GameCanvas.wrapWidths[2] + 10);
    }
}
