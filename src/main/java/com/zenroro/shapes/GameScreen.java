/*
 * Runs one play session of a shape-matching puzzle as a libGDX screen. The constructor picks a
 * level's rows from LevelData by mode, show builds the stage layers, and loadSmallLevel turns each
 * row into target outlines and drifting colored shapes. The player drags a shape onto a target
 * with the same picture, size and color: check snaps it in, and growUp plays a burst and advances
 * to the next row once the row's goal is reached or no pair is left. After the last row,
 * showFinishDialog saves progress and shows the result panel. bottomArray and frontArray are the
 * state that check, hasMatched and growUp share and shrink.
 */
package com.zenroro.shapes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class GameScreen implements Screen {
	/**
	 * Mode values index the LevelData tables in the constructor and are appended to the preference
	 * key and reported name in showFinishDialog.
	 */
	public static final int MODE1=0;
	public static final int MODE2=1;
	public static final int MODE3=2;
	MyStage stage;
	int mode=0;
	/**
	 * Seconds of play in this level, summed in render, then reported and reset in
	 * showFinishDialog.
	 */
	float duration=0;
	Group uiGroup=new Group();
	Group backgroundGroup=new Group();
	Group backGroup=new Group();  //显示下层图
	Group frontGroup=new Group(); //显示上层图
	/**
	 * Read from the first entry of the level data; it picks the grid spacing in the MyShape
	 * constructor and shrinks shapes on BOARD6X4.
	 */
	int boardType=0; 
	public final int BOARD4X3=0; 
	public final int BOARD5X3=1;
	public final int BOARD6X3=2;
	public final int BOARD6X4=3;
	/**
	 * Target outlines still waiting for a match; check removes one when a shape lands on it.
	 */
	Array<MyShape> bottomArray=new Array<MyShape>();
	/**
	 * Draggable shapes not yet matched; growUp removes one when its burst ends.
	 */
	Array<MyShape> frontArray=new Array<MyShape>();
	int small_level=0; //接下来要显示的是哪一关
	int max_level;  //这一组有多少关卡
	int currentComplete=0; //当前关卡拼对了多少个
	int completeNum=-1; //当前关卡需要拼对多少个，为-1表示全拼对
	final int bottom_height=85; //底部区域高度
	/**
	 * One row per sub-level; shape entries start with b or t, and the last entry may be a number
	 * that sets completeNum.
	 */
	String[][] lvldata;
	/**
	 * Indexed by the picture digit of a shape code; the region name is b or t, then this name,
	 * then 0 for the tinted fill or 1 for the overlay.
	 */
	final String[] imgName={"circle","cube","tri","pen","hex","oval","rec"};
	/**
	 * RGB values in 0..255, indexed by the color digit.
	 */
	final float[][] colors={{255,45,29},{254,130,48},{240,232,5},{20,181,4},{5,187,240},{07,106,198},{167,03,171},{248,108,181}};
	/**
	 * Per picture: [0] is the top inset, [1] the left and right inset and [2] the bottom inset,
	 * read into the offset Rectangle as y, x/width and height.
	 */
	final float[][] offset0={{3,7,10},{4,8,12},{5,2,14},{3,3,9},{8,2,12},{17,7,23},{22,8,28}}; //底部图形的偏移值
	final float[][] offset1={{3,6,3},{4,8,4},{5,1,6},{2,3,2},{7,2,5},{17,6,17},{22,8,22}}; //上部图形边框的偏移值
	/**
	 * Drift step per speed digit in pixels per frame: 0 stands still, and 1 to 8 are the eight
	 * compass directions.
	 */
	final int[][] speed={{0,0},{0,1},{1,1},{1,0},{1,-1},{0,-1},{-1,-1},{-1,0},{-1,1}};
	int level=0;
	/**
	 * Any mode other than MODE1 or MODE2 reads the MODE3 table, and currentLevel must be a valid
	 * index into the chosen table.
	 */
	public GameScreen(int mode,int currentLevel) {
		this.mode=mode;
		level=currentLevel;
		if (mode==MODE1) {
			lvldata=LevelData.MODE1[currentLevel];
		} else if (mode==MODE2){
			lvldata=LevelData.MODE2[currentLevel];
		}else {
			lvldata=LevelData.MODE3[currentLevel];
		}
	}
	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		MyGame.inGame=true;
		stage=new MyStage(new PolygonSpriteBatch());
		Gdx.input.setInputProcessor(stage);
		new TImage(Assets.getTexture("game_bg")).add(stage);
		// Add order is draw order: matched bursts in backgroundGroup sit under the targets,
		// targets under the draggable shapes, and the UI on top.
		stage.addActor(backgroundGroup);
		stage.addActor(backGroup);
		stage.addActor(frontGroup);
		stage.addActor(uiGroup);
		new TImage(PopWindows.getRegion("game_bottom")).size(Settings.WIDTH, bottom_height).add(uiGroup);
		new TImage(PopWindows.getRegion("game_back")).pos(6, 594).add(uiGroup).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage img) {
				// Game.setScreen calls hide on this screen, which disposes its stage.
				MyGame.mGame.setScreen(new SelectScreen(mode));
			}
		},1);
		// The board type must be set before loadSmallLevel, because every MyShape constructor
		// reads it.
		boardType=Integer.parseInt(lvldata[0][0]); //设置 版面类型
		max_level=lvldata.length; //关卡数
		loadSmallLevel();
	}
	public void loadSmallLevel(){
		// A numeric last entry such as 3 sets completeNum to 3, so the row ends after three
		// matches.
		String str=lvldata[small_level][lvldata[small_level].length-1];
		currentComplete=0;
		if (isShapes(str)) {
			completeNum=-1;  //没有设置Num数量 则全部拼对才能通过
		}else {
			completeNum=Integer.parseInt(str);
		}
		// num counts only shape entries, so the n-th shape appears n*0.3 s after the row loads;
		// entries that are not shapes are skipped.
		int num=0;
		for (int i = 0; i < lvldata[small_level].length; i++) {
			if (isShapes(lvldata[small_level][i])) {
				if (lvldata[small_level][i].startsWith("b")) {
					bottomArray.add(new MyShape(lvldata[small_level][i]).add(backGroup).comeOut(num));
				}else {
					frontArray.add(new MyShape(lvldata[small_level][i]).add(frontGroup).comeOut(num));
				}
				num++;
			}
		}
	}
	public boolean isShapes(String str){
		return str.startsWith("b")||str.startsWith("t");
	}
	
	/**
	 * A single piece: either a target outline (isBottom) or a draggable shape that drifts and
	 * bounces until it is dropped on a matching target.
	 */
	public class MyShape extends Group{
		boolean isBottom=false;
		String type;  //如 换成Int型更高效些
		Rectangle offset;  //图形边框的偏移值
		/**
		 * True from touchDown to touchUp; it stops the drift in act.
		 */
		boolean isHeld=false;
		float speedX=0;
		float speedY=0;
		/**
		 * Position at touchDown, where an unmatched shape glides back on release.
		 */
		float lastX,lastY;
		/**
		 * Starts true, so a shape ignores touches and does not drift until comeOut finishes;
		 * growUp sets it again.
		 */
		boolean isGrowing=true;
		float totalScale=1; //大小缩放系数
		/**
		 * True while gliding back after a miss; it blocks new touches and drift.
		 */
		boolean isMoveing=false;
		/**
		 * Code format, e.g. t210-312: b or t, then picture 2 (tri), size 1 (small) and color 0;
		 * after the dash come speed 3, column 1 and row 2.
		 */
		public MyShape(String str) {
			isBottom=str.startsWith("b");
			type=str.substring(1, 4);
			int pictureType=Integer.parseInt(type.substring(0, 1));
			int sizeType=Integer.parseInt(type.substring(1, 2));
			int colorType=Integer.parseInt(type.substring(2, 3));
			str=str.substring(str.indexOf("-")+1);
			int speedType=Integer.parseInt(str.substring(0, 1));
			speedX=speed[speedType][0];
			speedY=speed[speedType][1];
			// Size digit 1 gives 0.6, and BOARD6X4 multiplies either size by 0.8, so a small shape
			// there ends at 0.48.
			if (sizeType==1) {
				totalScale=0.6f; //使用小图 (原图是 0.6)
			}
			if (boardType==BOARD6X4) {
				totalScale*=0.8f;
			}
			int col=Integer.parseInt(str.substring(1, 2));
			int rol=Integer.parseInt(str.substring(2, 3));
			if (isBottom) {
				TImage img=new TImage(PopWindows.getRegion("b"+imgName[pictureType]+0)).sizeScale(totalScale).color(getColorByIndex(colorType)).add(this);
				new TImage(PopWindows.getRegion("b"+imgName[pictureType]+1)).sizeScale(totalScale).add(this);
				// The Rectangle fields are used as insets that act scales by totalScale: x for
				// both sides, y for the top and height for the bottom.
				offset=new Rectangle(offset0[pictureType][1],offset0[pictureType][0],offset0[pictureType][1],offset0[pictureType][2]);
				setSize(img.getWidth(), img.getHeight());
			}else {
				TImage img=new TImage(PopWindows.getRegion("t"+imgName[pictureType]+0)).sizeScale(totalScale).color(getColorByIndex(colorType)).add(this);
				new TImage(PopWindows.getRegion("t"+imgName[pictureType]+1)).sizeScale(totalScale).add(this);
				offset=new Rectangle(offset1[pictureType][1],offset1[pictureType][0],offset1[pictureType][1],offset1[pictureType][2]);
				setSize(img.getWidth(), img.getHeight());
				// Only top shapes get this listener, so targets cannot be dragged.
				addListener(new InputListener(){
					float touchx,touchy;
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						// Returning false refuses the touch, so drag and touchUp events for this
						// pointer are not delivered.
						if (isGrowing||isMoveing) {
							return false;
						}
						MyUtils.playSound("select");
						lastX=getX();
						lastY=getY();
						touchx=x;
						touchy=y;
						isHeld=true;
						// Checking at once lets a press on a shape already over its target match
						// without any dragging.
						check();
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						if (isGrowing) {
							return;
						}
						check();
						isHeld=false;
						if (isGrowing) { // matched on release, so it grows where it is
							return;
						}
						// Glides back at 1600 px per second, so a shape 400 px away takes 0.25 s;
						// the final action clears isMoveing.
						isMoveing=true;
						addAction(
							Actions.sequence(
								Actions.moveBy(lastX-getX(), lastY-getY(), MyUtils.getDistance(getX(), getY(), lastX, lastY)/1600),
								new Action() {
									@Override
									public boolean act(float delta) {
										isMoveing=false;
										return true;
									}
								}
							));
					}
					@Override
					public void touchDragged(InputEvent event, float x, float y,
							int pointer) {
						if (isGrowing||isMoveing) {
							return;
						}
						// x and y are local to the shape, so moving by their change from the press
						// point keeps the grabbed spot under the finger.
						moveBy(x-touchx, y-touchy);
						check();
					}
				});
			}
			// Scaling grows from the center, and setScale(0) keeps the shape unseen until comeOut
			// scales it up by 1.
			MyUtils.setCenterOrigin(this);
			setScale(0);
			switch (boardType) {
			case BOARD4X3:
				// With the example code on BOARD4X3, column 1 and row 2 put the center at
				// 1*260+185=445, 2*180+180=540.
				setPosition(col*260+185, rol*180+180,Align.center);
				break;
			case BOARD5X3:
				setPosition(col*220+140, rol*180+180,Align.center);
				break;
			case BOARD6X3:
				setPosition(col*180+120,rol*180+185,Align.center);
				break;
			case BOARD6X4:
				setPosition(col*180+105,rol*130+170,Align.center);
				break;
			}
		}
		/**
		 * Waits num*0.3 s, plays a sound, grows to full size in 0.3 s, then clears isGrowing; the
		 * third shape (num 2) is ready 0.9 s after loading.
		 */
		public MyShape comeOut(int num){ //图形出现动画
			addAction(sequence(delay(num*0.3f),new Action() {
				
				@Override
				public boolean act(float delta) {
					MyUtils.playSound("show");
					return true;
				}
			}, 
					Actions.scaleBy(1, 1, 0.3f),new Action() {
				
				@Override
				public boolean act(float delta) {
					isGrowing=false;
					return true;
				}
			}));
			return this;
		}
		public MyShape add(Group parent){
			parent.addActor(this);
			return this;
		}
		/**
		 * A pair matches only across layers with identical picture, size and color digits, so two
		 * top shapes never match.
		 */
		public boolean isMatch(MyShape sp){ //用这个方法判定是否是匹配的
			return (isBottom!=sp.isBottom)&&type.equals(sp.type);
		}	
		public boolean isOverlap(MyShape shape){  //用这个方法判定是否重叠 
			// This compares the two centres and counts as overlap under 15 pixels.
			return MyUtils.getDistance(getX(Align.center), getY(Align.center),shape.getX(Align.center) , shape.getY(Align.center))<15;
		}
		/**
		 * Breaks after a hit, because the array has just shrunk and this shape now belongs to
		 * another group.
		 */
		private void check(){  //在拖动过程中 先判定是否匹配，再判定是否重叠
			for (int i = 0; i < bottomArray.size; i++) {
				if (isMatch(bottomArray.get(i))) {
					if (isOverlap(bottomArray.get(i))) {
						// Snaps the lower-left corner onto the target's, then removes the target
						// from both bottomArray and its group.
						setPosition(bottomArray.get(i).getX(), bottomArray.get(i).getY());
						bottomArray.removeIndex(i).remove();
						backgroundGroup.addActor(this);
						growUp();
						break;
					}
				}
			}
		}
		private void growUp(){ //重叠并匹配的动画
			MyUtils.playSound("match");
			isGrowing=true;
			float sc=1.0f;
			// Each ratio counts how many shape widths or heights fit between the center and one
			// screen edge; sc becomes the largest, at least 1.
			float[] ss={getX(Align.center)/getWidth(),(Settings.WIDTH-getX(Align.center))/getWidth(),getY(Align.center)/getHeight(),(Settings.HEIGHT-getY(Align.center))/getHeight()};
			for (int i = 0; i < 4; i++) {
				if (sc<ss[i]) {
					sc=ss[i];
				}
			}
			// Example: ratios 2, 6, 3 and 1.5 give sc 6, a time of 1.2 s (0.6 s when small) and a
			// scale increase of (6+2)*2=16 while fading out.
			float time=sc*0.2f;
			if (totalScale<=0.6f) {
				time/=2;  //小图动画时间是 大图 的一半
			}
			sc=(sc+2)*2;
			addAction(
				sequence(
					parallel(Actions.scaleBy(sc, sc, time),Actions.alpha(0,time)),
					new Action() {
						@Override
						public boolean act(float delta) {
							// Removing itself first matters: this shape is still growing, and
							// hasMatched would otherwise count it and never let the row end.
							frontArray.removeValue(MyShape.this, true);
							currentComplete++;
							// Reads as (goal set and reached) or (no pair left); with completeNum
							// -1, only the second part can end the row.
							if (completeNum!=-1&&currentComplete>=completeNum
									|| !hasMatched()) { //达到目标数量或已无可匹配的图形时进入下一小关
								small_level++;
								if (small_level>=max_level) {
									showFinishDialog();
								}else {
									loadSmallLevel();
								}
							}
							return true;
						}
					},
					Actions.removeActor()
				
				)
			);
		}

		/**
		 * The drift is a fixed step per frame, not scaled by delta, and stops while appearing,
		 * bursting, returning or held.
		 */
		@Override
		public void act(float delta) {
			super.act(delta);
			if (isGrowing||isMoveing||isHeld) {
				return;
			}
			moveBy(speedX, speedY);
			if (speedX<0) {
				// Bounces by mirroring the visible edge across the wall: with getX -5, inset 3 and
				// scale 1, the edge is at -2, so x becomes 5-6=-1 and the edge sits at 2.
				if (getX()+offset.x*totalScale<0) {
					setX(-getX()-offset.x*2*totalScale);
					speedX*=-1;
				}
			}else if (getRight()-offset.x*totalScale>Settings.WIDTH) {
				setX(Settings.WIDTH*2-getRight()+offset.x*2*totalScale-getWidth());
				speedX*=-1;

			}
			if (speedY<0) {
				// The floor is the top of the bottom UI strip, not the screen edge.
				if (getY()+offset.height*totalScale<bottom_height) {
					setY(2*bottom_height-getY()-offset.height*2*totalScale);
					speedY*=-1;
				}
			}else if (getTop()-offset.y*totalScale>Settings.HEIGHT) {
				setY(Settings.HEIGHT*2-getTop()+offset.y*2*totalScale-getHeight());
				speedY*=-1;
			}
		}

		
	}
	/**
	 * Float division maps 0..255 to 0..1; num must be 0..7.
	 */
	public Color getColorByIndex(int num){
		return new Color(colors[num][0]/255,colors[num][1]/255,colors[num][2]/255,1);
	}
	/**
	 * True if any shape is still bursting or any remaining shape has a target it can match.
	 */
	public boolean hasMatched(){
		for (int i = 0; i < frontArray.size; i++) {
			if (frontArray.get(i).isGrowing) { //有正在生长的 也算是匹配
				return true;
			}
			for (int j = 0; j < bottomArray.size; j++) {
				if (bottomArray.get(j).isMatch(frontArray.get(i))) {
					return true;
				}
			}
		}
		return false;
	}
	private void playNumSound(int num){
	}
	private void showFinishDialog() {
		// The cast applies before the division, so whole seconds are divided by 10: 47.9 s reports
		// 4.
		MyGame.mHandler.gameTime("mode"+mode, (int)duration/10);
		duration=0;
		// Stored progress is the next level to unlock and only rises, so replaying an earlier
		// level never lowers it.
		if (level>=Settings.prefs.getInteger(Settings.MODE+mode, 0)) {
			Settings.prefs.putInteger(Settings.MODE+mode, level+1).flush();
		}
		MyUtils.playSound("correct");
		frontGroup.addAction(Actions.delay(0.5f, new Action() {
			@Override
			public boolean act(float delta) {
				// Builds one id across modes by adding the level counts of earlier modes, e.g.
				// level 2 in MODE2 becomes max_level[0]+2.
				int id=level;
				if (mode==MODE2) {
					id+=SelectScreen.max_level[0];
				}else if (mode==MODE3) {
					id+=SelectScreen.max_level[0]+SelectScreen.max_level[1];
				}
				MyGame.mHandler.gamePause(4, ""+id);
				return true;
			}
		}));
		
		Group showupGroup=new Group();
		showupGroup.addActor(PopWindows.getZhezhao());
		Group g=new Group();
		TImage img=new TImage(PopWindows.getRegion("success_bg")).add(g);
		g.setSize(img.getWidth(), img.getHeight());
		MyUtils.setCenterOrigin(g);
		g.setPosition(Settings.WIDTH/2-g.getWidth()/2, 100);
		showupGroup.setVisible(false);
		// The panel stays hidden for 1 s, jumps to 0.1 scale, then shows and pops to 1.2 before
		// settling back to 1.0.
		g.addAction(sequence(delay(1), scaleTo(0.1f, 0.1f),new Action() {
			
			@Override
			public boolean act(float delta) {
				showupGroup.setVisible(true);
				return true;
			}
		},scaleTo(1.2f, 1.2f, 0.2f,Interpolation.sine),scaleBy(-0.2f, -0.2f, 0.1f,Interpolation.sine)));
		showupGroup.addActor(g);
		stage.addActor(showupGroup);
		//星星：195 192   306 190   417 192
		new TImage(PopWindows.getRegion("word_level")).pos(288, 371).add(g);
		new ImageFont(PopWindows.getRegion("num_level"), 0.8f).setText(""+(level+1)).pos(396, 375).addTo(g);
		int[][] ss={{195,192},{306,190},{417,192}};
		// Stars appear at 1, 1.3 and 1.6 s, each scaling from 0 to 1 with a sound.
		for (int i = 0; i < 3; i++) {
			new TImage(PopWindows.getRegion("star")).pos(ss[i][0], ss[i][1]).visiable(false).origonCenter().scale(0).add(g).
			addAction(sequence(delay(1+0.3f*i),Actions.visible(true), new Action() {
				
				@Override
				public boolean act(float delta) {
					MyUtils.playSound("star");
					return true;
				}
			},scaleBy(1, 1, 0.3f)));
		}
		new TImage(PopWindows.getRegion("word_success")).pos(242, 298).add(g);
		
		// The Next button is shown only when this mode has another level.
		if (level+1<SelectScreen.max_level[mode]) {
			new TImage(PopWindows.getRegion("btn_next")).add(g).pos(475, 70).isButton(new TImage.TClickListener() {
				@Override
				public void onClicked(TImage img) {
					MyGame.mGame.setScreen(new GameScreen(mode, level+1));
				}
			},1);
		}
		new TImage(PopWindows.getRegion("btn_replay")).add(g).pos(285, 70).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage img) {
				MyGame.mGame.setScreen(new GameScreen(mode, level));
			}
		},1);
		new TImage(PopWindows.getRegion("btn_menu")).add(g).pos(95, 70).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage img) {
				MyGame.mGame.setScreen(new MenuScreen());
			}
		},1);
	}
	@Override
	public void render(float delta) {
		stage.act();
		// Capping each frame at 1/30 s means a 0.5 s hitch adds only about 0.033 s.
		duration+=Math.min(delta, 1/30f);
		stage.draw();
	}
	@Override
	public void dispose() {
		MyGame.inGame=false;
		stage.dispose();
	}
	@Override
	public void hide() {
		dispose();
	}
	@Override
	public void resize(int width, int height) {
	}
	@Override
	public void pause() {
		
	}
	@Override
	public void resume() {
	}

}
