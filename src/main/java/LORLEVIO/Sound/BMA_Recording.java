/*
 * Records microphone audio for the current page into a per-title record folder on external storage
 * and plays it back. One shared instance comes from getinstance; state is set only after recording
 * starts and gates RecordingStop. Recording and playback both build the file name from
 * BmaPageOption.PageNumber, so they use the same file only while that number is unchanged.
 */
package LORLEVIO.Sound;

import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class BMA_Recording {

	public static BMA_Recording singleton = null;

	public static BMA_Recording getinstance() {
		if (singleton == null) {
			singleton = new BMA_Recording();
		}
		return singleton;
	}
	
	/**
	 * Static, so the flag is shared across every instance and stays true only between a successful
	 * start and a stop.
	 */
	private static boolean state = false;

	public boolean GetState() {
		return state;
	}

	private MediaRecorder recording = null;
	private MediaPlayer player = null;
	private File audiofileDir = null;

	public void RecordingStart() {
		try {
			if (recording == null) {
				recording = new MediaRecorder();
			}
			
			// Example: title "Book" on page 3 gives <external storage>/BMA/Book/record/BMA3.mp3.
			String path = Environment.getExternalStorageDirectory() + "/BMA/" + BMA_data.getInstance().getTitle()+ "/record";
			File audiofile = null;
			audiofileDir = new File(path);
			audiofileDir.mkdirs();
			audiofile = new File(path, "BMA" + BmaPageOption.PageNumber + ".mp3");
			audiofile.createNewFile();
			
			// reset returns a reused recorder to its initial state; MediaRecorder needs source,
			// format, encoder and output file set in this order before prepare and start.
			recording.reset();
			recording.setAudioSource(MediaRecorder.AudioSource.MIC);
			recording.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recording.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recording.setOutputFile(audiofile.getAbsolutePath());
			recording.prepare();
			recording.start();
			state = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void RecordingStop() {
		// Stops only after a successful start; the recorder is released and nulled so the next
		// RecordingStart creates a new one.
		if (recording != null && state) {
			recording.stop();
			recording.release();
			recording = null;
			state = false;
		}
	}

	public void Player() {
		String path = Environment.getExternalStorageDirectory() + "/BMA/" + BMA_data.getInstance().getTitle() + "/record/BMA" + BmaPageOption.PageNumber + ".mp3";
		try {
			// Any earlier player is stopped and released first, so a repeated call restarts
			// playback instead of overlapping it.
			if (player != null) {
				if(player.isPlaying()){
					player.stop();
				}
				player.release();
				player = null;
			}
			
			player = new MediaPlayer();
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
