package mask;

import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The frames of one mask file (one part), already inflated. Layout, big-endian:
 * <pre>
 * int part, int width, int height, int frameCount,
 * frameCount times: int frameIndex, int runCount, runCount unsigned varints (run lengths)
 * </pre>
 * The runs of a frame alternate clear and covered pixels, starting with clear. Frame indexes count
 * from 1 at the start of the video.
 */
public class MaskFrameSet {

    private final Header header = new Header();
    private final SparseArray<MaskFrame> frames = new SparseArray<>();

    /**
     * Reads the file. Frames read before an error are kept; the error is thrown on.
     */
    public void parse(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("no mask data");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        header.part = in.readInt();
        header.width = in.readInt();
        header.height = in.readInt();
        int count = in.readInt();
        if (header.width <= 0 || header.height <= 0 || count < 0) {
            throw new IOException("bad mask header " + header);
        }
        for (int i = 0; i < count; i++) {
            int index = in.readInt();
            int runCount = in.readInt();
            if (runCount < 0) {
                throw new IOException("bad run count at frame " + index);
            }
            int[] runs = new int[runCount];
            for (int r = 0; r < runCount; r++) {
                runs[r] = readVarint(in);
            }
            frames.put(index, new MaskFrame(index, header.width, header.height, runs));
        }
    }

    private static int readVarint(DataInputStream in) throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("varint too long");
    }

    public Header getHeader() {
        return header;
    }

    /** Number of frames read. */
    public int getSize() {
        return frames.size();
    }

    public boolean containsFrame(long index) {
        return index >= Integer.MIN_VALUE && index <= Integer.MAX_VALUE && frames.get((int) index) != null;
    }

    public MaskFrame getFrame(long index) {
        if (index < Integer.MIN_VALUE || index > Integer.MAX_VALUE) {
            return null;
        }
        return frames.get((int) index);
    }

    /** The part number and frame size of the file. */
    public static class Header {
        public int part;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "part=" + part + ", " + width + "x" + height;
        }
    }
}
