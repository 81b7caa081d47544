/*
 * Lists and extracts entries of a ZIP file whose names are decoded as GBK, opening the file anew
 * for each operation. getFileNameArray returns every non-directory entry name sorted ignoring
 * case. UnZipByName copies one named entry into the output directory and returns its new path.
 * Unlike the RAR helpers, no extension filter is applied.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class MSUnZipTools {
	
	String  zipFileString = null;
	String SavePath = null;
	
	
	/**
	 * SavePath must be non-null, as endsWith runs before the try. A separator is appended when
	 * missing, and only the last directory level is created.
	 */
	public MSUnZipTools(String zipFileString,String SavePath){
		this.SavePath = SavePath;
		this.zipFileString = zipFileString;
		if(!SavePath.endsWith(File.separator)){
			this.SavePath+=File.separator;
		}else
			this.SavePath = SavePath;
		File dir = null;
		try {
			dir = new File(this.SavePath);
			if(!dir.exists()){
				dir.mkdir();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}
	
	
	private ArrayList<String> getEntriesNames() throws ZipException, IOException {   
		ArrayList<String> entryNames = new ArrayList<String>();   
		
		Enumeration<?> entries = getEntriesEnumeration(new File(zipFileString));   
		while (entries.hasMoreElements()) {   
			ZipEntry entry = (ZipEntry) entries.nextElement();   

			String zipName =getEntryName(entry);   

			// Directory entries end in "/" and are left out.
			if (!zipName.endsWith("/")) {
				entryNames.add(zipName);   
			}   
		}   
		Collections.sort(entryNames, new MSZipFileNameComparator());
		return entryNames;   
	}   
	private Enumeration<?> getEntriesEnumeration(File zipFile) throws ZipException, IOException {   
		ZipFile zf = new ZipFile(zipFile, "GBK");
		try {
			// The entries are copied into a list before the file is closed in finally, so the
			// returned enumeration stays usable afterwards.
			return Collections.enumeration(Collections.list(zf.getEntries()));
		} finally {
			zf.close();
		}
	}   
	
	private String getEntryName(ZipEntry entry) {   
		return ((entry != null) ? entry.getName() : "");   
	}   

	
	
	/**
	 * Renders each byte as two uppercase hex digits plus a space: {10, -1} gives "0A FF ". Masking
	 * with 0xFF stops sign extension, so -1 yields "ff" rather than "ffffffff".
	 */
	public static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF); 
			if (hex.length() == 1) {hex = '0' + hex;}
			ret += hex.toUpperCase() + " ";
		}
		return ret;
	}
	
	public String[] getFileNameArray() throws ZipException, IOException{
		List<String> fileChildName = getEntriesNames(); 
		return fileChildName.toArray(new String[fileChildName.size()]);
	}
	
	/**
	 * getEntry needs the exact stored name, as getFileNameArray returns it. Returns null when the
	 * entry is absent or any error occurs. For example, contid "7" and "a/b.jpg" give SavePath +
	 * "7_a_b.jpg".
	 */
	public String UnZipByName(String contid,String fileName){
		
		ZipFile zipFile = null;
		ZipEntry zipEntry = null;
		BufferedInputStream  in = null;
		byte[] buffer = new byte[1024];
		FileOutputStream  outStream = null;
		String path = null;
		
		try {
			zipFile = new ZipFile(zipFileString, "GBK");
			zipEntry = zipFile.getEntry(fileName);
			if (zipEntry != null) {
                
                path = SavePath + contid + "_" + zipEntry.getName().replaceAll("/", "_");
                
                File file = new File(path);
                if (!file.exists()){
                    // Parent directories are made only when the target file does not exist yet; an
                    // existing file is overwritten by the stream below.
                    File fileParentDir = file.getParentFile();
                    if (!fileParentDir.exists()){
                        fileParentDir.mkdirs();
                    }
                
                    file.createNewFile();
                }
                outStream = new FileOutputStream(file);
                in = new BufferedInputStream(zipFile.getInputStream(zipEntry),1024*1);
                int realLength;
                // Copies in chunks of up to 1024 bytes, writing only the count read each time.
                while ((realLength = in.read(buffer)) != -1) {
                    outStream.write(buffer, 0, realLength);
                }
            }
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}catch (Exception e1) {
			e1.printStackTrace();
			path = null;
		}
		finally{
			// The streams are closed before the ZIP file that feeds them.
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outStream != null){
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			if(zipFile != null){
				try {
					zipFile.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
		}
        
        return path;
    }
	
}
