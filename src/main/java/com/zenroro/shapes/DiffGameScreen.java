/*
 * Runs one spot-the-difference level. The constructor picks the level's file list, and show() puts
 * the same full picture side by side in two clipped groups. It covers the right copy with nine
 * randomly chosen patch images whose hit rectangles come from their file names. One touch listener
 * on both pictures checks taps against those rectangles. A hit goes to onRight, which marks the
 * target and fills a progress card, and a miss goes to onError, which costs a heart. Finishing
 * either set raises isFinish and opens the result or revive window half a second later, and
 * onRewarded restores a hint or a heart after an ad.
 */
package com.zenroro.shapes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class DiffGameScreen implements Screen {
	/**
	 * matched and rectangles are sized by this, so each level must list at least this many file
	 * names.
	 */
	final int TARGET = 9;//需要找到的图片数
	int level;//关卡
	String pic_prefix;//图片前缀
	MenuScreen.LvlData lvlData;//名字数据
	/**
	 * 0 while a target is unfound, 1 once found, indexed like rectangles.
	 */
	int[] matched;//是否已经找到
	Texture defaultImage;
	int hintNum = 1;
	
	Array<Texture> changeImages = new Array<>();
	
	MyStage stage;
	MyGroup leftGroup, rightGroup;
	TImage imageLeft, imageRight;
	TImage zhezhao;
	TImage hintNumImage;
	
	ProgressGroup progressGroup;
	HeartsGroup heartsGroup;
	
	Texture blackPoint;
	Rectangle[] rectangles;
	NinePatch ninePatch;
	
	boolean hasRewarded = false;
	boolean hasRevived = false;
	boolean isFinish = false;
	
	public DiffGameScreen(int level) {
		this.level = level;
		// Level 0 becomes lvl 201 and prefix "lvl201"; a mismatch with the level data is only
		// logged.
		int lvl = level + 201;
		this.pic_prefix = "lvl"+lvl;
		lvlData = MyGame.allImage.level[level];
		if(lvlData.lvl != lvl) Gdx.app.log("error:"+level, "----ID don't matched!");
		// Only logged; with fewer names, show() fails when it reads names.get(i).
		if(lvlData.filenames.length < TARGET) Gdx.app.log("error:"+level, "----Length can't less than 9!");
	}
	
	private TextureRegion getRegion(String name){
		return Assets.diffMainAtlas.findRegion(name);
	}

	@Override
	public void show() {
		MyGame.inGame = true;
		stage = new MyStage(new PolygonSpriteBatch());
		Gdx.input.setInputProcessor(stage);
		MyUtils.stopMusic(Assets.music_bgmain);
		MyUtils.playBgMusic(Assets.music_menu, 1f);
		
		new TImage(Assets.getTexture("diff_bg")).add(stage);
		new TImage(getRegion("btn_back")).add(stage).pos(16, 672).isButton(e->DiffPopWindows.showConfirmWindow(stage), 1);
		
		// A and D jump to the previous and next level, where there is one, by building a new screen.
		stage.setMyKeyAction(	keycode->{ if(keycode == Input.Keys.A && level > 0) MyGame.mGame.setScreen(new DiffGameScreen(level-1)); 
										   else if(keycode == Input.Keys.D && level < MyGame.allImage.level.length-1) MyGame.mGame.setScreen(new DiffGameScreen(level+1)); });
		
		// The first six levels (0 to 5) start with one free hint.
		hintNum = level > 5 ? 0 : 1;
		hintNumImage =  new TImage(getRegion(hintNum > 0 ? "hint0" : "hint2")).add(stage).pos(120, 667).isButton(e->{
			// A spare hint is spent at once. Otherwise the reward window is offered only if no
			// reward was taken yet and ads are open.
			if(hintNum > 0) { hintNum--; changeHintImage(); showHint(); }
			else if(!hasRewarded && MyGame.mHandler.isAdOpen()) { DiffPopWindows.showGetPropWindow(stage, this);  }
		}, 1);
		
		new ImageFont(getRegion("num_level"), 0.9f).addTo(stage.getRoot()).setText((level+1)+"").pos(120, 604);
		
		heartsGroup = new HeartsGroup();
		progressGroup = new ProgressGroup();
		stage.addActor(heartsGroup);
		stage.addActor(progressGroup);
		
		leftGroup = new MyGroup();
		rightGroup = new MyGroup();
		
		stage.addActor(leftGroup);
		stage.addActor(rightGroup);
		
		// The same full picture backs both sides; only the right side gets the changed patches.
		defaultImage = new Texture("target/full/"+pic_prefix+".png");
		defaultImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		InputListener inputListener = new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Once isFinish is set, taps are swallowed without effect until a revive clears
				// it.
				if(!isFinish) {
					boolean hit = false;
					for(int i=0; i<matched.length; i++){
						// x and y are local to the touched picture, which sits at its group's
						// origin, so they share the rectangles' space on either side.
						if(rectangles[i].contains(x, y)) {
							// A tap on an already found target still counts as a hit, so it costs
							// no heart.
							if(matched[i] == 0){
								ParticleEffect particle = new ParticleEffect();
								particle.load(Gdx.files.internal("particle/pop_star.p"), Assets.diffMainAtlas);
								particle.setPosition(x, y);
								((MyGroup)event.getTarget().getParent()).addParticle(particle);
								particle.start();
								onRight(i);
								hit = true;
								break;
							}
							hit = true;
						}
					}
					// A heart is lost only when the tap misses every rectangle.
					if(!hit){
						onError(x, y);
					}
				}
				return true;
			}
		};
		
		//左边图片
		imageLeft = new TImage(defaultImage).name("up").add(leftGroup);
		imageLeft.addListener(inputListener);
		
		//右边图片
		imageRight = new TImage(defaultImage).name("down").add(rightGroup);
		imageRight.addListener(inputListener);
		
		leftGroup.setSize(imageLeft.width(), imageLeft.height());
		leftGroup.setPosition(214, Settings.HEIGHT-leftGroup.getHeight());
		leftGroup.setCullingArea(new Rectangle(0, 0, leftGroup.getWidth(), leftGroup.getHeight()));
		
		rightGroup.setSize(imageRight.width(), imageRight.height());
		// 左右图片部分间隙
		rightGroup.setPosition(leftGroup.getRight() - 4, leftGroup.getY());
		rightGroup.setCullingArea(new Rectangle(0, 0, rightGroup.getWidth(), rightGroup.getHeight()));
		
		Array<String> names = new Array<>();
		for(int i=0; i<lvlData.filenames.length; i++) names.add(lvlData.filenames[i]);
		// Shuffling picks a random set of TARGET names from the level's list on each visit.
		names.shuffle();
		
		matched = new int[TARGET];
		rectangles = new Rectangle[TARGET];
		for (int i = 0; i < matched.length; i++) {
			Texture texture = new Texture("target/" + names.get(i) + ".png");
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			changeImages.add(texture);
		}
		for (int i = 0; i < rectangles.length; i++) {
			String name = names.get(i);
			Texture tex = changeImages.get(i);
			int fh = name.lastIndexOf("_");
			int sh = name.lastIndexOf("-");
			// Names end in "_<x>-<y>", a center in top-down pixels. For example, "..._120-80" on a
			// 600 px tall picture with a 40x30 patch gives y 600-80=520, then corner (100, 505).
			int x = Integer.parseInt(name.substring(fh+1, sh));
			int y = Integer.parseInt(name.substring(sh+1));
			rectangles[i] = new Rectangle(x, defaultImage.getHeight()-y, tex.getWidth(), tex.getHeight());
			rectangles[i].setX(rectangles[i].x - rectangles[i].width/2);
			rectangles[i].setY(rectangles[i].y - rectangles[i].height/2);
			// Patches go only on the right side; the left keeps the original picture.
			new TImage(tex).pos(rectangles[i].x, rectangles[i].y).add(rightGroup).disableTouch();
		}
		//给每个矩形描边
		ninePatch = new NinePatch(getRegion("rect"), 8, 8, 8, 8);
		
		// 精灵分割线黑色竖线
		Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		blackPoint = new Texture(pixmap);
		blackPoint.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		pixmap.dispose();
		// A 4 px bar, the height of the pictures, along the right group's right edge.
		new TImage(blackPoint).size(4, rightGroup.getHeight())
			.pos(rightGroup.getRight()-4, rightGroup.getY())
			.add(stage);
		
		// Debug mode outlines every target in blue on the left side.
		if(Settings.DEBUG){
			for(int i=0; i<rectangles.length; i++){
				new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height).color(Color.BLUE)
				.pos(rectangles[i].x, rectangles[i].y)
				.disableTouch()
				.add(leftGroup);
			}
		}
		
		// A 30% black screen overlay, added only while a hint animation runs.
		zhezhao = new TImage(blackPoint).size(Settings.WIDTH, Settings.HEIGHT).alpha(0.3f);
	}
	

	//获奖回调
	public void onRewarded(int type) {
		// Type 0 is the hint reward; any other type is a revive.
		if (type == 0) {
			hasRewarded = true;
			hintNum = 1;
			changeHintImage();
		}
		else {
			// Clearing isFinish reopens taps; hasRevived keeps the revive offer from appearing a
			// second time.
			isFinish = false;
			hasRevived = true;
			heartsGroup.addOne();
		}
	}

	//追踪提示的图案
	public void showHint() {
		zhezhao.add(stage);
		int hitIndex = -1;
		for(int i=0; i<matched.length; i++){
			// The hint targets the first unfound index in order.
			if(matched[i] == 0){ hitIndex = i; break; }
		}
		if(hitIndex >= 0){
			MyGame.mHandler.gamePause(Settings.GAME_HINT_DIFF, level+"");
			final int hintIndex = hitIndex;
			// The rectangle's center is moved into stage coordinates by adding the left group's
			// position.
			float targetX = rectangles[hitIndex].x+rectangles[hitIndex].width/2 + leftGroup.getX() - 22;
			float targetY = rectangles[hitIndex].y+rectangles[hitIndex].height/2 + leftGroup.getY() - 22;
			float sx=160, sy=700;
			// The spot travels at 400 px per second, so 800 px takes 2 s.
			float duration = MyUtils.getDistance(sx, sy, targetX, targetY)/400;
			new TImage(getRegion("spot")).origonCenter().add(stage).pos(sx, sy, Align.center)
					.addAction(sequence(moveTo(targetX, targetY, duration),
										parallel(scaleBy(3, 3, .3f), alpha(0, .3f)),
										new Action(){
											@Override
											public boolean act(float delta) {
												// The overlay is dropped and the target credited
												// only when the flight ends, so a hint counts like a
												// correct tap.
												zhezhao.remove();
												onRight(hintIndex);
												return true;
											}}
							));
		}
		else zhezhao.remove();
	}
	
	//点错
	public void onError(float x, float y){
		MyUtils.playSound("diff_wrong");
		new TImage(getRegion("cross")).origonCenter().pos(x, y, Align.center)
				.add(leftGroup)
				.addAction(sequence(rotateBy(30, 0.15f), rotateBy(-60, .3f), rotateBy(30, .15f), removeActor()));
		new TImage(getRegion("cross")).origonCenter().pos(x, y, Align.center)
				.add(rightGroup)
				.addAction(sequence(rotateBy(30, 0.15f), rotateBy(-60, .3f), rotateBy(30, .15f), removeActor()));
		// The cross shakes at the same local spot on both sides, then removes itself.
		heartsGroup.minusOne();
	}
	
	//点对
	public void onRight(int i){
		MyUtils.playSound("diff_right");
		
		new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height).pos(rectangles[i].x, rectangles[i].y).disableTouch().add(leftGroup);
		new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height).pos(rectangles[i].x, rectangles[i].y).disableTouch().add(rightGroup);
		// Setting this keeps later taps and hints from crediting the same target again.
		matched[i] = 1;
		
		progressGroup.addOne();
		
		new ShineStar(i).add(leftGroup);
		new ShineStar(i).add(rightGroup);
	}
	
	private void changeHintImage(){
		hintNumImage.setDrawable(new TextureRegionDrawable(getRegion(hintNum > 0 ? "hint0" : "hint2")));
	}
	
	public TextureRegionDrawable getDrawable(Color color) {
        // Builds a 5x1 solid-colour texture; the caller holds the only reference to it.
        Pixmap pixmap = new Pixmap(5, 1, Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        pixmap.dispose();
        return new TextureRegionDrawable(texture);
    }


	/**
	 * A star that spins forever and keeps popping up at random points inside its target's
	 * rectangle, at a random size from 0.3 to 1.
	 */
	class ShineStar extends TImage{
		boolean isScaling = false;
		int index;
		
		public ShineStar(int i){
			super(getRegion("star"));
			index = i;
			origonCenter();
			scale(0);
			addAction(forever(Actions.rotateBy(360, 3)));
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			// isScaling blocks a new grow-and-shrink cycle until the last one's final action
			// clears it.
			if(!isScaling){
				isScaling = true;
				setPosition(rectangles[index].x + MathUtils.random()*rectangles[index].width,
							rectangles[index].y + MathUtils.random()*rectangles[index].height, Align.center);
				float scale = MathUtils.random(0.3f, 1);
				addAction(sequence(	scaleTo(scale, scale, .3f),
									scaleTo(0, 0, .3f), new Action(){
										@Override
										public boolean act(float delta) {
											isScaling = false;
											return true;
										}}));
			}
		}
	}
	
	/**
	 * Clips its children and particle effects to its culling area, so each side's crosses, stars
	 * and bursts stay within its own picture.
	 */
	class MyGroup extends Group{
		public MyGroup() {
			super();
		}
		
		private final Rectangle scissorBounds = new Rectangle();
		ArrayList<ParticleEffect> particleEffects = new ArrayList<>();
		@Override
		public void draw(Batch batch, float parentAlpha) {
			applyTransform(batch, computeTransform());
			getStage().calculateScissors(getCullingArea(), scissorBounds);
			if (ScissorStack.pushScissors(scissorBounds)) {
				drawChildren(batch, parentAlpha);
				//画星星
				for(int i=particleEffects.size()-1; i>=0; i--){
					// Walks backwards so removing a finished effect doesn't skip the next one; the
					// frame step is capped at 1/30 s.
					if(particleEffects.get(i).isComplete()) particleEffects.remove(i);
					else particleEffects.get(i).draw(batch, Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
				}
				// Flushes before popping the scissor so the sprites already queued are still
				// clipped.
				batch.flush();
				ScissorStack.popScissors();
			}
			resetTransform(batch);
		}
		
		public void addParticle(ParticleEffect pe){
			particleEffects.add(pe);
		}
	}
	
	class HeartsGroup extends Group{
		TImage[] hearts = new TImage[3];
		
		int heartNum = 3;
		
		public HeartsGroup(){
			for(int i=0; i<hearts.length; i++){
				hearts[i] = new TImage(getRegion("heart0")).add(this).pos(i*58, 0);
			}
			setPosition(23, 222);
		}
		
		public void addOne(){
			heartNum++;
			// After a revive from zero, heartNum is 1 and only the first heart is shown full
			// again.
			for(int i=0; i<heartNum; i++){
				hearts[i].setDrawable(new TextureRegionDrawable(getRegion("heart0")));
			}
		}
		
		public void minusOne(){
			heartNum--;
			// Greys the last (3 - heartNum) hearts; for example, heartNum 1 greys hearts 2 and 1.
			for(int i=0; i<hearts.length-heartNum; i++){
				hearts[hearts.length-1-i].setDrawable(new TextureRegionDrawable(getRegion("heart1")));
			}
			// The half-second delay lets the cross animation play before a window opens.
			if(heartNum <= 0) {
				isFinish = true;
				stage.addAction(delay(0.5f,
											new Action(){
												@Override
												public boolean act(float delta) {
													// A revive is offered only once and only while ads
													// are open; otherwise the failed result is shown.
													if(!hasRevived && MyGame.mHandler.isAdOpen()){
														DiffPopWindows.showReviveWindow(stage, DiffGameScreen.this);
													}
													else{
														MyUtils.playSound("diff_fail");
														DiffPopWindows.showFinishWindow(stage, level, false);
													}
													return true;
												}}));
			}
		}
	}
	
	//进度
	class ProgressGroup extends Group{
		
		int progress = 0;
		
		TImage[] cards;
		
		public ProgressGroup(){
			cards = new TImage[TARGET];
			for(int i=0; i<cards.length; i++){
				// A 3x3 grid, top row first: card 4 sits at x 1*51+5=56 and y 122-1*59=63.
				cards[i] = new TImage(getRegion("card")).pos((i%3)*51+5, 122-i/3*59).add(this).visiable(false);
			}
			new TImage(getRegion("progress")).add(this);
			setPosition(24, 327);
		}
		
		public void addOne(){
			progress++;
			// The bound keeps the index valid if addOne is called past the last card.
			if(progress<cards.length+1) cards[progress-1].setVisible(true);
			if(progress >= cards.length) {
				isFinish = true;
				stage.addAction(delay(0.5f,
											new Action(){
												@Override
												public boolean act(float delta) {
													MyUtils.playSound("diff_success");
													DiffPopWindows.showFinishWindow(stage, level, true);
													return true;
												}}));
			}
		}
	}
	
	
	@Override
	public void render(float delta) {
		// act() with no argument advances by the frame's delta time.
		stage.act();
		stage.draw();

	}

	@Override
	public void hide() {
		// The screen is disposed when hidden, so each visit, including the A/D level jumps, builds
		// a new instance.
		dispose();
	}

	@Override
	public void dispose() {
		MyGame.inGame = false;
		stage.dispose();
		for(int i=0; i<changeImages.size; i++) changeImages.get(i).dispose();
		defaultImage.dispose();
		blackPoint.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resize(int width, int height) {}
	@Override
	public void resume() {}
}
