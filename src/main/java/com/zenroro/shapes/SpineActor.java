/*
 * A scene2d actor that draws and animates a Spine skeleton. Each constructor that gets skeleton
 * data hands it to init(), which builds the renderer, skeleton and animation state. init() then
 * plays the first expression on track 0 and starts two self-repeating timers that play blink and
 * eye animations on track 1. act() advances the state only while the actor is visible, and the
 * position, colour and scale overrides keep the skeleton in step with the actor so scene2d layout
 * and actions move it.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.game.theflash.MyUtils;

public class SpineActor extends Actor {

    public Skeleton skeleton;
    public SkeletonRenderer renderer;
    public AnimationStateData animationStateData;
    public AnimationState animationState;

    SkeletonData skeletonData;
    float scale = 1;

    /**
     * Builds nothing; init() must be called before the actor is acted, drawn, coloured or scaled,
     * since those use the skeleton and state.
     */
    public SpineActor() {
        super();
    }

    public SpineActor(String atlasFile, String jsonFile, float scale) {
        super();
        this.scale = scale;
        SkeletonJson json = new SkeletonJson(new TextureAtlas(Gdx.files.internal(atlasFile)));
        json.setScale(scale);
        skeletonData = json.readSkeletonData(Gdx.files.internal(jsonFile));
        init(skeletonData);
    }

    public SpineActor(String atlasFile, String jsonFile){
        this(atlasFile,jsonFile,1);
    }

    public SpineActor(int role_index){
        super();
        this.scale = 1;
        this.role_index = role_index;
        // Uses preloaded data by role. This is the only constructor that sets role_index, which
        // picks the voice in changeExp, so actors made any other way use index 0.
        skeletonData = Assets.skeletonData[this.role_index];
        init(skeletonData);
    }

    public SpineActor(SkeletonData data, float scale) {
        super();
        this.scale = scale;
        skeletonData = data;
        init(data);
    }

    Rectangle bounds = new Rectangle();
    int boundsOffset = 15;

    int role_index;
    /**
     * Field initializers run after super() and before each constructor body, so these arrays exist
     * when the constructors call init().
     */
    final String[] animString = {"happy", "normal", "unhappy", "angry","eyeball"};
    final String[] soundsName = {"little_boy", "little_girl", "man", "old_man", "girl", "woman"};
    /**
     * A non-negative index plays that entry of animString once on track 0, replacing the current
     * expression, and must stay below 5. Index 2 also plays the role's sound ending in 1, and -1
     * changes no animation but plays the sound ending in 2. Other negative values only store the
     * index.
     */
    public void changeExp(int index) {
        exp_index = index;
        if (exp_index >= 0){
            animationState.setAnimation(0,animString[ exp_index],false);
        }
        if (exp_index == 2){
            MyUtils.playSound(soundsName[role_index] + "1");
        }else if (exp_index == -1){
            MyUtils.playSound(soundsName[role_index] + "2");
        }
    }

    public int getExpIndex(){
        return exp_index;
    }

    public void init(SkeletonData data) {
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(false);
        skeleton = new Skeleton(data);
        animationStateData = new AnimationStateData(data);

        animationState = new AnimationState(animationStateData);
        animationState.setAnimation(0, animString[0], false);

        skeleton.setToSetupPose();
        // The skeleton's root sits at the bottom centre of the actor box, half the scaled width
        // right of the actor's origin; positionChanged keeps that offset.
        skeleton.setPosition(data.getWidth() * scale / 2, 0);
        setSize(data.getWidth() * scale, data.getHeight() * scale);

        // Each timer re-adds itself when it fires, so blinks and eye moves repeat for the actor's
        // life. Both use track 1, so whichever fires later replaces the other.
        blink();
        changeEyeballPos();
    }

    private void blink(){
        addAction(Actions.delay(getRanTime(), new Action() {
            @Override
            public boolean act(float delta) {
                animationState.setAnimation(1, animString[4], false);
                blink();
                return true;
            }
        }));
    }

    private void changeEyeballPos(){
        addAction(Actions.delay(getRanTime(), new Action() {
            @Override
            public boolean act(float delta) {
                animationState.setAnimation(1, EYE + MathUtils.random(1, 7), false);
                changeEyeballPos();
                return true;
            }
        }));
    }

    final String EYE = "eye";
    int exp_index = 0;
    public int getRanTime(){
        // Whole seconds from 3 to 6 inclusive, so the gap between fires is 3, 4, 5 or 6 s.
        return MathUtils.random(3, 6);
    }

    public void setPlayOnce(){
        // The listener hears completions on every track, so the end of a blink or eye move on
        // track 1 hides the actor too. Once hidden, act() stops advancing the animation.
        animationState.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                setVisible(false);
            }
        });
    }

    public void setMix(AnimationStateData stateData, String animationName1,String animationName2,float value){
        Animation animation1= stateData.getSkeletonData().findAnimation(animationName1);
        Animation animation2 = stateData.getSkeletonData().findAnimation(animationName2);
        // If either name is not found in the data, the mix table is left unchanged.
        if (animation1 != null && animation2 != null){
            stateData.setMix(animation1,animation2,value);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()){
            // Capping the step at 1/30 s keeps a long frame, such as one after a pause, from
            // jumping far ahead in the animation.
            animationState.update(Math.min(delta, 1 / 30f));
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        // The cast needs the stage to draw with a PolygonSpriteBatch; any other Batch type throws
        // ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    protected void positionChanged() {
        skeleton.setPosition(getX() + skeletonData.getWidth() * scale / 2, getY());
    }

    public Rectangle getBounds() {
        // Returns the one shared rectangle, refilled on each call, offset by the parent's position
        // and trimmed by boundsOffset at the bottom. Parent at (100, 50), actor at (10, 0) and
        // size 80 x 120 give (110, 65, 80, 105). A parent is required.
        return bounds.set(getParent().getX()+getX(), getParent().getY()+getY() + boundsOffset, getWidth(), getHeight() - boundsOffset);
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // Copying the colour into every slot replaces the per-slot tints from the skeleton's
        // setup.
        for (Slot s : skeleton.getSlots()) {
            s.getColor().set(color);
        }
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        for (Slot s : skeleton.getSlots()) {
            s.getColor().set(r, g, b, a);
        }
    }

    @Override
    public void setScale(float scaleXY) {
        // The renderer draws the skeleton directly, so the root bone's scale is what changes the
        // drawing; the actor's own scale is kept in step for scene2d.
        skeleton.getRootBone().setScale(scaleXY);
        super.setScale(scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        skeleton.getRootBone().setScale(scaleX, scaleY);
        super.setScale(scaleX, scaleY);
    }

    @Override
    public void setScaleX(float scaleX) {
        skeleton.getRootBone().setScaleX(scaleX);
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        skeleton.getRootBone().setScaleY(scaleY);
        super.setScaleY(scaleY);
    }
}
