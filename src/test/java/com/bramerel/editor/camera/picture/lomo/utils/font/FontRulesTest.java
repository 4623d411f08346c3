package com.bramerel.editor.camera.picture.lomo.utils.font;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The font list the text tool's font panel shows, and the name each font file gives it. */
@RunWith(RobolectricTestRunner.class)
public class FontRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fullNameEndingAtTheNameTableEndIsRead() throws Exception {
        // The name is 10 single-byte characters.
        byte[] name = "Plain Sans".getBytes("US-ASCII");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // offset table with one table record: 'name' at 28, its string the table's last bytes
        out.writeInt(0x00010000);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(0x6e616d65);
        // The checksum is 0. The offset is 28, the 12-byte header plus one 16-byte record. The
        // length is 18 + 10 = 28.
        out.writeInt(0);
        out.writeInt(28);
        out.writeInt(18 + name.length);
        // name table: format 0, one record (Macintosh, full name), strings from 18
        for (int value : new int[]{0, 1, 18, 1, 0, 0, 4, name.length, 0}) {
            out.writeShort(value);
        }
        out.write(name);
        File font = folder.newFile("plain.ttf");
        Files.write(font.toPath(), bytes.toByteArray());
        assertEquals("Plain Sans", new FontNameReader().readFontName(font.getPath()));

        // each read closes its file, as the font list reads every system font
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            new FontNameReader().readFontName(font.getPath());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    @Test
    public void loadingAgainListsEachFontOnce() {
        // Loading twice must not add to the list, and "Default" must stay first and appear only
        // once.
        int first = FontLoader.loadSystemFonts().size();
        List<FontModel> again = FontLoader.loadSystemFonts();
        assertEquals(first, again.size());
        assertEquals("Default", again.get(0).fontName);
        assertEquals(1, again.stream().filter(f -> "Default".equals(f.fontName)).count());
    }
}
