/*
 * An immutable carrier: all six fields are final and set once. The Bitmap is stored by reference
 * rather than copied, so only its pixels can still change after construction.
 */
package unnamed;

import android.graphics.Bitmap;

// One captured frame waiting to be encoded and emitted.
public final class FrameData {
    public final Bitmap bitmap;
    public final int frameId;
    public final long threadId;
    public final long beginTimestamp;
    public final long endTimestamp;
    public final String metadata;

    public FrameData(Bitmap bitmap, int frameId, long threadId, long beginTimestamp, long endTimestamp, String metadata) {
        this.bitmap = bitmap;
        this.frameId = frameId;
        this.threadId = threadId;
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
        this.metadata = metadata;
    }
}
