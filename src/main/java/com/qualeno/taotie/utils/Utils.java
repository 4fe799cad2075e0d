/*
 * Stateless helpers: gzip compression and decompression, an MD5 hex digest, escaping a value to
 * printable ASCII, a five-digit random number, elapsed-time and same-day checks, and recursive
 * removal of the library's data directory. Most of them handle errors by logging or printing and
 * then return a fallback value.
 */
package com.qualeno.taotie.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qualeno.taotie.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {

    public static byte[] compress(String str, Charset utf8) {
        // Null or empty input gives null, not an empty array.
        if ((str == null) || (str.length() == 0)) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(utf8));
            gzip.close();
        } catch (IOException e) {
            TLog.e("gzip compress error." + e.getMessage());
        }
        // After an IOException this returns whatever bytes were written before it, which may not
        // be a complete gzip stream.
        return out.toByteArray();
    }

    public static byte[] uncompress(byte[] str) {
        if ((str == null) || (str.length == 0)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str);
        GZIPInputStream gunzip;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Reads 256-byte chunks until read returns -1 at end of stream; a failure partway
            // leaves the bytes decoded so far as the result.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            TLog.e("gzip uncompress error.");
        }

        return out.toByteArray();
    }

    /**
     * 获取32位MD5值
     */
    public static String md5(String psw) {
        if (TextUtils.isEmpty(psw)) return "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] result = digest.digest(psw.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) { // 字节数组转换为 十六进制 数
                // Masking turns the signed byte into 0 to 255, and one-digit hex gets a leading
                // zero, so every byte gives two characters and the result has 32. Example: -1
                // becomes 255, which is "ff"; 10 becomes "a", which is padded to "0a".
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * unicode编码
     */
    public static String encodeHeader(String value) {
        StringBuffer sbu = new StringBuffer();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char chr1 = value.charAt(i);
            if (chr1 > 31 && chr1 < 127) {
                sbu.append(chr1);
            } else {
                String s = String.format("\\u%04x", (int) chr1);
                sbu.append(s);
            }
        }
        return sbu.toString();
    }


    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static int random5Int() {
        double random = Math.random();
        double min = 10000;
        // 9 * [0, 1) + 1 lies in [1, 10); times 10000 and truncated, it gives 10000 to 99999,
        // always five digits. Example: 0.5 gives 5.5, which gives 55000.
        double s = 9 * random + 1;
        int rand = (int) (s * min);
        return rand;
    }



    public static boolean isTimeOffsetOver30min(long firstTime, long lastTime) {
        long timeInSeconds = firstTime / 1000;
        long thenTimeInSeconds = lastTime / 1000;
        // Both times are cut to whole seconds, and then the gap to whole minutes, so it is true
        // only from 31 full minutes. Example: 30 minutes 59 seconds gives 30, which is false. If
        // lastTime comes before firstTime, the result is false.
        long uptime = (thenTimeInSeconds - timeInSeconds);
        long minute = uptime / 60;
        return minute > 30;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        } else {
            // Both dates are read in the default time zone, so two instants can fall on different
            // days in one zone and on the same day in another.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return isSameDay(cal1, cal2);
        }
    }


    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Era, year and day-of-year together identify the calendar day in each calendar's own
            // zone.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    public static String hashCodeStr(Object obj) {
        String hcode;
        try {
            // Gives the simple class name followed by hashCode, such as "Foo12345"; a null obj
            // throws here and yields "".
            hcode = obj.getClass().getSimpleName() + obj.hashCode();
        } catch (Exception e) {
            hcode = "";
            e.printStackTrace();
        }
        return hcode;
    }


    public static void deleteTaotieExternalFile(Context context) {
        try {
            File directory;
            // With external storage mounted, the target is the app-specific external directory
            // "taotie". Otherwise it is "taotie.data" under the internal files directory. Any
            // exception, such as a null from getExternalFilesDir, is printed and nothing is
            // deleted.
            if (isSdCardMounted()) {
                String filePath = context.getExternalFilesDir("taotie").getAbsolutePath();
                directory = new File(filePath);
            } else {
                String internalFilesDir = context.getFilesDir().getAbsolutePath();
                directory = new File(internalFilesDir, "taotie.data");
            }
            deleteDirectory(directory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDirectory(File directory) {
        try {
            // Children are removed before the directory itself, because File.delete fails on a
            // non-empty directory.
            if (directory.isDirectory()) {
                for (File child : directory.listFiles())
                    deleteDirectory(child);
            }
            directory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
