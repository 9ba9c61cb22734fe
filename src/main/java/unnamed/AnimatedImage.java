/*
 * Holds a decoded image either as one picture or as a grid of equal frames drawn through a Sprite,
 * and paints it whole or through a clipped window. Instances come from fromBytes, are placed with
 * setPosition and are advanced with setFrame or nextFrame. The right-edge limit set by
 * setClipLimit is static, so every instance shares it in paintClipped. Frame and mirror calls only
 * act when kind is 1, the sprite path.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedImage
{
    private byte kind = 0;
    public int x, y, width, height;
    private int columns = 1, rows = 1;
    public int frame;
    private boolean mirrored = false;
    private static int clipRight, clipBottom;
     
    private Image image;
    private Sprite sprite;
     
    private int savedClipX = 0, savedClipY = 0, savedClipWidth = clipRight, savedClipHeight = clipBottom;
     
    /**
     * Positive columns and rows select the sprite path, with each frame the image size divided by
     * the grid: a 96x32 image with 4 columns and 1 row gives 24x32 frames. Otherwise the whole
     * image is kept and the frame count stays 1.
     */
    private AnimatedImage(Image image, int columns, int rows) throws Exception
    {
        if(columns > 0 && rows > 0)
        {
            this.columns = columns;
            this.rows = rows;
            this.width = image.getWidth() / columns;
            this.height = image.getHeight() / rows;
            this.sprite = new Sprite(image, this.width, this.height);
            this.kind = 1;
        }
        else
        {
            this.kind = 0;
            this.image = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
    }
     
    public static final AnimatedImage fromBytes(byte[] bytes)
    {
        return AnimatedImage.fromBytes(bytes, 0, 0);
    }
     
    /**
     * Any decoding or sizing failure is swallowed and yields null, so callers must check the
     * result.
     */
    public static final AnimatedImage fromBytes(byte[] bytes, int columns, int rows)
    {
        AnimatedImage result = null;
         
        try
        { result = new AnimatedImage(Image.createImage(bytes, 0, bytes.length), columns, rows); }
        catch(Exception e) { }
         
        return result;
    }
     
    public static final void setClipLimit(int clipWidth, int clipHeight)
    {
        AnimatedImage.clipRight = clipWidth;
        AnimatedImage.clipBottom = clipHeight;
    }
     
    public final void paint(Graphics g)
    {
        if(this.kind == 1)
            this.sprite.paint(g);
        else
            g.drawImage(this.image, this.x, this.y, Graphics.LEFT | Graphics.TOP);
    }
     
    public final void paintClipped(Graphics g, int offsetX, int offsetY, int width, int height)
    {
        this.savedClipX = g.getClipX();
        this.savedClipY = g.getClipY();
        this.savedClipWidth = g.getClipWidth();
        this.savedClipHeight = g.getClipHeight();
         
        int clipWidth = width;
         
        // The window is cut off at the shared clip limit: with a limit of 240, x 200 and width 60,
        // the clip width becomes 40.
        if(this.x + width > AnimatedImage.clipRight)
            clipWidth = AnimatedImage.clipRight - this.x;
         
        g.clipRect(this.x, this.y, clipWidth, height);
         
        if(this.kind == 0)
            g.drawImage(this.image, this.x - offsetX, this.y - offsetY, Graphics.LEFT | Graphics.TOP);
        else
        {
            // A mirrored frame is shifted so its right-hand part lands in the window: sprite width
            // 24, width 10 and offsetX 0 place the sprite at x - 14. The sprite keeps this shifted
            // position, and paint uses it until setPosition is called again.
            if(this.mirrored)
                this.sprite.setPosition(this.x - this.sprite.getWidth() + offsetX + width, this.y - offsetY);
            else
                this.sprite.setPosition(this.x - offsetX, this.y - offsetY);
             
            this.sprite.paint(g);
        }
         
        g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }
 
    public final int getFrameCount()
    {
        return this.columns * this.rows;
    }
 
    public final void nextFrame()
    {
        // Adding the frame count keeps the sum positive before the modulo; with 6 frames, frame 5
        // wraps to 0.
        this.setFrame((this.frame + this.getFrameCount() + 1) % this.getFrameCount());
    }
 
    public final void setFrame(int frame)
    {
        if(this.kind == 1)
        {
            this.frame = frame;
            this.sprite.setFrame(this.frame);
        }
    }
 
    public final void setMirrored(boolean mirror)
    {
        this.mirrored = mirror;
         
        if(this.kind == 1)
            this.sprite.setTransform(mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
    }
 
    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
         
        if(this.kind == 1)
            this.sprite.setPosition(this.x, this.y);
    }
     
    public final void release()
    {
        this.image = null;
        this.sprite = null;
    }
}
