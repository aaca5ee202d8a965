/*
 * Decrypts packaged content with AES/CBC/PKCS7 through the BC provider into memory or into
 * temporary files, encrypts a folder tree, and offers small text and date helpers. inputsreamcrypt
 * returns the decrypted bytes as an in-memory stream; FileSave writes a decrypted copy to a new
 * .BMA file, using AES for non-mp4 paths and the key-masked copy in FileSave__ for .mp4 paths,
 * which also starts the page's video once enough data is written. Read buffers are sized from
 * total RAM through getRambyRate. FileWriteRead.pauseTime_start and pauseTime_stop bracket each
 * decrypt operation.
 */
package LORLEVIO.Util;

import LORLEVIO.GraphicUtil.VideoView_;
import LORLEVIO.Manager.BmaManager;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

public class AES2 {
	/**
	 * Example: with 2048 MB of RAM, getRambyRate gives round(2048/80.3f)=26, so the buffer is
	 * 26*1024=26624 bytes.
	 */
	public static final int BUFFER_SIZE = getRambyRate()*1024;
	/**
	 * The same static IV is used by every encrypt and decrypt here, so files from encryptFile
	 * decrypt with inputsreamcrypt and FileSave_.
	 */
	static byte iv[] = "IV_PLACEHOLDER_0".getBytes();
	public static InputStream inputsreamcrypt(InputStream input_) {
		FileWriteRead.pauseTime_start();
		ByteArrayOutputStream os = null;

		try {

			SecretKey secretKey = new SecretKeySpec(BmaPageOption.AESKEY.getBytes(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			// If the BC provider or this transformation is unavailable, getInstance throws and the
			// method returns null.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING", "BC");

			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			byte[] buffer = new byte[BUFFER_SIZE];

			try {
				os = new ByteArrayOutputStream();
				while (true) {
					int length = input_.read(buffer);
					if (length == -1)
						break;
					// In CBC decrypt mode update emits only complete blocks and holds back the
					// last one, which doFinal releases with the padding stripped.
					os.write(cipher.update(buffer, 0, length));
				}
				// be sure to call this
				os.write(cipher.doFinal());

			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) /* ignore */{
					}
				}

			}
		} catch (Exception ex) {
			System.out.println("NAME" + ex);
			// Any failure, including bad padding, yields null, so callers must check the result.
			return null;
		}
		FileWriteRead.pauseTime_stop();

		// toByteArray still works after close, since closing a ByteArrayOutputStream has no
		// effect.
		return new ByteArrayInputStream(os.toByteArray());

	}

	public static String FileSave(String path) {
		FileWriteRead.pauseTime_start();
		File dir = new File(FileWriteRead.getExternalStorageDirectory() + "/BMA");
		dir.mkdirs();
		// The file name is the elapsed realtime in milliseconds, so separate calls get distinct
		// names unless they fall in the same millisecond.
		File neofile = new File(dir, SystemClock.elapsedRealtime() + ".BMA");
		// Any path containing ".mp4" anywhere takes the masked-copy branch with video start
		// enabled; all others are AES-decrypted with it disabled.
		if (!path.contains(".mp4")) {
			InputStream input_ = FileWriteRead.read(path);
			FileSave_(dir, neofile, input_, false);
		} else {
			InputStream input_ = FileWriteRead.read(path);
			Log.d("AES", "FileSave Decrypt Thread Start !");
			FileSave__(dir, neofile, input_, true);
		}

		return neofile.getAbsolutePath();
	}

	/**
	 * XORs a in place with b repeated cyclically; with a of 5 bytes and b of 2, the b indices used
	 * are 0,1,0,1,0.
	 */
	private static byte[] XOR(byte[] a, byte[] b) {
		final int bLength = b.length;
		for (int i = 0; i < a.length; i++) {
			a[i] ^= b[i % bLength];
		}
		return a;

	}

