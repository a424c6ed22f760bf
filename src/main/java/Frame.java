import javax.microedition.lcdui.Image;

/** One entry of the image table, Screen.frames: the image, its flip flags and its stage mask. */
public final class Frame {
    Image image;
    int flags;
    /**
     * Bit n stands for stage n, as in Screen.reload's mask 1L << stage.
     */
    long mask;

    Frame(Image image, int flags, long mask) {
        this.image = image;
        this.flags = flags;
        this.mask = mask;
    }
}
