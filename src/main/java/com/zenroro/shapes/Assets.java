/*
 * Keeps the game's shared assets in static fields around one AssetManager. load() only queues the
 * atlases, background textures, music and sound clips. The loader must finish before the get
 * methods copy them into fields. getLoading needs only the menu atlas, which isLoadingAtlasReady
 * checks. getGameAtlas also builds the default font and the Spine skeletons straight from files
 * outside the manager. getMusic fills the music fields and the name-to-sound map once, and
 * dispose() frees the music, the atlases and then the manager.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.game.theflash.MyUtils;

import java.util.HashMap;

public class Assets {
	//字库文件目录位置
	public static final String FONT_PATH = "font/";
	
	/**
	 * Every getter below reads from this one manager, so an asset must be queued by load() and
	 * fully loaded before its getter runs, or AssetManager.get throws.
	 */
	public static AssetManager assetManager = new AssetManager();
	public static TextureAtlas menuAtlas;//图集
	public static TextureAtlas mainAtlas;//图集
	static final String SPINE_PATH = "spine/";
	public static final String[] role_name = { "boy1" };//角色 
	public static TextureAtlas diffMainAtlas;//找不同图集
	
	public static BitmapFont fz24Font;
	public static Label.LabelStyle fz24Style;
	public static BitmapFont font;
	
	public static AtlasRegion back;
	public static AtlasRegion[] loading = new AtlasRegion[2];//加载中
	public static AtlasRegion[] goldRegion = new AtlasRegion[6];//金币

	public static HashMap<String, Sound> allsounds = new HashMap<>();//音效

	public static Music music_bgmain;
	public static Music music_menu;
	/**
	 * Six slots, but getGameAtlas fills only role_name.length of them (one with the current list);
	 * the rest stay null.
	 */
	public static SkeletonData[] skeletonData = new SkeletonData[6];
	
	//音频文件
	public static final String[] SoundsName = { "button", "btnDown", "star", "ok", "effect_move", 
			"correct", "wrong", "train", "match", "select", "show", "select_level", "select_shape",
			"diff_fail", "diff_right", "diff_success", "diff_wrong"};
	public static Sound sound_btnDown;//按钮按下特效

	//加载资源
	public static void load() {
		//加载图集
		assetManager.load("menu.txt", TextureAtlas.class);//加载loading
		// Queued next to the menu atlas because getGameAtlas reads it together with main.txt.
		assetManager.load("differ.txt", TextureAtlas.class);
		
		assetManager.load("board.png", Texture.class);
		assetManager.load("level_bg.png", Texture.class);
		assetManager.load("diff_bg.png", Texture.class);
		assetManager.load("menu_bg.png", Texture.class);
		assetManager.load("game_bg.png", Texture.class);
		
		loadMusic();//加载音频
		
		assetManager.load("main.txt", TextureAtlas.class);//加载主资源
		// Lets the manager reload managed textures after the GL context is lost.
		Texture.setAssetManager(assetManager);//设置texture的管理器
	}
	
	public static void loadMusic() {
		assetManager.load("sounds/bgm.mp3", Music.class);//开始音乐
		assetManager.load("sounds/diff_bgm.mp3", Music.class);//背景音乐
		loadSounds();//加载音频文件
	}
	
	//加载音频文件
	public static void loadSounds() {
		// Each name maps to the path "sounds/<name>.mp3"; getAllSounds must rebuild exactly the
		// same path to fetch it.
		for (int i = 0, len = SoundsName.length; i < len; i++)
			assetManager.load("sounds/" + SoundsName[i] + ".mp3", Sound.class);
		
		// Seven numbered clips, shape0 to shape6, beside the named list; this count must match the
		// loop in getAllSounds.
		for (int i = 0; i < 7; i++)
			assetManager.load("sounds/shape" + i + ".mp3", Sound.class);
	}
	
	//获取所有的音效文件
	public static void getAllSounds() {
		// Map keys are the bare names, such as "button" or "shape3", so getSound takes the name
		// without folder or extension.
		for (int i = 0, len = SoundsName.length; i < len; i++)
			allsounds.put(SoundsName[i], assetManager.get("sounds/" + SoundsName[i] + ".mp3", Sound.class));
		for (int i = 0; i < 7; i++)
			allsounds.put("shape" + i, assetManager.get("sounds/shape" + i + ".mp3", Sound.class));
		sound_btnDown = getSound("button");
	}

	public static Sound getSound(String name) {
		// Returns null for an unknown name or before getAllSounds has filled the map.
		return allsounds.get(name);
	}
		
	//获取加载中所需的图集
	public static void getLoading() {
		menuAtlas = assetManager.get("menu.txt", TextureAtlas.class);
		// Fills both slots of loading from the regions "loading" 0 and 1.
		getMultRegion(menuAtlas, loading, "loading");
		
		back = menuAtlas.findRegion("back");
	}

	public static boolean isLoadingAtlasReady() {
		// A loading screen can poll this before calling getLoading; only the menu atlas is
		// checked, not the rest of the queue.
		return assetManager.isLoaded("menu.txt");
	}
	
	//获取主资源
	public static void getGameAtlas() {
		mainAtlas = assetManager.get("main.txt", TextureAtlas.class);
		diffMainAtlas = assetManager.get("differ.txt", TextureAtlas.class);
		// A default BitmapFont, not one read from FONT_PATH.
		fz24Font = new BitmapFont();
		fz24Style = new Label.LabelStyle(fz24Font, Color.WHITE);
		for (int i = 0; i < role_name.length; i++) {
			// For role "boy1" this reads spine/boy1.atlas and spine/boy1.json directly, outside
			// the asset manager.
			SkeletonJson json = new SkeletonJson(new TextureAtlas(Gdx.files.internal(SPINE_PATH + role_name[i] + ".atlas")));
			skeletonData[i] = json.readSkeletonData(Gdx.files.internal(SPINE_PATH + role_name[i] + ".json"));
		}
	}

	//***************获取图集的方法*************************
	public static TextureRegion[] getRegions(TextureAtlas atlas, String name, int col) {
		// Looks the region up by name and hands it to MyUtils to split into col pieces.
		return MyUtils.getSplitTextureRegions(atlas.findRegion(name), col);
	}
	
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] region, String name, int amount, int startIndex) {
		for (int i = 0; i < amount; i++)
			if ( (region[i] = atlas.findRegion(name, i + startIndex)) == null) region[i] = atlas.findRegion(name + (i + startIndex) );
	}
	
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] region, String name) {
		// Fills the whole array, starting at index 0.
		getMultRegion(atlas, region, name, region.length, 0);
	}
	
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] region, String name, int amount) {
		getMultRegion(atlas, region, name, amount, 0);
	}

	//获取声音对象，加载完后直接获取
	public static void getMusic() {
		// The null check turns repeat calls into no-ops, so the sound map is filled only once.
		if (music_bgmain != null) return;
		music_bgmain = assetManager.get("sounds/bgm.mp3");
		music_menu = assetManager.get("sounds/diff_bgm.mp3");
		getAllSounds();//获取音频文件
	}
	
	public static Texture getTexture(String name) {
		Texture texture = assetManager.get(name + ".png", Texture.class);
		// The filter is set again on each call on the one texture the manager holds for that path.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return texture;
	}

	public static void dispose() {
		// The null checks cover the case where getMusic never ran.
		if (music_bgmain != null)
			music_bgmain.dispose();
		if (music_menu != null)
			music_menu.dispose();
		
		menuAtlas.dispose();
		mainAtlas.dispose();
		assetManager.dispose(); // also the difference atlas, the sounds and the background textures
	}
}
