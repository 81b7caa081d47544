/*
 * Serializable record of one image: an id, a thumbnail path, a full image path and a selection
 * flag that starts false.
 */
package com.PRIRINO.imagecoder;

import java.io.Serializable;

public class ImageItem implements Serializable{
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
