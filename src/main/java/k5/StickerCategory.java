/*
 * A plain holder with public fields and no defaults beyond Java's own: 0 and null.
 */
package k5;

/**
 * One sticker set in the editor's sticker dialog.
 */
public class StickerCategory {
    public int id;
    public String title;
    public int iconRes;
}
