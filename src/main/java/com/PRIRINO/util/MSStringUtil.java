/*
 * Turns download URLs into local file names or suffixed image URLs, reads a stream into lines
 * after dropping a leading UTF-8 byte order mark, joins pinyin tokens from MSHanziToPinyin, and
 * fills "%v" placeholders in a string resource. convertStreamToString passes its input through
 * utf8filte before reading. replaceClone resolves a resource id and hands the argument array to
 * replace, which calls replaceParas only when there is something to substitute.
 */
package com.PRIRINO.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Vector;

public class MSStringUtil {
	
	public static String subString(String url){
		if(url!=null){
			int i = url.lastIndexOf("/");
			if(i>-1){
				String temp = url.substring(i+1);
				if(temp !=null){
					int j = temp.lastIndexOf(".");
					if(j>-1){
						 return temp.substring(0,j) + ".mosi";
					}else{
						 return temp  +".mosi";
					}	
				}
				return temp +".mosi";
			}
		}
        return null;
	}

	/**
	 * The three-byte UTF-8 byte order mark that utf8filte removes from the start of a stream.
	 */
	private static final byte[] UTF_BOM = { (byte) 0xEF, (byte) 0xBB,
			(byte) 0xBF };

	/**
	 * Reads with the platform default charset, and line terminators are dropped. On an IOException
	 * the lines read so far are returned. The filtered stream, and with it the caller's stream, is
	 * closed in the finally block.
	 */
	public static Vector<String> convertStreamToString(InputStream is) {

			InputStream utf8Filte = utf8filte(is);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					utf8Filte));
			String line = null;
			Vector<String> contentVector = new Vector<String>();
			try {
				while ((line = reader.readLine()) != null) {
					contentVector.addElement(line);

				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					utf8Filte.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return contentVector;

		}
	/**
	 * Wraps the stream so its first bytes can be pushed back. They are consumed only when all
	 * three were read and match UTF_BOM; otherwise whatever was read goes back to the stream. A
	 * failed read is printed and the wrapper is still returned.
	 */
	public static InputStream utf8filte(InputStream in) {
		PushbackInputStream pushbackInputStream = new PushbackInputStream(in, 3);
		byte[] head = new byte[3];
		try {
			// 只回退实际读到的字节，避免短流被补上多余的0字节
			int count = pushbackInputStream.read(head, 0, 3);
			// An empty stream gives count -1, so nothing is pushed back.
			if (count > 0 && (count < 3 || head[0] != UTF_BOM[0] || head[1] != UTF_BOM[1]
					|| head[2] != UTF_BOM[2]))
				pushbackInputStream.unread(head, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pushbackInputStream;
	}


	/**
	 * 将固定格式的文件路径转换为文件名称，比如“.../cms/user/6070/40d7c809e9648a7a.png”转换成
	 * “40d7c809e9648a7a.png”
	 * **/
	public static String convertFilurl2Filepath(String fileurl) {
		if(fileurl !=null){			
			String downName = fileurl;
			int  endCharindex = fileurl.indexOf('?');
			if (endCharindex != -1)
			{
				downName = downName.substring(0, endCharindex);
			}
			int startCharindex = downName.lastIndexOf('/');
		    if (startCharindex != -1)
		    {
		    	downName = downName.substring(startCharindex + 1);
		    }		    
		    fileurl = downName;	    
		}
		return fileurl;
	}
	
	/**
	 * 将下载地址更换为定义的地址路径
	 * @param url  网络地址。例如.../mgl/4410/1335590157296.jar
	 * @param defaultname 默认添加字符串。如"_s"
	 * @return 由网络地址转换后的本地地址路径。例如原地址如".../mgl/4410/1335590157296.jar"
	 * 转换后为"1335590157296_s.jar"
	 */
	public static String url2path(String url, String defaultname) {
		String downName = null;
		if(url != null){
			if(defaultname == null){
				defaultname = "";
			}
		     downName = url;
			int endCharindex = url.indexOf('?');
			if (endCharindex != -1)
			{
				downName = downName.substring(0, endCharindex);
			}
			int startCharindex = downName.lastIndexOf('/');
		    if (startCharindex != -1)
		    {
		    	downName = downName.substring(startCharindex + 1);
		    }
		   // The suffix goes before the last '.', so "1335.tar.gz" with "_s" becomes
		   // "1335.tar_s.gz". A name without any '.' is returned without the suffix.
		   if(downName.lastIndexOf(".")>-1){
			   downName = downName.substring(0, downName.lastIndexOf(".")) + defaultname + downName.substring(downName.lastIndexOf("."));
		   }
		}
		return downName;
	}
	/**
	 * 将下载地址更换为定义的地址路径,使用与wap2.0使用情况为imgurl
	 * 与url2path不同的是，不过滤？后面动东西，只在.之前加上默认名称
	 * @param url  网络地址。例如.../user/4094/7BFF6D2D539374A5BCB9216609D20DBECC4BA12B.mosi
	 * @param defaultname 默认添加字符串。如"_s"
	 * @return 由网络地址转换后的地址。例如原地址如".../user/4094/7BFF6D2D539374A5BCB9216609D20DBECC4BA12B.mosi"
	 * 转换后为".../user/4094/7BFF6D2D539374A5BCB9216609D20DBECC4BA12B_s.mosi"
	 */
	public static String url2imgurl(String url, String defaultname) {
		String downName = null;
		if(url != null){
			if(defaultname == null){
				defaultname = "";
			}
		     downName = url;
		   // Searches the whole URL, query included, for the last '.': "h/a.png?s=1" with "_s"
		   // becomes "h/a_s.png?s=1".
		   if(downName.lastIndexOf(".")>-1){
			   downName = downName.substring(0, downName.lastIndexOf(".")) + defaultname + downName.substring(downName.lastIndexOf("."));
		   }
		}
		return downName;
	}
	/**
	 * 
	 * 将String转换为InputStream
	 */
	public static InputStream String2InputStream(String str)   
	{  
	    // getBytes uses the platform default charset, and a null str throws NullPointerException.
	    ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());  
	    return stream;  
	}
	
	/**
	 * Type 2 tokens add their target text and type 1 tokens their source text; other types are
	 * dropped. Null comes back when there are no tokens.
	 */
	public static String hanzi2pinyin(String displayName){	
		ArrayList<MSHanziToPinyin.Token> tokens = MSHanziToPinyin
				.getInstance().get(displayName);
		if (tokens != null && tokens.size() > 0) {
			// Reject non recognised ones
			final StringBuilder sb = new StringBuilder();
			for (MSHanziToPinyin.Token token : tokens) {
				if (2 == token.type) {
					sb.append(token.target);
				} else if (1 == token.type) {
					sb.append(token.source);
				}
			}
			return sb.toString();
		}
		return null;
	}
	/**
	 * 根据全/半角通配符的使用规则，把n个通配符替换为相应的具体值，并返回其String值
	 * 
	 * @param c
	 * @param args
	 * @return
	 */
	public static String replaceClone(Context c, Object... args) {
		// args[0] must be an Integer string resource id. It is overwritten in the given array with
		// the resolved text, and the rest of args then fills that text's placeholders.
		if (args == null || args.length == 0 || c == null) {
			return null;
		}
		Integer resid = (Integer) args[0];
		String str = c.getResources().getString(resid);
		args[0] = str;

		return replace(args);
	}

	/**
	 * 根据全/半角通配符的使用规则，把n个通配符替换为相应的具体值，并返回其String值
	 * 
	 * @param args
	 * @return
	 */
	private static String replace(Object... args) {
		String temp = null;
		if (args == null || args.length == 0 || !(args[0] instanceof String)) {
			return temp;
		}
		temp = (String) args[0];
		if (args.length == 1) {
			return temp;
		} else {
			return replaceParas(args);
		}

	}
	
	/**
	 * 根据全/半角通配符的使用规则，把n个通配符替换为相应的具体值，并返回其String值
	 * 
	 * @param args
	 * @return
	 */
	private static <T> String replaceParas(T... args) {
		// Each "%v" is replaced in turn by args[1], args[2] and so on. A null argument still uses
		// up its slot and adds nothing, and extra arguments are ignored. Placeholders past the
		// last argument are removed, so "a %v b %v" with only "x" gives "a x b ".
		final String paras = "%v";
		String oldStr = (String) args[0];
		// 重要变量，标识当前要替换的是哪个通配符
		int count = 1;
		if (oldStr != null) {
			StringBuffer tmp = new StringBuffer();
			int begin_index = 0, index = 0;
			index = oldStr.indexOf(paras, begin_index); // 得到第一个paras字样的位置
			while (index > -1) {
				tmp.append(oldStr.substring(begin_index, index));
					
					// 从index以后开始找下一个paras字样
					begin_index = index + paras.length();
					if (count< args.length) {
						if( args[count]!=null){
							try{
								tmp.append(String.valueOf(args[count]));
							}catch(ClassCastException e){
								
							}
							
						}
							count++;
					}
				 
				index = oldStr.indexOf(paras, begin_index);
			}
			// 如果末尾没有通配符
			if (begin_index < oldStr.length()) {
				tmp.append(oldStr.substring(begin_index));
			}
			return tmp.toString();
		}
		return null;
	}
}
