/*
 * Encrypts and decrypts data with AES in CBC mode with PKCS7 padding from the "BC" provider, keyed
 * by the static AESKEY bytes and the fixed iv, so both directions must share them. Decryption
 * drains a stream into memory and returns a new in-memory stream. Encryption walks a file or
 * directory tree and writes each result under a path made by text substitution. The other static
 * helpers format a time, read a stream into a String and derive a cached figure from total RAM.
 */
package Bluepin.lib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	public static final int BUFFER_SIZE = 5120;

	static byte[] iv = { 73, 118, 97, 110, 32, 77, 101, 100, 118, 101, 100,
			101, 118, 100, 101, 118 };

	static String AESKEY = "YOUR_AES_KEY_HERE"; // bma5 key
	private static int rambyrate = 0;

	/**
	 * Returns null on any failure, including a wrong key or bad padding reported by doFinal, so
	 * callers must check for it. The whole plaintext is held in memory before the stream is
	 * returned.
	 */
	static public InputStream inputsreamcrypt(InputStream ip) {
		ByteArrayOutputStream ba = null;
		// AES
		try {

			SecretKey key = new SecretKeySpec(AESKEY.getBytes(), "AES");

			IvParameterSpec ivspec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING", "BC");

			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);

			int read = 0;
			byte[] buffer = new byte[BUFFER_SIZE];

			try {
				ba = new ByteArrayOutputStream();

				while ((read = ip.read(buffer)) != -1) {
					ba.write(cipher.update(buffer, 0, read));
				}

				// Always call final on the Cipher
				ba.write(cipher.doFinal());

			} finally {
				if (null != ba) {
					try {
						ba.close();
					} catch (IOException e) {
						/* ignore */
					}
				}
			}

		} catch (Exception e) {
			System.out.println("NAME" + e);
			return null;
		}

		// ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns the full
		// result here.
		return new ByteArrayInputStream(ba.toByteArray());
	}

	/**
	 * Destinations come from String.replace, which swaps every occurrence of srcT; for example
	 * "/a/src/x" with srcT "src" and desT "enc" becomes "/a/enc/x". flg deletes each source file
	 * after it is written, and recursive calls pass false, so only files directly under the
	 * top-level source are removed.
	 */
	public static void encryptFile(File aSource, String srcT, String desT,
			boolean flg) {
		File[] ftlist = aSource.listFiles();

		if (aSource.isFile() && ftlist == null) {
			ftlist = new File[] { aSource };
		}

		try {
			SecretKey key = new SecretKeySpec(AESKEY.getBytes(), "AES");

			IvParameterSpec ivspec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING", "BC");

			// This cipher is reused for every file at this level; doFinal resets it to its
			// initialized state, so each file restarts the CBC chain with the same IV.
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);

			int read = 0;
			for (File child : ftlist) {
				if (child.isDirectory()) {
					encryptFile(child, srcT, desT, false);
				} else if (child.isFile()) {
					String childFp = child.getAbsolutePath();
					String checkFp = childFp.replace(srcT, desT);
					String filePath = child.getParent().replace(srcT, desT);

					InputStream ip = new BufferedInputStream(
							new FileInputStream(child));
					File parent = new File(filePath);
					parent.mkdirs();
					byte[] buffer = new byte[BUFFER_SIZE];

					FileOutputStream ba = new FileOutputStream(new File(checkFp));

					try {
						while ((read = ip.read(buffer)) != -1) {
							ba.write(
									cipher.update(buffer, 0, read));
						}

						// Always call final on the Cipher
						ba.write(cipher.doFinal());

					} finally {
						if (null != ip) {
							ip.close();
						}
						if (null != ba) {
							ba.flush();
							ba.close();
						}
					}
					if (flg) {
						child.delete();
					}
				}
			}

		} catch (Exception e) {
			// Any failure, including a missing source whose listFiles returns null, ends the whole
			// walk at that point and is only logged.
			Log.d("!", "encryptFile e : " + e.getMessage());
		}

	}

	public static String parseDate(final long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/** 把传递过来的毫秒数转换成日期吧 */
		Date dd = new Date(times);
		return sdf.format(dd);
	}

	public static String writeF(InputStream is) throws IOException {
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(is));

			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return writer.toString();
	}

	/**
	 * Takes the last number before " kB" on the first line of /proc/meminfo as total memory in kB.
	 * Example: 2048000 kB gives 2000 MB and round(2000 / 80.3) = 25; a parse failure keeps the
	 * default 1000, giving 12. Only a nonzero result is reused on later calls.
	 */
	public static int getRambyRate() {
		int remb = 1000;
		if (rambyrate != 0) {
			return rambyrate;
		}

		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");

			String load = reader.readLine();

			String[] sarray = load.split(" kB")[0].split(" ");

			int totalMem = Integer.parseInt(sarray[sarray.length - 1]);

			int mx = Math.round(totalMem / 1024);
			Log.i("!", "< readTotalRam() >" + mx);
			remb = mx;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		rambyrate = Math.round(remb / 80.3f);
		
		return rambyrate;
	}
}
