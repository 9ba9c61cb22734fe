package unnamed;

/**
 * Screen and ring geometry shared by the panel, the ring view and the boxers. GameCanvas sets it
 * from the screen size.
 */
public abstract class Layout
{
    /** One entry per pixel of a panel's border, outermost first. */
    public static final int[] borderColours = {0x1B5FB2, 0x31A4DC};
    /** Width and height of the screen. */
    public static int[] screenSize = {240, 320};
    /** Top of the ring's back band. */
    public static int bandY;
    /** Shadow anchor: x and the height a boxer's shadow is drawn up from. */
    public static int[] anchors = {0, 0};
    /** Shift of a left-facing boxer's shadow. */
    public static int flipOffset = 10;
    /** Width and height of the outer and inner ellipse of a boxer's shadow. */
    public static int[] shadowSizes = {40, 12, 30, 8};

    static void setScreen(int width, int height)
    {
        screenSize = new int[] {width, height};
        bandY = 0;
        anchors = new int[] {0, 8};
    }
}
