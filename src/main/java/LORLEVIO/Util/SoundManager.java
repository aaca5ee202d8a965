/*
 * Turns queued sound, video and node requests into playing MediaPlayers. Each request method
 * appends an infomation record to infomationList and calls onLoad, which prepares players, sorts
 * them into the bgm, narration or ment lists and then clears the queue. Non-looping players remove
 * and release themselves on completion and may advance the page. The one instance lives on
 * BmaManager: getinstance creates it lazily and purgeSoundManager drops it. release deletes files
 * under .BMA and lowers ReadPageInfo's mediaplayerCount, which setInitSound raises.
 */
package LORLEVIO.Util;

import Bluepin.lib.ReadPageInfo;
import LORLEVIO.GraphicUtil.Animation;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * Sound Manager.
 */
public class SoundManager{
    /**
     * Background Sound Tag.
     */
    private final int BACKGROUND_SOUND = 1000;

    /**
     * BgmManager tag - (1001).
     */
    private final int BGM = 1001;

    /**
     * BgmManager tag - (1002).
     */
    private final int NARRATION = 1002;

    /**
     * BgmManager tag - (1003).
     */
    private final int MENT = 1003;

    /**
     * BgmManager tag - (1004).
     */
    private final int EFFECT = 1004;
	
    /**
     * BgmManager tag - (1005).
     */
    private final int VIDEO = 1005;
	
    /**
     * BgmManager tag - (1006).
     */
    private final int NODE = 1006;
    
    /**
     * Bgm Sound ArrayList.
     */
    private ArrayList<MediaPlayer_> bgmList = null;

    /**
     * Ment Sound ArrayList.
     */
    private ArrayList<MediaPlayer_> mentList = null;

    /**
     * Narration Sound ArrayList.
     */
    private ArrayList<MediaPlayer_> narrationList = null;

    /**
     * Background Sound MediaPlayer.
     */
    private MediaPlayer_ background_sound = null;

    /**
     * Information ArrayList.
     */
    private ArrayList<infomation> infomationList = null;
    
    /**
     * 제거한 파일 리스트 정보.
     */
    private ArrayList<String> removeFileList = null;

    private final int MAX_PLAY_COUNT = 30;
    
    /**
	 * Class 생성자.
	 */
    private SoundManager(){
        bgmList = new ArrayList<MediaPlayer_>();
        mentList = new ArrayList<MediaPlayer_>();
        narrationList = new ArrayList<MediaPlayer_>();
        infomationList = new ArrayList<infomation>();
        removeFileList = new ArrayList<String>();
    }

    /**
     * 인스턴스 반환.
     *
     * @return {@linkplain SoundManager}
     */
    public static SoundManager getinstance(){
        // A new instance is made only while the director is not paused, so with no instance during
        // a pause this returns null.
        if(BmaManager.getInstance().soundManager == null && CCDirector.sharedDirector().getIsPaused() == false)
            BmaManager.getInstance().soundManager = new SoundManager();

        return BmaManager.getInstance().soundManager;
    }

    /**
     * Background_Sound 기능을 수행.
     *
     * @param state background_sound ture or false
     */
    public void setBackground_Sound(boolean state){
        Log.d("SoundManager", "setBackground_Sound is called");
        // Only a change of state acts, so calling with true twice queues one background player,
        // not two.
        if(background_sound_state != state){
            background_sound_state = state;

            if(background_sound_state){
            	// onLoad makes the looping player and keeps it in background_sound.
                if(infomationList != null)
                	infomationList.add(new infomation(BACKGROUND_SOUND, BmaPageOption.BMA_PATH + BMA_data.getInstance().getBackground_Sound(), 0, true, null, null));
                onLoad();
            }else if(background_sound != null){
            	release(this.background_sound);
                background_sound = null;
            }
        }
    }

	/**
     * Background_Sound 해제.
     */
    public void removeBackground_Sound(){
        if(background_sound != null){
            release(this.background_sound);
            background_sound = null;
        }
    }

    /**
     * SE 기능을 수행.
     *
     * @param str sound path
     */
    public void effect(String str){
    	// Effects are queued with the MENT tag, so they start at once, sit in mentList and are
    	// cleared by releaseNarration like any ment; any exception here is absorbed.
    	try{
		    synchronized(infomationList){
		        if(infomationList != null)
		        	infomationList.add(new infomation(MENT, str, 0, false, null, null));
		        onLoad();
		    }
    	}catch(Exception e){}
    }

    public void effect_add(String url){}
    
    public boolean background_sound_state = false;

