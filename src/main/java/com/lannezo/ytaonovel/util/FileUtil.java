/*
 * File and stream helpers: size and existence checks, free space, copying, text read and write
 * with a named charset, and copying assets, raw resources or content URIs into files. Every copy
 * runs through writeStreamToFile, which opens and closes the output while the caller opens and
 * closes the input; readStream also leaves its input to the caller. Some helpers throw IOException
 * to the caller; others print the error and return an empty string or nothing.
 */
package com.lannezo.ytaonovel.util;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;

import com.lannezo.ytaonovel.app.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 文件大小(字节), 文件不存在时为0
	 */
	public static int getFileSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		return (int) file.length();
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 该路径所在存储的剩余空间(字节)
	 */
	public static long getAvailableStorage(String path) {
		StatFs statFs = new StatFs(path);
		return statFs.getAvailableBytes();
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(String srcPath, String destPath) throws IOException {
		InputStream in = new FileInputStream(srcPath);
		try {
			// The destination is created or truncated; its parent directory must already exist.
			writeStreamToFile(in, destPath);
		} finally {
			in.close();
		}
	}

	/**
	 * 用rm -r删除文件或目录
	 */
	public static void delFileByRuntime(String path) {
		try {
			// The array form of exec passes the path as one argument with no shell parsing, so
			// spaces in the path are safe. waitFor blocks the caller until rm exits, and the exit
			// code is not read.
			Process process = Runtime.getRuntime().exec(new String[] { "rm", "-r", path });
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按编码读取文本文件, 读取失败返回空字符串
	 */
	public static String readFile(String path, String charsetName) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				// The whole file is read into memory before decoding. An empty file and a failed
				// read both give "".
				return new String(readStream(in), charsetName);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 按编码写入文本文件
	 * @param append true追加, false覆盖
	 */
	public static void writeToFile(String path, String content, boolean append, String charsetName) throws IOException {
		// An unknown charset name throws before anything is written; the writer is closed even if
		// the write fails.
		Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), charsetName);
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * 读取assets中的文本文件(UTF-8), 读取失败返回空字符串
	 */
	public static String readAssestFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				return new String(readStream(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把raw资源写到文件
	 */
	public static void writeRawFileToSdcard(Context context, int rawId, String path) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			// The raw resource is copied byte for byte; the target file is overwritten.
			writeStreamToFile(in, path);
		} finally {
			in.close();
		}
	}

	/**
	 * 把Uri指向的内容复制到私有文件, 失败时不留下文件
	 */
	public static void writeUriToPrivateFile(Uri uri, String path) {
		try {
			InputStream in = MyApp.mInstance.getContentResolver().openInputStream(uri);
			try {
				writeStreamToFile(in, path);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure deletes the target, so a half-written file never stays behind at this
			// path.
			new File(path).delete();
		}
	}

	/**
	 * 把图片加入系统相册
	 */
	public static void writeImageToPublicDir(Context context, String imagePath) {
		try {
			String name = new File(imagePath).getName();
			// The media store makes its own entry from the file, named after the file name with no
			// description; failures are only printed.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, name, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解码下载的有声书章节文件到可播放的文件.
	 * 下载文件按原样保存, 解码即复制.
	 */
	public static void decodeAudioFile(String srcPath, String destPath) {
		try {
			// Because the file is stored as downloaded, decoding is a plain copy; an IOException
			// is only printed.
			copyFile(srcPath, destPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads in 8 KB chunks until read returns -1 and returns all bytes; it does not close the
	 * stream.
	 */
	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}

	/**
	 * Creates or truncates the target, copies in 8 KB chunks and closes only the output.
	 */
	private static void writeStreamToFile(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			out.close();
		}
	}
}
