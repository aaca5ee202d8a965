package LORLEVIO.Util;

public class ProcessingDATA {
	//비동기 처리 다운로드의 데이터
		private int     _Size 	 			 = -1;
		private int     _Process			 = 0;
		private int 	Result		 		 = 0;		
		private boolean _install			 = false;
		private String  Path				 = "";
		private String  filename			 = "";
		
		public static final int DOWNLOAD_STOP		 = 1122;
		public static final int INSTALL_STOP		 = -2022;
		public static final int  ERROR               =  -1001;
		
		/**
		 * 다운로드 진행중
		 * */
		public static final int DOWNLOADING          =  1111;
		public static final int DOWNLOAD_COMPLETE    =  1000;
		
		public static final int INSTALL_COMPLETE     =  2000;
		public static final int INSTALL_ERROR        =  -2000;
		
		/**
		 * 설치중 상태
		 * */
		public static final int INSTALL        =  2111;
		
	/**
	 * 다운로드 하고 있는 파일이 인스톨인지, 다운로드인지 반환한다.
	 * 
	 * @return 설치는 true, 다운은 false
	 */
	public boolean is_install() {return _install;}
	
	public int getResult() { return Result; }
		
	/*
	 * Download할 Size를 대입한다. (Byte 단위)
	 *
	 * @param _Size Byte Size
	 */

	public float getSize() { return _Size/(1024f*1024); }
	public void setSize(int _Size) { this._Size = _Size; }
	public float getProcess() {return _Process/(1024f*1024);}
	public void setProcess(int process) { 
		_Process = process;
	}

	public void setDownloadData(int Result, int _Process, boolean _install) {
		this._install = _install;
		this._Process = _Process;
		this.Result = Result;   
	}
	/**
	 * 다운로드 완료 시 결과, 경로, 파일명을 설정한다.
	 * */
	public void setDownloadComplete(int Result, String Path, String filename, boolean b) 
	{                                     
		this._install = b;
		this.filename = filename;
        this.Path = Path;
        this.Result = Result;
	}
	/**
     * Install 된 파일 경로
     * */
    public String getFilePath()  {
    	// When Path or filename is unset, the result is still joined, giving "/" for both empty.
    	return Path+"/"+filename;
    }
    public String getFilename() { return filename; }

	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setPath(String string) {
		Path = string;
	}
	
	public String getPath() { return Path; }
	
	public void reset() {
		_Size 	 			 = -1;
		_Process			 = 0;
		Result		 		 = 0;		
		_install			 = false;
		Path				 = "";
		filename			 = "";
	}
		
}
