/*
 * Caches media players by name and plays them through the MMAPI Manager. load builds a Player from
 * a bundled resource or a byte array, choosing the MIME type from the file extension, and stores
 * it in a table; play, stop, release and stopAll look players up by that name. currentSound marks
 * one player that stopAll(false) spares and that plays at the lower volume. The enabled flag is
 * static, so it applies to every instance, and all media errors are caught and ignored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer
{
    /**
     * MIME types that getMimeType chooses by file extension.
     */
    private static String wavMimeType = "audio/x-wav";
    private static String mp3MimeType = "audio/mp3";
    private static String midiMimeType = "audio/midi";

    /**
     * Volume levels on the 0 to 100 VolumeControl scale, set in the static block.
     */
    private static int fullVolume;
    private static int duckVolume;

    private Hashtable players;

    /**
     * Name of the sound treated as current; stopAll(false) leaves it playing and play gives it
     * duckVolume.
     */
    private String currentSound = null;
    private static boolean enabled = true;

    public AudioPlayer()
    {
        this.players = new Hashtable();
    }

    /**
     * Does nothing for a null or already loaded name. With data null, the name is read as a
     * classpath resource, with a leading slash added if absent; any failure leaves the name
     * unloaded.
     */
    public final void load(String name, byte[] data, boolean makeCurrent)
    {
        if (name == null || this.players.containsKey(name))
        {
            return;
        }
        InputStream dataStream = null;
        InputStream resourceStream = null;

        try
        {
            if (data == null)
            {
                resourceStream = this.getClass().getResourceAsStream(name.charAt(0) == '/' ? name : "/" + name);
                if (resourceStream == null)
                {
                    return;
                }
            }
            else
            {
                dataStream = new ByteArrayInputStream(data);
            }

            Player player = Manager.createPlayer(data == null ? resourceStream : dataStream, this.getMimeType(name));
            player.prefetch();
            player.realize();


            // The player is stored only after it has been created and prepared, so a failed load
            // can be retried with the same name.
            this.players.put(name, player);
            if (makeCurrent)
            {
                this.currentSound = name;
            }

        }
        catch (Exception e)
        {
        }
    }

    private String getMimeType(String name)
    {
        if (name == null)
        {
            return null;
        }
        String extension;
        // Takes the text after the last dot, or the whole name when there is no dot; unknown
        // extensions give null, which is passed to createPlayer as is.
        if ((extension = name.substring(name.lastIndexOf('.') + 1)).equals("wav"))
        {
            return wavMimeType;
        }
        else if (extension.equals("mp3"))
        {
            return mp3MimeType;
        }
        else if (extension.equals("mid"))
        {
            return midiMimeType;
        }
        else
        {
            return extension.equals("midi") ? midiMimeType : null;
        }
    }

    /**
     * Rewinds and stops every other sound, then starts this one on a new thread so the caller does
     * not block; a name that was never loaded fails inside the thread and is ignored.
     */
    public final void play(final String name, final int loopCount)
    {
        if (!enabled || name == null)
        {
            return;
        }
        this.stopAll(false);
        (new Thread() {
            private final String soundName;
            private final int loops;

            {
                this.soundName = name;
                this.loops = loopCount;
            }
            public final void run() {
                try {
                    Player player = (Player)players.get(this.soundName);
                    VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
                    if (volume != null) {
                        // The current sound plays at 20, all others at 25.
                        volume.setLevel(this.soundName.equals(currentSound) ? duckVolume : fullVolume);
                    }
                    // MMAPI loop count, where -1 repeats indefinitely.
                    player.setLoopCount(this.loops);
                    player.start();
                } catch (Exception e) {}
            }
        }
        ).start();
    }

    /**
     * Stops and rewinds the other sounds, then stops the current one without rewinding it.
     */
    public final void stop()
    {
        this.stopAll(false);
        if (this.currentSound == null)
        {
            return;
        }
        try
        {
            ((Player)this.players.get(this.currentSound)).stop();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Frees and closes the player, removes it, and clears currentSound if it was that name; an
     * unknown name throws inside the try and changes nothing.
     */
    public final void release(String name)
    {
        if (name == null)
        {
            return;
        }
        try
        {
            Player player = (Player)this.players.get(name);
            player.deallocate();
            player.close();
            this.players.remove(name);
            if (name.equals(this.currentSound))
            {
                this.currentSound = null;
            }

        }
        catch (Exception e)
        {
        }
    }

    public final void releaseAll()
    {
        this.stopAll(true);
        // Keys are copied first because release removes entries from the table being enumerated.
        String[] names = new String[this.players.size()];
        int count = 0;
        Enumeration keys = this.players.keys();

        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            names[count] = key;
            ++count;
        }

        for (int i = 0; i < names.length; ++i)
        {
            release(names[i]);
        }

        this.players.clear();
    }

    public static final void setEnabled(boolean value)
    {
        enabled = value;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Drops the table without stopping or closing players, so releaseAll must run first if they
     * are to be freed; the instance cannot be used afterward.
     */
    public final void dispose()
    {
        this.players.clear();
        this.players = null;
    }

    /**
     * Stops each player and rewinds it to the start, skipping the current sound when
     * includeCurrent is false; an error on one player does not stop the loop.
     */
    public final void stopAll(boolean includeCurrent)
    {
        Enumeration keys = this.players.keys();

        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();

            try
            {
                if (!includeCurrent && this.currentSound != null && key.equals(this.currentSound))
                {
                    continue;
                }

                Player player = (Player)this.players.get(key);
                player.stop();
                player.setMediaTime(0L);
            }
            catch (Exception ignore)
            {
            }
        }
    }

    static
    {
        fullVolume = 25;
        duckVolume = 20;
    }
}
