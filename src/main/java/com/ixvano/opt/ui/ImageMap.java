/*
 * Holds a map of mapWidth by mapHeight cells, where each cell is an index into images or -1. It
 * also stores the cell size in pixels and a window of cells that Graphics2 draws through the
 * package-visible fields. setImageMap checks every argument before it assigns any field, so a
 * rejected call keeps the previous map. It then resets the window to the whole map, and setWindow
 * can narrow it afterwards.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

/**
 * A map of cells, each showing one of its images (or none, -1), of which
 * {@link Graphics2#drawImageMap(ImageMap, int, int)} draws a window.
 */
public class ImageMap {
    int[] mapData;
    Image[] images;
    int map_width, map_height;
    int cell_width, cell_height;
    int win_x, win_y, win_width, win_height;

    /**
     * Leaves every size at zero and the arrays null until setImageMap runs; until then, setWindow
     * accepts only (0, 0, 0, 0).
     */
    public ImageMap() {
    }

    public ImageMap(int cellWidth, int cellHeight, int mapWidth, int mapHeight, int[] data, Image[] images) {
        setImageMap(cellWidth, cellHeight, mapWidth, mapHeight, data, images);
    }

    public void setImageMap(int cellWidth, int cellHeight, int mapWidth, int mapHeight, int[] data, Image[] images) {
        if (data == null || images == null) {
            throw new NullPointerException();
        }
        // For example, a 4 by 3 map needs data.length of at least 12, and entries past the twelfth
        // are not checked.
        if (cellWidth <= 0 || cellHeight <= 0 || mapWidth <= 0 || mapHeight <= 0
                || data.length < mapWidth * mapHeight) {
            throw new IllegalArgumentException("Invalid map size");
        }
        for (int i = 0; i < mapWidth * mapHeight; i++) {
            // Valid entries run from -1 to images.length - 1; with 5 images, an entry of 5 is
            // rejected.
            if (data[i] < -1 || data[i] >= images.length) {
                throw new IllegalArgumentException("Invalid image index");
            }
        }
        cell_width = cellWidth;
        cell_height = cellHeight;
        map_width = mapWidth;
        map_height = mapHeight;
        // The arrays are stored as given, so later changes the caller makes to them are seen here
        // without being checked again.
        mapData = data;
        this.images = images;
        setWindow(0, 0, mapWidth, mapHeight);
    }

    public void setWindow(int x, int y, int width, int height) {
        // The window is measured in cells and may be empty. On a map 10 cells wide, x = 8 with
        // width 2 is accepted, but width 3 is rejected.
        if (x < 0 || y < 0 || width < 0 || height < 0
                || x + width > map_width || y + height > map_height) {
            throw new IllegalArgumentException("Window is out of the map");
        }
        win_x = x;
        win_y = y;
        win_width = width;
        win_height = height;
    }
}