    /**
     * Bgm 기능을 수행.
     *
     * @param auto_page         1이면 재생 후 다음 페이지로 이동
     * @param loop              true or false
     * @param bmap_playMode_BGM bgm path
     */
    public void bgm(int auto_page, boolean loop, String bmap_playMode_BGM){
        // auto_page 1 only takes effect when loop is false, because looping players get no
        // completion listener to advance the page.
        synchronized(infomationList){
            if(infomationList != null)
            	infomationList.add(new infomation(BGM, bmap_playMode_BGM, auto_page, loop, null, null));
		
            onLoad();
        }
    }
    
    /**
     * Ment 기능을 수행.
     *
     * @param str ment path
     */
    public void ment(String str, boolean prevRemove){
        // prevRemove is not read here; the ment plays as soon as it is prepared and stays in
        // mentList until it completes or is released.
        synchronized(infomationList){
            if(infomationList != null)
            	infomationList.add(new infomation(MENT, str, 0, false, null, null));
		
            onLoad();
        }
    }

    /**
     * Narration 기능을 수행.
     *
     * @param str narration path
     */
    public void narration(String str){
	    synchronized(infomationList){
	        if(infomationList != null)
	        	infomationList.add(new infomation(NARRATION, str, 0, false, null, null));
		
	        onLoad();
        }
    }

    /**
     * The caller's player is not kept in any list; onLoad only sets its data source to the file
     * that AES2.FileSave returns and starts asynchronous preparation, so the caller must react to
     * the prepared player itself.
     */
    public void video(String path, MediaPlayer mp){
    	synchronized(infomationList){
            if(infomationList != null)
            	infomationList.add(new infomation(VIDEO, path, 0, false, mp, null));
		
        	onLoad();
        }
    }
    
    /**
     * onLoad adds a sprite only when the node is an Animation; any other node is dropped when the
     * queue is cleared.
     */
    public void node(CCNode node){
    	synchronized(infomationList){
            if(infomationList != null)
            	infomationList.add(new infomation(NODE, null, 0, false, null, node));
		
        	onLoad();
        }
    }
    
    /**
     * Matches on oldPath, the path given when the sound was queued, searching bgm, then narration,
     * then ment; the first match wins and null means no player has that path.
     */
    public MediaPlayer getMediaPlayer(String orig){
    	Iterator<MediaPlayer_> bl = bgmList.iterator();
        while(bl.hasNext()){
        	MediaPlayer_ mp = bl.next();
            if(mp.getoldPath().equals(orig) == true)
            	return mp;
        }

        Iterator<MediaPlayer_> nl = narrationList.iterator();
        while(nl.hasNext()){
        	MediaPlayer_ mp = nl.next();
            if(mp.getoldPath().equals(orig) == true)
            	return mp;
        }

        Iterator<MediaPlayer_> ml = mentList.iterator();
        while(ml.hasNext()){
        	MediaPlayer_ mp = ml.next();
            if(mp.getoldPath().equals(orig) == true)
            	return mp;
        }
        
    	return null;
    }
    
