/*
 * Image actor that keeps a model pixmap, which is what gets drawn, and a paint pixmap, which
 * serves as the flood-fill target and as a brush mask. Each editing method changes a pixmap and
 * then uploads it with Texture.draw, except fillColor, which needs flush afterwards. setColor(int,
 * int, Color), fillColor and drawWithPaint flip y from the actor's bottom-up space to the pixmap's
 * top-down rows; the other methods take pixmap coordinates as given. The instance owns both
 * pixmaps passed in and disposes them along with its textures.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Stack;

public class PaintImage extends Image {
    private Texture textureModel, texturePaint;
    private Pixmap mModelPixmap;
    private Pixmap mPaingPixmap;
    private int COLOR_WHITE = Color.WHITE.toIntBits();
    /**
     * Threshold on the model's blue channel used by needToDraw: a blue value above 127.5 of 255
     * counts as fillable.
     */
    final float CRITICAL_VALUE = 0.5f;
    public PaintImage(Pixmap model, Pixmap paint){
        // Size comes from the model pixmap; w and h cache it for needToDraw, which uses the same
        // bounds on the paint pixmap, so that pixmap must be at least as large.
        this.setSize(model.getWidth(), model.getHeight());
        this.w=model.getWidth();
        this.h=model.getHeight();

        mModelPixmap = model;
        mPaingPixmap = paint;
        textureModel = new Texture(mModelPixmap);
        textureModel.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texturePaint = new Texture(mPaingPixmap);
        texturePaint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        textureModel.draw(mModelPixmap, 0, 0);

    }


    public void setColor(int x, int y, Color color){
        mPaingPixmap.setColor(color);
        // The fill starts at the tapped pixel with y flipped, so 100 up from the bottom of a
        // 600-high image is row 500; the result is then uploaded to texturePaint.
        seed_filling(x, (int) (getHeight()-y), color);
        texturePaint.draw(mPaingPixmap, 0, 0);
    }

    public void fillColor(int x, int y, Color color){
        mPaingPixmap.setColor(color);
        // Stamps a radius-4 dot on the paint pixmap only; nothing reaches the texture until flush
        // is called.
        mPaingPixmap.fillCircle(x, (int) getHeight() - y, 4);
    }

    public void flush(){
        texturePaint.draw(mPaingPixmap, 0, 0);
    }

    // Stack-based four-way flood fill on the paint pixmap, bounded by the model pixmap
    private void seed_filling(int x, int y, Color c) {
        // The target colour in RGBA8888 is what needToDraw compares against, so pixels already in
        // this colour stop the fill, and no pixel is pushed twice.
        int color = Color.rgba8888(c);
        // The seed pixel is not painted directly; it gets painted when a neighbour reaches back to
        // it, since it still passes the test.
        if (needToDraw(new Point(x, y), color)) {
            Stack<Point> set = new Stack<>();
            set.push(new Point(x, y));
            while (!set.empty()) {
                Point p = set.pop();
                Point[] ps = new Point[4];
                int[][] poss = new int[][]{{+1, 0}, {0, 1}, {-1, 0}, {0, -1}};
                for (int i = 0; i < 4; i++) {
                    ps[i] = new Point(p.x + poss[i][0], p.y + poss[i][1]);

                    if (needToDraw(ps[i], color)) {
                        // Painting at push time, not at pop time, marks the pixel so later
                        // neighbours skip it.
                        mPaingPixmap.drawPixel(ps[i].x, ps[i].y);
                        set.push(ps[i]);
                    }
                }

            }
        }
    }
    int w,h;
    /**
     * A pixel is fillable when it lies inside w by h, is not already the fill colour, and the
     * model pixel there has blue above 127.5 or alpha below 255. Opaque model pixels with low blue
     * therefore bound the fill: a model pixel of 0x000000FF returns false, while 0xFFFFFFFF
     * returns true.
     */
    private boolean needToDraw(Point p, int color) {
        if (p.x < 0 || p.x  >= w ||
                p.y < 0 || p.y >= h) return false;

        int value1 = mModelPixmap.getPixel(p.x, p.y),value2 = mPaingPixmap.getPixel(p.x, p.y);
        if (value2 != color && (((value1 & 0xFF00) >> 8) > 255 * CRITICAL_VALUE ||
                ((value1 & 0xFF) < 255))) {
            return true;
        }
        return false;
    }


    class Point {
        int x, y;
        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }




    public void drawPixmap(Pixmap pixmap, float x, float y, boolean deleting) {
        // x is shifted by half the width, then the same half is taken off per pixel, so x acts as
        // the left edge while y is the centre; for width 20 and x 5, column i lands at i + 5.
        x += pixmap.getWidth()/2;

        for (int i = 0; i < pixmap.getWidth(); i++) {
            for (int j = 0; j < pixmap.getHeight(); j++) {
                int posX = (int) (i + x - pixmap.getWidth()/2);
                int posY = (int) (j + y - pixmap.getHeight()/2);
                // Clamping pins off-image pixels to the nearest edge, so any part of a stamp past
                // the border is written onto the border row or column.
                if(posX < 0 ){
                    posX=0;
                }else if(posX >= (int)this.getWidth()) {
                    posX = (int)this.getWidth()-1;
                }
                if(posY < 0 ) {
                    posY=0;
                }else if(posY >= (int)this.getHeight()) {
                    posY = (int)this.getHeight()-1;
                }
                int poi = mModelPixmap.getPixel(posX, posY);
                // Without deleting, only model pixels with non-zero alpha are overwritten; with
                // deleting, every pixel under the stamp is written.
                if((poi & 0xFF)>0 || deleting) {
                    mModelPixmap.drawPixel(posX, posY, pixmap.getPixel(i, j));
                }

            }
        }

        textureModel.draw(mModelPixmap, 0, 0);
    }

    public void drawPixmapForPaint(Pixmap pixmap, Pixmap pixmapStar, float x, float y){
        for (int i = 0; i < pixmapStar.getWidth(); i++) {
            for (int j = 0; j < pixmapStar.getHeight(); j++) {
                // The star pixmap is a mask centred on x, y; only its non-transparent pixels
                // select where to copy.
                if((pixmapStar.getPixel(i, j) & 0xFF)>0) {
                    int posX = (int) (i + x - pixmapStar.getWidth()/2);
                    int posY = (int) (j + y - pixmapStar.getHeight()/2);
                    if(posX < 0 ){
                        posX=0;
                    }else if(posX >= (int)this.getWidth()) {
                        posX = (int)this.getWidth()-1;
                    }
                    if(posY < 0 ) {
                        posY=0;
                    }else if(posY >= (int)this.getHeight()) {
                        posY = (int)this.getHeight()-1;
                    }
                    int modelR =  mModelPixmap.getPixel(posX, posY)  & 0xFF;
                    // Writes only where the model pixel's low byte (alpha) exceeds 200, sampling
                    // the source pixmap 40 left and 20 up of the target pixel.
                    if(modelR > 200 ) {
                        mModelPixmap.drawPixel(posX, posY, pixmap.getPixel(posX - 40, posY - 20));
                    }
                }

            }
        }
        textureModel.draw(mModelPixmap, 0, 0);

    }

    @Override
    public void setColor(float r, float g, float b, float a){
        for (int i = 0; i < getWidth(); i++) {
            for (int j = 0; j < getHeight(); j++) {
                Color color = new Color(mModelPixmap.getPixel(i, j));
                if((int)color.a != 0) {
                    mModelPixmap.drawPixel(i, j, Color.rgba8888(r, g, b, a));
                }
            }
        }
        textureModel.draw(mModelPixmap, 0, 0);
    }


    /**
     * Uses the same mask, centring and clamping as drawPixmapForPaint, but writes one colour
     * instead of sampling a source.
     */
    public void drawColorForPaint(Color color, Pixmap pixmapStar, float x, float y){
        for (int i = 0; i < pixmapStar.getWidth(); i++) {
            for (int j = 0; j < pixmapStar.getHeight(); j++) {
                if((pixmapStar.getPixel(i, j) & 0xFF)>0) {
                    int posX = (int) (i + x - pixmapStar.getWidth()/2);
                    int posY = (int) (j + y - pixmapStar.getHeight()/2);
                    if(posX < 0 ){
                        posX=0;
                    }else if(posX >= (int)this.getWidth()) {
                        posX = (int)this.getWidth()-1;
                    }
                    if(posY < 0 ) {
                        posY=0;
                    }else if(posY >= (int)this.getHeight()) {
                        posY = (int)this.getHeight()-1;
                    }
                    int modelR =  mModelPixmap.getPixel(posX, posY)  & 0xFF;
                    if(modelR > 200 ) {
                        mModelPixmap.drawPixel(posX, posY, Color.rgba8888(color));
                    }
                }

            }
        }
        textureModel.draw(mModelPixmap, 0, 0);
    }

    public void drawWithPaint(int x, int y, Color c){
        // Flips y to pixmap rows, then uses the whole paint pixmap as a brush centred on x, y.
        y=h-y;
        for (int i = 0; i < mPaingPixmap.getWidth(); i++) {
            for (int j = 0; j < mPaingPixmap.getHeight(); j++) {
                // A brush pixel counts where its blue value is below 174: blue 255 gives -1 and is
                // skipped, while blue 0 gives 254 and is stamped. Unlike the other stamps,
                // off-image pixels here are dropped rather than clamped.
                if(254-((mPaingPixmap.getPixel(i, j) & 0xFF00) >> 8) > 80) {
                    int poix = x + i - mPaingPixmap.getWidth()/2, poiy = y + j - mPaingPixmap.getHeight()/2;
                        if(poix >= 0 && poix < (int)this.getWidth()
                                && poiy >= 0 && poiy < (int)this.getHeight())
                     mModelPixmap.drawPixel(poix, poiy, Color.rgba8888(c));
                }
            }
        }

        textureModel.draw(mModelPixmap, 0, 0);
    }


    public Texture getTextrue(){
        return textureModel;
    }

    public Pixmap getPixmap(){
        return mPaingPixmap;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the model texture is drawn, at native size, ignoring actor tint, scale and
        // parentAlpha; texturePaint is never drawn here.
        batch.draw(textureModel, getX(), getY());
    }


    public void dispose(){
        // Disposes the pixmaps handed to the constructor, so callers must not use them afterwards.
        mModelPixmap.dispose();
        mPaingPixmap.dispose();
        textureModel.dispose();
        texturePaint.dispose();
    }

    public void clearWithColor(Color color){
        mModelPixmap.setColor(color);
        mModelPixmap.fill();
        textureModel.draw(mModelPixmap, 0, 0);
    }
}
