/*
 * Lists and extracts image entries from a RAR file without keeping it open: each method call opens
 * the archive, walks its headers and closes it in a finally block. Only the archive path, output
 * directory and name list persist between calls. initFileNameStrings must run before
 * getFileNameArray, which otherwise returns null; unRarByName works without it.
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

public class MSUnRarTools1{
	private String rarFileString = null;
	private String SavePath = null;
	private String[] nameArr = null;
	
	public MSUnRarTools1(String rarFileString,String SavePath){
		this.rarFileString = rarFileString;
		if(!SavePath.endsWith(File.separator)){
			this.SavePath = SavePath+File.separator;
		}else
			this.SavePath = SavePath;
		File dir = null;
		try {
			dir = new File(this.SavePath);
			if(!dir.exists()){
				dir.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Scans every header and extracts the one whose slash-normalized name equals fileName exactly,
	 * case included. Returns the output path, or null when nothing matches, fileName is null or
	 * the archive cannot be read.
	 */
	public synchronized String unRarByName(String contid,String fileName){
		MSLog.e("unRarByName","fileName == "+fileName);
		if(fileName == null)return null;
		Archive a = null;
		FileOutputStream fos = null;
		String path = null;
		try {
			a = new Archive(new File(rarFileString));
			FileHeader fh = a.nextFileHeader();
	        while(fh!=null) {
	            String tempFileName = fh.getFileNameString().trim();
	            if(!fh.isDirectory()) {
	            	tempFileName = tempFileName.replaceAll("\\\\", "/");
	            	if(tempFileName.equals(fileName)){
	            		// Slashes become underscores so the entry lands directly in SavePath:
	            		// contid "7" and "a/b.jpg" give "7_a_b.jpg".
	            		String outPath = SavePath + contid + "_" + fileName.replaceAll("/", "_");
	            	    fos = new FileOutputStream(new File(outPath)); 
	            	    a.extractFile(fh, fos);
	            	    path = outPath;
	            	}
	            }
	            fh = a.nextFileHeader();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
			    try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closing here releases the archive handle that this call alone opened.
			if(a != null){
				try {
					a.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	
	/**
	 * Keeps only non-directory names ending in .jpg, .png or .jpeg in any case, converts
	 * backslashes to slashes and sorts them ignoring case. On failure nameArr keeps its earlier
	 * value.
	 */
	public void initFileNameStrings(){
		Archive a = null;
		FileHeader fh = null;
		ArrayList<String> namePool = null;
		try {
			namePool = new ArrayList<String>();
			a = new Archive(new File(rarFileString));
			fh = a.nextFileHeader();
	        while(fh!=null) {
	            String fileName = fh.getFileNameString().trim();
	            if(!fh.isDirectory()) {
	            	if(fileName.toLowerCase().endsWith(".jpg")||fileName.toLowerCase().endsWith(".png")||fileName.toLowerCase().endsWith(".jpeg")){
	            		fileName = fileName.replaceAll("\\\\","/");
	                	namePool.add(fileName);
	            	}
	            }
	            fh = a.nextFileHeader();
	        }
	        Collections.sort(namePool, new MSZipFileNameComparator());
	        nameArr = namePool.toArray(new String[namePool.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(namePool != null){
				// toArray has already copied the names into nameArr, so clearing the list leaves
				// that array intact.
				namePool.clear();
			}
			if(a != null){
				try {
					a.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String[] getFileNameArray(){
		return nameArr;
	}
	
	/**
	 * No archive is held, so dropping the path and the names is all there is to release.
	 */
	public void clean(){
		SavePath = null;
		if(nameArr != null){
			nameArr = null;
		}
	}
}
