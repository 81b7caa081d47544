package com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.BookData;

/**
 * Describe: 得到book.xml文件数据监听器
 */
public interface OnGetBookDataListener {

	/**
	 * 得到book.xml文件数据时
	 * @param bookData 书xml文件全部内容对应的data对象
	 */
	void OnGetBookData(BookData bookData);
	
}
