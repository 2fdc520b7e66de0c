/*
 * Lets scene2d images be set up in one chained expression: made from a file, texture, region or
 * nine-patch, then placed, sized, coloured and attached. It also adds a solid colour layer
 * covering the whole world, drag-to-move, and a button behaviour with a press sound, an optional
 * shrink and a click callback.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zenroro.shapes.Assets;
import com.zenroro.shapes.Settings;

/**
 * Image whose setters return the image, so calls can be chained.
 */
public class TImage extends Image {

    public interface TClickListener {
        void onClicked(TImage image);
    }

    /**
     * One 1x1 white texture shared by every colour image; tinting it with the actor's colour gives
     * any colour.
     */
    private static Texture white;

    public TImage(String fileName) {
        this(new Texture(fileName));
    }

    public TImage(Texture texture) {
        super(texture);
    }

    public TImage(TextureRegion region) {
        super(region);
    }

    public TImage(NinePatch patch) {
        super(patch);
    }

    /** A full-screen image of one colour. */
    public static TImage makeColorImage(Color color) {
        // Built on the first call only; the pixmap is needed just to fill the texture, so it is
        // disposed straight after the upload.
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        // The size is read from Settings at call time, and the colour, alpha included, tints the
        // white texel.
        return new TImage(white).size(Settings.WIDTH, Settings.HEIGHT).color(color);
    }

    public TImage add(Stage stage) {
        stage.addActor(this);
        return this;
    }

    public TImage add(Group group) {
        group.addActor(this);
        return this;
    }

    public TImage pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public TImage pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    public TImage size(float width, float height) {
        setSize(width, height);
        return this;
    }

    /** Scales the size, not the actor's scale. */
    public TImage sizeScale(float scale) {
        // For example a 100x40 image given 0.5 becomes 50x20; unlike scale(), this changes the
        // bounds used for layout and hit tests.
        setSize(getWidth() * scale, getHeight() * scale);
        return this;
    }

    public TImage scale(float scale) {
        setScale(scale);
        return this;
    }

    public TImage color(Color color) {
        setColor(color);
        return this;
    }

    public TImage alpha(float alpha) {
        // Changes the alpha of the actor's own colour in place and keeps its rgb tint.
        getColor().a = alpha;
        return this;
    }

    public TImage visiable(boolean visible) {
        setVisible(visible);
        return this;
    }

    public TImage origonCenter() {
        // The origin comes from the current size, so call this after sizing for rotations and
        // scales to turn about the centre.
        setOrigin(Align.center);
        return this;
    }

    public TImage disableTouch() {
        // Touches then pass through this image to the actors below.
        setTouchable(Touchable.disabled);
        return this;
    }

    public TImage name(String name) {
        setName(name);
        return this;
    }

    /** The image follows the finger. */
    public TImage drag() {
        addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // getTouchDownX/Y hold the local point where the drag began; the local coordinates
                // shift with the image, so moving by the offset from that point keeps it under the
                // finger.
                moveBy(x - getTouchDownX(), y - getTouchDownY());
            }
        });
        return this;
    }

    public float width() {
        return getWidth();
    }

    public float height() {
        return getHeight();
    }

    /**
     * Plays the button sound on press; with effect 1 the image also shrinks about its centre
     * while pressed. A click calls listener unless it is null.
     */
    public TImage isButton(final TClickListener listener, final int effect) {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // super decides whether this press counts; when it declines, no sound plays and no
                // shrink happens.
                if (!super.touchDown(event, x, y, pointer, button)) return false;
                MyUtils.playSound(Assets.sound_btnDown);
                if (effect == 1) {
                    // The origin is set at press time, so the shrink stays centred even if the
                    // image was resized after isButton.
                    setOrigin(Align.center);
                    setScale(0.9f);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Restores scale 1, not any scale set earlier with scale().
                if (effect == 1) setScale(1);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ClickListener calls clicked only when the touch is released over the image, so
                // sliding off before lifting cancels the click.
                if (listener != null) listener.onClicked(TImage.this);
            }
        });
        return this;
    }
}
