/*
 * Static helpers for reading bundle files, copying a bundled asset folder to the external cache,
 * choosing a storage directory, and trimming a history file. readFile picks the source by path:
 * files under external storage or /data/data/ are opened from disk and every other path as an app
 * asset, then non-.plist, non-splash streams are wrapped by AES.inputsreamcrypt while aesstatus is
 * true. assetsTosdcard, recursive and writeFile walk the asset tree, using the isDir naming rule
 * to tell folders from files. ReWrite_userhistory relies on GetDifferenceOfDate to count the days
 * between two dates.
 */
package Bluepin.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.zip.ZipFile;

public class FileWriteRead extends Activity {
	public static final String SERVER_URI ="http://cdn.publisher.example/2011/epublic/PM_Interaction/Alpha/Android/";
	public static final String BUNDLENAME = "bundlename";
	public static boolean isexit = false;
	/**
	 * Read by readFile to decide on AES wrapping and by both setBMA_PATH overloads to pick the
	 * folder name, so it must be set before the first of those calls.
	 */
	public static boolean aesstatus = false;
	public static int videoseek = 0;
	public static boolean m_isPause = false;
	public static String SPLASHPATH = "Splash.jpg";
	/**
	 * Empty until a setBMA_PATH overload fills it once; it then ends in "/" so callers can append
	 * file names.
	 */
	public static String BMA_PATH = "";
	public static int pageNumber = 0;
	static ZipFile zip = null;


	/////////////////////////////////////////
	//////////// Read File  Method //////////
	////////////////////////////////////////
	public static InputStream  read(String path){
		// Borrows the application context from whichever of InterfaceFrame or Splash has a live
		// instance, trying InterfaceFrame first; with neither, nothing is opened and null is
		// returned.
		if(InterfaceFrame.getinstance()!=null){
			return readFile(path, InterfaceFrame.getinstance().getContext().getApplicationContext());
		}else if(Splash.getinstance()!=null){
			return readFile(path, Splash.getinstance().getContext().getApplicationContext());
		}else return null;


	}

	public static InputStream read(String path,Context context) {
		return readFile(path, context);
	}

