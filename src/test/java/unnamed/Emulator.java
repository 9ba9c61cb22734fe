package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import app.GameHost;

/**
 * Starts the game once in MicroEmulator's headless host, so the MIDP classes have their device, and
 * gives each test a canvas of its own whose frames the test steps itself.
 */
final class Emulator
{
    private static GameHost midlet;

    static synchronized GameCanvas newCanvas()
    {
        if (midlet == null)
        {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad",
                    "boxing.jad", "app.GameHost"});
            for (int i = 0; i < 200 && (midlet == null || midlet.resources == null); i++)
            {
                midlet = (GameHost) MIDletBridge.getCurrentMIDlet();
                sleep(50);
            }
            midlet.resources.stop();
            sleep(200);
        }
        // the game reaches its canvas through the MIDlet, as the ring view does
        midlet.resources = new GameCanvas(midlet);
        return midlet.resources;
    }

    /** A new canvas taken through the splashes, with sound off, to the main menu. */
    static GameCanvas mainMenu()
    {
        GameCanvas canvas = newCanvas();
        frame(canvas);
        press(canvas, -5);
        press(canvas, -5);
        frames(canvas, 60);
        press(canvas, -5);
        press(canvas, 48);
        return canvas;
    }

    /** Moves the main menu's selection down to the entry and fires it. */
    static void choose(GameCanvas canvas, int entry)
    {
        for (int i = 0; i < entry; i++)
            press(canvas, -2);
        press(canvas, -5);
    }

    /** Knocks the bout's opponent out and steps on until the game has left the bout. */
    static void knockOut(GameCanvas canvas)
    {
        knockOut(canvas, "opponent");
    }

    /** Knocks the bout's boxer of that name ("player" or "opponent") out, and steps on as above. */
    static void knockOut(GameCanvas canvas, String loser)
    {
        BaseScreen bout = top(canvas);
        ((ArenaPlayer) get(bout, loser)).health = 0;
        for (int i = 0; i < 100 && top(canvas) == bout; i++)
            frame(canvas);
        frame(canvas);
    }

    /** Fires the career hub's entry, counted from its first, once the hub's intro is over. */
    static void hub(GameCanvas canvas, int entry)
    {
        frames(canvas, 25);
        int at = ((Integer) get(top(canvas), "menuIndex")).intValue();
        for (int i = 0; i < at; i++)
            press(canvas, -1);
        choose(canvas, entry);
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    /** One frame, painted. */
    static void frame(GameCanvas canvas)
    {
        canvas.step();
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
    }

    static void frames(GameCanvas canvas, int n)
    {
        for (int i = 0; i < n; i++)
            frame(canvas);
    }

    /** A key press and the two frames that handle it and the event it posts. */
    static void press(GameCanvas canvas, int key)
    {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frames(canvas, 2);
    }

    static BaseScreen top(GameCanvas canvas)
    {
        Vector screens = (Vector) get(canvas, "screens");
        return screens.isEmpty() ? null : (BaseScreen) screens.lastElement();
    }

    static String command(GameCanvas canvas)
    {
        return (String) get(top(canvas), "command");
    }

    static Object get(Object object, String name)
    {
        try
        {
            return field(object, name).get(object);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, String name, Object value)
    {
        try
        {
            field(object, name).set(object, value);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object object, String name)
    {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass())
            try
            {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }
            catch (NoSuchFieldException e)
            {
            }
        throw new IllegalArgumentException(name);
    }
}
