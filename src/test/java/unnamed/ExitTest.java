/*
 * Checks that main menu entry 7 ends the MIDlet: the canvas's host is current before, and no
 * longer current after a 500 ms wait.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEntryEndsTheMidlet()
    {
        GameCanvas canvas = Emulator.mainMenu();
        assertSame(canvas.host, MIDletBridge.getCurrentMIDlet());
        Emulator.choose(canvas, 7);
        Emulator.sleep(500);
        // the emulator's launcher takes the place of the ended MIDlet
        assertNotSame(canvas.host, MIDletBridge.getCurrentMIDlet());
    }
}
