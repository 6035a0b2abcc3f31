package me.torrenor.mobilecg.net.client;

import org.springframework.core.io.ByteArrayResource;

/**
 * One block of a file held in memory, sent as a multipart file part. The file name makes the form
 * converter write it as a file (with a filename in its Content-Disposition) rather than as a plain
 * field.
 */
public class MemoryFileBlockResource extends ByteArrayResource {
    private final String filename;

    public MemoryFileBlockResource(byte[] byteArray, String filename) {
        super(byteArray);
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }
}
