/*
 * Downloads a bundle archive on a worker thread and unpacks it into a folder, passing each stage
 * to a DownloadListener on the thread that owns this Handler. Download() stops any earlier run and
 * starts a thread that saves the URL's content as dirPath/filename, posts DOWNLOADING progress,
 * then posts DOWNLOAD_COMPLETE and runs UnZip into dirPath/bundle_Name. Each status travels as a
 * ProcessingDATA inside a Message, and handleMessage maps it to a listener call. On errors or the
 * final install result, handleMessage tears the run down through Cancel or remove. The worker and
 * these methods share the ThreadStart flag and the Download and downloadData fields.
 */
package LORLEVIO.Util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadClass extends Handler {
	//Handler 전송값 
	private static final int NULLPOINT = -32563654;
	
    private DownloadClass instance = null;
    
	private ProcessingDATA downloadData = null; //downloadData 사실상 유저에게 보내지는 값의 객체이자 마지막 상황을 저장하는 공간
	private Thread Download = null; //thread는 Download 완료 여부와는 관계 없음 
	
	private DownloadListener listner = null;
	
	/**
	 * Cleared by remove and Cancel; the worker's copy loop and UnZip stop once it is false.
	 */
	private boolean ThreadStart = true;
	
	public DownloadClass(){
		super();
		instance = this;
	}

	//받는쪽 함수 셋팅 
	public void setListner(DownloadListener listner){
		this.listner = listner;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		//ERROR 및  NullPointerException 체크 부분 
		if(msg.what != NULLPOINT && listner != null){
			//정상적으로 메세지 출력
			ProcessingDATA downloadData = (ProcessingDATA) msg.obj;
			// msg.obj is the ProcessingDATA posted by the worker; error outcomes also call Cancel,
			// which deletes downloaded files when a size is known.
			switch(downloadData.getResult()){
			case ProcessingDATA.INSTALL_ERROR:
				listner.ERROR(downloadData);
				Cancel();
				break;
			case ProcessingDATA.INSTALL_STOP:
				listner.ERROR(downloadData);
				Cancel();
				break;
			case ProcessingDATA.ERROR:
				listner.ERROR(downloadData);
				Cancel();
				break;
			case ProcessingDATA.INSTALL:
				Log.d("test","INSTALL");
				break;
			// DOWNLOAD_COMPLETE and INSTALL_COMPLETE both arrive through Complete, so a listener
			// tells them apart by getResult(); only the install result tears the run down.
			case ProcessingDATA.INSTALL_COMPLETE:
				listner.Complete(downloadData);
				remove();
				break;
			// Unlike the install errors, a stopped download is reported without calling Cancel.
			case ProcessingDATA.DOWNLOAD_STOP:
				listner.ERROR(downloadData);
				break;
			case ProcessingDATA.DOWNLOAD_COMPLETE:
				listner.Complete(downloadData);
				break;
			case ProcessingDATA.DOWNLOADING:
				listner.Downloading(downloadData);
				break;
			}
	    }
	}
	
	//Download가 끝났을때 thread 와 downloadData를 Null값으로 만듬 
	private void remove(){

		// Both the flag and the field are cleared because the worker loop runs only while
		// ThreadStart is true and Download == this.
		ThreadStart = false;
		if(Download != null){
			if(Download.isAlive()){
				try{
					Download.interrupt();

				}catch(NoSuchMethodError e){
					e.printStackTrace();
				}
			}
			Download = null;
		}
		if(downloadData != null){
			//번들다운로드 완료 신호 보냄 
			downloadData.setDownloadData(ProcessingDATA.DOWNLOAD_COMPLETE, 0, false);
			downloadData = null;
		}
	}
	
	public void DeleteDir(String dir){
		File file = new File(dir);
		// listFiles returns null when dir is missing or not a directory; the resulting
		// NullPointerException is caught and nothing is deleted.
		File[] childFileList = file.listFiles();
		try{
			for(File childFile : childFileList){
			    if(childFile.isDirectory()){
			        
			    	DeleteDir(childFile.getAbsolutePath());     //하단 디렉토리 존재시 재귀호출
			    }
			    else{
			        childFile.delete();    //하위 디렉토리 없으면 다지움
			    }
			}
			file.delete();    //죄상위 디렉토리까지 삭제 완료
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		Log.d("!","\ufffd\ufffd\uc823\u5a9b\ufffd\ufffd\uafa8\uc9ba");
	}
	
	
	//다운로드 시작 
	private void Start(boolean Start){
		ThreadStart = Start;
	
	}
	
	//thread와 downloadData를 Null값으로 만들기 전에 downloading 되었던 부분들을 지워줌 
	public boolean Cancel(){
		// Returns true whenever run data existed to clear, even if deleting its files threw, and
		// false when nothing was in progress.
		boolean Error = false;
		ThreadStart = false;
		Log.d("!"," Download = "+Download);
		if(Download != null){
			if(Download.isAlive()){
				try{
					Download.interrupt();
				}catch(NoSuchMethodError e){
					e.printStackTrace();
				}
			}
			Download = null;
		}
		Log.d("!"," downloadData = "+downloadData);
		if(downloadData != null){
			try{
				// The size is the content length stored by the worker, which is -1 when the server
				// sends none, so files are removed only once a positive length is known.
				if(downloadData.getSize() > 0){
					DeleteDir(downloadData.getFilePath());
					downloadData.setDownloadData(ProcessingDATA.DOWNLOAD_STOP, 0, false);
				}
				downloadData = null;
			}catch(Exception e){
			}
			Error = true;
		}
		return Error;
	}
	
	//다운로드 정보 
	public void Download(final String dirPath,final String bundle_Name, final String DownURL){
		Log.d("!","in     "+dirPath);
		// remove stops any previous run and Start(true) re-arms the flag; the old thread still
		// exits, because the assignment below makes its Download == this check false.
		remove();
		Start(true);
		downloadData = new ProcessingDATA();
	
		//thread 설정 부분 
		Download = new Thread(){
			
			
			public void run(){
				int process_size = -1;
				//이 thread의 데이터 (다시 Download 하면 필드는 새 데이터로 바뀜)
				ProcessingDATA downloadData = DownloadClass.this.downloadData;
				//인터넷 다운로드 부분 
				try{ 
					URL url = new URL(DownURL);
					URLConnection cn = url.openConnection();
					cn.connect();
					
					//bundle_Name 폴더 만들기
					File f = new File(dirPath+"/"+bundle_Name);
					boolean folder_check = f.exists();
					//존재 여부 
					if(folder_check){
						DeleteDir(dirPath+"/"+bundle_Name);
						f.mkdir();
					}else{
						f.mkdir();
					}
					
					//url stream 설정 부분 
					InputStream input = cn.getInputStream();
					// The archive name is the text after the last slash, e.g. a URL ending in
					// /bundles/pack.zip saves dirPath/pack.zip.
					String filename = DownURL.substring(DownURL.lastIndexOf("/")+1);
					
					downloadData.setSize(cn.getContentLength());
					downloadData.setPath(dirPath);
					downloadData.setFilename(filename);
					
					//압축 파일 이름은 주소에서 마지말 라인 
					File outfile = new File(dirPath,filename);
					if(outfile.exists())
						outfile.delete();
					outfile.createNewFile();
					
					//일정 값 만큼 올라가는거 확인하기 위함
					FileOutputStream output = new FileOutputStream(outfile);	
					byte[] buffer = new byte[1024];
					int readNum = 0; 
					long startTime = SystemClock.elapsedRealtime(),tempTime;
					 
					// Keeps copying while data arrives, the run is not stopped, and no newer
					// Download has replaced this thread.
					while ((readNum != -1) && ThreadStart && Download == this) {
						if((readNum = input.read(buffer)) > 0){
							output.write(buffer,0,readNum);
							tempTime = SystemClock.elapsedRealtime();
							// Progress is the file's length on disk; FileOutputStream writes
							// straight through, so this equals the bytes written so far.
							process_size = (int) outfile.length();
							// Throttles updates: with reads at 20, 40 and 60 ms, only the 60 ms
							// read (more than 50 ms after the start) is posted, and the clock
							// restarts from there.
							if((tempTime - startTime) > 50){
								startTime = SystemClock.elapsedRealtime();
								//시간을 정해서 값 똑같이 들어오는걸 방지
								//데이터 넣어줌 
								downloadData.setDownloadData(ProcessingDATA.DOWNLOADING, process_size, false);
								//쓰레드 -> 핸들러로 메세지 보내는 부분 
								Message msg = Message.obtain(instance,0,downloadData);
								instance.sendMessage(msg);
							}
						}else{
							break;
						}
					}
					
					input.close();
					output.close();
					
					//멈추었는지 확인 
					if(ThreadStart && Download == this){
						//다운로드 완료 했다는걸 알려줌 
						Log.d("!","in     "+dirPath);
						process_size = (int) outfile.length();
						downloadData.setDownloadComplete(ProcessingDATA.DOWNLOAD_COMPLETE, dirPath, filename, true);
						Message msg = Message.obtain(instance, 0, downloadData);
						instance.sendMessage(msg);

						//압축 풀기 부분 
						UnZip(downloadData.getFilePath(), downloadData.getPath()+"/"+bundle_Name);
						//여기서 데이터를  내보냄 
					}else{
						Log.d("test","out");
						process_size = (int) outfile.length();
						downloadData.setDownloadComplete(ProcessingDATA.DOWNLOAD_STOP, dirPath, filename, true);
						Message msg = Message.obtain(instance, 0, downloadData);
						instance.sendMessage(msg);
					}
				}catch (MalformedURLException e) {
					e.printStackTrace();
					// process_size is still -1 if no chunk was written before the failure.
					if(downloadData == null) downloadData = new ProcessingDATA();
					downloadData.setDownloadData(ProcessingDATA.ERROR, process_size, false);
					Message msg = Message.obtain(instance, 0, downloadData);
					instance.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					if(downloadData == null) downloadData = new ProcessingDATA();
					downloadData.setDownloadData(ProcessingDATA.ERROR, process_size, false);
					Message msg = Message.obtain(instance, 0, downloadData);
					instance.sendMessage(msg);
				} catch(NullPointerException e){
					e.printStackTrace();
					//만약 데이터에 손실이 있으면 에러처리 
					if(downloadData == null) downloadData = new ProcessingDATA();
					// Posts only the NULLPOINT code with no data, which handleMessage drops.
					Message msg = Message.obtain(instance, NULLPOINT);
					instance.sendMessage(msg);
					
				}
			}
		};
		Download.start();
		
	}
	
	
	//바운들 압축 풀기 
	private void UnZip(String src, String dest) {
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		try {

			fileInputStream = new FileInputStream(src);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			ZipEntry zipEntry = null;
			
			//바운들 설치 시작을 출력 
			downloadData.setDownloadData(ProcessingDATA.INSTALL, 0, true);
			
			// Stops after the last entry, when the run is stopped, or when the ProcessingDATA no
			// longer reports is_install().
			while (((zipEntry = zipInputStream.getNextEntry()) != null) && (ThreadStart)&&( downloadData == null || downloadData.is_install())) {
				String zipEntryName = zipEntry.getName();
				File file = new File(dest + File.separator	+ zipEntryName);
				if (!isInside(new File(dest), file)) {
					throw new IOException("Entry outside target directory: " + zipEntryName);
				}
				
				// Entries already on disk are skipped rather than overwritten, e.g. a directory
				// entry "a/" that comes after "a/b.txt" has already created folder a.
				if (file.exists()){
					continue;
				}
				//폴더 이름 만들기
				if (zipEntryName.contains("/")) {
					// Creates the folders named before the entry's last slash, so "a/b/c.txt" gets
					// dest/a/b.
					File mkdirfile = new File(dest + File.separator	+ zipEntryName.substring(0, zipEntryName.lastIndexOf("/")));
					if (!mkdirfile.exists())
						mkdirfile.mkdirs();
				}
				
				//폴더라면 continue
				if (zipEntry.isDirectory()){ 
					if(file.exists())
						continue;
					else
						file.mkdirs();
				}else{
					byte[] buffer = new byte[4096];
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileOutputStream,4096);
					int read = 0;
					while (true) {

						read = zipInputStream.read(buffer, 0, 4096);
						if (read == -1){
							bufferedoutputstream.flush();
							bufferedoutputstream.close();
							break;
						}
						bufferedoutputstream.write(buffer, 0, read);
					}
				}
			}
			
			zipInputStream.close();

			
			// The archive is deleted whether the loop ran to the end or was stopped.
			File zipFile = new File(src);
			
			if(zipFile.exists()){
				zipFile.delete();
			}
			// Only ThreadStart decides the outcome, so a loop that ended on is_install() while the
			// run was still active is reported as INSTALL_COMPLETE.
			if(ThreadStart){
				downloadData.setDownloadData(ProcessingDATA.INSTALL_COMPLETE, 0, false);
				Message msg = Message.obtain(instance, 0, downloadData);
				instance.sendMessage(msg);
				
			}else{
				downloadData.setDownloadData(ProcessingDATA.INSTALL_STOP, 0, false);
				Message msg = Message.obtain(instance, 0, downloadData);
				instance.sendMessage(msg);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			downloadData.setDownloadData(ProcessingDATA.INSTALL_ERROR, 0, false);
			Message msg = Message.obtain(instance, 0, downloadData);
			instance.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			downloadData.setDownloadData(ProcessingDATA.INSTALL_ERROR, 0, false);
			Message msg = Message.obtain(instance, 0, downloadData);
			instance.sendMessage(msg);
		} catch (NullPointerException e){
			e.printStackTrace();
			Message msg = Message.obtain(instance, NULLPOINT);
			instance.sendMessage(msg);
		}
		
	}

	/**
	 * Same canonical containment test as in Download: the separator-terminated prefix stops
	 * "/dest2/x" from matching "/dest", and the base path itself counts as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
