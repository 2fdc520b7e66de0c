/*
 * Draws a short run of digits, and '/', from image glyphs as a scene2d actor. setText measures the
 * string so the actor's size matches what draw lays out later. The chaining helpers place, colour
 * and attach the actor in one expression.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Draws digits from one strip region cut into equal glyphs: '0'..'9', then '/' as glyph 10.
 */
public class ImageFont extends Actor {
    /**
     * One region per glyph, cut left to right from the strip; the index is the digit's value, and
     * 10 for '/' when the strip has eleven glyphs.
     */
    TextureRegion[] glyphs;
    float scale = 1;
    String text = "";

    /** A strip of the ten digits, drawn at scale. */
    public ImageFont(TextureRegion strip, float scale) {
        // Cuts only ten glyphs, so text shown with this form must hold digits alone.
        this(strip, 10);
        this.scale = scale;
    }

    public ImageFont(TextureRegion strip, int glyphCount) {
        glyphs = MyUtils.getSplitTextureRegions(strip, glyphCount);
    }

    private TextureRegion glyph(char c) {
        // Maps '7' to 7 and '/' to 10; only digits and '/' fall inside the glyph array.
        return glyphs[c == '/' ? 10 : c - '0'];
    }

    /** Sets the text and sizes the actor to its glyphs. */
    public ImageFont setText(String text) {
        this.text = text;
        float width = 0;
        // Width is the sum of scaled glyph widths, e.g. "12" with 30-pixel glyphs at scale 0.8
        // gives 48; height is taken from glyph 0, since every glyph has the strip's height.
        for (int i = 0; i < text.length(); i++) width += glyph(text.charAt(i)).getRegionWidth() * scale;
        setSize(width, glyphs[0].getRegionHeight() * scale);
        return this;
    }

    public ImageFont pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public ImageFont pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    public ImageFont addTo(Group group) {
        group.addActor(this);
        return this;
    }

    public ImageFont color(Color color) {
        setColor(color);
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplies in parentAlpha so fades on parent groups also reach the digits.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        for (int i = 0; i < text.length(); i++) {
            TextureRegion region = glyph(text.charAt(i));
            batch.draw(region, x, getY(), region.getRegionWidth() * scale, region.getRegionHeight() * scale);
            x += region.getRegionWidth() * scale;
        }
        // Resets the batch tint so actors drawn after this one are not tinted.
        batch.setColor(Color.WHITE);
    }
}
