/*
 * Builds the difficulty-mode level selection screen on a new stage each time it is shown, with a
 * chapter view of four chapter buttons and a level grid for one chapter, only one of them visible
 * at a time. The highest reached level, read from Settings, decides how many chapters open and how
 * each level button looks. Clicking a chapter opens its grid, while the back button and the back
 * key step from the grid to the chapters and from the chapters to the menu screen.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class DiffLevelScreen implements Screen {

	MyStage stage;
	Color blue = new Color(5/255f, 97/255f, 128/255f, 1f);
	Color grey = new Color(108/255f, 108/255f, 108/255f, 1f);
	int unlock_index;
	int current_level;
	
	Group bigLevelGroup = new Group();
	Group smallLevelGroup = new Group();
	boolean showBigLevel = false;
	
	public DiffLevelScreen(){
		// The design size is set here, before show, and DiffPopWindows centres its windows on
		// Settings.WIDTH.
		Settings.WIDTH = 1350;
		Settings.HEIGHT = 745;
		current_level = Settings.getDiffLevel();
		// Each chapter holds 60 levels, so the current chapter is the level divided by 60, clamped
		// to chapters 0..3; level 130 gives 2, and level 250 gives 4, which is clamped to 3.
		unlock_index = current_level / 60;
		if(unlock_index > 3)
			unlock_index = 3;
		else if(unlock_index < 0)
			unlock_index = 0;
	}
	
	/**
	 * Passing true opens on the chapter view; the default constructor opens the grid of the last
	 * unlocked chapter.
	 */
	public DiffLevelScreen(boolean showBigLevel){
		this();
		this.showBigLevel = showBigLevel;
	}
	
	@Override
	public void show() {
		MyUtils.playBgMusic(Assets.music_bgmain);  //选关界面主背景音乐
		MyUtils.stopMusic(Assets.music_menu);  //关闭菜单界面的背景音乐
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		
		new TImage(Assets.getTexture("level_bg")).add(stage);
		
		// showBigLevel is read when the button is clicked, so the same button steps back from
		// whichever view is showing.
		new TImage(getRegion("btn_back")).add(stage).pos(16, 672).isButton(button -> { // 返回按钮
			if(showBigLevel)
				MyGame.mGame.setScreen(new MenuScreen());
			else
				changeToBigLevel();
		}, 1);
		
		stage.addActor(bigLevelGroup, smallLevelGroup);
		
		for(int i = 0; i < 4;i++){ //每次加载4个章节的选关界面
			// A per-iteration copy so each click lambda keeps its own chapter number.
			int index = i;
			new TImage( getRegion("chap" + i)).add(bigLevelGroup)
			.pos(i * 315 + 45, 225)
			.isButton(button -> 
				{ if(index > unlock_index) // 禁止玩家选择未解锁的章节
					DiffPopWindows.showLock(stage); //章节未解锁的提示
				else
					changeToSmallLevel(index);
				},1);  //点击章节，进入该章节的关卡列表
			
			if(i > unlock_index){
				new TImage(getRegion("lock"))
					.add(bigLevelGroup).pos(i * 325+120, 185).disableTouch();
			}
		}
		
		if(showBigLevel)
			changeToBigLevel();
		else
			changeToSmallLevel(unlock_index); //默认选择解锁的最后一章的关卡
		
		stage.setMyKeyAction(keycode -> {
			if(keycode == Input.Keys.BACK){
				MyUtils.playSound(Assets.sound_btnDown);
				if(showBigLevel)
					MyGame.mGame.setScreen(new MenuScreen());
				else
					changeToBigLevel();
			}
		});
	}
	
	private void changeToSmallLevel(int index){
		showBigLevel = false;
		smallLevelGroup.setVisible(true);
		bigLevelGroup.setVisible(false);
		// Lays out 5 rows of 12 buttons, 110 units apart, with rows going downward from y 550.
		// Level numbers are zero-based, so chapter 1, row 2, column 3 gives 60 + 24 + 3 = 87. The
		// break only leaves the current row, but each later row then also stops at its first slot,
		// because its levels are higher.
		for(int y = 0; y < 5;y++){
			for(int x=0;x<12;x++){
				int level = index * 60 + y*12 + x ;
				// Only levels that the level data holds get buttons.
				if(level + 1 > MyGame.allImage.level.length) //每个章节5*12个关卡
					break;
				else{
					LevelButton btn = new LevelButton(level);
					btn.setPosition(x * 110 + 10, 550 -  y * 110);
					smallLevelGroup.addActor(btn);
				}
			}
		}
	}

	private void changeToBigLevel(){
		showBigLevel = true;
		// Clearing drops the old grid so that the next chapter opened starts from an empty group.
		smallLevelGroup.clear();
		smallLevelGroup.setVisible(false);
		bigLevelGroup.setVisible(true);
	}
	
	private TextureRegion getRegion(String name){
		return Assets.diffMainAtlas.findRegion(name);
	}
	
	public TextureRegionDrawable getDrawable(Color c){
		// Builds a 5x1 texture of a single colour; the pixmap can be disposed once the texture has
		// been made from it.
		Pixmap p = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
		p.setColor(c);
		p.fill();
		Texture texture = new Texture(p);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		p.dispose();
		return new TextureRegionDrawable(texture);
	}
	
	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void hide() {
		// The stage is disposed whenever another screen is set, and show builds a new one if this
		// screen is shown again.
		dispose();
	}
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void dispose() {
		stage.dispose();
	}
	
	/**
	 * Levels above the current level are grey and not clickable, the current level spins once
	 * every 3 seconds, and earlier levels are plain buttons. Both clickable kinds start
	 * DiffGameScreen at their zero-based level, while the label shows level + 1.
	 */
	class LevelButton extends Group{
		public LevelButton(int level){
			if(level > current_level){ //把关卡按钮分成3种，用灰色显示还未解锁的关卡，其他两种是已经解锁的关卡
				new TImage(getRegion("btn_level2")).add(this);
			}
			else if(level == current_level){ //当前关卡的按钮持续旋转
				new TImage(getRegion("btn_level1")).add(this).isButton(b -> MyGame.mGame.setScreen(new DiffGameScreen(level)),1)
				.origonCenter().addAction(Actions.forever(Actions.rotateBy(360, 3)));
			}
			else{
				new TImage(getRegion("btn_level0")).add(this).isButton(b -> MyGame.mGame.setScreen(new DiffGameScreen(level)),1);
			}
			
			ImageFont numFont = new ImageFont(getRegion("num_level"), 0.9f);
			// The number sits centred on the 50,50 point.
			numFont.color(level > current_level ? grey : blue).setText((level + 1)+"").addTo(this).pos(50, 50 , Align.center);
			numFont.setTouchable(Touchable.disabled); //将Touch事件忽略，事件将传递到背后的按钮
		}
	}
}