	/**
	 * Copies the stream in 5 KB reads; when iscut is set it can start the page video partway
	 * through and stops copying once VideoView_.getisAlloced() returns true.
	 */
	private static void FileSave__(File dir, File newfile, InputStream input_dec, boolean iscut) {
		try {
			OutputStream output = new BufferedOutputStream(new FileOutputStream(newfile));
			byte[] buff_dec = new byte[1024 * 5];
			int iteration = 0;

			try {
				while (true) {
					int byread = input_dec.read(buff_dec);
					if (byread == -1) {
						break;
					}

					// only the first block is XOR-masked
					if (iteration == 0) {
						output.write(XOR(buff_dec, BmaPageOption.AESKEY.getBytes()), 0, byread);
					} else {
						output.write(buff_dec, 0, byread);
					}
					if (iscut) {
						if (!VideoView_.getisAlloced()) {
							// iteration starts at 0, so the video starts on the 11th read, after
							// up to 11*5120=56320 bytes; isvideoPrepared keeps it from starting
							// twice.
							if (!BmaManager.getInstance().pagelayer.isvideoPrepared && iteration >= 10) {
								BmaManager.getInstance().pagelayer.isvideoPrepared = true;
								BmaManager.getInstance().pagelayer.videoview_.start();
							}
						
						}
						else{
							break;	
						}
					}
					iteration++;
				}
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) /* ignore */{
					}
				}
				if (input_dec != null) {
					try {
						input_dec.close();
					} catch (IOException e) /* ignore */{
					}
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileWriteRead.pauseTime_stop();

	}

	/**
	 * AES-decrypts the stream into newfile; with iscut set, the video is started after the first
	 * chunk and copying ends when the condition below fails.
	 */
	private static void FileSave_(File dir, File newfile, InputStream input_dec, boolean iscut) {
		try {
			SecretKey secretKey = new SecretKeySpec(BmaPageOption.AESKEY.getBytes(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING", "BC");

			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			OutputStream output = new BufferedOutputStream(new FileOutputStream(newfile));
			byte[] buff_dec = new byte[BUFFER_SIZE];

			try {
				while (true) {
					int byread = input_dec.read(buff_dec);
					if (byread == -1) {
						break;
					}

					output.write(cipher.update(buff_dec, 0, byread));
					if (iscut) {

						// Copying continues while the video view is not allocated or its decrypt
						// thread is not interrupted; otherwise the loop breaks before doFinal.
						if (!VideoView_.getisAlloced()
								|| !BmaManager.getInstance().pagelayer.videoview_.thread_Decrypt.isInterrupted()) {

							if (!BmaManager.getInstance().pagelayer.isvideoPrepared) {

								BmaManager.getInstance().pagelayer.isvideoPrepared = true;
								BmaManager.getInstance().pagelayer.videoview_.start();
							}
						} else {
							break;
						}
					}
				}
				// be sure to call this
				output.write(cipher.doFinal());

			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) /* ignore */{
					}
				}
				if (input_dec != null) {
					try {
						input_dec.close();
					} catch (IOException e) /* ignore */{
					}
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileWriteRead.pauseTime_stop();

	}

	/**
	 * Encrypts every file under the folder recursively, writing each to the same path with every
	 * "Normal" replaced by "Encrypt", e.g. /x/Normal/a.png to /x/Encrypt/a.png.
	 */
	public static void encryptFile(File filetoencrypt_) {

		File[] files = filetoencrypt_.listFiles();
		try {
			SecretKey secretKey = new SecretKeySpec(BmaPageOption.AESKEY.getBytes(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING",
					"BC");

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
			// One cipher serves all files in this folder; doFinal resets it to its initialized
			// state, so each file is encrypted independently with the same IV.
			for (File f : files) {

				if (f.isDirectory()) {
					encryptFile(f);
				} else if (f.isFile()) {

					String path = f.getAbsolutePath().replace("Normal",
							"Encrypt");
					String dir = f.getParent().replace("Normal", "Encrypt");

					InputStream is = new BufferedInputStream(new FileInputStream(f));
					new File(dir).mkdirs();

					byte[] buff_check = new byte[BUFFER_SIZE];
					FileOutputStream fos = new FileOutputStream(new File(path));

					try {
						while (true) {
							int byread = is.read(buff_check);
							if (byread == -1) {
								break;
							}
							fos.write(cipher.update(buff_check, 0,
									byread));
						}

						// be sure to call this
						fos.write(cipher.doFinal());

					} finally {
						if (is != null)
							is.close();
						if (fos != null) {
							fos.flush(); // 버퍼에 출력스트림이 아직 남아있을테니 비워준
							// 후에 닫아준다
							fos.close();
						}

					}
				}
			}
		} catch (Exception e) {

			// An exception stops the remaining files of this folder and is only logged.
			Log.d("!", "encryptFile e : " + e.getMessage());
		}

	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
	 */
	public static String parseDate(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dd = new Date(date);
		String str_date = formatter.format(dd);

		return str_date;
	}

	/**
	 * Reads the whole stream as text with the platform default charset and closes it afterwards.
	 */
	public static String writeF(InputStream ism) throws IOException {
		final int n = 1024;

		Writer writer = new StringWriter();
		char[] buf = new char[n];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(ism));

			while (true) {
				int count = reader.read(buf);
				if (count == -1)
					break;
				writer.write(buf, 0, count);
			}
		} finally {
			if (null != ism)
				ism.close();
		}
		return writer.toString();
	}
	private static int rambyrate = 0;
	public static int getRambyRate(){
		if (rambyrate != 0){//값이 있으면 메모리 정보를 다시 읽지 않는다.
			return rambyrate;
		}else{
			int DefualtValues = 1000;
			try {
				// Reads the first line of /proc/meminfo; e.g. "MemTotal:  2048000 kB" splits to
				// last token "2048000", and integer division by 1024 gives 2000 MB.
				String load = new RandomAccessFile("/proc/meminfo", "r").readLine();
			  
				String[] trm = load.split(" kB")[0].split(" ");
			  
				String roundnum = trm[trm.length - 1];
				DefualtValues = Integer.parseInt(roundnum);
				DefualtValues = Math.round(DefualtValues / 1024);
				Log.i("!", "< readTotalRam() >" + DefualtValues);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Example: 2000 MB gives round(24.9)=25; if reading fails the default 1000 gives 12.
			rambyrate = Math.round(DefualtValues / 80.3f);
		  	return rambyrate;
		}
	}


}
