/*
 * Static utility only; the private constructor keeps it from being instantiated.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole response body into a string.
 */
public final class StreamReader {

    private StreamReader() {
    }

    /**
     * Reads the stream to its end as UTF-8 text; the caller closes it.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at end of stream. Chunks of up to 8192 bytes are copied whole, and
        // decoding waits until the end so that characters split across chunks stay intact.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
