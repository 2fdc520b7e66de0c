/*
 * Holds global constants and saved player data. Every getter reads from one libGDX Preferences
 * store named "shapes", and every setter writes and flushes at once, so each change is persisted
 * immediately. It also holds the design screen size, preference key names and the daily diamond
 * reward tables.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Settings {

    public static final String Default_Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    static boolean DEBUG = false;

    public static final String SHARED = "share";
    public static final String FIRST_LOGIN = "first_login";
    public static final String LEFT_COUNT = "left_count";

    public static final String GOLD = "gold";
    public static final String DIAMOND = "diamond";

    public static final String CONTINUE_LOGIN_DAYS = "CONTINUE_LOGIN_DAYS";
    public static final String LAST_LOGIN_TIME = "last_login_time";

    public static final String CHALLENGE_UNLOCK = "challenge_unlock";
    public static final String ENDLESS_UNLOCK = "endless_unlock";

    public static final String CURRENT_LEVEL = "current_level";
    public static final String COMMENT = "comment";

    public static final String REMOVE_AD = "remove_ad";
    public static final String SOUND_ON = "sound_on";
    public static final String MUSIC_ON = "music_on";
    public static final String HAS_BUY = "has_buy";

    public static final String GoldShopWindow = "Gold_Shop";
    public static final String DiamondShopWindow = "Diamond_Shop";

    public static final String SCORE_ENDLESS = "score_endless";
    public static final String SCORE_1min = "score_1min";
    public static final String SCORE_5min = "score_5min";
    public static final String SCORE_10min = "score_10min";

    public static final String MODE = "MODE";
    public static final String LAST_REWARD_NUM = "LAST_REWARD_NUM";

    public static final int GAME_PAUSE = 1;
    public static final int GAME_PASS = 2;
    public static final int GAME_FAIL = 4;
    public static final int GAME_PAUSE_DIFF = 5;
    public static final int GAME_PASS_DIFF = 6;
    public static final int GAME_FAIL_DIFF = 7;
    public static final int GAME_HINT_DIFF = 8;


    public static final int hpNeedTimes = 900;

    public static final int max_level = 80;
    public static final int max_level_diff = 233;

    public static final String FIRST_UNLOCK = "burger_first_";

    public static final String BURGER = "burger_";

    /**
     * Opened when the class first loads, so Gdx.app must already exist; touching Settings before
     * the libGDX application starts fails.
     */
    public static Preferences prefs = Gdx.app.getPreferences("shapes");

    public static Color bgColor = Color.valueOf("#F080BA");
    /**
     * Design resolution the screens centre against; pop-ups use WIDTH / 2 = 568 as the middle.
     */
    public static int WIDTH = 1136;
    public static int HEIGHT = 640;

    public static final int[] RewardGolds = new int[]{500, 1000, 1500, 2000, 2500};

    /**
     * Rows line up with the day ranges in days, and columns with the diff argument of getDamonds.
     */
    public static final int[][] damonds = {{15, 30, 65, 90}, {50, 70, 120, 160}, {120, 160, 220, 300}};
    public static final int[] piggyTime = {0, 2, 4, 6};
    public static final float[] ScoreRate = {1, 1.2f, 1.5f};
    public static final int[][] days = {{1, 3}, {4, 6}, {7, 9}};
    public static final float[] starNumRate = {1, 1.5f, 2.2f};

    /**
     * Finds the row whose day range contains day and returns that row's entry for diff. Days above
     * 9 are clamped to 9, so day 12 with diff 0 gives damonds[2][0] = 120, and day 5 with diff 2
     * gives 120 from row 1. Day 0 or less matches no range and yields 0, as does diff above 3.
     */
    public static int getDamonds(int day, int diff) {
        if (diff > 3) {
            return 0;
        }
        if (day >= 9) {
            day = 9;
        }
        for (int i = 0; i < days.length; i++) {
            if (day >= days[i][0] && day <= days[i][1]) {
                return damonds[i][diff];
            }
        }
        return 0;
    }

    public static boolean isUnlock() {
        return prefs.getBoolean("mode3", false);
    }

    public static void unlockMode() {
        // Stored under its own literal key, separate from the MODE progress keys.
        prefs.putBoolean("mode3", true).flush();
    }

    public static boolean getSound() {
        return prefs.getBoolean(SOUND_ON, true);
    }

    public static void setSound(boolean sound) {
        prefs.putBoolean(SOUND_ON, sound).flush();
    }

    public static boolean getMusic() {
        return prefs.getBoolean(MUSIC_ON, true);
    }

    public static void setMusic(boolean on) {
        prefs.putBoolean(MUSIC_ON, on).flush();
    }

    public static int getGold() {
        return prefs.getInteger(GOLD, 0);
    }

    public static void addGold(int gold) {
        // Reads the current total then writes the sum, so negative amounts subtract; on a new
        // install the default 0 is the starting total.
        prefs.putInteger(GOLD, gold + getGold()).flush();
    }

    public static int getDiffLevel() {
        return prefs.getInteger("diff_level", 0);
    }

    public static void setDiffLevel(int level) {
        prefs.putInteger("diff_level", level).flush();
    }

    public static int getCurrentLevel() {
        // With DEBUG on, the saved value is ignored and the last level, 80, is reported.
        if (DEBUG) {
            return max_level;
        }
        // The key is the BURGER prefix plus current_level, giving burger_current_level.
        return prefs.getInteger(BURGER + CURRENT_LEVEL, 0);
    }

    public static void setCurrentLevel(int level) {
        prefs.putInteger(BURGER + CURRENT_LEVEL, level).flush();
    }
}
