package com.ads.base.util;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checksAcceptOnlyTheirFormats() {
        assertTrue(AppUtils.isPhoneNumber("13800000000"));
        assertFalse(AppUtils.isPhoneNumber("1380000000"));
        assertFalse(AppUtils.isPhoneNumber("23800000000"));
        assertTrue(AppUtils.isEmail("first.last@mail.example.com"));
        assertFalse(AppUtils.isEmail("first@example"));
        assertTrue(AppUtils.isDigitsOnly(""));
        assertFalse(AppUtils.isDigitsOnly("12a"));
        assertTrue(AppUtils.isValidXmlChar('a'));
        assertTrue(AppUtils.isValidXmlChar('\n'));
        assertFalse(AppUtils.isValidXmlChar('\u0001'));
    }

    @Test
    public void signedQueryCarriesTheSha1OfItsParts() throws Exception {
        String query = AppUtils.createSignedQuery(new String[]{"a=1&", "b=2"}, "123");
        assertTrue(query, query.matches("a=1&b=2&once=true&rand=\\d{32}&timestamp=123&sign=[0-9A-F]{40}"));
        String rand = query.substring(query.indexOf("rand="), query.indexOf("&timestamp"));
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(("a=1&b=2once=true" + rand + "timestamp=123").getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        assertTrue(query.endsWith("&sign=" + hex));
        assertTrue(AppUtils.createSign(new String[]{"x&"}).matches("x&once=true&rand=\\d{32}&timestamp=\\d+&sign=[0-9A-F]{40}"));
    }

    @Test
    public void formatsSizesDatesAndHighlightsTheValidIndexes() {
        assertEquals("", AppUtils.formatSize(0));
        assertEquals("512M", AppUtils.formatSize(512));
        assertEquals("1.5G", AppUtils.formatSize(1536));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            long may6 = new GregorianCalendar(2020, Calendar.MAY, 6, 12, 0).getTimeInMillis();
            assertEquals("2020年05月06日", new AppUtils().formatDate(String.valueOf(may6)));
            // Beijing time is read without moving the app's own time zone
            assertTrue(AppUtils.getBeijingTimeMillis() >= may6);
            assertEquals("UTC", TimeZone.getDefault().getID());
        } finally {
            TimeZone.setDefault(zone);
        }

        SpannableStringBuilder text = AppUtils.highlightCharacters("hello", Arrays.asList(1, 9, 2));
        ForegroundColorSpan[] spans = text.getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanStart(spans[1]));
    }

    @Test
    public void copiesFilesAndHashes() throws Exception {
        File src = folder.newFile("src.bin");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(src.toPath(), data);
        File dest = new File(folder.getRoot(), "dest.bin");
        FileUtils.copyFile(src, dest);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copyStream(new ByteArrayInputStream(data), out, 10000);
        assertArrayEquals(Arrays.copyOf(data, 10000), out.toByteArray());

        assertEquals("6moyehyn9cnsharx819mdu366", Md5Utils.md5ToBase36("abc"));
    }

    @Test
    public void storageIsReadyOnlyWithTwentyMegabytesFree() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = Environment.getExternalStorageDirectory();
        int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(external, 100 * blocksPerMb, 19 * blocksPerMb, 19 * blocksPerMb);
        assertEquals(19, new StorageInfo().getExternalAvailableMb());
        assertFalse(AppUtils.isExternalStorageReady(RuntimeEnvironment.getApplication()));
        ShadowStatFs.registerStats(external, 100 * blocksPerMb, 40 * blocksPerMb, 40 * blocksPerMb);
        assertTrue(AppUtils.isExternalStorageReady(RuntimeEnvironment.getApplication()));
        assertEquals(100, new StorageInfo().getExternalTotalMb(), 0.001);

        // vold.fstab's mount lines count whether spaces or tabs part their fields
        File root = folder.newFolder("system");
        new File(root, "etc").mkdirs();
        Files.write(new File(root, "etc/vold.fstab").toPath(),
                "dev_mount sdcard /mnt/one auto 28\ndev_mount\tsdcard2\t/mnt/two\tauto\t29\n".getBytes("UTF-8"));
        File system = Environment.getRootDirectory();
        org.robolectric.util.ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        try {
            ShadowStatFs.registerStats("/mnt/one", 30 * blocksPerMb, 0, 0);
            ShadowStatFs.registerStats("/mnt/two", 20 * blocksPerMb, 0, 0);
            assertEquals(50, new StorageInfo().getSecondaryTotalMb(), 0.001);
        } finally {
            // the sandbox is shared with later test classes
            org.robolectric.util.ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
        }
    }

    @Test
    public void phoneIdIsCachedEncoded() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        assertEquals("dev42", AppUtils.getPhoneId(app));
        String stored = Preferences.getString(app, "phone_local", "");
        assertNotEquals("dev42", stored);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals("dev42", AppUtils.getPhoneId(app));
        assertTrue(AppUtils.createUniqueId(app).matches("[0-9a-f]{32}"));
    }
}
