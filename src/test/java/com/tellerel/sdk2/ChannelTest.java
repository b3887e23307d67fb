/*
 * Checks where KyzhSdk.init takes the author and channel id from: a channel block inside the APK
 * named by the application's sourceDir, with fixed fallback values. init() points the Robolectric
 * application at a temporary APK and then runs KyzhSdk.init. apk() builds that APK by writing a
 * one-entry zip and splicing an APK Signing Block in front of its central directory. The tests
 * then read the resulting static fields on KyzhSpDatas.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.init.KyzhSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChannelTest extends SdkTestBase {

    @Test
    public void channelBlockOfTheApkComesFirst() throws Exception {
        init(apk("{\"author\":\"apkAuthor\",\"coid\":\"77\"}"));
        assertEquals("apkAuthor", KyzhSpDatas.AUTHOR);
        assertEquals("77", KyzhSpDatas.CHANNEL_ID);
    }

    @Test
    public void manifestFillsWhatTheApkLacks() throws Exception {
        // An empty author in the JSON falls back to "kyzh", while the coid of the same block is
        // still used.
        init(apk("{\"author\":\"\",\"coid\":\"77\"}"));
        assertEquals("kyzh", KyzhSpDatas.AUTHOR);
        assertEquals("77", KyzhSpDatas.CHANNEL_ID);
        // A null argument writes a block under the other id with an empty value, so both fields
        // fall back to "kyzh" and "1001".
        init(apk(null));
        assertEquals("kyzh", KyzhSpDatas.AUTHOR);
        assertEquals("1001", KyzhSpDatas.CHANNEL_ID);
    }

    private static void init(File apk) {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getPath();
        KyzhSdk.init(app);
    }

    /** A zip whose central directory is preceded by an APK Signing Block holding the channel JSON. */
    private static File apk(String channelJson) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        byte[] zip = zipBytes.toByteArray();
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no archive comment, so the end-of-central-directory record is exactly its
        // last 22 bytes. Offset 16 within that record holds where the central directory starts.
        int eocd = zip.length - 22;
        int cdOffset = in.getInt(eocd + 16);
        byte[] value = channelJson == null ? new byte[0] : channelJson.getBytes(StandardCharsets.UTF_8);
        int id = channelJson == null ? 0x7109871a : 0x71777777;
        // The size counts everything after its own leading 8-byte field: the pair length (8), the
        // id (4), the value, the trailing size (8) and the 16-byte magic. A 10-byte value gives
        // 46, and the buffer below is allocated 54 bytes to hold the leading field too.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(id).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the entry data and the central directory, which is where a
        // signing block is looked for.
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The central directory now starts block.capacity() bytes later, so the offset in the end
        // record is rewritten to match.
        out.putInt(out.capacity() - 22 + 16, cdOffset + block.capacity());
        File file = File.createTempFile("game", ".apk");
        Files.write(file.toPath(), out.array());
        return file;
    }
}
