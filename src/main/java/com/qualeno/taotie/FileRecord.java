/*
 * Keeps a persistent first-in, first-out queue of strings in a tape2 queue file, shared through
 * one process-wide instance. init must be called before initialized, objectQueue or singleton,
 * which otherwise throw IllegalStateException. Entries are added with add, which trims the oldest
 * entry when the file or the entry count passes its limit, read with peek and dropped with remove.
 * Instance methods lock on the instance, while get and objectQueue hand out the raw queue without
 * that lock. Failures are logged through TLog and not rethrown.
 */
package com.qualeno.taotie;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.squareup.tape2.ObjectQueue;
import com.squareup.tape2.QueueFile;
import com.qualeno.taotie.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FileRecord {

    /**
     * add drops the oldest entry first when the queue file grows past this many bytes.
     */
    public static final long MAX_FILE_SIZE = 64 * 1024;
    /**
     * add drops the oldest entry when the count is above this limit. Because the test is strictly
     * greater, the queue settles at 51 entries: at 51, add removes one entry and then adds one.
     */
    public static final long MAX_LIMIT_SIZE = 50;
    /**
     * isFull reports true once the queue holds this many entries.
     */
    public static final int REPORT_LIMIT_SIZE = 8;
    private static final String FILE_FOLDER = "taotie";
    private static final String FILE_DB_NAME = "taotie.data";
    /**
     * Marked volatile so the double-checked locking in init publishes a fully built instance.
     */
    private static volatile FileRecord singleton;
    private ObjectQueue objectQueue;
    /**
     * Stays false when the constructor fails, and objectQueue is then left null.
     */
    private boolean initialized;

    private FileRecord(Context context) {
        try {
            File directory;
            String fileDirectory = context.getFilesDir().getAbsolutePath();
            // With external storage mounted, the queue lives in the app's external "taotie" files
            // folder. Otherwise it uses the internal files directory.
            if (Utils.isSdCardMounted()) {
                directory = context.getExternalFilesDir(FILE_FOLDER);
                fileDirectory = directory.getAbsolutePath();
            }
            directory = new File(fileDirectory);
            if (!directory.exists()) directory.mkdirs();
            File queueFile = new File(fileDirectory, FILE_DB_NAME);
            // The converter writes and reads strings with the platform default charset on both
            // sides, so stored text decodes the same way it was encoded.
            objectQueue = ObjectQueue.create(new QueueFile.Builder(queueFile).build(), new ObjectQueue.Converter<String>() {
                @Override
                public String from(byte[] bytes) {
                    return new String(bytes);
                }

                @Override
                public void toStream(String s, OutputStream outputStream) throws IOException {
                    outputStream.write(s.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }
            });
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("初始化文件库失败..." + e.getMessage());
        }
    }

    public static FileRecord init(Application application) {
        // Only the first call builds the instance. Later calls return that instance and ignore
        // their argument.
        if (singleton == null) {
            synchronized (FileRecord.class) {
                if (singleton == null) {
                    singleton = new FileRecord(application);
                }
            }
        }
        return singleton;
    }

    public static boolean initialized() {
        return singleton().initialized;
    }

    public static ObjectQueue objectQueue() {
        return singleton().objectQueue;
    }

    /**
     * Return singleton instance of `FileRecord`
     */
    public static FileRecord singleton() {
        if (singleton == null) {
            throw new IllegalStateException(
                    "Must Initialize FileRecord before using singleton()");
        }
        return singleton;
    }

    public ObjectQueue<String> get() {
        return objectQueue;
    }

    /**
     * 达到上限
     *
     * @return boolean
     */
    public synchronized boolean isFull() {
        return objectQueue.size() >= REPORT_LIMIT_SIZE;
    }

    /**
     * 判断是否为空
     */
    public synchronized boolean isEmpty() {
        return objectQueue.isEmpty();
    }

    /**
     * 添加数据
     *
     * @param content 消息主体
     */
    public synchronized void add(String content) {
        try {
            // Empty or null content is ignored and the queue is not touched.
            if (TextUtils.isEmpty(content)) return;
            if (objectQueue.file().file().length() > MAX_FILE_SIZE
                    || objectQueue.size() > MAX_LIMIT_SIZE) {
                remove();
            }
            objectQueue.add(content);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("添加数据失败..." + e.getMessage());
        }
    }

    /**
     * 移除第一条数据
     */
    public synchronized void remove() {
        try {
            objectQueue.remove();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("移除数据失败..." + e.getMessage());
        }
    }

    /**
     * 移除前count个数据
     *
     * @param count 数量
     */
    public synchronized void remove(int count) {
        try {
            // Returns early when there is nothing to remove, that is, when the queue and its file
            // are both empty.
            if (objectQueue.isEmpty() && (objectQueue.file() == null || objectQueue.file().isEmpty())) {
                return;
            }
            objectQueue.remove(count);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("移除数据失败..." + e.getMessage());
        }
    }

    /**
     * 移除全部数据
     */
    public synchronized void clear() {
        try {
            objectQueue.clear();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("清除数据失败..." + e.getMessage());
        }
    }

    /**
     * 获取所有数据
     */
    public synchronized List<String> peek() {
        try {
            return objectQueue.asList();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("获取数据失败..." + e.getMessage());
            // Returns null rather than an empty list to signal a read failure, so callers must
            // check for it.
            return null;
        }
    }

    /**
     * 获取前count个数据
     */
    public synchronized List<String> peek(int count) {
        try {
            return objectQueue.peek(count);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("获取数据失败..." + e.getMessage());
            return null;
        }
    }
}
