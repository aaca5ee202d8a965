/*
 * Plays audio and video for a Cocos2d-x host view. Looping background tracks, key-tagged BGM and
 * narration players are MediaPlayer subclasses, and short effects are cached in a bounded
 * SoundPool keyed by path. A single overlay video view is created, hidden or removed only by
 * messages posted to a Handler. When a tracked player finishes, its key goes to
 * NativeMethod.audioPlayerDidFinishPlaying and the player is dropped from its list. pause releases
 * the effect pool, which resume recreates, and nextPage stops page sounds and flags the next
 * loadEffect to clear the pool.
 */
package Bluepin.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.Tellavex.DreamWord.DreamWord;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bma5.lib.Cocos2dxGLSurfaceView;

public class HSSoundManager {
	/**
	 * Used both as the SoundPool's maximum stream count and as the cap on how many effect paths
	 * stay cached.
	 */
	public final int MAX_PLAY_COUNT=20;
	public FrameLayout mainFrame=null;
	public Cocos2dxGLSurfaceView mGLView=null;
	/**
	 * Created lazily by the VIDEO_PLAY message and set back to null by VIDEO_DESTROY or purge, so
	 * null means no video view is in mainFrame.
	 */
	public VideoView_ videoview_=null;
	
	private Handler videohandler = null;
	public SoundPoolManager soundpoolmanager = null;
	/**
	 * Holds the one player started by playSingleSound, which each new call releases and replaces;
	 * it is kept in neither list.
	 */
	public MediaPlayer_ singlesound=null;
	private Context context = null;
	/**
	 * bgmList gets players from playBGM and mentList gets players from playSound; a player leaves
	 * its list on completion, on stopSoundWithKey, or when the list is cleared.
	 */
	private ArrayList<MediaPlayer_> bgmList = null;
	private ArrayList<MediaPlayer_> mentList = null;
	public HashMap<String,Object> customButtonList = null;
	/**
	 * Set by nextPage and consumed by the next loadEffect, which empties the effect cache before
	 * loading.
	 */
	boolean isNewPageLoad=false; 
	
	MediaPlayer_ backgroundmusic = null;
	MediaPlayer_ backgroundmusicforpath = null;
	/**
	 * key is the caller's id, reported to native code when playback completes; path lets
	 * getPlayTimeForSound find a playing sound.
	 */
	class MediaPlayer_ extends MediaPlayer{
		public int key;
		public String path;
	};
	
	/**
	 * Maps each caller path to the SoundPool sound ID returned by load.
	 */
	private class SoundPoolManager extends SoundPool {
		private HashMap<String, Integer> mKeyMap = null;
		private AudioManager mAudioManager = null;
		private Context mContext;
		
		public SoundPoolManager(Context theContext, int maxStreams, int streamType, int srcQuality) {
			super(maxStreams, streamType, srcQuality);		
			
			mContext = theContext;
			mKeyMap = new HashMap<String, Integer>();
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		
		/**
		 * Returns the cached ID when the path is known; otherwise it may evict one entry (the
		 * first the map's iterator yields), loads, and caches the ID. It returns 0 if loading
		 * throws.
		 */
		public int addSound(String path) {	
			int key = 0;
			
			if (mKeyMap.keySet().contains(path)) {
				key = mKeyMap.get(path);
			} else {
				// drop the oldest entry once the pool is full
				if(mKeyMap.keySet().size()>=MAX_PLAY_COUNT){
					Set<String> keyset= mKeyMap.keySet();
					Iterator< String > iterator=keyset.iterator();
					while(iterator.hasNext()){
						String key_=iterator.next();
						if(key_!=null){
							unload(mKeyMap.get(key_));
							mKeyMap.remove(key_);
						}
						break;
					}
				}
				
				try {
					String path_="";
					// The load path gets a "/mnt" prefix, e.g. "/sdcard/a.ogg" becomes
					// "/mnt/sdcard/a.ogg", but the map key stays the caller's string so contain
					// and playSound match it.
					if(!path.contains("/mnt")&&path.contains("/sdcard/"))
						path_ = "/mnt" + path;
					else
						path_=path;
					key = load(path_, 1);
					// Only positive IDs are cached, so a load that yields no ID is tried again on
					// the next call for that path.
					if(key>0)
						mKeyMap.put(path, key);		
				} catch (Exception e) {
					FileWriteRead.Log("d","addSound.Sound : ",""+path);
					
				}
			}		
			return key;
		}
		public boolean contain(String path){
			return mKeyMap.keySet().contains(path);
		}
		public void playSound(String path) {
			// The path must already be cached by addSound; the integer music-stream volume is
			// passed as both channel volumes, with priority 1, no loop and normal rate.
			int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			play(mKeyMap.get(path), streamVolume, streamVolume, 1, 0, 1f);	
		}	
		
		/**
		 * Unloads every cached sound and empties the map; the pool itself stays open and reusable.
		 */
		public void removeAll() {
			if(mKeyMap!=null && mKeyMap.size()>0){
				for (String key : mKeyMap.keySet()) {
					unload(mKeyMap.get(key));
				}
				mKeyMap.clear();
			}
		}
		
	}
	
