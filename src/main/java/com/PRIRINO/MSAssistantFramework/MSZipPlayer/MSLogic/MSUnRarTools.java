/*
 * Lists and extracts image entries from a RAR archive that stays open for the object's whole life.
 * The constructor normalizes the output directory, opens the archive and indexes every
 * non-directory .jpg, .png or .jpeg header under its slash-separated name. getFileNameArray then
 * returns those names sorted, and unRarByName writes one of them to disk by name. clean releases
 * the archive and the index, after which unRarByName returns null.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import com.PRIRINO.config.MSLog;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MSUnRarTools{
	/**
	 * Once the constructor runs this always ends with the platform separator, so file names can be
	 * appended directly.
	 */
	private String SavePath = null;
	private Archive archive = null;
	private String[] nameArr = null;
	private HashMap<String,FileHeader> fileInfoPool = null;
	
	public MSUnRarTools(String rarFileString,String SavePath){
		this.SavePath = SavePath;
		if(!SavePath.endsWith(File.separator)){
			this.SavePath+=File.separator;
		}else
			this.SavePath = SavePath;
		File dir = null;
		try {
			dir = new File(this.SavePath);
			if(!dir.exists()){
				// mkdir creates only the last directory level, so a missing parent leaves the
				// directory uncreated.
				dir.mkdir();
			}
			archive = new Archive(new File(rarFileString));
			fileInfoPool = new HashMap<String,FileHeader>();
			initFileNameStrings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized because every call shares one open archive. Returns the written file's path, or
	 * null for a null or unknown name, a cleaned or failed instance, or any extraction error. For
	 * example, contid "7" and "a/b.jpg" give SavePath + "7_a_b.jpg".
	 */
	public synchronized String unRarByName(String contid,String fileName){
		if(fileName == null || fileInfoPool == null)return null;
		FileOutputStream fos = null;
		FileHeader fh = null;
		String path = null;
		try {
			MSLog.e("unRarByName","fileName == "+fileName);
			fh = fileInfoPool.get(fileName);
			if(fh == null)return null;
			path = SavePath + contid + "_" + fileName.replaceAll("\\\\", "/").replaceAll("/", "_");
			fos = new FileOutputStream(new File(path)); 
			archive.extractFile(fh,fos);
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}finally{
			if(fos != null){
			    try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	
	/**
	 * Expects archive and fileInfoPool to be set, as the constructor does before calling it. The
	 * extension test ignores case, so "X.JPG" is kept.
	 */
	public void initFileNameStrings(){
		FileHeader fh = null;
		ArrayList<String> namePool = new ArrayList<String>();
		fh = archive.nextFileHeader();
        while(fh!=null) {
            String fileName = fh.getFileNameString().trim();
            if(!fh.isDirectory()) {
            	if(fileName.toLowerCase().endsWith(".jpg")||fileName.toLowerCase().endsWith(".png")||fileName.toLowerCase().endsWith(".jpeg")){
            		// Backslashes become slashes so the keys match the names callers pass back,
            		// whichever separator the archive stored.
            		fileName = fileName.replaceAll("\\\\","/");
                	namePool.add(fileName);
            		fileInfoPool.put(fileName, fh);
            	}
            }
            fh = archive.nextFileHeader();
        }
        Collections.sort(namePool, new MSZipFileNameComparator());
        nameArr = namePool.toArray(new String[namePool.size()]);
	}
	
	public String[] getFileNameArray(){
		return nameArr;
	}
	
	public void clean(){
		SavePath = null;
		if(nameArr != null){
			nameArr = null;
		}
		if(fileInfoPool != null){
			fileInfoPool.clear();
			fileInfoPool = null;
		}
		if(archive != null){
			try {
				archive.close();
				archive = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
