/*
 * Gathers file, storage and app helpers used across the app. The instance methods write text into
 * the app's private files through openFileOutput, which works only on an instance attached to a
 * Context, or copy streams to absolute paths through Copy2Phone. Static read turns a path into an
 * InputStream from HTTP, from the asset manager (falling back to the class loader) or from the
 * filesystem, after preferring an "_encrypt" sibling file. Other static helpers wrap package
 * queries, boolean and string SharedPreferences, and recursive deletion. A storage-directory path
 * is computed once and kept in externalcacheDir until purgeExternalCacheDir clears it.
 */
package LORLEVIO.Util;

import LORLEVIO.Manager.BmaManager;

import Bluepin.lib.AES;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipFile;

/**
 * 파일을 쓰고 읽기위한 class
 *
 */
public class FileWriteRead extends Activity {
	
	public static final String SERVER_URI = "http://content.example/2011/epublic/PM_Interaction/Alpha/Android/";
	
	
	static ZipFile zip = null;
	
	public FileWriteRead(){

	}
	
	public boolean writeF(String path, String date){
		return writeFile(path, date, MODE_PRIVATE);
	}
	
	public boolean writeF(String path, InputStream date){
		
		// The bytes are decoded once, in the default charset, after the whole stream is read. Read
		// errors are swallowed, and whatever was read so far is written.
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] b        = new byte[ 4096 ];
		
		try {
        	for (int r; (r = date.read(b)) != -1; ) {
        		sb.write(b, 0, r);
        	}
        } catch(Exception e) {}
		
