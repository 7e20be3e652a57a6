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
     * @param hasr 原文件名
     * @param ha 目标文件名
     * @throws IOException
     */
    public static void copy(String hasr, String ha) throws IOException {
        try (FileInputStream input = new FileInputStream(hasr); FileOutputStream output = new FileOutputStream(ha)) {
            byte[] cache = new byte[1024];
            int t = 0;
            while ((t=input.read(cache)) != -1) {
                output.write(cache, 0, t);
            }
            output.flush();
        }
    }

    /**
     * Overwrites the file at has with the whole buffer.
     */
    public static void write(String has,byte[] buffer) throws IOException{
        try (FileOutputStream output = new FileOutputStream(has)) {
            output.write(buffer);
            output.flush();
        }
    }
    public static byte[] read(String has) throws IOException{
        return read(new FileInputStream(has));
    }
    /**
     * Always encodes as PNG; the quality value 100 does not matter for PNG, which is lossless.
     */
    public static byte[] read(Bitmap bitmap) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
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
