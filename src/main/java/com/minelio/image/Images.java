/*
 * Holds one static ImageReuseInfoManger, built from three size tags, shared by any code that
 * references it.
 */
package com.minelio.image;

import in.srain.cube.image.ImageReuseInfoManger;

public class Images {
    private static final String[] sizeList = new String[] { "small_180", "big_360", "big" };
    public static final ImageReuseInfoManger sImageReuseInfoManger = new ImageReuseInfoManger(sizeList);
}
