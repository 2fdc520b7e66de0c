/*
 * Builds the modal pop-up windows of difficulty mode on a given stage (finish, prop, revive, exit
 * confirmation and locked chapter), plus a waiting overlay. Each window is a group holding a
 * half-transparent overlay and a dialog sized to its background image, centred horizontally at y
 * 180, which pops in through setWindowScaleUpAction. Closing goes through
 * setWindowScaleDownAction, which shrinks the dialog and then removes the whole group, overlay
 * included. Results of play are reported through MyGame.mHandler, and the finish window is where
 * Settings records a newly unlocked level.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class DiffPopWindows {

	public static void showFinishWindow(final MyStage stage, final int level, boolean succed) { //游戏结束界面弹框
		Group g = new Group();
		g.addActor(getZhezhao());  //半透明遮罩
		Group window = new Group();
		TImage bg = new TImage(getRegion("dialog_bg")).add(window);
		// Sizing the group to its background lets the centre origin and the centred position below
		// use the dialog's real size; a 400-wide dialog on a 1350 width sits at x 475.
		window.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(window);
		window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 180);
		setWindowScaleUpAction(window);
		g.addActor(window);
		stage.addActor(g);
		
		new TImage(getRegion("btn_menu")).add(window).pos(120,140).isButton(b -> {MyGame.mGame.setScreen(new DiffLevelScreen());},1);
		
		if(succed){
			MyGame.mHandler.gamePause(Settings.GAME_PASS_DIFF, level + "");
			MyGame.mHandler.commentNow(); //弹出评论界面
			// The saved level only rises when the level just passed is the highest reached, so
			// replaying an earlier level unlocks nothing.
			if(level == Settings.getDiffLevel())
				Settings.setDiffLevel(level + 1); //级别+1解锁新的关卡
			new TImage(getRegion("word_success")).pos(-21,257).add(window);
			// Next after level 232 wraps round to level 0; any other level opens the one after it.
			new TImage(getRegion("btn_next")).add(window).pos(120,30).isButton(b -> {MyGame.mGame.setScreen(new DiffGameScreen( level == 232 ? 0 : level+1));},1);
		}else{
			MyGame.mHandler.gamePause(Settings.GAME_FAIL_DIFF, level + "");
			new TImage(getRegion("word_fail")).pos(-23,283).add(window);
			// A fail offers a retry of the same level in the slot where a pass shows next.
			new TImage(getRegion("btn_retry")).add(window).pos(120,30).isButton(b -> {MyGame.mGame.setScreen(new DiffGameScreen(level));},1);
		}
	}
	
	public static void showGetPropWindow(final MyStage stage, final DiffGameScreen diffGame) { //观看视频获取道具
		Group g = new Group();
		g.addActor(getZhezhao());
		Group window = new Group();
		TImage bg = new TImage(getRegion("dialog_bg")).add(window);
		window.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(window);
		window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 180);
		setWindowScaleUpAction(window);
		g.addActor(window);
		stage.addActor(g);
		
		// Cancel only closes the window and leaves the game as it was.
		new TImage(getRegion("btn_cancel")).add(window).pos(120,140).isButton(b -> {setWindowScaleDownAction(window,g);}, 1);
		
		new TImage(getRegion("word_watch")).pos(70,247).add(window);
		// The window closes after the ad is requested whatever the call returns; the second
		// argument is 0 here and 1 in the revive window.
		new TImage(getRegion("btn_watch")).add(window).pos(120,30).isButton(b -> {
			MyGame.mHandler.playVideoAd(diffGame, 0);
			setWindowScaleDownAction(window,g);
			}, 1);
			
	}
	
	public static void showReviveWindow(final MyStage stage, final DiffGameScreen diffGame) { //游戏失败后弹框，观看视频复活
		Group g = new Group();
		g.addActor(getZhezhao());
		Group window = new Group();
		TImage bg = new TImage(getRegion("dialog_bg")).add(window);
		window.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(window);
		window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 180);
		setWindowScaleUpAction(window);
		g.addActor(window);
		stage.addActor(g);
		
		// Declining the revive plays the fail sound and opens the failure finish window, which is
		// added to the stage on top of this one.
		new TImage(getRegion("btn_cancel")).add(window).pos(120,140).isButton(b -> {MyUtils.playSound("diff_fail");showFinishWindow(stage, diffGame.level, false);}, 1);
		
		new TImage(getRegion("word_revive")).pos(70,247).add(window);
		// Unlike the prop window, this one only closes when playVideoAd returns true, so otherwise
		// the player can try again or cancel.
		new TImage(getRegion("btn_watch")).add(window).pos(120,30).isButton(b -> {
			if(MyGame.mHandler.playVideoAd(diffGame, 1))
				setWindowScaleDownAction(window,g);
		},1);
	}
	
	public static void showConfirmWindow(final MyStage stage) {  //退出确认
		Group g = new Group();
		g.addActor(getZhezhao());
		Group window = new Group();
		TImage bg = new TImage(getRegion("dialog_bg")).add(window);
		window.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(window);
		window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 180);
		setWindowScaleUpAction(window);
		g.addActor(window);
		stage.addActor(g);
		
		// Exit reports a pause with the level "-1" before going back to level selection.
		new TImage(getRegion("btn_exit")).add(window).pos(120,140).isButton(b -> {MyGame.mHandler.gamePause(Settings.GAME_PAUSE_DIFF, "-1");MyGame.mGame.setScreen(new DiffLevelScreen());},1);//return to level page
		
		new TImage(getRegion("word_exit")).pos(106,270).add(window);
		new TImage(getRegion("btn_resume")).add(window).pos(120,30).isButton(b -> {setWindowScaleDownAction(window,g);},1);//back this level
	}
	
	// 给窗口添加背景，还有标题，给定1个确定按钮，点击这个按钮就消失
	public static void showLock(final MyStage stage) {
		Group g = new Group();
		g.addActor(getZhezhao());
		Group window = new Group();
		TImage bg = new TImage(getRegion("dialog_bg")).add(window);
		window.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(window);
		window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 180);
		setWindowScaleUpAction(window);
		g.addActor(window);
		stage.addActor(g);
		// The image is centred horizontally with its bottom edge at y.
		new TImage(getRegion("word_lock")).pos(window.getWidth() / 2, 200 , Align.bottom).add(window);
		new TImage(getRegion("btn_ok")).add(window).pos(window.getWidth() / 2,25,Align.bottom).isButton(b -> setWindowScaleDownAction(window,g), 1);
		
	}
	
	//从难度模式的atlas中获取纹理
	public static TextureAtlas.AtlasRegion getRegion(String name) {
		return Assets.diffMainAtlas.findRegion(name); 
	}
		
	/**
	 * This overload reads from the main atlas, not the difficulty atlas.
	 */
	public static TextureAtlas.AtlasRegion getRegion(String name, int index) {
		return Assets.mainAtlas.findRegion(name, index);
	}

	/**
	 * The window is hidden first so it never shows at full size before the first step: it jumps to
	 * scale 0.1, becomes visible, grows to 1.2 in 0.2 s and settles back to 1.0 in 0.1 s. Scaling
	 * works around the origin, so callers set a centre origin first.
	 */
	public static void setWindowScaleUpAction(Actor window) {
		window.setVisible(false);
		window.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
				Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
	}

	/**
	 * The dialog swells to 1.2 in 0.1 s, shrinks by 1.2 to zero in 0.25 s, and only then removes
	 * temp, so passing the outer group takes the overlay away with it.
	 */
	public static void setWindowScaleDownAction(Actor window, Actor temp) {
		window.addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.sineOut),
				Actions.scaleBy(-1.2f, -1.2f, 0.25f, Interpolation.sineIn),
				Actions.removeActor(temp)));
	}
	
	//半透明的纹理
	public static TImage getZhezhao(){
		return TImage.makeColorImage(new Color(0,0,0,0.5f));
	}
	
	//等待界面，遮罩上显示旋转的图标
	public static Group getWaiting(){
		// The group is sized to the design screen so that the icon, which turns once every 2
		// seconds, is centred on it; the caller adds the group to a stage.
		Group g = new Group();
		g.setSize(Settings.WIDTH, Settings.HEIGHT);
		g.addActor(getZhezhao());
		new TImage(getRegion("waiting")).origonCenter().pos(g.getWidth()/2, g.getHeight()/2, Align.center).add(g)
		.addAction(Actions.forever(Actions.rotateBy(360, 2)));
		return g;
	}
}
