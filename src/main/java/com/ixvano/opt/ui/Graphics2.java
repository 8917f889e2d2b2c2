package com.ixvano.opt.ui;

import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;
import com.ixvano.ui.MediaImage;
import com.ixvano.ui.UIException;

/**
 * The Graphics2 class provides access to enhanced drawing functions.
 * It can handle more than one image, and many kinds of images(animation,GIF,etc).
 */
public class Graphics2 extends Graphics {
    
    protected Graphics2() {
    }

    /**
     * Draws the n-th image (n=0,1,2,3...) of MediaImage.<br>
     * @param image Image to be drawn.
     * @param n     Index of the image to draw.
     * @param x     The x position within the coordinate system,
     *                to draw at the right-upper corner.
     * @param y     The y position within the coordinate system,
     *                to draw at the right-upper corner.
     */
    public void drawNthImage(MediaImage image, int n, int x, int y) {
        drawNthImage0(image, n, x, y);
    }

    /**
     * Draws all of the Sprite's information held by Spriteset.<br>
     *
     * @param  spriteSet  SpriteSet class to be drawen.
     */
    public void drawSpriteSet(SpriteSet spriteSet) {
        drawSpriteSet(spriteSet, 0, spriteSet.getCount());
    }

    /**
     * Draws the Sprites held in SpriteSet starting at fromIndex.<br>
     *
     * @param  spriteSet  SpriteSet class to be drawen.
     * @param  fromIndex  The first index of Sprite Array to draw.
     * @param  toIndex     Number of sprites to draw.
     * @exception ArrayIndexOutOfBoundsException throws when there is improper argument.
     */
    public void drawSpriteSet(SpriteSet spriteSet, int fromIndex,
                              int toIndex) {
        if ((fromIndex < 0) || (toIndex < 0)
                || (fromIndex + toIndex) > (spriteSet.getSprites()).length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        for (int i = 0; i < toIndex; i++) {
            Sprite target = spriteSet.spriteList[fromIndex + i];
            if(target.visible) {
                (target.image).getWidth();
                drawSprite(target);
            }
        }
    }
    
    /**
     * Paint a single Sprite.
     */
    private void drawSprite(Sprite sprite) {
        
        drawImage0(sprite.image,
                sprite.dx, sprite.dy, sprite.getWidth(), sprite.getHeight(),
                sprite.sx, sprite.sy,
                sprite.flipMode, sprite.renderMode);
    }   

    /**
     * Display ImageMap on display.<br>
     *
     * @param  map    Imagemap to draw
     * @param x     The x position within the coordinate system,
     *                to draw at the right-upper corner.
     * @param y     The y position within the coordinate system,
     *                to draw at the right-upper corner.
     */
    public void drawImageMap(ImageMap map,int x,int y) {
        if (map.mapData == null || map.images == null) {
            throw new NullPointerException();
                        
        }
        
        for (int cur_y = 0; cur_y < map.win_height; cur_y++) {
            for (int cur_x = 0; cur_x < map.win_width; cur_x++) {
                int cur_no = map.map_width * (map.win_y + cur_y) + (map.win_x + cur_x);
                int image_no = map.mapData[cur_no];
                if (image_no == -1)
                    continue;
                try {
                    drawImage(map.images[image_no],
                            x + cur_x * map.cell_width, y + cur_y * map.cell_height);
                } catch (UIException e) {
                    // this map holds a bad image
                }
            }
        }
    }
    
    private native void drawNthImage0(MediaImage image, int n, int x, int y);
    
    private native void drawImage0(Image image,
            int dx, int dy, int dw, int dh,
            int sx, int sy,
            int flipMode, int renderMode);
}
