/*
 * Parses the font header and table directory one field at a time through RandomAccessFile, then
 * reads the whole name table into memory and scans its records. The private readers decode
 * big-endian integers either from the file's current position or from the buffered table. The file
 * handle is an instance field set on each call, so one reader must not parse two fonts at the same
 * time.
 */
package com.bramerel.editor.camera.picture.lomo.utils.font;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the full font name from a TrueType name table; returns null on any failure. The file is
 * closed before it returns.
 */
public class FontNameReader {

    private java.io.RandomAccessFile file = null;

    /**
     * Package-private, so only classes in this package create readers.
     */
    FontNameReader() {

    }

    private int readUnsignedShortAt(byte[] b, int index) {
        // Big-endian: the bytes 0x01 0x02 give 258.
        return ((b[index] & 0xFF) << 8) | (b[index + 1] & 0xFF);
    }

    private void readFully(byte[] b) throws IOException {
        if (file.read(b) != b.length) {
            throw new IOException();
        }
    }

    private int readUnsignedByte() throws IOException {
        return file.read() & 0xFF;
    }

    private int readInt() throws IOException {
        return (readUnsignedByte() << 24)
                | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 8)
                | readUnsignedByte();
    }

    private int readUnsignedShort() throws IOException {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public String readFontName(String fontPath) {
        try {
            file = new java.io.RandomAccessFile(fontPath, "r");

            int version = readInt();
            // Only the TrueType signatures, the 'true' tag and version 1.0, are accepted; other
            // files, such as CFF-based fonts or collections, give null.
            if (version != 0x74727565 && version != 0x00010000) {
                return null;
            }

            int numofTables = readUnsignedShort();
            // Skips searchRange, entrySelector and rangeShift, leaving the position at the first
            // 16-byte table record.
            readUnsignedShort();
            readUnsignedShort();
            readUnsignedShort();

            int nameOffset = -1;

            for (int i = 0; i < numofTables; i++) {
                int tag = readInt();
                // Skips the table checksum.
                readInt();
                int offset = readInt();
                int length = readInt();
                if (tag == 0x6e616d65) {
                    nameOffset = offset;

                    byte[] tableData = new byte[length];
                    file.seek(nameOffset);
                    readFully(tableData);

                    int count, stringOffset;

                    // The name table header holds format at 0, the record count at 2 and the
                    // string storage offset at 4; 12-byte records start at 6.
                    count = readUnsignedShortAt(tableData, 2);
                    stringOffset = readUnsignedShortAt(tableData, 4);

                    int recordOffset = 6;

                    for (int j = 0; j < count; j++, recordOffset += 12) {
                        int platformId = readUnsignedShortAt(tableData, recordOffset);
                        int nameId = readUnsignedShortAt(tableData, recordOffset + 6);

                        // full font name
                        if (nameId == 4 && platformId == 1) {
                            // Platform 1 is Macintosh, whose name strings are single-byte, and
                            // they are decoded with the default charset.
                            int nameLength = readUnsignedShortAt(tableData, recordOffset + 8);
                            int nameStringOffset = readUnsignedShortAt(tableData, recordOffset + 10);


                            // String offsets count from the storage area: storage at 100 and a
                            // record offset of 20 give position 120.
                            int stringPos = nameStringOffset + stringOffset;

                            // The string may end exactly at the table end.
                            if (stringPos >= 0 && stringPos + nameLength <= tableData.length) {
                                return new String(tableData, stringPos, nameLength);
                            }
                        }
                    }
                }
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached when there is no name table or no matching record, or after an I/O error,
        // including a short read in readFully.
        return null;
    }
}
