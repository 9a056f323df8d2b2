/*
 * Renders a Drawable into a fresh ARGB_8888 bitmap, resizing the drawable only for the duration of
 * the draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawableConversions {
    /**
     * Draws the drawable into a new bitmap. Bits 1 and 2 of defaultsMask mean width and height
     * take the drawable's own size.
     */
    public static Bitmap toBitmap(Drawable drawable, int width, int height, int defaultsMask) {
        // Example: mask 7, as ImageFileLambda passes, sets both bits, so the 0 and 0 passed in are
        // replaced by the intrinsic size.
        if ((defaultsMask & 1) != 0) {
            width = drawable.getIntrinsicWidth();
        }
        if ((defaultsMask & 2) != 0) {
            height = drawable.getIntrinsicHeight();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects any width or
        // height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Saves the bounds so they can be restored afterwards; without this the drawable would
        // keep the bitmap's size.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
