/*
 * Resolves a selected play item to the absolute path of its extracted image, choosing zip, MOSC or
 * RAR extraction by the item's type code. delImageChance empties the temporary folder that the zip
 * and RAR extraction paths write into.
 */
package com.PRIRINO.player.util;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnZipTools;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSSimplePlayItem;
import com.PRIRINO.manager.MSFileManager;

import java.io.File;

/**
 * 新阅读器--从本地获取目的资源路径---无论是解压，解rar，还是解mosc    最终返回的都是 目标资源的绝对路径
 *
 */
public class NewReaderNativeReadUtils {
	
	/**
	 * 返回该选中资源的本地绝对路径
	 * @param playItem  选中的资源项，其类型决定用什么解压工具
	 * @return	返回该选中资源的本地绝对路径
	 */
	public static String getImageItemPath(MSSimplePlayItem playItem){
		String currentPath = null;
		if(playItem!=null){
			// 0 selects zip, 1 selects MOSC and 2 selects RAR. Any other value, or a null item,
			// returns null.
			int zipormosc = playItem.getZipOrMosc();
			String zip_path = playItem.getFile_path();
			int id = playItem.getCont_id();
			String filename = playItem.getFilename();
			
			if(zipormosc == 0){
				MSUnZipTools tools = new MSUnZipTools(zip_path, MSFileManager.getConttempFolderPath());
				// The content id is passed as a string, so 42 becomes "42".
				currentPath = tools.UnZipByName(id+"", filename);
			}else if(zipormosc == 1){
				currentPath = MSUnMOSCTools.UnMOSCByName(playItem.getHead(), zip_path, id+"", filename, playItem.getMoscPos(), playItem.getMoscLen());
			}else if(zipormosc == 2){
				MSUnRarTools1 tools = new MSUnRarTools1(zip_path, MSFileManager.getConttempFolderPath());
				currentPath = tools.unRarByName(id+"",filename);
			}
			
		}
		
		return currentPath;
	}
	
	/**
	 * 清空临时加载目录中的文件。
	 */
	public static void delImageChance(){
		String tempFoler = MSFileManager.getConttempFolderPath();
		
		File dirFile = new File(tempFoler);
		if(dirFile.exists()&&dirFile.isDirectory()){
			String[] tempList = dirFile.list();
			if (tempList != null && tempList.length > 0) {
				for (int i = 0; i < tempList.length; i++) {
					File temp = null;
					// Handles the folder path with or without a trailing separator, so each child
					// path has exactly one.
					if (tempFoler.endsWith(File.separator)) {
						temp = new File(tempFoler + tempList[i]);
					} else {
						temp = new File(tempFoler + File.separator+ tempList[i]);
					}
					// Only plain files are deleted, so subdirectories and their contents remain.
					if (temp.isFile()) {
						temp.delete();
					}
				}
			}
		}
	}
}
