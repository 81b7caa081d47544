/*
 * Fetches a book description in XML on a background thread and hands the parsed book to a
 * listener. params[0] is either a URL or a source that MSFileManager.ExtractBook turns into a
 * local file path, and params[1] chooses between them. The source is streamed through a
 * namespace-aware SAX reader into a BookHandler. The listener gets the result or null, and it is
 * called from the background thread. setInvalid, called from another thread, stops a result from
 * being delivered once extraction or parsing has finished.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import android.content.Context;
import android.net.Proxy;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnGetBookDataListener;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetBookData extends AsyncTask<String, Void, Void> {

    /**
     * Used only to look up the network type when choosing whether to use a proxy.
     */
    private Context 							context;
    private final String 						TAG = "BradaLioPlayer->GetBookData";
    private OnGetBookDataListener 				mOnGetBookDataListener;
    /**
     * Volatile so that a setInvalid call from another thread is seen by the running background
     * task.
     */
    private volatile boolean					isValid;
    
    public GetBookData(Context context){
        this.context = context;
        isValid = true;
    }
    
    public void setInvalid(){
    	isValid = false;
    }

    @Override
    protected Void doInBackground(String... params) {
    	// Boolean.valueOf(String) is true only for "true" in any letter case, so a null or any
    	// other text selects the local-file branch.
    	Boolean isOnLine = Boolean.valueOf(params[1]);
    	String url = null;
        if(isOnLine){
        	url = params[0];
        }else{
            // Extraction can take time, so validity is checked again right after it; if the task
            // was invalidated meanwhile, it returns without calling the listener.
            url = MSFileManager.ExtractBook(params[0]);
            if(!isValid) return null;
        }
        
        MSLog.v(TAG, "book包解析地址或路径：" + url);
        
        // A null or empty address or path still reports null, whether or not the task has been
        // invalidated.
        if(TextUtils.isEmpty(url)){
        	mOnGetBookDataListener.OnGetBookData(null);
        	return null;
        }
        
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try{
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // BookHandler matches elements by their local names
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            BookHandler bookHandler = new BookHandler();
            xmlReader.setContentHandler(bookHandler);

            if(isOnLine){
                URL urlTempInput = new URL(url);
                int type = MSNetUtil.getNetworkType(context);
                URLConnection urlConnection;
                // Network type 1 goes through the system's default HTTP proxy
                if(type == 1){
                	String host = Proxy.getDefaultHost();
                	int port = Proxy.getDefaultPort();
                	InetSocketAddress addr = new InetSocketAddress(host, port);
            		java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
            		urlConnection = urlTempInput.openConnection(proxy);
                }else{
                	urlConnection = urlTempInput.openConnection();
                }
                // Connecting and each read may each wait up to 30 000 ms before failing into the
                // catch blocks below.
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                urlConnection.setDoInput(true);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                xmlReader.parse(new InputSource(inputStream));
            }else{
                fileInputStream = new FileInputStream(url);
                xmlReader.parse(new InputSource(fileInputStream));
            }
            
        	// Parsing has finished by this point, so this check drops the result of a task
        	// invalidated during the download or parse.
        	if(isValid){
	            if(bookHandler != null){
	                mOnGetBookDataListener.OnGetBookData(bookHandler.getBook());
	            }else{
	                mOnGetBookDataListener.OnGetBookData(null);
	            }
        	}

        }catch (IOException e) {
            e.printStackTrace();
            mOnGetBookDataListener.OnGetBookData(null);
        }catch(Exception e){
            e.printStackTrace();
            mOnGetBookDataListener.OnGetBookData(null);
        }  finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Must be set before execute, because every delivery path calls the listener with no null
     * check.
     */
    public void setOnGetBookDataListener(OnGetBookDataListener onGetBookDataListener){
        this.mOnGetBookDataListener = onGetBookDataListener;
    }
}
