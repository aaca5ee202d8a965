/*
 * Downloads a zipped bundle through an ftp URL with URLConnection, writes it to
 * BMA_PATH/<name>.zip, extracts it next to the zip and deletes the archive. The whole job runs
 * inside the constructor on the caller's thread. The result goes to the given handler as code 0 on
 * success or 1 on failure. FileWriteRead.aesstatus picks the server folder, and AES.getRambyRate
 * scales the copy buffers.
 */
package Container;

import Bluepin.lib.AES;
import Bluepin.lib.FileWriteRead;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Download {
	/**
	 * For example, a rate of 4 gives a 4096-byte buffer for both the download and the extraction.
	 */
	private final int bufferSize = 1024 * AES.getRambyRate();
	Handler handler = null;
	public static String FTP_HOST = "192.168.0.28";
	
	public Download(Handler _handler, String filename){
		handler = _handler;
		try{
			String ftpurl = "";
			// When aesstatus is set, the Encrypt subfolder is used. The requested file name always
			// gets ".zip" added.
			if(FileWriteRead.aesstatus){
				ftpurl = "ftp://"+FTP_HOST+"/disk4/test4/4.ANDROID/androidZip/Encrypt/"+filename+".zip";
			}else{
				ftpurl = "ftp://"+FTP_HOST+"/disk4/test4/4.ANDROID/androidZip/"+filename+".zip";
			}
			URL url = new URL(ftpurl);
			url = new URL(url, ftpurl);
			ftpurl = url.toString();
			url = new URL(ftpurl);
			final URLConnection urlconn = url.openConnection();
			FileWriteRead.Log("d", "Download", "URL : "+ftpurl);
			urlconn.connect();
			final InputStream in = urlconn.getInputStream();
			// The destination is BMA_PATH, then "/", then the name; ZipWrite collapses the doubled
			// slash if BMA_PATH already ends with one.
			ZipWrite(FileWriteRead.BMA_PATH+"/"+filename, in);
		}catch(Exception e){
			e.printStackTrace();
			FileWriteRead.Log("d","Download","Exception : "+e.getMessage());
			// Failures before ZipWrite, such as a bad URL, a refused connection or a failed
			// stream, report code 1 here.
			handler.sendEmptyMessage(1);
		}
	}

	private void ZipWrite(String fullPathName, InputStream in){
		// For example, "/data/books//fox.bundle" becomes "/data/books/fox.bundle".
		fullPathName = fullPathName.replace("//", "/");
		FileOutputStream fos = null;
		try{
			FileWriteRead.Log("d", "Download", "ZipWrite write zip file.");
			File file = new File(fullPathName+".zip");
			file.createNewFile();

			fos = new FileOutputStream(file);
			byte[] buffer = new byte[bufferSize];
			int len;
			try{
				while((len = in.read(buffer)) > 0){
					fos.write(buffer, 0, len);
				}
				in.close();
				fos.close();
			}finally {
				// Unziper runs in finally, so it also runs after a failed copy, and it sends its
				// own result message.
				this.Unziper(fullPathName);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Unziper has already answered once the zip file was open for writing
			if(fos == null)
				handler.sendEmptyMessage(1);
		}
	}

	private boolean isInsideDirectory(String baseDir, String entryName) throws IOException {
		// Canonical paths resolve ".." segments. With base /a/b, the entry "../c" becomes /a/c,
		// which does not start with "/a/b/" and is rejected.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(baseDir, entryName).getCanonicalPath();
		// The trailing separator keeps a sibling such as /a/bc from matching the base /a/b.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private void Unziper(String fullPathName){
		FileWriteRead.Log("d", "Download", "Unziper : unzip and delete zip file.");
		ZipFile zfile = null;
		String zipName = fullPathName + ".zip";
		// if the archive already contains the bundle folder, extract into the parent directory
		try{
			final String filename = fullPathName.substring((fullPathName.lastIndexOf("/") + 1), fullPathName.length());
			zfile = new ZipFile(zipName);
			// Only the first entry is checked. If its name contains the bundle name, as in
			// "fox.bundle/x", extraction targets the parent folder so the files do not nest twice.
			// Errors here are ignored and leave the target unchanged.
			final String filePath = zfile.entries().nextElement().getName();
			if(filePath.contains(filename))
				fullPathName = fullPathName.substring(0, (fullPathName.lastIndexOf("/")+1));
			zfile.close();
			zfile = null;
			System.gc();
		}catch(Exception e){

		}
		try{
			zfile = new ZipFile(zipName);
			Enumeration<?> zipenu = zfile.entries();
			
			while(zipenu.hasMoreElements()){
				final ZipEntry zipentry = (ZipEntry)zipenu.nextElement();
				final String strEntry =  zipentry.getName();
				if(!isInsideDirectory(fullPathName, strEntry)){
					FileWriteRead.Log("e", "Download", "Unziper skipped entry : /"+strEntry);
					continue;
				}
				// The loop walks through each "/" in the entry name and creates each ancestor
				// folder: "a/b/c.txt" creates "a", then "a/b". An entry such as "a/b/" ends with
				// loop equal to its length, so it is treated as a folder and no file is written
				// for it.
				int loop = 0;
				boolean isDirectory = false;
				while(true){
					if(strEntry.indexOf("/", loop) != -1){
						final String strDirectory = strEntry.substring(0, strEntry.indexOf("/", loop));
						File fileDirectory = new File(fullPathName+"/"+strDirectory);
						if(!fileDirectory.exists()){
							fileDirectory.mkdirs();
						}
						loop = strEntry.indexOf("/", loop) + 1;
						if((loop) == strEntry.length()) {
							isDirectory = true;
						}
					}else{
						break;
					}
				}
				
				if(!isDirectory){
					int nLength;
					InputStream inputStream = null;
					FileOutputStream fileoutputstream = null;
					byte[] byteBuffer = null;
					try {
						inputStream = zfile.getInputStream(zfile.getEntry(strEntry));
						byteBuffer = new byte[bufferSize];
						
						final File file = new File(fullPathName);
						file.mkdirs();
						fileoutputstream = new FileOutputStream(file.getAbsoluteFile()+"/"+strEntry);
						
						while(true){
								nLength = inputStream.read(byteBuffer);
								if(nLength > 0) {
									fileoutputstream.write(byteBuffer, 0, nLength);
								}
								else {
									fileoutputstream.flush();
									break;
								}
						}
					}catch(OutOfMemoryError e){
						FileWriteRead.Log("e", "Download", "Unziper OutOfMemoryError : /"+strEntry);
					}finally{
						if(inputStream!=null){
							inputStream.close();
						}
						if(fileoutputstream != null){
							fileoutputstream.close();
						}
					}
				}
			}
			// Code 0 is sent only after the archive is closed and the zip is deleted.
			try{
				zfile.close();
				new File(zipName).delete();
				handler.sendEmptyMessage(0);
			}catch(Exception e){

			}
		}catch(Exception e){
			// On an exception, code 1 is sent first and then the archive is closed and deleted.
			handler.sendEmptyMessage(1);
			try{
				if(zfile != null){
					zfile.close();
					new File(zipName).delete();
				}
				
			}catch(Exception e2){
				
			}
		}catch(Error e){
			// Other Errors close and delete the archive and send code 0, then are rethrown to the
			// caller.
			if(zfile != null){
				try{
					zfile.close();
					new File(zipName).delete();
					handler.sendEmptyMessage(0);
				}catch(Exception e2){

				}
			}
			throw e;
		}
	}
}
