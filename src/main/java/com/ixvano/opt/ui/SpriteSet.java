/*
 * Copies the sprite references into its own array and rejects null entries, so later changes to
 * the caller's array have no effect. getSprites returns that internal array itself.
 */
package com.ixvano.opt.ui;

/**
 * The sprites that {@link Graphics2#drawSpriteSet(SpriteSet)} draws, in order.
 */
public class SpriteSet {
    Sprite[] spriteList;

    public SpriteSet(Sprite[] sprites) {
        // A null array throws NullPointerException here.
        spriteList = new Sprite[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            // A null entry makes the constructor throw, so the partly filled copy is never used.
            if (sprites[i] == null) {
                throw new NullPointerException();
            }
            spriteList[i] = sprites[i];
        }
    }

    public int getCount() {
        return spriteList.length;
    }

    public Sprite[] getSprites() {
        return spriteList;
    }
}
