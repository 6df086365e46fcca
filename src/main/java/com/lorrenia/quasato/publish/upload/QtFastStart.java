/*
 * fastStart lists the top-level atoms from their headers, notes ftyp (only when it comes first)
 * and moov, and checks whether an mdat came before moov. It returns early when nothing has to
 * move. Otherwise it reads moov into memory, adds moov's size to the chunk offsets inside it
 * through patchOffsets, and writes ftyp, the patched moov, then every other atom in input order.
 * Other atoms are copied channel to channel with transferTo, so only moov is held in memory.
 */
package com.lorrenia.quasato.publish.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the index (moov atom) of an MP4 file in front of its media data (mdat), the way
 * qt-faststart does, so a player can start before the whole file has arrived. The chunk offsets
 * (stco/co64) inside moov are moved by the size of moov.
 */
public final class QtFastStart {

    private QtFastStart() {
    }

    /**
     * Writes the rearranged file to out and returns true. Returns false, writing nothing, when
     * moov already comes before mdat.
     */
    public static boolean fastStart(File in, File out) throws IOException, MalformedFileException, UnsupportedFileException {
        try (FileInputStream input = new FileInputStream(in)) {
            FileChannel channel = input.getChannel();
            List<Atom> atoms = readTopLevelAtoms(channel);
            Atom ftyp = null;
            Atom moov = null;
            boolean mdatSeen = false;
            boolean moovBeforeMdat = false;
            // moovBeforeMdat records whether no mdat came before the moov just seen, and a later
            // moov overwrites an earlier one.
            for (Atom atom : atoms) {
                if ("ftyp".equals(atom.type) && atom == atoms.get(0)) {
                    ftyp = atom;
                } else if ("moov".equals(atom.type)) {
                    moov = atom;
                    moovBeforeMdat = !mdatSeen;
                } else if ("mdat".equals(atom.type)) {
                    mdatSeen = true;
                }
            }
            // A missing moov or mdat throws before out is opened.
            if (moov == null || !mdatSeen) {
                throw new MalformedFileException("moov or mdat atom missing");
            }
            if (moovBeforeMdat) {
                return false;
            }
            // moov is held in one ByteBuffer whose capacity is an int, so a larger moov is
            // refused.
            if (moov.size > Integer.MAX_VALUE) {
                throw new UnsupportedFileException("moov atom too large");
            }
            ByteBuffer moovData = ByteBuffer.allocate((int) moov.size);
            readFully(channel, moovData, moov.offset);
            moovData.flip();
            // The walk starts past moov's own header. The shift is moov's size because moov now
            // sits in front: with a 5000-byte moov, a chunk offset of 32 becomes 5032.
            patchOffsets(moovData, moov.headerSize, (int) moov.size, moov.size);
            // Puts the position back at the start so the loop below writes the whole buffer.
            moovData.rewind();

            try (FileOutputStream output = new FileOutputStream(out)) {
                FileChannel outChannel = output.getChannel();
                if (ftyp != null) {
                    copy(channel, ftyp, outChannel);
                }
                // FileChannel.write may write fewer bytes than remain, hence the loop.
                while (moovData.hasRemaining()) {
                    outChannel.write(moovData);
                }
                for (Atom atom : atoms) {
                    if (atom != ftyp && atom != moov) {
                        copy(channel, atom, outChannel);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Each header holds a 32-bit big-endian size and a 4-byte type. A size of 1 means a 64-bit
     * size follows, making a 16-byte header, so for a header at 100 the size is read at 108. A
     * size of 0 means the atom runs to the end of the file. Fewer than 8 trailing bytes are not
     * listed.
     */
    private static List<Atom> readTopLevelAtoms(FileChannel channel) throws IOException, MalformedFileException {
        List<Atom> atoms = new ArrayList<>();
        long fileSize = channel.size();
        long pos = 0;
        ByteBuffer header = ByteBuffer.allocate(16);
        while (pos + 8 <= fileSize) {
            header.clear();
            header.limit(8);
            readFully(channel, header, pos);
            header.flip();
            long size = header.getInt() & 0xFFFFFFFFL;
            byte[] typeBytes = new byte[4];
            header.get(typeBytes);
            String type = new String(typeBytes, "ISO-8859-1");
            int headerSize = 8;
            if (size == 1) {
                header.clear();
                header.limit(8);
                readFully(channel, header, pos + 8);
                header.flip();
                size = header.getLong();
                headerSize = 16;
            } else if (size == 0) {
                size = fileSize - pos;
            }
            // An atom smaller than its header or reaching past the end rejects the file. This also
            // keeps pos moving forward by at least 8 bytes each pass.
            if (size < headerSize || pos + size > fileSize) {
                throw new MalformedFileException("bad atom " + type + " at " + pos);
            }
            atoms.add(new Atom(type, pos, size, headerSize));
            pos += size;
        }
        return atoms;
    }

    /**
     * Atom types that patchOffsets descends into, along the path that leads to the chunk offset
     * tables.
     */
    private static final String[] CONTAINERS = {"moov", "trak", "mdia", "minf", "stbl"};

    private static boolean isContainer(String type) {
        for (String container : CONTAINERS) {
            if (container.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the children of the atom held in data between start and end and adds shift to every
     * chunk offset found.
     */
    private static void patchOffsets(ByteBuffer data, int start, int end, long shift) throws MalformedFileException, UnsupportedFileException {
        int pos = start;
        while (pos + 8 <= end) {
            long size = data.getInt(pos) & 0xFFFFFFFFL;
            byte[] typeBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                typeBytes[i] = data.get(pos + 4 + i);
            }
            String type = new String(typeBytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1) {
                size = data.getLong(pos + 8);
                headerSize = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            // Every child must fit inside its parent, which keeps the int cast and the recursion
            // inside the buffer.
            if (size < headerSize || pos + size > end) {
                throw new MalformedFileException("bad atom " + type + " in moov");
            }
            int atomEnd = (int) (pos + size);
            // A compressed moov cannot be patched in place. Atom types not handled below are left
            // unchanged.
            if ("cmov".equals(type)) {
                throw new UnsupportedFileException("compressed moov atom");
            } else if (isContainer(type)) {
                patchOffsets(data, pos + headerSize, atomEnd, shift);
            } else if ("stco".equals(type)) {
                // An stco body is 4 bytes of version and flags, a 32-bit entry count, then 32-bit
                // offsets. The check keeps every entry inside the atom.
                int count = data.getInt(pos + headerSize + 4);
                int entry = pos + headerSize + 8;
                if (entry + 4L * count > atomEnd) {
                    throw new MalformedFileException("bad stco atom");
                }
                for (int i = 0; i < count; i++, entry += 4) {
                    // The add is unsigned. 0xFFFFF000 plus a shift of 0x2000 passes 0xFFFFFFFF, so
                    // the file is refused instead of wrapping.
                    long offset = (data.getInt(entry) & 0xFFFFFFFFL) + shift;
                    if (offset > 0xFFFFFFFFL) {
                        throw new UnsupportedFileException("chunk offset past 4 GB");
                    }
                    data.putInt(entry, (int) offset);
                }
            } else if ("co64".equals(type)) {
                // co64 has the same layout with 64-bit offsets, which take the shift with no range
                // check.
                int count = data.getInt(pos + headerSize + 4);
                int entry = pos + headerSize + 8;
                if (entry + 8L * count > atomEnd) {
                    throw new MalformedFileException("bad co64 atom");
                }
                for (int i = 0; i < count; i++, entry += 8) {
                    data.putLong(entry, data.getLong(entry) + shift);
                }
            }
            pos = atomEnd;
        }
    }

    /**
     * FileChannel.read may fill only part of the buffer, so this loops until it is full and throws
     * at end of file.
     */
    private static void readFully(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
        long pos = position;
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, pos);
            if (read < 0) {
                throw new IOException("unexpected end of file");
            }
            pos += read;
        }
    }

    /**
     * transferTo may move fewer bytes than asked. A return of 0 or less is treated as failure so
     * the loop cannot spin.
     */
    private static void copy(FileChannel from, Atom atom, FileChannel to) throws IOException {
        long done = 0;
        while (done < atom.size) {
            long n = from.transferTo(atom.offset + done, atom.size - done, to);
            if (n <= 0) {
                throw new IOException("copy failed");
            }
            done += n;
        }
    }

    /**
     * A top-level atom's header offset in the input, its size including the header, and its header
     * length, 8 or 16.
     */
    private static final class Atom {
        final String type;
        final long offset;
        final long size;
        final int headerSize;

        Atom(String type, long offset, long size, int headerSize) {
            this.type = type;
            this.offset = offset;
            this.size = size;
            this.headerSize = headerSize;
        }
    }

    /**
     * Thrown for atoms that break the size rules, or when moov or mdat is missing.
     */
    public static class MalformedFileException extends Exception {
        public MalformedFileException(String message) {
            super(message);
        }
    }

    /**
     * Thrown for a moov that is too large or compressed, or a 32-bit chunk offset pushed past
     * 0xFFFFFFFF.
     */
    public static class UnsupportedFileException extends Exception {
        public UnsupportedFileException(String message) {
            super(message);
        }
    }
}
