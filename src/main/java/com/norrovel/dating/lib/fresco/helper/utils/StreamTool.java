/*
 * Byte helpers that copy one file path to another, overwrite a path with a buffer, and read a
 * path, an InputStream or a Bitmap into a byte array. Reading a path goes through the InputStream
 * reader, while a Bitmap is encoded to PNG in memory.
 */
package com.norrovel.dating.lib.fresco.helper.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamTool {

    /**
     * 将指定文件从输入流复制到输出流
     *
     * @param srcPath 原文件名
     * @param destPath 目标文件名
     * @throws IOException
     */
    public static void copy(String srcPath, String destPath) throws IOException {
        try (FileInputStream input = new FileInputStream(srcPath); FileOutputStream output = new FileOutputStream(destPath)) {
            byte[] cache = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks and writes only len bytes, so a final partial chunk of,
            // say, 300 bytes is not padded with stale buffer data.
            while ((len=input.read(cache)) != -1) {
                output.write(cache, 0, len);
            }
            output.flush();
        }
    }

    /**
     * Overwrites the file at path with the whole buffer.
     */
    public static void write(String path,byte[] buffer) throws IOException{
        try (FileOutputStream output = new FileOutputStream(path)) {
            output.write(buffer);
            output.flush();
        }
    }
    public static byte[] read(String path) throws IOException{
        // The stream opened here is closed by read(InputStream).
        return read(new FileInputStream(path));
    }
    public static byte[] read(Bitmap bitmap) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
        return bos.toByteArray();
    }

    /**
     * 从输入流中获取字节数组
     *
     * @param input 输入流，读取完后关闭
     * @return 读取到的字节数组
     * @throws IOException
     */
    public static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Binding the caller's stream into try-with-resources closes it even when a read throws.
        try (InputStream in = input) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        }
        output.flush();
        output.close();
        return output.toByteArray();
    }
}
