/*
 * Entry activity that starts a background service, loads key/value settings from a raw resource
 * into MSConfigInfo, and then either shows an exit alert when MSNormalUtil.getSDPath gives no
 * path, or adds a home-screen shortcut once and hands off to the guide page before finishing
 * itself. Two shared-preference values carry state across launches: a flag so the shortcut is
 * created only once, and a guide counter that tells the guide page whether it has run before. The
 * other public helpers write byte arrays to files, read and write a small private settings file,
 * build a browse intent carrying device and locale parameters, and read the device ID.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.service.umengService;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Properties;

public class MSSkipActivity  extends  MSBaseActivity{

    public static final String LOGTAG = "MSSkipActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSLog.v(LOGTAG,"onCreate");
        
        // The service is started first, before configuration is read or any branch is taken, so it
        // runs even when the no-storage alert ends this screen.
        Intent intent=new Intent();
        intent.setClass(MSSkipActivity.this,umengService.class);
        startService(intent);
       
        // 从 raw 资源中读取配置
        int configResourceId = R.raw.release;
        
        // If opening or loading the resource fails, the error is only printed and properties stays
        // empty.
        Properties properties = new Properties();
		InputStream is = null;
		try{
			is = getResources().openRawResource(configResourceId);
			properties.load(is);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the resource stream whether load succeeded or threw.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Values are trimmed so stray spaces or line endings in the resource file do not reach
		// MSConfigInfo.
		String f = ((String)properties.get("f")).trim();
		MSConfigInfo.setF(f);
		String loginurl = ((String)properties.get("login_url")).trim();
		MSConfigInfo.setLoginurl(loginurl);
		MSLog.d(LOGTAG, "f = "+MSConfigInfo.getF(this));
        
		String sdcardpath = MSNormalUtil.getSDPath();
		// A null path stops the launch here: start is not called, and the alert's only button
		// finishes this activity because isExit is true.
		if(sdcardpath == null){
				popAlertInCreate(this,"没有发现SD卡,确定退出","确定",true);
		}else{
				//检查是否有添加快捷方式的表述
				boolean is_shortcut_added = MSNormalUtil.ReadSharedPreferencesBoolean(MSSkipActivity.this, "coresharedpreferences", "preferencesname_addshortcut", false);
				// The flag defaults to false, so the first launch tries to add the shortcut. It is
				// written only after a shortcut is actually created, so on the excluded devices
				// the check repeats each launch without creating anything.
				if(!is_shortcut_added){
					//如果没有被创建过快捷方式，则创建快捷方式
					//如果是小米的设备，则不创建快捷方式
					if(!Build.ID.equalsIgnoreCase("miui") && !Build.MODEL.startsWith("MI-")){
						MSNormalUtil.createShortcut(MSSkipActivity.this, MSSkipActivity.class);
						MSNormalUtil.WriteSharedPreferences(this, "coresharedpreferences", "preferencesname_addshortcut", true);
					}
				}
				// Runs on every launch that finds a storage path, whether or not a shortcut was
				// just added.
				start();
		}
    }
	
	 /**
	  * Joins path and filename, adding a separator if one is missing, so "/data/x" and "a.bin"
	  * become "/data/x/a.bin". The stream is opened without append, so existing content is
	  * replaced. Returns false for a null path or filename and for any exception during create or
	  * write; it returns true only after write and flush succeed.
	  */
	 public boolean createFileFromPath(String path,String filename,byte[] content)
	    {
	    	if(path == null || filename == null )
	    		return false;
	    	if(!path.endsWith(File.separator))
	    		path = path + File.separator;
	    	boolean iscreated=false;
	    	File f=new File(path+filename);
			 FileOutputStream os=null;
			try {
				if(!f.exists()){
					f.createNewFile();
				}
				os= new FileOutputStream(f);
				os.write(content);
				os.flush();
				iscreated=true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(os!=null){
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return iscreated;
	    }

	/**
	 * Order matters: the guide activity is launched before finish, so this entry screen leaves the
	 * back stack while the next screen opens.
	 */
	private void start() {
		naturerun();
		
		MSNormalUtil.getScreen(this);
		
		finish();
	}
    /**
     * Loops once per name in aliveActivityName; the iterated value is ignored, and each pass
     * finishes and removes whatever curAliveActivityName holds at that moment.
     */
    private void release() {
    	if( MyActivityManager.curAliveActivityName != null && MyActivityManager.aliveActivityName != null ){
			Iterator<String> iter = MyActivityManager.aliveActivityName.iterator(); 
			while(iter.hasNext()){
				iter.next();
				MyActivityManager.finish();
				MyActivityManager.removeActivityName(MyActivityManager.curAliveActivityName);
			}
		}
    }
	/**
	 * The counter is read with default 0 and then set to 1, so the first launch sends guide=0 and
	 * every later launch sends guide=1.
	 */
	private void naturerun(){
    	int gnum = MSNormalUtil.ReadSharedPreferencesInt(this, "SP_GUIDENUM","SP_GUIDENUM",0);
    	MSNormalUtil.WriteSharedPreferences(this, "SP_GUIDENUM", "SP_GUIDENUM", 1);
        Intent intents = new Intent();
        intents.putExtra("guide", gnum);
        intents.setClassName(this, getActivityName());
        startActivity(intents);
    }
    private String getActivityName() {
		return mglGuidePageActivity.class.getName();
	}
	
    /**
     * Not cancelable, so the back key cannot dismiss it; only the button closes it, and it
     * finishes the given activity when isExit is true.
     */
    private void popAlertInCreate(final Activity context,String hint,String buttontxt,final boolean isExit){
		new AlertDialog.Builder(context).setIcon(R.drawable.icon)
		.setTitle(R.string.app_name)
		.setMessage(hint)
		.setPositiveButton(buttontxt,new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
				if(isExit){
					context.finish();
				}
						
			}
		})
		.setCancelable(false)
		.show();
	}
    
    public void addShortcut(){
    }
    /**
     * Returns null when wapshortcut.dat is absent from the files directory or reading fails.
     * Otherwise the string is built from the whole 255-char buffer, so it is always 255 chars
     * long, and shorter file content is followed by zero chars.
     */
    public String ReadWapSettings(Context context){
		String filepath = context.getFilesDir().getPath();
		File wapshortcutfile = new File(filepath + "/wapshortcut.dat");
		char[] b = new char[255];
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		String res = null;
		if(wapshortcutfile.exists()){
			try {
	            fIn = openFileInput("wapshortcut.dat");
	            isr = new InputStreamReader(fIn);
	            isr.read(b);
	            res = new String(b);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }finally{
	        	try {
	        		if(isr != null)
	        			isr.close();
	        		if(fIn != null)
	        			fIn.close();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
		}
		return res;
	}
    
    /**
     * MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
     */
    public void WriteWapSettings(final Context context, String content){
    	FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            fOut = openFileOutput("wapshortcut.dat", MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut); 
            osw.write(content);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
        		// The writer is closed before the underlying stream it wraps.
        		if(osw != null)
        			osw.close();
        		if(fOut != null)
        			fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
    }
    
    /**
     * Appends the query parameters code, from, imei and loc in that order to a fixed address,
     * filled from string resources and getIMEI, and returns an ACTION_VIEW intent for it without
     * starting it.
     */
    public Intent visitWapSite(Context context){
		StringBuilder builder = new StringBuilder("http://wap.comic.example/jump.php");
		builder.append("?code").append("=").append(getString(R.string.cp_constf));
		builder.append("&from").append("=").append("cp_desktop");
		builder.append("&imei").append("=").append(getIMEI(context));
		builder.append("&loc").append("=").append(getString(R.string.phone_language));
		return new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
    }
    
    /**
     * Reads the device ID through TelephonyManager; the platform requires phone-state permission
     * for this call.
     */
    public String getIMEI(Context ctx){
    	TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	String imei = mTelephonyMgr.getDeviceId();
    	return imei;
    }
	@Override
	public void onClick(View v) {
	}
	
}
