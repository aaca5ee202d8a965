/*
 * Shows a narration text image on a page and plays its sound, either when that image is tapped or
 * as part of a chain that plays each hidden narration on the effect layer in turn. add builds the
 * hidden layer, and setVisible runs the entry animation. Sound or NextSoundPlay asks SoundManager
 * to load the audio and sets mentState; the per-frame update then polls for the MediaPlayer,
 * starts it and attaches a completion listener. The static isplaying flag is shared by all
 * instances: Sound requests nothing while it is set, and each completion listener clears it.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetMachingValue;
import LORLEVIO.Util.SoundManager;

import android.media.MediaPlayer;
import android.view.MotionEvent;


import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class Narration extends CCLayer_ implements UpdateCallback {

	/**
	 * Shared by every Narration, so a tap on one narration starts no sound while another
	 * narration's sound is still playing.
	 */
	static boolean isplaying=false;
	/**
	 * State codes read by update: the two LOAD_ states make the following frames poll for a
	 * player, while MENT_NOTHING and MENT_LOADED leave update idle.
	 */
	final int MENT_NOTHING = 1000;
	final int LOAD_WITH_SOUND = 1001;
	final int LOAD_WITH_NARRATION_CALLBACK = 1002;
	final int MENT_LOADED = 1003;

	int mentState = MENT_NOTHING;
	MediaPlayer ment = null;
	/**
	 * Narration whose sound this instance requested in NextSoundPlay; update reads its effect for
	 * the path and hands the chain on to it on completion.
	 */
	CCLayer_ nextLayer = null;

	/**
	 * 
	 * Method Name: add 생성 
	 * Input parameter: effect_class effect 
	 * Output parameter: Narration
	 */
	public static Narration add(BMA_data.effect_class effect) {

		Narration menu = new Narration();
		menu.setPosition(0, 0);

		// The text image must be added before setVisible below, which takes the last child as the
		// image.
		menu.addChild(BMAImgClass.ImgLoad(
				BmaPageOption.getPage(BmaPageOption.PageNumber)
						+ effect.getFolder_Name()
						+ effect.getText_Img().getFileName(),
				effect.getText_Img().getX(), effect.getText_Img().getY()));

		// Runs before effect is assigned; this order works because the false branch of setVisible
		// does not read effect.
		menu.setVisible(false);
		// Makes update run every frame, which is how a sound requested by Sound or NextSoundPlay
		// actually gets started.
		menu.scheduleUpdate();

		// Every subcase type reaches default, so effect is always stored; setVisible later
		// switches on the subcase to pick the animation.
		switch (effect.getSubcase_Type()) {

		// defult 무조건 들어와야함
		default:
			menu.effect = effect;
			break;
		}
		
		return menu;
	}

	/**
	 * 
	 * Method Name: ccTouchesEnded 
	 * Input parameter: MotionEvent
	 * Output parameter: boolean
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (GetMachingValue.mach(
				this.getChildren().get(this.getChildren().size() - 1),
				location)) {
			Narration_Callback(this.getChildren().get(
					this.getChildren().size() - 1));
		}

		return super.ccTouchesEnded(event);
	}

	private void Narration_Callback(Object sender) {

		CCNode temp = (CCNode) sender;
		temp.setVisible(true);

		Sound();
	}

	/**
	 * 
	 * Method Name: setVisible 설정
	 * Input parameter: boolean visible 
	 * Output parameter: void
	 */
	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);

		CCNode layer = this.getChildren().get(
				this.getChildren().size() - 1);
		if (visible) {

			this.setIsTouchEnabled(true);

			switch (effect.getSubcase_Type()) {

			// Subcase 0: the image is first raised 100 points, then fades in while moving down 100
			// over 0.5 s, so it ends where it was configured, e.g. y 300 starts at 400 and slides
			// back to 300.
			case 0:
				layer.setPosition(layer.getPosition().x,
						layer.getPosition().y + 100);
				layer.runAction(CCSequence.actions(CCSpawn.actions(CCFadeIn
						.action(0.5f), CCMoveBy.action(0.5f,
						CGPoint.ccp(0, -100)))));
				break;

			case 1:

				// Subcase 1: fade in over 1 s, hold for the effect's delay time, fade out over 1
				// s, then jump instantly to (9999, 9999).
				layer.runAction(CCSequence.actions(

				// 등장
						CCFadeIn.action(1f),
						// 대기
						CCDelayTime.action(effect.getDelay_Time()),
						// 퇴장
						CCFadeOut.action(1f),
						// 안보이는곳으로 이동
						CCMoveTo.action(0, CGPoint.ccp(9999, 9999))));
				break;
			}
		} else {
			if(ment!=null)
				SoundManager.getinstance().releaseMediaPlayer(ment);
		}
	}

	
	/**
	 * 
	 * Method Name: Sound 소리재생
	 * Input parameter: void 
	 * Output parameter: void
	 */
	public void Sound() {
		// mentState is set only when a request is made, so update polls for a player only then.
		if(!isplaying){
			isplaying=true;
			SoundManager.getinstance().narration(
				BmaPageOption.getPage(BmaPageOption.PageNumber)
						+ effect.getFolder_Name() + effect.getSound());
		mentState = LOAD_WITH_SOUND;
		}
	}

	
	/**
	 * 
	 * Method Name: start 설정
	 * Input parameter: void 
	 * Output parameter: void
	 */
	public static void start() {

		if (BmaManager.getInstance().pagelayer.effectLayer == null
				|| BmaManager.getInstance().pagelayer.effectLayer.getChildren() == null)
			return;

		// Scans from the topmost child down and starts the chain at the first child whose toString
		// contains "Narration"; break makes only one chain start.
		for (int x = BmaManager.getInstance().pagelayer.effectLayer
				.getChildren().size() - 1; x >= 0; x--) {
			CCNode node = BmaManager.getInstance().pagelayer.effectLayer
					.getChildren().get(x);

			if (node.toString().contains("Narration")) {
				((Narration) node).NextSoundPlay();
				break;
			}
		}
	}

	
	
	/**
	 * 
	 * Method Name: NextSoundPlay
	 * Input parameter: void 
	 * Output parameter: void
	 */
	private void NextSoundPlay() {

		// Searches from this layer's own index toward index 0, so this layer is picked if still
		// hidden; the first hidden Narration found is shown and its sound requested, with
		// isplaying set directly rather than through Sound's guard. When none is hidden the chain
		// ends.
		for (int x = BmaManager.getInstance().pagelayer.effectLayer
				.getChildren().indexOf(this); x >= 0; x--) {

			CCNode node = BmaManager.getInstance().pagelayer.effectLayer
					.getChildren().get(x);

			if (node instanceof Narration && !node.getVisible()) {
				node.setVisible(true);
				isplaying=true;
				SoundManager.getinstance().narration(
						BmaPageOption.getPage(BmaPageOption.PageNumber)
								+ ((Narration) node).effect.getFolder_Name()
								+ ((Narration) node).effect.getSound());
				// State is stored on this instance, so this instance's update plays nextLayer's
				// sound and, on completion, calls nextLayer.NextSoundPlay to continue down the
				// layer.
				nextLayer = (CCLayer_) node;
				mentState = LOAD_WITH_NARRATION_CALLBACK;
				return;
			}
		}
	}

	/**
	 * 
	 * Method Name: update 
	 * Input parameter: float d 
	 * Output parameter:void
	 */
	@Override
	public void update(float d) {

		switch (mentState) {

		case LOAD_WITH_SOUND:

			// Polled each frame until a player for the path is returned; mentState stays
			// LOAD_WITH_SOUND meanwhile.
			ment = SoundManager.getinstance().getMediaPlayer(
					BmaPageOption.getPage(BmaPageOption.PageNumber)
							+ effect.getFolder_Name() + effect.getSound());

			if (ment != null) {

				try {
					ment.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									SoundManager.getinstance()
											.releaseMediaPlayer(mp);
									isplaying=false;
								}
							});
					if (ment != null) {
						ment.start();
						ment = null;
					}
					// MENT_LOADED stops further polling; if an exception is thrown before this
					// line it is swallowed and the state is kept, so the next frame tries again.
					mentState = MENT_LOADED;
				} catch (Exception e) {
				}
			}

			break;

		case LOAD_WITH_NARRATION_CALLBACK:

			ment = SoundManager.getinstance().getMediaPlayer(
					BmaPageOption.getPage(BmaPageOption.PageNumber)
							+ ((Narration) nextLayer).effect.getFolder_Name()
							+ ((Narration) nextLayer).effect.getSound());

			if (ment != null) {

				try {
					ment.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									SoundManager.getinstance()
											.releaseMediaPlayer(mp);
									// Completion also hands on to nextLayer, which searches below
									// itself for the next hidden Narration.
									isplaying=false;
									((Narration) nextLayer).NextSoundPlay();
								}
							});
					
					if (ment != null) {
						ment.start();
						ment = null;
					}
					mentState = MENT_LOADED;
				} catch (Exception e) {
				}
			}
			break;
		}
	}
}
