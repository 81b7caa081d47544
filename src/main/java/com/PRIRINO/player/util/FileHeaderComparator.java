/*
 * Orders RAR file headers by file name, ignoring case.
 */
package com.PRIRINO.player.util;

import de.innosystec.unrar.rarfile.FileHeader;

import java.util.Comparator;

public class FileHeaderComparator implements Comparator<FileHeader>{
    @Override
    public int compare(FileHeader object1, FileHeader object2) {
        return object1.getFileNameString().compareToIgnoreCase(object2.getFileNameString());
    }
}
