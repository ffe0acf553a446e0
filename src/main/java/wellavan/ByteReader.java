/*
 * Reads integers from byte arrays in a byte order chosen by a static flag, which is set to
 * little-endian and not changed here.
 */
package wellavan;

public final class ByteReader {

    private static int littleEndian = 1;

    /**
     * Always reads bytes 24 to 27 of the array passed in, the WAV sample-rate field. Example:
     * 0x44, 0xAC, 0x00, 0x00 gives 44100.
     */
    public static int readInt(byte[] b) {

        if (littleEndian == 0) {
            return ((b[24] & 0x000000FF) << 24)
                    | ((b[25] & 0x000000FF) << 16)
                    | ((b[26] & 0x000000FF) << 8)
                    | (b[27] & 0x000000FF);
        } else {
            return ((b[27] & 0x000000FF) << 24)
                    | ((b[26] & 0x000000FF) << 16)
                    | ((b[25] & 0x000000FF) << 8)
                    | (b[24] & 0x000000FF);
        }
    }

    /**
     * Example: bytes 0x01, 0x00 at offset 22 give 1 in little-endian order. The array must reach
     * index offset + 1.
     */
    public static short readShort(byte[] b, int offset) {
        if (littleEndian == 0) {
            return (short) (((b[offset] & 0x00FF) << 8)
                    | (b[offset + 1] & 0x00FF));
        } else {
            return (short) (((b[offset + 1] & 0x00FF) << 8)
                    | (b[offset] & 0x00FF));
        }
    }
}
