package com.lorrenia.quasato.publish.upload2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A local file cut into parts of partSize bytes for a multipart upload; the last part holds the
 * rest. A partSize of 0 or less takes the default of 5 MB. Parts are read from disk on demand.
 */
public class MultiPartFile {

    public static final long DEFAULT_PART_SIZE = 5L * 1024 * 1024;

    private final File file;
    private final long partSize;
    private final long totalLength;

    public MultiPartFile(String filePath, long partSize) throws IOException {
        this.file = new File(filePath);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("cannot read " + filePath);
        }
        this.partSize = partSize > 0 ? partSize : DEFAULT_PART_SIZE;
        this.totalLength = file.length();
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getPartCount() {
        return (int) Math.max(1, (totalLength + partSize - 1) / partSize);
    }

    /**
     * index is 0-based. An index past the last part throws IndexOutOfBoundsException.
     */
    public FilePart getPart(int index) throws IOException {
        if (index < 0 || index >= getPartCount()) {
            throw new IndexOutOfBoundsException("part " + index + " of " + getPartCount());
        }
        long offset = index * partSize;
        int size = (int) Math.min(partSize, totalLength - offset);
        byte[] content = new byte[size];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            raf.readFully(content);
        }
        return new FilePart(index, offset, size, content);
    }

    public static class FilePart {
        public final int index;
        public final long offset;
        public final long size;
        public final byte[] content;

        public FilePart(int index, long offset, long size, byte[] content) {
            this.index = index;
            this.offset = offset;
            this.size = size;
            this.content = content;
        }
    }
}
