/*
 * Fetches a company-specific zip archive over FTP, stores it beside the folder named by
 * BmaPageOption.BMA_PATH and extracts it into that folder, reporting the outcome through the
 * supplied Handler. All of this work runs synchronously inside the constructor. The constructor
 * builds the URL and connects, ZipWrite copies the stream into a .zip file and, once that file is
 * open, hands it to Unziper. Unziper extracts the entries, deletes the archive and sends message 0
 * on success or 1 on failure.
 */
package LORLEVIO.Util;

import Bluepin.lib.AES;

import android.os.Handler;
import android.util.Log;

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
	Handler handler = null;
	// FTP 서버 (host:port)
	public static String SERVER = "203.0.113.10:9862";
	/**
	 * Buffer length in bytes for both copying and extracting: the AES.getRambyRate() result times
	 * 1024, so a result of 8 gives 8192-byte buffers.
	 */
	private final int bufferSize = AES.getRambyRate()*1024;
	
	public Download(Handler H, String DownloadCompanyCode){
		handler = H;
		
		try {
			String inurl="";
			String outURL="";
			if(inurl.length()>=1){
				inurl = "ftp://"+SERVER+"/disk4/test4/4.ANDROID/androidZip/Encrypt/"+DownloadCompanyCode+".zip";
			}else{
				inurl = "ftp://"+SERVER+"/disk4/test4/4.ANDROID/androidZip/"+DownloadCompanyCode+".zip";
			}
			URL url = new URL(new URL(inurl), inurl);
			inurl = url.toString();
			URLConnection urlc = url.openConnection();
    		
			outURL = BmaPageOption.BMA_PATH;
			Log.d("Download","URL : "+inurl);
			urlc.connect();
			
			
			
			//임시 zip 파일로 만들기
			ZipWrite(outURL, urlc.getInputStream());
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Download","Exception : "+e.getMessage());
			// Reports 1 for failures while building the URL or connecting; ZipWrite catches its
			// own exceptions, so they never reach this block.
			handler.sendEmptyMessage(1);
		}
	}
    
    private void ZipWrite(String outUrl, InputStream urlis){
    	FileOutputStream fos = null;
    	try{
    		Log.d("Download","ZipWrite write zip file.");
    		
    		// Turns the folder path into a sibling archive path by dropping its last character, so
    		// a path ending in "/bma/" becomes one ending in "/bma.zip"; the path is expected to
    		// end in one trailing character such as the separator.
    		outUrl = outUrl.substring(0,outUrl.length()-1);
    		outUrl+=".zip";
    		
			File newFile =  new File(outUrl);
			newFile.createNewFile();
	    	
			//임시 저장소
			fos = new FileOutputStream(newFile);
	    	
	        //저장할 데이터 버퍼.
	        byte [] buf = new byte[bufferSize];
	        try{
		        //데이터 저장
		        int numRead = 0;
		        while ((numRead = urlis.read(buf)) > 0){
		        	fos.write(buf, 0 , numRead);
		        }
		        //입력스트림 close 및 파일 출력스트림 close
		        urlis.close();
		        fos.close(); 
	        }finally{
	        	//zip파일 되었으면 하나씩 풀기 (".zip" 을 뗀 경로)
	        	Unziper(outUrl.substring(0,outUrl.length()-4));
	        }
    	} catch (Exception e) {
    		// When fos is set, the finally block has already run Unziper, which sent its own 0 or
    		// 1, so only earlier failures (creating or opening the file) report here.
    		e.printStackTrace();
    		//zip 파일을 열기 전에 실패했을 때만 (그 뒤에는 Unziper가 알림)
    		if(fos == null)
    			handler.sendEmptyMessage(1);
		}
    }
    
    //Zip 풀기
    private void Unziper(String Directory){
		Log.d("Download","Unziper : unzip and delete zip file.");
    	
		ZipFile zipFile = null;
		try {
			zipFile =new ZipFile(Directory +".zip");
			Enumeration<?> files = zipFile.entries();
			while (files.hasMoreElements()){
				ZipEntry entry = (ZipEntry)files.nextElement();
				String strEntry = entry.getName();
				// Canonical-path check that rejects entries such as "../x" that would land outside
				// Directory; the IOException ends extraction and reports 1.
				if (!isInside(new File(Directory), new File(Directory, strEntry))) {
					throw new IOException("Entry outside target directory: " + strEntry);
				}
				int pos = 0;
				boolean bIsDirectory = false;
				// Creates each parent folder named in the entry: "a/b/c.txt" makes Directory/a and
				// then Directory/a/b, while "a/b/" ends on its last slash and is marked as a
				// directory with nothing to write.
				while (true) {
					int index = strEntry.indexOf("/", pos);
					if (index==-1)
						break;

					String strDirectory = strEntry.substring(0,index);
					File f = new File(Directory+"/"+strDirectory);
	
					if(!f.exists()) {
					   f.mkdirs();
					}
					pos = index+1;
					if (index+1 == strEntry.length()) {
						bIsDirectory = true;
					}
				}
	
				if (!bIsDirectory) {
					byte [] pByte = null;
					try {
						InputStream is = zipFile.getInputStream(zipFile.getEntry(strEntry));
						pByte = new byte[bufferSize];
						File outputFile = new File(Directory);
						outputFile.mkdirs();

						FileOutputStream fos=new FileOutputStream(outputFile.getAbsoluteFile()+"/"+strEntry);
						try {
							while (true){
	    						int nLength = is.read(pByte);
	    						if (nLength <= 0)
	    							break;
	    								fos.write(pByte,0,nLength);
	    						}
							fos.flush();
	    				}finally {
	    					if (is !=null)
	    						is.close();
	    					if (fos !=null)
	    						fos.close();
	    				}
					} catch (OutOfMemoryError e) {
						// An entry that runs out of memory is logged and skipped, and extraction
						// carries on with the next entry.
						Log.d("Download","Unziper OutOfMemoryError : /"+strEntry);
					}
				}
			}
			// Reached only after every entry has been handled, so 0 means the whole archive was
			// processed.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			handler.sendEmptyMessage(1);
		} finally {
			// The archive is closed and deleted only if it was opened; if opening failed, the .zip
			// file stays on disk.
			if(zipFile != null){
				try {
					zipFile.close();
	        		File zipArchive = new File(Directory+".zip");
	        		zipArchive.delete();      
				} catch (Exception ee) {
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first; the separator-terminated
	 * prefix keeps "/out2/x" from counting as inside "/out", while the base path itself counts as
	 * inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
