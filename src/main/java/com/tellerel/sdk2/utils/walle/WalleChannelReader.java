/*
 * Reads channel data stored in the APK signing block. It finds the ZIP end-of-central-directory
 * record and follows its central directory offset back to the block. It then walks the ID-value
 * pairs and parses the channel entry as a flat JSON object. get and getChannelInfoMap return null
 * whenever the block, the entry or valid JSON is missing, or reading fails.
 */
package com.tellerel.sdk2.utils.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 APK 签名块 (位于 ZIP 中央目录之前, 以 "APK Sig Block 42" 结尾) 中 ID 0x71777777 的渠道 JSON
 */
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    public static String get(Context context, String key) {
        Map<String, String> map = getChannelInfoMap(context);
        return map == null ? null : map.get(key);
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        // Opens the installed APK itself read-only; try-with-resources closes it on every path.
        try (RandomAccessFile f = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = findValue(f);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, "UTF-8"));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                // getString turns non-string JSON values into their text form.
                map.put(k, json.getString(k));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] findValue(RandomAccessFile f) throws Exception {
        long len = f.length();
        // ZIP 目录结束记录: 签名 0x06054b50, 注释长度在第 20 字节, 中央目录偏移在第 16 字节
        for (long eocd = len - 22; eocd >= Math.max(0, len - 22 - 0xFFFF); eocd--) {
            ByteBuffer b = read(f, eocd, 22);
            // The comment-length check rejects signature bytes that happen to sit inside a
            // comment. With no comment, eocd = len - 22 and the field must be 0.
            if (b.getInt(0) == 0x06054b50 && (b.getShort(20) & 0xFFFF) == len - 22 - eocd) {
                long cd = b.getInt(16) & 0xFFFFFFFFL;
                // The 24 bytes just before the central directory hold the 8-byte block size
                // followed by the 16-byte magic.
                ByteBuffer tail = read(f, cd - 24, 24);
                if (!"APK Sig Block 42".equals(new String(tail.array(), 8, 16, "US-ASCII"))) {
                    return null;
                }
                long size = tail.getLong(0);
                // The size excludes the leading 8-byte size field, so pairs start at cd - size and
                // stop before the trailing size and magic. A size of 100 gives 76 bytes of pairs.
                ByteBuffer pairs = read(f, cd - size, (int) (size - 24));
                // A pair header, length plus ID, needs 12 bytes.
                while (pairs.remaining() >= 12) {
                    long pairLen = pairs.getLong();
                    int id = pairs.getInt();
                    if (id == CHANNEL_ID) {
                        // The 8-byte length covers the 4-byte ID and the value, hence pairLen - 4
                        // value bytes.
                        byte[] value = new byte[(int) (pairLen - 4)];
                        pairs.get(value);
                        return value;
                    }
                    pairs.position(pairs.position() + (int) (pairLen - 4));
                }
                return null;
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int n) throws Exception {
        byte[] buf = new byte[n];
        f.seek(pos);
        f.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }
}
