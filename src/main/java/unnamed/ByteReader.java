/*
 * Reads little-endian 16-bit values and length-prefixed UTF-8 strings in sequence from a byte
 * array, and both reads advance one shared position.
 */
package unnamed;

final class ByteReader {

    public ByteReader(SelectCursor cursor, byte bytes[]) {
        data = null;
        position = 0;
        data = bytes;
    }

    // Little-endian.
    public final int readUnsignedShort() {
        // Each byte is masked to 0 to 255 before the two are combined, so the bytes 0x34 and 0x12
        // give 0x1234 (4660).
        int val = data[position] & 0xff | (data[position + 1] & 0xff) << 8;
        position += 2;
        return val;
    }

    public final String readUtf8String() {
        int len = readUnsignedShort();
        String str = null;
        try {
            // The two-byte length is read first, so the text starts after it.
            str = new String(data, position, len, "UTF-8");
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        // Position skips len bytes even when decoding failed and str is null, so later reads stay
        // aligned.
        position += len;
        return str;
    }

    private byte data[];
    private int position;
}
