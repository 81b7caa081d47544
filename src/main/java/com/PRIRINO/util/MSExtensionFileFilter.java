/*
 * Accepts directories and files whose names end in .book, .zip, .mosc or .rar. The .book and .zip
 * suffixes can be changed through setters.
 */
package com.PRIRINO.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 后缀名过滤器实现.
 */
public class MSExtensionFileFilter implements FileFilter {

    private String extensionBook = ".book";
    private String extensionZip = ".zip";
    private String extendsionMSC = ".mosc";
    private String extendsionRAR = ".rar";

    public boolean accept(File pathname) {
        boolean flag = true;
        // Directories are always accepted, whatever their name.
        if (pathname.isDirectory()) {
        } else {
            String fileName = pathname.getName();

            // 查询扩展名
            int i = fileName.lastIndexOf(".");
            // Names without a dot, like "readme", or ending in one, like "comic.", are rejected
            // before the suffix test.
            if (i == -1) {
                flag = false;
                return flag;
            }

            if (i == (fileName.length() - 1)) {
                flag = false;
                return flag;
            }
            // endsWith is case-sensitive, so "comic.zip" passes but "COMIC.ZIP" does not.
            if (fileName.endsWith(extensionBook) || fileName.endsWith(extensionZip)
                    || fileName.endsWith(extendsionMSC) || fileName.endsWith(extendsionRAR)) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public String getExtensionBook() {
        return extensionBook;
    }

    public void setExtensionBook(String extensionBook) {
        this.extensionBook = extensionBook;
    }

    public String getExtensionZip() {
        return extensionZip;
    }

    public void setExtensionZip(String extensionZip) {
        this.extensionZip = extensionZip;
    }

}