    /**
     * 로드한다.
     */
    private synchronized void onLoad(){
        // With the player lists nulled by purgeSoundManager this returns at once, and queued
        // records stay in infomationList.
        if(infomationList == null || infomationList.size() <= 0 || bgmList == null ||
               narrationList == null || mentList == null)
            return;

        synchronized(infomationList){
        	Iterator<infomation> it = infomationList.iterator();
		
            while(it.hasNext()){
                // final so the completion listener below can still read this record's type and
                // auto_page after onLoad has returned.
                final infomation info = it.next();
                if(info.type == NODE){
                	if(info.node instanceof Animation)
                		((Animation)info.node).addSprite();
                }else if(info.type == VIDEO){
                	try{
	                	// The request's path is replaced by the path that AES2.FileSave returns,
	                	// and that path is recorded in removeFileList.
	                	info.path = AES2.FileSave(info.path);
	                	removeFileList.add(info.path);
	                	
	                	Log.d("VideoView_", "MediaPlayer SetDataSource : " +info.path);
	                   	info.mp.setDataSource(info.path);
	                   	info.mp.prepareAsync();
                	}catch(Exception e){}
	           	}else{
		           	try{
			           	// Each audio request gets its own player; oldPath keeps the queued path
			           	// for getMediaPlayer lookups.
			           	final MediaPlayer_ mp = new MediaPlayer_();
		
			           	mp.setoldPath(info.path);
			           	// setInitSound prepares synchronously, so the start calls below play at
			           	// once.
			           	setInitSound(mp, info.path);
			
			           	// BACKGROUND_SOUND replaces background_sound and plays; MENT plays and is
			           	// listed; NARRATION is only listed, not started here.
			           	switch (info.type){
			               	case BACKGROUND_SOUND:
			               		background_sound = mp;
			               		mp.start();
			               		break;
			               	case BGM:
				               	// BGM only starts once the page transition has finished; otherwise
				               	// bgm_start must start it later. With no page yet this throws, so the
				               	// page's own bgm is the only one kept.
				               	if(BmaManager.getInstance().pagelayer.isonEnterTransitionDidFinish)
				               		mp.start();
			               		// BGM is listed whether or not it started, so bgm_start can find
			               		// and start it after the transition.
			               		bgmList.add(mp);
				               	break;
				               	
			               	case NARRATION: narrationList.add(mp); break;
			               	case MENT:
			               		mentList.add(mp);
				               	mp.start();
				               	break;
			           	}
			           	
			           	// A looping player never completes, so it gets no completion listener and
			           	// stays in its list until released.
			           	if(info.loop){
			               	mp.setLooping(info.loop);
			               	// 오디오 루프.
			           	}else{
				            // 다 플레이 된 뒤의 도착.
				            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			                        @Override
			                        public void onCompletion(MediaPlayer mp){
			                        	try{
			                        		// mp here is the finished player: it leaves the list
			                        		// its type chose and is released, and with auto_page 1
			                        		// the page number is incremented before SetCurWnd,
			                        		// e.g. page 3 moves to page 4.
			                        		switch (info.type){
						                        case BGM:
						                        	bgmList.remove(mp);
			                        				break;
			                        				
			                        			case NARRATION:
						                        	narrationList.remove(mp);
				                                	break;
				                               
			                        			case MENT:
					                                mentList.remove(mp);
					                                break;
			                        		}
			                        		
			                        		release(mp);
	                                   		
			                        		if(info.auto_page == 1)
			                              		BmaManager.getInstance().SetCurWnd(++BmaPageOption.PageNumber, true);
			                        	}catch(Exception e){}
				                   	}
			                   	} );
						}
			       	}catch (Exception e) {}
		       	}
            }
          