	/**
	 * The Handler is built with no Looper argument, so it runs on the constructing thread's
	 * looper, and all video view changes happen there.
	 */
	public HSSoundManager(Context context_) {

		context = context_;
		bgmList = new ArrayList<MediaPlayer_>();
		mentList = new ArrayList<MediaPlayer_>();
		soundpoolmanager = new SoundPoolManager(context, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
		customButtonList = new HashMap<String,Object>();
		videohandler=new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Reads the video fields staged by playVideo. The first play keeps the screen on
				// and adds the view at child index 0, beneath the frame's other children, and
				// later plays reuse it through setVideo.
				case VIDEO_PLAY:
					FileWriteRead.Log("d","cocos2d","VIDEO_PLAY");
					try{
						if(videoview_==null){
							if(WakeLockManager.getinsnace()!=null){
								WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_ON);
							}
							
							videoview_ = new VideoView_(context, Math.round(x), Math.round(y), Math.round(width), Math.round(height), path, isLoop, seekMode, key);
							
							if(videoview_!=null)
								mainFrame.addView(videoview_,0);
							
						}else{
							videoview_.setVideo(Math.round(x), Math.round(y), Math.round(width), Math.round(height),  path, isLoop, seekMode, key);
						}
					}catch(Exception e){FileWriteRead.Log("d","test","Exception : "+e.getMessage());
					}
					break;
				// Hides instead of destroying. The key is reported as finished only while the view
				// is visible, so a second VIDEO_INVISIBLE does not report it again.
				case VIDEO_INVISIBLE:
					FileWriteRead.Log("d","cocos2d","VIDEO_INVISIBLE");
					try{
						if(WakeLockManager.getinsnace()!=null){
							WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_OFF);
						}
						
						if(videoview_!=null && videoview_.getVisibility()==View.VISIBLE){
							videoview_.mPlayer.setLooping(false);
							try{
								videoview_.mPlayer.stop();
							}catch(Exception e){
							}
							
							NativeMethod.audioPlayerDidFinishPlaying(videoview_.videokey);
							
							videoview_.setVisibility(View.GONE);				
						}
					}catch(Exception e){
					}
					break;
				// With no view present, the null access is caught and the message does nothing.
				case VIDEO_DESTROY:
					FileWriteRead.Log("d","cocos2d","VIDEO_DESTROY");
					try{
						videoview_.mPlayer.setLooping(false);
						try{
							videoview_.mPlayer.stop();
						}catch(Exception e){
						}
						
						if(WakeLockManager.getinsnace()!=null){
							WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_OFF);
						}
						
