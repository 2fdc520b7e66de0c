/*
 * Modal gate shown over the menu. It displays a number from 0 to 10 and five buttons, and the
 * player must hold the matching button until a bar fills before the callback runs. The constructor
 * builds a dimming layer and a panel and adds itself to the menu screen's stage, so creating it is
 * enough to show it. Touch listeners set touchAnswer, and act advances or resets the bar each
 * frame. A wrong tap or the close button slides the panel away and removes the whole group without
 * calling back.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class ParentMode extends Group {
    MenuScreen menuScreen;
    Progress progress;
    int answer;
    boolean touchAnswer=false;
    float value = 0;
    ParentCallBack parentCallBack;

    public ParentMode(MenuScreen menuScreen, ParentCallBack parentCallBack) {
        addActor(PopWindows.getZhezhao());
        this.parentCallBack = parentCallBack;
        Group ground = new Group();


        Image bg = new Image(Assets.menuAtlas.findRegion("parent_bg"));
        ground.addActor(bg); ground.setSize(bg.getWidth(), bg.getHeight());

        ground.addActor(progress = new Progress());
        progress.setPosition(46, 205);

        // MathUtils.random(10) is inclusive, so answers range from 0 to 10; 10 is shown as the
        // text "/" rather than as two digits.
        answer = MathUtils.random(10);
        ImageFont font0 = new ImageFont(Assets.menuAtlas.findRegion("num_ques"),11);
        font0.setPosition(313, 262);

        if (answer == 10) {
            font0.setText("/");
        } else {
            font0.setText(answer + "");
        }
        ground.addActor(font0);

        // Five distinct choices, the correct answer at a random slot
        Array<Integer> array = new Array<>();
        // The correct answer goes into slot 0 to 4. Every other slot redraws until its value
        // differs from the answer and from earlier picks, which always ends because 11 values
        // cover 5 slots.
        int ramAnswer = MathUtils.random(4);
        for(int i = 0; i < 5; i ++) {
            if(i == ramAnswer) {
                array.add(answer);
            } else {
                int tmpAns = answer;
                while (tmpAns == answer || array.contains(tmpAns, false)) {
                    tmpAns = MathUtils.random(10);
                }
                array.add(tmpAns);
            }
        }

        ArrayList<NumberButton> nbs = new ArrayList<>();
        for(int i = 0; i < array.size; i ++) {
            NumberButton nb = new NumberButton(array.get(i));
            // Buttons sit 105 apart starting at x 44, so the five start at 44, 149, 254, 359 and
            // 464.
            nb.setPosition(i * 105 + 44, 48);
            ground.addActor(nb);
            nb.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    nb.setTouchDown();
                    // A wrong press dismisses the gate at once; a right press only starts the hold
                    // timer in act.
                    if(nb.number != answer)  {
                        close(ParentMode.this, ground);
                    } else {
                        touchAnswer = true;
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Releasing, even after a right press, clears the hold, so act resets the bar
                    // to zero.
                    touchAnswer = false;
                    nb.setTouchUp();
                }
            });
            nbs.add(nb);
        }

        new TImage(Assets.menuAtlas.findRegion("btn_close")).pos(544,365).add(ground)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        close(ParentMode.this, ground);
                    }
                },1);

        addActor(ground);
        ground.setPosition(Settings.WIDTH/2 - ground.getWidth()/2f, 150);
        menuScreen.stage.addActor(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(touchAnswer) {
            // Advances by a fixed step per frame, not by delta, so a full bar takes 180 frames,
            // about 3 seconds at 60 fps.
            value += 1 / 180f;
            progress.setProgress(value);
            if(value >= 1) {
                // The callback runs once, then the group leaves the stage, so act no longer runs.
                if(parentCallBack != null)parentCallBack.callback();
                remove();
            }
        } else {
            value = 0;
            progress.setProgress(value);
        }
    }

    private void close(Group parent, Group ground){
        // Touch is disabled first so no button fires during the 0.1 second slide. The slide moves
        // the panel down by its top edge, taking it off screen, before the whole ParentMode is
        // removed.
        ground.setTouchable(Touchable.disabled);
        ground.addAction(Actions.sequence(
                Actions.moveBy(0, -ground.getTop(), 0.1f),
                Actions.removeActor(parent)));

    }


    class NumberButton extends Group{
        public int number;TImage bg;
        public NumberButton(int number) {
            this.number=number;
            // random(1) yields 0 or 1, choosing one of two background regions.
            bg = new TImage(Assets.menuAtlas.findRegion("button" + (MathUtils.random(1)))).add(this);
            ImageFont font0 = new ImageFont(Assets.menuAtlas.findRegion("num_select"), 0.8f);
            font0.setText(number + "");
            addActor(font0);
            setSize(bg.getWidth(), bg.getHeight());
            font0.setPosition(getWidth()/2f-3, getHeight()/2f, Align.center);
        }

        private void setTouchDown() {
            bg.setColor(Color.GRAY);
        }

        private void setTouchUp() {
            bg.setColor(Color.WHITE);
        }
    }

    class Progress extends Actor{
        TextureRegion region ;
        public Progress(){
            // A new TextureRegion is made so cropping its width does not alter the atlas region
            // that others draw.
            region = new TextureRegion(Assets.menuAtlas.findRegion("progress"));
            this.setSize(region.getRegionWidth(), region.getRegionHeight());
            setProgress(0);
        }

        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);
            batch.draw(region, getX(), getY());
        }
        public void setProgress(float p){
            // The width crop shows progress; for example, 0.5 on a 300 pixel region draws 150
            // pixels.
            region.setRegionWidth((int)(getWidth() * p));
        }

    }

    public interface ParentCallBack{
        void callback();
    }
}