		return writeFile(path, sb.toString(), MODE_PRIVATE);
	}
	
	/**
	 * Writes into the app's private files directory. path must be a bare file name, since
	 * openFileOutput rejects separators, and the text is encoded in the default charset. Returns
	 * false on an I/O failure; the close in finally covers the case where write threw before the
	 * first close.
	 */
	private boolean writeFile(String path, String date, int mode){
		boolean isSuccess = true;
		FileOutputStream osw = null;
		try {
			osw = openFileOutput(path, mode);
			osw.write(date.getBytes());
			osw.close();
		
		} catch (FileNotFoundException e) {
			isSuccess = false;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		finally{
			if (osw != null){
				try {
					osw.close();
				} catch (IOException e) {
				}
			}
		}
		
		return isSuccess;
	}
	
	ProgressDialog dialog;


	public void writeFile(String path, final InputStream input){
		
		
		// Creates the parent folders named by everything before the last '/', so path must contain
		// a '/'. Copy failures are only logged, not reported.
		File f = new File(path.substring(0,path.lastIndexOf("/")));
		f.mkdirs();
		
		try {
			Copy2Phone(input, path);
		} catch(Exception ex) {
			Log.d("!","ex: " + ex);
		}
	}
	
	public void WriteToCashFile(String path, final InputStream input){
		
		File f = new File(
				Environment.getExternalStorageDirectory() + 
				"/.BMA", 
				path);
		
		// mkdirs creates the target itself as a directory, along with its parents. The delete
		// below removes that empty directory, or an older file of that name, and leaves the
		// parents ready for Copy2Phone.
		f.mkdirs();
		if(f.exists()){
			f.delete();
		}

		
		try {
			Copy2Phone(input, f.getAbsolutePath());
		} catch(Exception ex) {
			Log.d("!","ex: " + ex);
		}
	}
	/**
	 * Builds a path in the app's internal cache directory from BmaManager's context. Nothing is
	 * created or checked.
	 */
	public static File FileToCash(String path)
	{
		return new File( 
				BmaManager.getInstance().getContext().getCacheDir(), 
				path);
	}
	
	public void Copy2Phone(InputStream is, String path) throws IOException {
    	
    	// Opening the stream creates or truncates the file. Convert_InputStreamToFileOutputStream
    	// closes both streams once the copy completes.
    	FileOutputStream fos = new FileOutputStream(path);
    	Convert_InputStreamToFileOutputStream(is, fos);
        
    }
    
    public static void Convert_InputStreamToFileOutputStream(InputStream is, FileOutputStream fos) throws IOException {
            // Copies in 8 KB chunks until read returns a negative count.
            byte[] buff = new byte[8192];
            BufferedInputStream bis = new BufferedInputStream(is);
            while(true){
            	int length = bis.read(buff);
            	if(length < 0) 
            		break;
            	fos.write(buff, 0, length);
            }

            is.close();
            fos.flush();
            fos.close();
    }
    

	/**
	 * Any exception, including one from a null stream, is only printed.
	 */
	public static void close( InputStream in ) {
		try {
			in.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
    
    /**
     * assets 또는 파일 경로에 따라서 파일을 읽음
     */
    public static InputStream read( String filepath ) {						
    	return readFile( filepath );	
    }
    
	/**
	 * 파일을 읽어 InputStream으로 반환한다.
	 * 
	 * @param path				파일위치
	 * @return 					파일스트림
	 */
	private static InputStream readFile( String path ) {
		
		// The path is swapped before the source is chosen, so an existing "_encrypt" name is what
		// gets opened.
		path = Check_Encrypt_Path(path);
		
        InputStream in = null;
		try{
			
			if(path.startsWith("http://")){
				path = new URL(new URL(path), path).toString();
				
				URL url = new URL(path);
	        	URLConnection conn = url.openConnection();
	        	conn.connect();
	        	in = conn.getInputStream();
			}
			else if(IsAssets(path)){
				// Tries the asset manager first. A FileNotFoundException falls back to the class
				// loader, whose getResourceAsStream returns null when nothing is found.
				try{
					in = BmaPageOption.getinstance().shareActivity.getApplicationContext( ).getAssets( ).open( path );
				} catch(FileNotFoundException e){
					in = BmaPageOption.getinstance().shareActivity.getClass( ).getClassLoader( ).getResourceAsStream( path );
					
				}
				
			} else{
				
				in = new BufferedInputStream( new FileInputStream( path ) );
			}
		}catch(Exception e){
			// Any other failure returns in as it stood, normally null, so callers must handle a
			// null stream.
			return in;
		}

		return IsAssets(path) || "".length() == 0 || path.contains(".plist") || path.contains(".wav") || path.contains(".mp3") || path.contains(".mp4") || path.contains(".caf") ? 
				in : AES.inputsreamcrypt( in );	
	}


/**
 * Assets경로인지 아닌지 확인 False면 External
 * */
	public static boolean IsAssets(String path){
		// Anything not under the external storage root and not starting with /data/data/ counts as
		// an asset name. For example, "img/a.png" gives true and "/data/data/pkg/a.png" gives
		// false.
		if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || path.startsWith("/data/data/"))
			return false;
		else
			return true;
	}
	
	/**
	 * Context에서 assets을 읽어야하는지, SDcard의 Cash Path를 읽어야하는지 판단함.
	 * */
	public static boolean  IsAssets(){
		// True while BmaPageOption.BMA_PATH is empty.
		return BmaPageOption.BMA_PATH.length() == 0;
	}


	
	/**
	 * CashFile의 유무를 체크함.
	 */
	
	public static boolean Is_Exist_Check(String path)
	{
		boolean result = true;
		File file;
		// Zip names are looked up under the external storage .BMA folder. Other paths count as
		// present, with no check, whenever IsAssets() is true.
		if(path.endsWith(".zip")) {
			file = new File(Environment.getExternalStorageDirectory(), ".BMA/"+path );
		} else {
			if(IsAssets())
				return true;
			file = new File(path);
		} 
				
		if(!file.exists()) result = false;
		
		return result;
	}
	
	/***
	 * 보안상을 위해서 이미지 가 암호화 되어있는지를 판단함.
	 * */
	public static boolean Is_Encrypt_Check(String path) {
		
		if(path.contains("_encrypt")) {
			
			// Returns false only when the text from the last '_' to the end is exactly "_encrypt".
			// "a_encrypt" gives false, while "a_encrypt.png" gives true because the extension
			// follows.
			int indexby_ = path.lastIndexOf("_");
			if(path.substring(indexby_).equals("_encrypt")) {
				return false;
			}
		} 
		
		return true;
	}
	
	/**
	 * 암호화되어있는 파일명을 검색해서 읽은 후 없으면 전 데이터를 리턴
	 * */
	public static String Check_Encrypt_Path(String path) {
		
		// "img.png" is checked as "img_encrypt.png"; a path without '.' has no such sibling.
		if(path.lastIndexOf(".") == -1)
			return path;
		String exist = path.substring(0, path.lastIndexOf(".")) + "_encrypt" +
								path.substring(path.lastIndexOf(".")); 
		
		// exists() checks the filesystem, so the swap applies only to real file paths, not to
		// asset names.
		File file = new File(exist);
		if(!file.exists())  {
			exist = path;
		}
		
		return exist;
	}

	
	/**
	 * 해당 어플리케이션이 설치되어 있는지 체크함.
	 * */
	public static boolean App_Is_Installed(String packadgename) {
		
		 PackageManager pack = null;
		 boolean result = false;
		try {
			
			pack = BmaPageOption.getinstance().shareActivity.getPackageManager();
			// getApplicationIcon throws NameNotFoundException for a package that is not installed,
			// which leads to false.
			Drawable drawable = pack.getApplicationIcon(packadgename);
			
			if(drawable != null) return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void App_Delete(String packageName) {
		
		// Opens the system uninstall screen for the package, which asks the user to confirm.
		Uri packageURI = Uri.parse("package:" + packageName);
		BmaPageOption.getinstance().shareActivity.startActivity(
				new Intent(Intent.ACTION_DELETE, packageURI));
	}
	
	public static void App_Call(String pakage){
		// The argument is used as the Intent action, not as a package name. startActivity throws
		// ActivityNotFoundException when nothing handles it.
		BmaPageOption.getinstance().shareActivity.startActivity(
				new Intent(pakage));

	}
	
	public static final String PREF_FILENAME_BILLING = "BILLING";
	public static final String PREF_FILENAME_NOTIC = "NOTIC";
	
	public static final String PREF_KEYNAME_NOTIC_AD = "NOTIC_AD";
	public static final String PREF_KEYNAME_NOTIC_VERSION = "NOTIC_VERSION";
	public static final String PREF_KEYNAME_NOTIC_NON_SHOW = "NOTIC_NON_SHOW";
	
	public static boolean GetSharedPref(String filename, String key) {
		// Mode 0 is MODE_PRIVATE. A missing key reads as false.
		SharedPreferences pref = BmaPageOption.getinstance().shareActivity.getSharedPreferences( filename, 0 );
		Boolean   value = pref.getBoolean(key, false);
		return value;
	}
	
	public static void SetSharedPref(String filename , String key, boolean value) {
		SharedPreferences pref = BmaPageOption.getinstance().shareActivity.getSharedPreferences( filename	, 0 );
        SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, and its success flag is ignored.
		editor.commit();
	}
	
	/**
	 * 문자열 값을 읽는다. (bool 파라미터는 오버로드 구분용)
	 * */
	public static  String GetSharedPref(String filename, String key, boolean bool) {
		
		SharedPreferences pref = BmaPageOption.getinstance().shareActivity.getSharedPreferences( filename, 0 );
		// A missing key reads as an empty string.
		String   value = pref.getString(key, "");
		
		return value;
	}
	
	public static void  SetSharedPref(String filename, String key, String value) {
		SharedPreferences pref = BmaPageOption.getinstance().shareActivity.getSharedPreferences( filename	, 0 );
        SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 임시로 쓰인 캐시를 날려준다.
	 */
	public static void removeTempFile() {
		
		try {
			// Deletes the BMA folder under the cached storage directory, contents first. Errors
			// are ignored.
			File f = new File( getExternalStorageDirectory()+"/BMA" );    
			deleteFile(f);
		}catch (Exception e) {
		}
	}
	
	/**
	 * 파일을 삭제 한다.
	 */
	private static void deleteFile(File f) {
		
		// listFiles gives null when f is absent or not a directory; the loop then throws into the
		// empty catch and nothing is removed. Children go first because File.delete cannot remove
		// a non-empty directory.
		File[] file = f.listFiles();
		try {
		    for (File temp : file) {
		    	if ( temp.isDirectory() )
		    		deleteFile(temp);
		    	else if ( temp.isFile() )
		    		temp.delete();
		    }
		    
		    f.delete();
		} catch (Exception e) { }
	}
	
	
	
	/**
	 * 확장자를 빼고 파일명을 반환한다.
	 * 
	 * @param n					문자열
	 */
    public static String primaryPath( String n ) {
    	String result = null;
		int 	i = n.lastIndexOf( '.' );
		// Needs a dot after the first character with at least one character after it. "a.png"
		// gives "a", while ".png", "a." and "readme" give null.
		if (i > 0 && i <= n.length() - 2) result = n.substring(0, i);
    	return result;
    }
	
	// 비디오 전용 Temp 폴더
	public static String getExternalStorageDirectoryByVideo() {
		String ret = "";
		try{
			// getExternalCacheDir can return null when external storage is unavailable, and the
			// resulting exception selects the Appdata fallback. Unlike
			// getExternalStorageDirectory, nothing is cached here.
			ret = BmaPageOption.getinstance().shareActivity.getApplicationContext().getExternalCacheDir().getAbsolutePath() ;
		}catch(Exception e){
			ret =  Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Appdata";
		}
		
		
		return ret;
	}
	
	/**
	 * Shared by both getExternalStorageDirectory overloads; an empty value means not yet computed.
	 */
	private static String externalcacheDir = "";
	
	public static String getExternalStorageDirectory() {
		String ret = "";
		try {
			// The first result, fallback included, is cached. Later changes to BMA_PATH or storage
			// have no effect until purgeExternalCacheDir runs.
			if( externalcacheDir.length() >= 1 )
				ret = externalcacheDir;
			else {
				// 팩터리 전용 cashPath는 내부 폴더(/data/data/패키지이름) 사용
				if( BmaPageOption.BMA_PATH.startsWith("/data/data/") == true ) 
					ret = "/data/data/"+BmaPageOption.getinstance( ).shareActivity.getApplicationContext().getPackageName();
				else 
					ret = BmaPageOption.getinstance( ).shareActivity.getApplicationContext().getExternalCacheDir().getAbsolutePath() ;
				
				externalcacheDir = ret;
			}
			
		} catch(Exception e) {
			ret = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Appdata";
			externalcacheDir = ret;
		}
		
		
		return ret;
	}
	
	// activity 를 직접 받아 경로를 구한다.
	public static String getExternalStorageDirectory( Activity activity ) {
		String ret = "";
		try {
			if( externalcacheDir.length() >= 1 )
				ret = externalcacheDir;
			else {
				if( BmaPageOption.BMA_PATH.startsWith("/data/data/") == true ) 
					ret = "/data/data/"+activity.getApplicationContext().getPackageName();
				else 
					ret = activity.getApplicationContext().getExternalCacheDir().getAbsolutePath() ;
				
				externalcacheDir = ret;
			}
			
		} catch(Exception e) {
			ret = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Appdata";
			externalcacheDir = ret;
		}
		
		
		return ret;
	}
	
	public static  void purgeExternalCacheDir( ) {
		externalcacheDir = "";
	}
	
	public static void pauseTime_start() {
		// elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
		pauseTime = SystemClock.elapsedRealtime();
	}
	
	private static long pauseTime = 0;
	
	public static void pauseTime_stop() {
		// If pauseTime_start never ran, pauseTime is 0 and this logs the time since boot.
		long pauseTime_back = SystemClock.elapsedRealtime() - pauseTime;
    	 
    	 Log.d(FileWriteRead.class.getSimpleName(), "pauseTime : " + pauseTime_back);
	}
		
}