						ViewUnbindHelper.unbindReferences(videoview_);
						mainFrame.removeView(videoview_);
						videoview_ = null;
					}catch(Exception e){
					}
					break;
				}
			};
		};
	}

	public final int VIDEO_PLAY = 1000;
	public final int VIDEO_INVISIBLE=1001;
	public final int VIDEO_DESTROY=1003;
	/**
	 * Nulls the context first, then removes the video view directly instead of through the
	 * Handler, then releases all players and the effect pool.
	 */
	public void purgeHSSoundManager(){
		context = null;
		
		try{
			if(videoview_!=null){
				videoview_.setVisibility(View.INVISIBLE);
				ViewUnbindHelper.unbindReferences(videoview_);
				mainFrame.removeView(videoview_);
				videoview_ = null;
			}
		}catch(Exception e){
			
		}try{
			customButtonList.clear();
			customButtonList = null;
		}catch(Exception e){
			
		}
		
		
		stopAllSound();
		stopAllBGM();
		stopBackgroundMusic();
		stopBackgroundMusicForPath();
		bgmList = null;
		mentList = null;
		
		try{
            if(soundpoolmanager != null) {
    			soundpoolmanager.removeAll();
    			soundpoolmanager.release();
                soundpoolmanager = null;
            }
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The effect pool is released, not paused, so effects must be loaded again after resume
	 * recreates an empty pool. Narration sounds are stopped while BGM and background players are
	 * only paused.
	 */
	public void pause() {
		try{
			if(backgroundmusic!=null)
				backgroundmusic.pause();
		}catch(Exception e){
			
		}
		
		try{
			if(backgroundmusicforpath!=null)
				backgroundmusicforpath.pause();
		}catch(Exception e){
			
		}
		try{
			if(soundpoolmanager!=null){
				soundpoolmanager.removeAll();
				soundpoolmanager.release();
				soundpoolmanager=null;
			}
		}catch(Exception e){
		
		}
		try {
			for (MediaPlayer mp : bgmList){
				try{
					mp.pause();					
				}catch(Exception e){
					
				}
			}
		} catch (Exception e) {
			
		}
		try {
			stopAllSound();
		} catch (Exception e) {
			
		}
		try{
			FileWriteRead.m_isPause = true;
			if(videoview_!=null){
				if(videoview_.mPlayer!=null){
					// The saved video position backs off 500 ms, e.g. 12300 becomes 11800, while
					// positions of 500 or less are kept as they are.
					FileWriteRead.videoseek=videoview_.mPlayer.getCurrentPosition();
					if(FileWriteRead.videoseek>500)
						FileWriteRead.videoseek=FileWriteRead.videoseek-500;
				}
				
				// Keeps the major version and one following character: "4.4.2" gives "4.4", which
				// is above 2.3, so the view is destroyed; "2.3.7" gives "2.3" and the view is only
				// hidden; "10" has no dot and is used whole. A parse failure is caught below.
				String version= Build.VERSION.RELEASE.indexOf(".")<0 ? Build.VERSION.RELEASE : Build.VERSION.RELEASE.substring(0, Build.VERSION.RELEASE.indexOf(".")+2);
				
				if(Float.parseFloat((version))<=2.3f){
					videohandler.sendEmptyMessage(VIDEO_INVISIBLE);
				}else
					videohandler.sendEmptyMessage(VIDEO_DESTROY);
				

			}
		}catch(Exception e){
			
		}
	}

	public void resume() {
		try{
			if(backgroundmusic!=null)			
				backgroundmusic.start();
		}catch(Exception e){
			
		}
		try{
			// This track restarts only when DreamWord's display status is BSC_DISPLAY or
			// BSC_EXIT_TOAST.
			if(backgroundmusicforpath!=null && (DreamWord.CUR_DISPLAY_STATUS==DreamWord.BSC_DISPLAY || DreamWord.CUR_DISPLAY_STATUS==DreamWord.BSC_EXIT_TOAST)){			
				backgroundmusicforpath.start();
			}
		}catch(Exception e){
			
		}
		try{
			if(soundpoolmanager==null){
				// Recreates an empty pool if pause released it, so loadEffect and playEffect work
				// again.
				soundpoolmanager = new SoundPoolManager(context, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
			}			
		}catch(Exception e){
			
		}
		try {
			for (MediaPlayer mp : bgmList){
				try{
					mp.start();
				}catch(Exception e){
					
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Applies the current music-stream volume to the two background players only; tracked and
	 * single-sound players keep their volume.
	 */
	public void setVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		try{
			if(backgroundmusic!=null)
				backgroundmusic.setVolume(streamVolume, streamVolume);
		}catch(Exception e){
			
		}
		try{
			if(backgroundmusicforpath!=null)
				backgroundmusicforpath.setVolume(streamVolume, streamVolume);
		}catch(Exception e){
			
		}
	}

	/**
	 * Prepares synchronously. Any failure is caught after the open descriptor or stream is closed,
	 * which leaves the player unprepared for the caller's start. A non-looping player that
	 * completes reports its key and is removed and released through releaseMediaPlayer.
	 */
	private void setInitSound(MediaPlayer_ mp, String path) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mp.setVolume(streamVolume, streamVolume);

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				NativeMethod.audioPlayerDidFinishPlaying(((MediaPlayer_)mp).key);
				releaseMediaPlayer(mp);
			}
		});

		String path_ = "";
		if(!path.contains("/mnt")&&path.contains("/sdcard/"))
			path_ = "/mnt" + path;
		else
			path_=path;
		
		FileWriteRead.Log("d","HSSoundManager","setInitSound : "+path_);
		
		AssetFileDescriptor afd = null;
		FileInputStream inputstream = null;

		try {
			// external storage and app data are read from files, everything else from assets
			if(path_.contains(Environment.getExternalStorageDirectory().getAbsolutePath())||path_.startsWith("/data/data/")){
				inputstream = new FileInputStream(path_);
				mp.setDataSource(inputstream.getFD());				
				inputstream.close();
				inputstream=null;
				
			}else{	
				AssetManager am = context.getAssets();
				afd = am.openFd(path_);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				afd=null;
			}

			mp.prepare();
		} catch (Exception e) {
			try{
				if(afd != null)
					afd.close();
				
				if(inputstream != null)
					inputstream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} 
	}

	/**
	 * Each step is guarded on its own, so a failing stop still lets the listener be cleared and
	 * the player released.
	 */
	private static void release(MediaPlayer mp) {
		if (mp != null) {
			try{mp.stop();}catch(Exception e){}
			try{mp.setOnCompletionListener(null);}catch(Exception e){}
			try{mp.release();}catch(Exception e){}
		}
	}
	
	/**
	 * Loops until stopBackgroundMusic, so its completion listener never reports a key.
	 */
	public void playBackgroundMusic(String path) {
		backgroundmusic = new MediaPlayer_();
		setInitSound(backgroundmusic, path);
		backgroundmusic.setLooping(true);
		backgroundmusic.start();
	}

	public void stopBackgroundMusic() {
		if (backgroundmusic != null){
			release(backgroundmusic);
			backgroundmusic=null;
		}
	}

	public void playBackgroundMusicForPath(String path) {
		backgroundmusicforpath = new MediaPlayer_();
		setInitSound(backgroundmusicforpath, path);
		backgroundmusicforpath.setLooping(true);
		backgroundmusicforpath.start();
	}

	public void stopBackgroundMusicForPath() {
		if (backgroundmusicforpath != null){
			release(backgroundmusicforpath);
			backgroundmusicforpath=null;
		}
	}

	public void resumeBackgroundMusicForPath() {
		if (backgroundmusicforpath != null)
			backgroundmusicforpath.start();
	}

	public void pauseBackgroundMusicForPath() {
		if (backgroundmusicforpath != null)
			backgroundmusicforpath.pause();
	}

	/**
	 * A looping BGM never completes on its own, so it stays in bgmList until stopAllBGM or
	 * releaseMediaPlayer.
	 */
	public void playBGM(String path, boolean isLoop, int key) {
		MediaPlayer_ mp = new MediaPlayer_();
		setInitSound(mp, path);
		mp.setLooping(isLoop);
		mp.key = key;
		mp.path=path;
		bgmList.add(mp);
		mp.start();
	}

	public void stopAllBGM() {
		try{
			if(bgmList!=null)
			{
				for (MediaPlayer mp : bgmList)
					release(mp);
				bgmList.clear();
			}
		}catch(Exception e){}
	}
	
	public void playSound(String path, int key, boolean volume_off) {
		MediaPlayer_ mp = new MediaPlayer_();
		setInitSound(mp, path);
		if (volume_off)
			mp.setVolume(0, 0);
		mp.key = key;
		mp.path=path;
		mentList.add(mp);
		mp.start();
	}

	public int getPlayTimeForSound(String path){
		// Takes the first playing sound with an equal path and returns its duration in
		// milliseconds.
		for(MediaPlayer_ mp : mentList){
			if(mp.path.equals(path)){
				return mp.getDuration();
			}
		}
		
		// When no playing sound matches the path, a separate player is prepared only to read its
		// duration. It is not added to any list and is released once read.
		MediaPlayer_ mp = new MediaPlayer_();
		setInitSound(mp, path);
		try {
			return mp.getDuration();
		} finally {
			release(mp);
		}
	}
	
	public void stopAllSound() {
		try{
			if(mentList!=null)
			{
				for (MediaPlayer mp : mentList)
					release(mp);
				mentList.clear();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Removes only the first player with this key. release clears the completion listener first,
	 * so no finish is reported for it.
	 */
	public void stopSoundWithKey(int key){
		MediaPlayer_ deleteItem = null;
		if(mentList!=null)
			for (MediaPlayer_ mp : mentList){
				if (mp.key == key){
					deleteItem = mp;
					break;
				}
			}
		if(deleteItem!=null){
			mentList.remove(deleteItem);
			release(deleteItem);
		}
	}
	
	public void playSingleSound(String path){
		if(singlesound!=null)
		{try
			{
				release(singlesound);
				singlesound=null;
			}
			catch(Exception e)
			{
			}
		}
		singlesound = new MediaPlayer_();
		setInitSound(singlesound, path);
		singlesound.start();
	}
	
	public void stopSingleSound() {
		if(singlesound!=null)
		{try
			{
				release(singlesound);
				singlesound = null;
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Removes the player from whichever list holds it before releasing it; the completion listener
	 * calls this for every player, single sound included.
	 */
	public void releaseMediaPlayer(MediaPlayer mp) {
		if (mp != null) {
			if (bgmList != null && bgmList.contains(mp)) {
				bgmList.remove(mp);
			}
			if (mentList != null && mentList.contains(mp)) {
				mentList.remove(mp);
			}
			release(mp);
		}
	}
	
	//	按钮添加
	public void addButton(String normalPath, String pressPath, float positionX, float positionY, String cbName, Object object, int tag){

		// A later button with the same cbName replaces the stored object.
		NativeMethod.addButton(normalPath, pressPath, positionX, positionY, cbName, tag);
		
		customButtonList.put(cbName, object);
	}
	
	/**
	 * Needs a live pool; after pause and before resume the pool is null.
	 */
	public void loadEffect(String path){
		if(isNewPageLoad){
			isNewPageLoad=false;
			soundpoolmanager.removeAll();
		}
		soundpoolmanager.addSound(path);
	}
	
	public void playEffect(String path){
		soundpoolmanager.playSound(path);
	}

	public boolean containEffect(String path){
		return soundpoolmanager.contain(path);
	}
	/**
	 * Always ends with a fresh empty pool, even if none existed before.
	 */
	public void unloadAllEffect(){
		
		if(soundpoolmanager!=null){
			soundpoolmanager.removeAll();	
			soundpoolmanager.release();
			soundpoolmanager=null;
		}
		soundpoolmanager = new SoundPoolManager(context, MAX_PLAY_COUNT, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Staging fields written by playVideo and read by the Handler when VIDEO_PLAY runs.
	 */
	float x, y, width, height;
	String path;
	int isLoop;
	boolean seekMode;
	int key;
	public void playVideo(String path_, float x_, float y_, float width_, float height_, int isLoop_, boolean seekMode_, int key_){
		
		path = path_;
		// x is shifted right by the menubar width and rounded, width is rounded up through the
		// viewer conversion, and y and height are rounded.
		x = Math.round(InterfaceFrame.getinstance().getMenubarWidth() + GetSizeResolution.getinstance().GetOperaterWidth(x_));
		y = Math.round(GetSizeResolution.getinstance().GetOperaterHeight(y_));
		width = (float)Math.ceil(GetSizeResolution.getinstance().GetOperaterWidth_byViewer(width_));
		height = Math.round(GetSizeResolution.getinstance().GetOperaterHeight(height_));
		isLoop = isLoop_;
		seekMode = seekMode_;
		key = key_;
		videohandler.sendEmptyMessage(VIDEO_PLAY);	
	}

	public void seekVideo(float position_){
		try{
			if(videoview_!=null)
			{
				boolean isPlaying=videoview_.mPlayer.isPlaying();
				videoview_.mPlayer.pause();
				
				// position_ is a percentage of the duration, e.g. 25 on a 60000 ms video seeks to
				// 15000 ms. The video is paused around the seek and restarted only if it was
				// playing.
				int jumpto=Math.round(videoview_.mPlayer.getDuration() * position_ / 100);
				videoview_.mPlayer.seekTo(jumpto);
				
				if(isPlaying)
					videoview_.mPlayer.start();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * true starts the video and false pauses it; with no view the call does nothing.
	 */
	public void playNpauseOfVideo(boolean status){
		try{
			if(videoview_!=null)
			{
				if(status){
					videoview_.mPlayer.start();
				}
				else{				
					videoview_.mPlayer.pause();
				}
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Uses the same version split as pause to choose between hiding and destroying the video.
	 * Background tracks keep playing, and only page sounds, BGM and buttons are cleared.
	 */
	public void nextPage(){
		String version= Build.VERSION.RELEASE.indexOf(".")<0 ? Build.VERSION.RELEASE : Build.VERSION.RELEASE.substring(0, Build.VERSION.RELEASE.indexOf(".")+2);
		FileWriteRead.Log("d","cocos2d", version + "");
		if(Float.parseFloat((version))<=2.3f){
			videohandler.sendEmptyMessage(VIDEO_INVISIBLE);
		}else
			videohandler.sendEmptyMessage(VIDEO_DESTROY);
		
		
		
		try{
			customButtonList.clear();
		}catch(Exception e){			
		}

		stopAllSound();
		stopAllBGM();
		isNewPageLoad=true;
	}
	public void startPage(int pageNum, int totalPage){
	}
}
