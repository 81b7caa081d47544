/*
 * Lists and extracts the entries of a zip archive into a save directory. The constructor makes
 * sure the save path ends with a separator and that the directory exists. getEntriesNames and
 * getFileNameArray open the archive, skip directory entries and return the remaining names sorted
 * case-insensitively. UnZipByName extracts a single entry on an AsyncTask and passes the written
 * path, or null, to the registered listener on the main thread. Entry names are re-encoded between
 * GB2312 and ISO-8859-1 when they are listed and converted back when a file path is built.
 */
package com.PRIRINO.player;

import android.os.AsyncTask;

import com.PRIRINO.player.util.ZipFileNameComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnZipTools {
    String zipFileString = null;
    String SavePath = null;
    private OnUncompressCompleteListener mOnUncompressCompleteListener;
    public UnZipTools(String zipFileString, String SavePath) {
        this.SavePath = SavePath;
        this.zipFileString = zipFileString;

        // Every path built later is SavePath plus an entry name, so the separator must be here.
        // For example, "/sdcard/x" becomes "/sdcard/x/".
        if (!SavePath.endsWith(File.separator))
            this.SavePath = SavePath + File.separator;
        
        // create the save directory if it does not exist yet
        File temp = null;
        try {
            temp = new File(this.SavePath);
            // mkdir creates only the last directory level, so if the parent of SavePath does not
            // exist, the directory is not created here.
            if (!temp.exists())
                temp.mkdir();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Directory entries (names ending in "/") are dropped. The result is sorted with
     * ZipFileNameComparator, so "B.jpg" and "a.jpg" come out as a.jpg, B.jpg.
     */
    public ArrayList<String> getEntriesNames() throws ZipException, IOException {
        ArrayList<String> check = new ArrayList<String>();
        File file = new File(zipFileString);
        Enumeration<?> entries = getEntriesEnumeration(file);

        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            String entryName = getEntryName(entry);
            // getEntryName has already applied this GB2312-to-8859_1 re-encoding, and the string
            // is converted the same way again here before the trailing-slash check.
            entryName = new String(entryName.getBytes("GB2312"), "8859_1");
            if (entryName.endsWith("/")) {
                continue;
            }
            check.add(entryName);
        }
        Collections.sort(check, new ZipFileNameComparator());
        return check;
    }

    /**
     * Opens a new ZipFile on every call and returns its live enumeration, which is only usable
     * while that ZipFile stays open.
     */
    public Enumeration<?> getEntriesEnumeration(File zipFile) throws ZipException, IOException {
        ZipFile zf = new ZipFile(zipFile);
        return zf.entries();
    }

    /**
     * Encodes the stored name as GB2312 bytes and decodes those bytes as ISO-8859-1, one char per
     * byte.
     */
    public String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        String outPath = entry.getName();
        return new String(outPath.getBytes("GB2312"), "8859_1");
    }

    public String[] getFileNameArray() throws ZipException, IOException {
        List<String> fileChildName = getEntriesNames();
        String[] a = new String[fileChildName.size()];
        fileChildName.toArray(a);
        return a;
    }

    /**
     * Runs asynchronously and returns immediately. setOnUncompressCompleteListener must be called
     * first, because onPostExecute calls the listener without a null check.
     */
    public void UnZipByName(String fileName) {
        new AsyncTask<String, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
            };

            protected String doInBackground(String... params) {
                FileOutputStream fOut = null;
                BufferedInputStream bInput = null;
                String currenPath = null;
                String fileName = params[0];
                try {
                    ZipFile zipFile = new ZipFile(zipFileString);
                    // getEntry looks up the name exactly as passed, so fileName must match the raw
                    // entry name, not a re-encoded one.
                    ZipEntry finededZipEntry = zipFile.getEntry(fileName);
                    if (finededZipEntry != null) {
                        currenPath = SavePath + finededZipEntry.getName();
                        // Reverses the listing conversion: the path's chars are taken as
                        // ISO-8859-1 bytes and decoded as GB2312.
                        currenPath = new String(currenPath.getBytes("8859_1"), "GB2312");
                    } else {
                        // currenPath is still null here, so a missing entry reports null to the
                        // listener.
                        return currenPath;
                    }
                    File finededFile = new File(currenPath);
                    // The target is compared by canonical path. A name such as "../x" that
                    // resolves above SavePath makes the task return null, and nothing is written.
                    if (!isInsideSavePath(finededFile)) {
                        return null;
                    }
                    if (!finededFile.exists()) {
                        File exitDirector = finededFile.getParentFile();
                        if (!exitDirector.exists()) {
                            exitDirector.mkdirs();
                        }
                        finededFile.createNewFile();
                    }
                    fOut = new FileOutputStream(finededFile);
                    byte[] buffer = new byte[1024];
                    int realLength = 0;
                    bInput = new BufferedInputStream(zipFile.getInputStream(finededZipEntry), 1024);
                    // Copies in 1024-byte chunks, writing only the realLength bytes each read
                    // returned.
                    while ((realLength = (bInput.read(buffer))) != -1) {
                        fOut.write(buffer, 0, realLength);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bInput != null) {
                        try {
                            bInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fOut != null) {
                        try {
                            fOut.flush();
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Any exception above is only printed, so a path can be returned even when the
                // copy stopped partway.
                return currenPath;
            };
            @Override
            protected void onPostExecute(String path) {
                mOnUncompressCompleteListener.OnUncompressComplete(path);
                super.onPostExecute(path);
            }
        }.execute(fileName);
    }
    
    private boolean isInsideSavePath(File file) throws IOException {
        // Canonicalising the base as well, and appending a separator, means a sibling such as
        // "/save2" does not pass a prefix test against "/save".
        String base = new File(SavePath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public void setOnUncompressCompleteListener(OnUncompressCompleteListener onUncompressCompleteListener) {
        this.mOnUncompressCompleteListener = onUncompressCompleteListener;
    }
}
