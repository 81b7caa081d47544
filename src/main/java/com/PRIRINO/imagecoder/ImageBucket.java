/*
 * Holds one directory's name and its image list, plus a separate count field that starts at 0.
 */
package com.PRIRINO.imagecoder;

import java.util.List;

/**
 * 封装一个目录内的图片列表信息和目录的名字
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
