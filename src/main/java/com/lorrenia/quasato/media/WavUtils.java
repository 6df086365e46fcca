package com.lorrenia.quasato.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the header of a PCM WAV file (RIFF "WAVE" with a "fmt " and a "data" chunk).
 */
public class WavUtils {
    private WavUtils() {
    }

    /**
     * The header of the file, or null when it is not a RIFF/WAVE file or has no fmt chunk. A data
     * chunk whose size field is 0 or runs past the end (a recording not yet finalized) counts as
     * reaching to the end of the file.
     */
    public static WavHeaderInfo readWavHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (raf.length() < 12 || !"RIFF".equals(readId(raf))) {
                return null;
            }
            raf.skipBytes(4);
            if (!"WAVE".equals(readId(raf))) {
                return null;
            }
            WavHeaderInfo info = null;
            while (raf.getFilePointer() + 8 <= raf.length()) {
                String id = readId(raf);
                long size = readIntLE(raf) & 0xffffffffL;
                long start = raf.getFilePointer();
                if ("fmt ".equals(id)) {
                    info = new WavHeaderInfo();
                    info.audioFormat = readShortLE(raf);
                    info.channelCount = readShortLE(raf);
                    info.sampleRate = readIntLE(raf);
                    info.byteRate = readIntLE(raf);
                    info.blockAlign = readShortLE(raf);
                    info.bitsPerSample = readShortLE(raf);
                } else if ("data".equals(id)) {
                    if (info == null) {
                        return null;
                    }
                    long left = raf.length() - start;
                    info.dataOffset = start;
                    info.audioDataLength = (size == 0 || size > left) ? left : size;
                    return info;
                }
                // chunks are padded to an even size
                raf.seek(start + size + (size & 1));
            }
            return info;
        }
    }

    private static String readId(RandomAccessFile raf) throws IOException {
        byte[] b = new byte[4];
        raf.readFully(b);
        return new String(b, "US-ASCII");
    }

    private static int readIntLE(RandomAccessFile raf) throws IOException {
        return Integer.reverseBytes(raf.readInt());
    }

    private static int readShortLE(RandomAccessFile raf) throws IOException {
        return Short.reverseBytes(raf.readShort()) & 0xffff;
    }

    public static class WavHeaderInfo {
        private int audioFormat;
        private int channelCount;
        private int sampleRate;
        private int byteRate;
        private int blockAlign;
        private int bitsPerSample;
        private long dataOffset;
        private long audioDataLength;

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getByteRate() {
            return byteRate;
        }

        public int getBlockAlign() {
            return blockAlign;
        }

        public int getBitsPerSample() {
            return bitsPerSample;
        }

        /**
         * Where the samples start in the file.
         */
        public long getDataOffset() {
            return dataOffset;
        }

        /**
         * The number of sample bytes.
         */
        public long getAudioDataLength() {
            return audioDataLength;
        }

        @Override
        public String toString() {
            return "WavHeaderInfo{format=" + audioFormat + ", channels=" + channelCount + ", sampleRate=" + sampleRate
                    + ", bits=" + bitsPerSample + ", dataOffset=" + dataOffset + ", dataLength=" + audioDataLength + "}";
        }
    }
}