	private static InputStream readFile(String path, Context context) {
		InputStream is =null;
		FileInputStream fi;

		try {
			if(path.startsWith("http://")){
	    		path = new URL(new URL(path), path).toString();
                URL url = new URL(path);
                URLConnection cn = url.openConnection();
                cn.connect();
                cn.getInputStream();
			}
			// Only absolute paths under external storage or the app data tree go to the file
			// system; relative paths such as "Splash.jpg" are looked up in the APK assets.
			if(path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || path.startsWith("/data/data/")){
				fi = new FileInputStream(path);

				is = new BufferedInputStream(fi);
			}else{
				is = context.getAssets().open(path);
			}
		} catch (Exception e) {
			// Any failure while opening returns the stream as it stands, which is null, so callers
			// must check for null.
			return is;
		}
		if(path.contains(".plist")){

		}else{
			if(FileWriteRead.aesstatus){
				// The splash image is never passed to AES.inputsreamcrypt, even when aesstatus is
				// true.
				if(!path.contains(FileWriteRead.SPLASHPATH))
					is=AES.inputsreamcrypt(is);
			}
		}

		return is;
	}
	/////////////////////////////////////////////////
	////////////  Bundle 을 SD카드에 복사하는 코드 /////
	/////////////////////////////////////////////////
	public static void assetsTosdcard(Context context, String bundlename) {

		File fi = new File(context.getExternalCacheDir(), bundlename);
		// An existing top-level folder skips the whole copy, so a copy cut off midway is not
		// finished on later calls.
		if (fi.exists()) {

		} else {
			try {
				String[] filePath = context.getAssets().list(bundlename);

				for (String path : filePath) {
					if (isDir(path)) {
						// isDir judges only the name, so an asset file with no extension is
						// treated as a folder and listed instead of copied.
						recursive(context, bundlename +"/"+path);
					} else {
						writeFile(context, bundlename+"/"+path);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	private static void recursive(Context context,String path_) {
		try {
			String[] filePath = context.getAssets().list(path_);
			for (String path : filePath) {
				if (isDir(path)) {
					recursive(context, path_+"/"+path);
				} else {
					writeFile(context, path_+"/"+path);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void writeFile(Context context, String path) {
		String CachPath = context.getExternalCacheDir().getAbsolutePath();
		File outputFile;

		if (!isDir(path)) {
			outputFile = new File(CachPath, path);
			// Creates the mirrored folder chain under the external cache before the output stream
			// is opened.
			outputFile.getParentFile().mkdirs();
			try {

				InputStream is = context.getAssets().open(path);
				byte[] byteBuffer = new byte[5 * 1024];
				
				int nLength;

				FileOutputStream fos = new FileOutputStream(outputFile);

				try {
					while (true) {
						nLength = is.read(byteBuffer);
						// read returns -1 at end of stream; a 0 result is also treated as the end,
						// and the loop flushes and stops.
						if (nLength > 0){
							fos.write(byteBuffer, 0, nLength);
						}
						else{
							fos.flush();
							break;
						}
					}
				} finally {
					if (is != null) is.close();
					if (fos != null) fos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/////////////////////////////////////////////////
	////////////  Bundle Path 세팅하는 코드 ///////////
	/////////////////////////////////////////////////
	public static void setBMA_PATH(){
		// Keeps the first computed path, so a later change to aesstatus has no effect once
		// BMA_PATH is set.
		if(FileWriteRead.BMA_PATH.length()>0){

		}else{
			File makeDir;
			if(aesstatus){
				makeDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Bluepin");
			}else{
				makeDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Normal");
			}
			makeDir.mkdirs();

			FileWriteRead.BMA_PATH = makeDir.getAbsolutePath() + "/";
		}

	}
	/**
	 * Same as the no-argument overload, but it places the folder under the app's external cache
	 * directory instead of the external storage root.
	 */
	public static void setBMA_PATH(Activity context){
		if(BMA_PATH.length()>0){

		}else{
			File makeDir;
			if(aesstatus){
				makeDir = new File(context.getExternalCacheDir().getAbsolutePath(), "Bluepin");
			}else{
				makeDir = new File(context.getExternalCacheDir().getAbsolutePath(), "Normal");
			}
			makeDir.mkdirs();

			BMA_PATH = makeDir.getAbsolutePath() + "/";
		}

	}

	/////////////////////////////////////////
	//////////// 파일 존재 여부 확인 하는 코드 ///////
	/////////////////////////////////////////
	public static boolean Is_Exist_Check(String source){
		File fi = new File(source);
		return fi.exists();
	}

	/////////////////////////////////////////
	//////////// Bundle 인지 확인 함수 ///////
	////////////////////////////////////////
	private static boolean isDir(String path) {
		boolean result = true;
		// A dot at index 0 or no dot at all means a folder, and so does a suffix of 7 or more
		// characters counting the dot: "page1.jpg" gives ".jpg" (4), a file, while "img" and
		// "a.bundlexx" (".bundlexx", 9) count as folders.
		if (path.lastIndexOf(".") > 0) {
			String temp = path.substring(path.lastIndexOf("."), path.length());
			if (temp.length() < 7)
				result = false;
		}
		return result;
	}

	//////////// 유저 히스토리 데이터 길이 정리 ////////////
	public static void ReWrite_userhistory(String filepath){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filepath);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if(fis!=null){
			BufferedReader bufferReader = null;
			try {
				bufferReader = new BufferedReader(new InputStreamReader(fis));
			} catch (Exception e) {
				
			}
			String line = null;
			String content = "";
			String Date = "";
			boolean Write_ = false;
			String dTime = "";
			int dDay = 0;
			try {
				while (true) {
					line = bufferReader.readLine();
					if (line == null) {
						break;
					}
					// A date line holds "yyyy/mm/dd" right after the 7-character prefix "Data : ",
					// which substring(7, 17) takes out. The first date seen becomes the reference.
					// Reading stops at the first date more than 89 days older than it, dropping
					// that line and every line after it. Example: reference 2012/03/31, then
					// 2011/12/01, gives 121 days and truncates there.
					if (line.contains("Data : 20")) {
						Date = line.substring(7, 17);
						if (!Write_) {
							dTime = Date;
							Write_ = true;
						}
						// Despite its name, dDay holds the year field.
						dDay = Integer.parseInt(Date.split("/")[0].trim()); //yyyy

						int dMonth = Integer.parseInt(Date.split("/")[1].trim());

						int dCurDate = Integer.parseInt(Date.split("/")[2].trim());

						int TdDay = Integer.parseInt(dTime.split("/")[0].trim());

						int TdMonth = Integer.parseInt(dTime.split("/")[1].trim());

						int TdCurDate = Integer.parseInt(dTime.split("/")[2].trim());

						int remain = GetDifferenceOfDate(TdDay, TdMonth, TdCurDate,
								dDay, dMonth, dCurDate);
						if (remain > 89)
							break;
					}
					content = content + line + "\r\n";
				}
				// The kept lines, each ending in "\r\n", replace the file's whole contents.
				new File(filepath).delete();
				try {
					File file = new File(filepath);
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(content.getBytes());
					fos.close();
				} catch (IOException e) {

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		
	}

	//////////// 데이터 날짜 차이 구하기 ////////////
	public static int GetDifferenceOfDate(int nYear1, int nMonth1, int nDate1, int nYear2, int nMonth2, int nDate2){

		// Returns date1 minus date2 in days. The day-of-year of each date is added to the lengths
		// of the whole years between them, which count toward the later date. Example: (2012,1,1)
		// against (2011,12,31) adds 365 for 2011, giving 366 − 365 = 1.
		Calendar cal = Calendar.getInstance(); int nTotalDate1 = 0; int nTotalDate2 = 0;


		int nDiffOfYear = 0;

		if(nYear1 > nYear2){

			for(int i = nYear2; i < nYear1; i++){
 				// Month 12 with day 0 rolls over leniently to December 31 of year i, so
 				// DAY_OF_YEAR gives that year's length, 365 or 366.
 				cal.set(i, 12, 0);
				nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
			}

			nTotalDate1 += nDiffOfYear;

		}else if(nYear1 < nYear2){

			for(int i = nYear1; i < nYear2; i++){
				cal.set(i, 12, 0);
				nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
			}

			nTotalDate2 += nDiffOfYear;
		}

		cal.set(nYear1, nMonth1 - 1, nDate1);

		int nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);
		
		nTotalDate1 += nDiffOfDay;

		cal.set(nYear2, nMonth2 - 1, nDate2);

		nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);

		nTotalDate2 += nDiffOfDay;

		return nTotalDate1 - nTotalDate2;

	}
	/////////////////////////////////////////
	//////////// Log 함수 (출력하지 않음) //////////
	/////////////////////////////////////////
	public static void Log(String st, String tag,
			String Message) {
	}

}
