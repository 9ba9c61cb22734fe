package unnamed;

/**
 * The size of the surface the ring is drawn on.
 */
public interface Surface
{
    int getWidth();

    int getHeight();
}