            // The whole queue is cleared after one pass, including records whose player failed to
            // load, so failed requests are not retried.
            infomationList.clear();
        }
    }
    
    /**
     * 사운드를 초기화한다.
     *
     * @param mp   MediaPlayer
     * @param path path
     */
    private void setInitSound(final MediaPlayer_ mp, final String path){
        // Returning false leaves the error unhandled, which in Android's MediaPlayer leads to the
        // completion listener, so a failed non-looping player still removes and releases itself.
        // What 0 and MEDIA_ERROR_UNKNOWN send the task to the back and kill the process.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                	@Override
            		public boolean onError(MediaPlayer mp, int what, int extra){
	            		switch(what){
	            			case MediaPlayer.MEDIA_ERROR_MALFORMED: break;
	            			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: break;
	            			case 0:
	            			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
	            				BmaPageOption.getinstance().shareActivity.moveTaskToBack(true);
	            				android.os.Process.killProcess(android.os.Process.myPid());
	            				break;
	            			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: break;
	            			case 0x80000000: break;
	            			case -1000: break;
	            			case -1004: break;
	            			case -38: Log.d("!", "MediaPlayer.onError : " +path);break;
	            			default: break;
	            		}
	            		
	            		return false;
                	}
                } );
        
        try{
	        // Asset paths use the descriptor's offset and length because the asset may sit inside
	        // the APK; other paths are opened as plain files. Closing afterwards is allowed once
	        // setDataSource has returned.
	        if(FileWriteRead.IsAssets(path) == true){
	        	final AssetFileDescriptor afd = BmaPageOption.getinstance()
	        										.shareActivity.getApplicationContext().getAssets().openFd(path);
	        	
	        	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        	afd.close();
            }else{
            	final FileInputStream inputstream = new FileInputStream(path);
	            mp.setDataSource(inputstream.getFD());
	            inputstream.close();
            }
	        
	        // The count goes up before prepare, so it rises even when prepare fails; release
	        // lowers it by one for each player it is given.
	        ReadPageInfo.getInstanse().mediaplayerCount++;
	        mp.prepare();
        }catch(Exception e){}
    }

    /**
     * After this the player lists are null and BmaManager holds no instance, so the next
     * getinstance builds a fresh manager; infomationList and removeFileList belong to the
     * discarded instance.
     */
    public void purgeSoundManager(){
        releaseMediaPlayer();
        removeBackground_Sound();

        this.bgmList = null;
        this.narrationList = null;
        this.mentList = null;

        BmaManager.getInstance().soundManager = null;
    }

    /**
     * 대사 해제.
     */
    public void releaseNarration(){
        // Only mentList is touched, and it holds both ments and effects; narrationList keeps its
        // players.
        if(mentList != null){
            final Iterator<MediaPlayer_> it = mentList.iterator();
            while (it.hasNext())
                release(it.next());
        }

        if(mentList != null)
            mentList.clear();
    }

    /**
     * 플레이어 해제.
     */
    public void releaseMediaPlayer(MediaPlayer mp){
    	// mp is removed from every list that holds it and released even if no list held it.
    	if(bgmList != null && bgmList.contains(mp))
    		bgmList.remove(mp);
    	if(narrationList != null && narrationList.contains(mp))
    		narrationList.remove(mp);
        if(mentList != null && mentList.contains(mp))
        	mentList.remove(mp);
        release(mp);
    }
    
    /**
     * 모든 플레이어 해제.
     */
    public void releaseMediaPlayer(){
        // All players are released first and the lists are cleared afterwards, so no list changes
        // while it is being iterated.
        if(bgmList != null){
        	final Iterator<MediaPlayer_> it = bgmList.iterator();
            while (it.hasNext())
                release(it.next());
        }

        if(narrationList != null){
        	final Iterator<MediaPlayer_> it = narrationList.iterator();
            while (it.hasNext())
                release(it.next());
        }

        if(mentList != null){
        	final Iterator<MediaPlayer_> it = mentList.iterator();
            while (it.hasNext())
                release(it.next());
        }
        
        if(bgmList != null)
            bgmList.clear();

        if(narrationList != null)
            narrationList.clear();

        if(mentList != null)
            mentList.clear();
    }
    
    /**
     * Bgm Start.
     */
    public void bgm_start(){
        Log.d("SoundManager", "bgm_start is called");
        // Starts each bgm player that is not already playing, such as one queued before the page
        // transition finished.
        if(bgmList != null && bgmList.size() > 0)
        	for(MediaPlayer mp : bgmList)
        		if(mp != null && !mp.isPlaying())
        			mp.start();
    }
    
    /**
     * 플레이어 해제.
     */
    private static void release(MediaPlayer targetSound){
        // A player's backing file is deleted only when its realPath contains "/.BMA/", the folder
        // Unzipper downloads into. Each step has its own try, so a failed stop still lets release
        // run, and the count drops for any non-null player.
        if(targetSound != null){
        	if(targetSound instanceof MediaPlayer_){
	        	if(((MediaPlayer_) targetSound).getrealPath().contains("/.BMA/")){
		        	final File file = new File(((MediaPlayer_) targetSound).getrealPath());
			        file.delete();
	        	}
        	}
	
        	try{
		        targetSound.stop();
	        }catch(Exception e){}
	        
	        try{
		        targetSound.setOnCompletionListener(null);
	        }catch(Exception e){}
	        
	        try{
		        targetSound.release();
	        }catch(Exception e){}
	        
	        ReadPageInfo.getInstanse().mediaplayerCount--;
        }
    }

    /**
     * Information class.
     */
    private class infomation{
        public infomation(int type_, String path_, int auto_page_, boolean loop_
        		, MediaPlayer mp_, CCNode node_){
            type = type_;
            path = path_;
            auto_page = auto_page_;

            mp = mp_;
            loop = loop_;
            
            node = node_;
        }

        /**
         * One of the tag constants; it selects the branch in onLoad and the list in the completion
         * listener.
         */
        public int type = -1;               //< BgmManager Tag.
        public String path = null;          //< BgmManager Path.

        public MediaPlayer mp = null;       
        /**
         * 1 moves to the next page when a non-looping player completes.
         */
        public int auto_page = 0;           //< bgm
        public boolean loop = false;        //< SE : true / bgm : true, false

        public CCNode node = null;
    }

    /**
     * Both paths start as empty strings, so equals in getMediaPlayer and contains in release never
     * meet null.
     */
    private class MediaPlayer_ extends MediaPlayer{
        public void setoldPath(String str){
            oldPath = str;
        }
        
        public String getoldPath(){
        	return oldPath;
        }

        public void setrealPath(String str){
            realPath = str;
        }
        
        public String getrealPath(){
        	return realPath;
        }

        private String oldPath = "";
        private String realPath = "";
    }
}
