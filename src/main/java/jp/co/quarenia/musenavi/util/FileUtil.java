/*
 * Static helpers for copying, reading, writing, deleting and unzipping files. Each public copy
 * overload passes its data to the private stream-to-stream copy, which moves it in 1024-byte
 * chunks. The other methods open their streams in try-with-resources blocks, which close them.
 * readAllBytes and write use the app's private file area through the given Context. unzip checks
 * where each archive entry resolves, then writes it through the same copy path.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ファイル操作のutilityクラス。
 */
public class FileUtil {

    /**
     * コンストラクタ。
     * utilityクラスにつき、インスタンス化不可・継承不可とする。
     */
    private FileUtil() {
    }
  
    /**
     * ファイルコピーを行う。
     * 
     * @param original コピー元ファイル
     * @param copy コピー先ファイル
     * @throws IOException
     */
    public static void copy(File original, File copy) throws IOException {
        try (InputStream is = new FileInputStream(original)) {
            // Delegating to the stream overload means the target file is created, or truncated if
            // it exists, before any bytes are written.
            FileUtil.copy(is, copy);
        }
    }
  
    /**
     * ファイルコピーを行う。
     * 
     * @param is コピー元InputStream
     * @param copy コピー先ファイル
     * @throws IOException
     */
    public static void copy(InputStream is, File copy) throws IOException {
  
        // Opening FileOutputStream creates the target or truncates an existing one. Resources
        // close in reverse order, so the buffered stream flushes into os before os closes.
        try (BufferedInputStream bis = new BufferedInputStream(is);
            OutputStream os = new FileOutputStream(copy);
            BufferedOutputStream bos = new BufferedOutputStream(os)) {
            FileUtil.copy(bis, bos);
        }
    }
  
    /**
     * ファイルコピーを行う。
     * 
     * @param is コピー元InputStream
     * @param os コピー先OutputStream
     * @throws IOException
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        // read returns -1 at end of stream, which ends the loop. Only the count actually read is
        // written, so a 1324-byte input is copied as one full 1024-byte chunk plus a 300-byte
        // partial chunk.
        byte[] b = new byte[1024];
        int written = -1;
        while ((written = is.read(b)) > 0) {
            os.write(b, 0, written);
        }
    }

    /**
     * ファイルをreadし、byte配列へ変換する。
     * 
     * @param context Context
     * @param filename 読み込むファイル
     * @return byte配列
     * @throws IOException
     */
    public static byte[] readAllBytes(Context context, String filename) throws IOException {
        // openFileInput resolves filename inside the app's private files directory and throws
        // FileNotFoundException when no such file exists.
        try (FileInputStream in = context.openFileInput(filename)) {
            try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                FileUtil.copy(in, os);
                return os.toByteArray();
            }
        }
    }

    /**
     * ファイルを書き込む。 
     * 
     * @param context Context
     * @param filename 書き込むファイル
     * @param bytes バイト配列
     * @throws IOException
     */
    public static void write(Context context, String filename, byte[] bytes) throws IOException {
        // MODE_PRIVATE replaces any existing file with the same name instead of appending to it.
        try (FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            out.write(bytes);
        }
    }

    /**
     * Fileを削除する。 
     * 
     * @param file 削除するfile
     */
    public static void delete(File file) {
        if (file.exists()) {
            // The boolean result of delete is not checked, so callers get no signal whether the
            // file was removed.
            file.delete();
        }
    }

    /**
     * ZIPファイルを解凍する。 
     * @param zipFile 解凍対象のzipファイル
     * @param targetDir 解凍先ディレクトリ
     * @throws IOException
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        try (ZipFile file = new ZipFile(zipFile)) {
            String targetPath = targetDir.getCanonicalPath();
            // The trailing separator makes the prefix test exact. With target /data/out, an entry
            // resolving to /data/outside does not start with "/data/out/" and is rejected.
            String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;
            Enumeration<?> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Backslashes become forward slashes, so entries named with Windows separators map
                // to subdirectories. getCanonicalPath then resolves any .. segments before the
                // containment test.
                File entryDest = new File(targetDir, entry.getName().replaceAll("\\\\", "/"));
                String entryPath = entryDest.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPrefix)) {
                    // An entry that resolves outside the target aborts the whole unzip with this
                    // exception. Entries extracted before it stay on disk.
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    entryDest.mkdirs();
                } else {
                    // Parent directories are created first because an archive need not list
                    // directory entries before the files inside them.
                    entryDest.getParentFile().mkdirs();
                    try (InputStream is = file.getInputStream(entry)) {
                        FileUtil.copy(is, entryDest);
                    }  
                }
            }
        }
    }
    
}
