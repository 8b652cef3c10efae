package unnamed;

import java.util.Base64;

/** Encodes the purchase JSON for the server as Base64; the server decodes it the same way. */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
