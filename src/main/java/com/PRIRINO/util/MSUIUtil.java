/*
 * Shows toasts, alert dialogs and one shared spinner progress dialog, converts between dp and
 * pixels and from drawables to bitmaps, draws text and bitmaps on a canvas placed by an anchor
 * code, and renders face tags as inline images in a TextView. Anchor codes 0 to 8 run top, middle
 * and bottom within the left (0–2), right (3–5) and centre (6–8) columns. The Rect overload of
 * drawText picks the matching point and hands it to the point overload. Static state is the
 * progressDialog kept by showDialog and cancelDialog, and the showing flag of showLoginMessage.
 */
package com.PRIRINO.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.View.MyOwnToast;
import com.PRIRINO.cache.MSNetCache;
import com.BradaLio.R;
import com.solnonia.activity.CommentActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSUIUtil {
	/**
	 * The single progress dialog the class keeps; showDialog replaces it, and cancelDialog closes
	 * and clears it.
	 */
	private static ProgressDialog progressDialog;//正在加载显示 

	/**
	 * @param context
	 */
	public static void displayAlertDialog(final Context context,final int x, final int y,final int width) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setMessage("在任意位置显示对话框")
				.setPositiveButton(R.string.btn_ok, null)
				.create();
		alertDialog.show();

		Window window = alertDialog.getWindow();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		
	      // 此处设置dialog显示的位置
		lp.x=x;
		lp.y=y;
		lp.width=width;
			
		window.setAttributes(lp);
	}
	
	
	/**
	 * 发布/转载,simple Toast 的功能
	 * **/
	public static void displayToast(Context context, int msg) {
		if(context!=null){
			MyOwnToast.showToast(context, msg);
		}
	}
	/**
	 * 发布/转载,simple Toast 的功能
	 * **/
	public static void displayToast(Context context, String msg) {
		if(context!=null){
			MyOwnToast.showToast(context, msg);
		}
	}
	/**
	 * 长时间toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void displayLongToast(Context context, String msg) {
		// Uses Toast directly with LENGTH_LONG instead of MyOwnToast, which the displayToast
		// overloads use.
		if (context != null)
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void displayAlert(Context context, String msg) {
		if (context != null) {
			 new AlertDialog.Builder(context)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setMessage(msg)
			.setPositiveButton("确定", null).show();
		}
	}
	/**
	 * Here msg is a string resource id. A null context shows nothing.
	 */
	public static void displayAlert(Context context, int msg) {
		if (context != null) {
			if(context!=null)
			 new AlertDialog.Builder(context)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setMessage(msg)
			.setPositiveButton("确定", null).show();
		}
	}

	
	
	/**
	 * Each call closes the dialog from any earlier call, so only the latest message is visible.
	 */
	public static void showDialog(Context context,String msg){
		if(context!=null){
			// Any earlier dialog is discarded here, so a new one is built with this context and message.
			cancelDialog();//首先取消原来的progressDialog
			if(progressDialog==null){				
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(msg);
			}
			progressDialog.show();
		}
	}
	
	/**
	 * 取消dialog，注意，这个dialog只有 一个实例！！！！！！！！！
	 * */
	public static void cancelDialog(){
		// A dialog that is no longer showing is cleared as well.
		if(progressDialog!=null){
			if(progressDialog.isShowing())
				progressDialog.cancel();
			// Clearing the field lets the next showDialog build a fresh dialog for its own
			// context. Calling with no dialog does nothing.
			progressDialog =null;
		}
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
	 * results to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5 px.
	 */
	public static int dip2px(Context context, float dipValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dipValue * scale + 0.5f);  
	}  
	
	/**
	 * Reverses dip2px with the same rounding: 5 px at density 1.5 is 3.33 + 0.5, truncated to 3
	 * dp.
	 */
	public static int px2dip(Context context, float pxValue) {  
	     final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}  

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
	
	/**
	 * A BitmapDrawable hands back the bitmap it holds. A nine-patch is rendered into a new bitmap
	 * at its intrinsic size, using RGB_565 if opaque and ARGB_8888 otherwise. Any other drawable
	 * yields null.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
	    if(drawable instanceof BitmapDrawable) {
	        BitmapDrawable d = (BitmapDrawable)drawable;
	        bitmap = d.getBitmap();
	    } else if(drawable instanceof NinePatchDrawable) {
	    	bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
	    			(drawable.getOpacity() != PixelFormat.OPAQUE)? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	    	Canvas canvas = new Canvas(bitmap);
	    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    	drawable.draw(canvas);
	    } else {
	    	bitmap=null;
	    }
	    return bitmap;
	}
	
	/**
	 * Set when showLoginMessage displays a message, and reset to false only by the dialog's
	 * dismiss listener. While it is true, further calls show nothing.
	 */
	public static boolean showing = false;
	/**
	 * 根据login_msg的返回进行显示
	 * @param context
	 */
	public static void showLoginMessage(Context context){
		// Nothing is shown without a login message. A show_type of "toast" gives a long toast,
		// "dialog" gives an alert with HTML-formatted content, and any other type shows nothing.
		if(!showing && MSNetCache.getMsLoginMessage()!=null){
			showing = true;
			if("toast".equals(MSNetCache.getMsLoginMessage().getShow_type())){
				displayLongToast(context, MSNetCache.getMsLoginMessage().getMsg_content());
			}else if("dialog".equals(MSNetCache.getMsLoginMessage().getShow_type())){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(Html.fromHtml(MSNetCache.getMsLoginMessage().getMsg_content()));
				// The optional button text comes from the login message. Its listener is empty, so
				// pressing it only closes the dialog, as the fixed negative button does.
				if(MSNetCache.getMsLoginMessage().getBtn_content()!=null){
					builder.setPositiveButton(MSNetCache.getMsLoginMessage().getBtn_content(),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			    builder.setNegativeButton("确定", null);				    
			    AlertDialog dialog =  builder.create();
			    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						showing = false;
					}
				});
			    dialog.show();
			}
		}
	}
	
	
	/**
	 * Treats y as the top of the text. Ascent is negative, so subtracting it moves the baseline
	 * down: ascent -12 with y 10 draws on baseline 22.
	 */
	public static void drawText(String text, int x, int y, Canvas canvas, Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		canvas.drawText(text, x, y - (int) fontMetrics.ascent, paint);
	}
	/**
	 * (x, y) is the anchor point, and anchor says which point of the text box sits there, using
	 * width and height from MSFontUtil for fontSize. For example, anchor 7 with width 40 and
	 * height 20 at (100, 50) starts the text at x 80 with its top at y 40. Codes outside 0 to 8
	 * draw nothing. The passed paint keeps the color and size set here.
	 */
	public static void drawText(String text,float fontSize, int fontColor, int x, int y, int anchor,
			Canvas canvas, Paint paint) {
		paint.setColor(fontColor);
		paint.setTextSize(fontSize);
		int width = MSFontUtil.getFontWidth(text,fontSize);
		int height = MSFontUtil.getFontHeight(fontSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		switch (anchor) {
		default:
			break;
		case 0:
			canvas.drawText(text, x, y - (int) fontMetrics.ascent, paint);// 绘制文字
			break;
		case 1:
			canvas.drawText(text, x, y - (height / 2) - (int) fontMetrics.ascent, paint);
			break;
		case 2:
			canvas.drawText(text, x, y - height - (int) fontMetrics.ascent, paint);
			break;
		case 3:
			canvas.drawText(text, x - width, y - (int) fontMetrics.ascent, paint);
			break;
		case 4:
			canvas.drawText(text, x - width, y - (height / 2) - (int) fontMetrics.ascent, paint);
			break;
		case 5:
			canvas.drawText(text, x - width, y - height - (int) fontMetrics.ascent, paint);
			break;
		case 6:
			canvas.drawText(text, x - (width / 2), y - (int) fontMetrics.ascent, paint);
			break;
		case 7:
			canvas.drawText(text, x - (width / 2), y - (height / 2) - (int) fontMetrics.ascent, paint);
			break;
		case 8:
			canvas.drawText(text, x - (width / 2), y - height - (int) fontMetrics.ascent, paint);
		}
	}
	/**
	 * Picks the rect point that matches the anchor and passes the same anchor on, so the text
	 * lines up inside the rect. Anchor 4 on a rect with right 200, top 0 and bottom 100 puts the
	 * text's right edge at 200, centred on y 50. An unknown anchor leaves (0, 0) and draws
	 * nothing.
	 */
	public static void drawText(String text,float fontSize, int fontColor, Rect rect, int anchor,
			Canvas canvas, Paint paint) {
		int x = 0, y = 0;
		switch (anchor) {
		case 0:// 左上、
			x = rect.left;
			y = rect.top;
			break;
		case 1:// 左中
			x = rect.left;
			y = rect.top + (rect.bottom - rect.top) / 2;
			break;
		case 2:// 左下
			x = rect.left;
			y = rect.bottom;
			break;
		case 3:// 右上
			x = rect.right;
			y = rect.top;
			break;
		case 4:// 右中
			x = rect.right;
			y = rect.top + (rect.bottom - rect.top) / 2;
			break;
		case 5:// 右下
			x = rect.right;
			y = rect.bottom;
			break;
		case 6:// 中上
			x = rect.left + (rect.right - rect.left) / 2;
			y = rect.top;
			break;
		case 7:// 中中
			x = rect.left + (rect.right - rect.left) / 2;
			y = rect.top + (rect.bottom - rect.top) / 2;
			break;
		case 8:// 中下
			x = rect.left + (rect.right - rect.left) / 2;
			y = rect.bottom;
			break;
		}

		drawText(text, fontSize, fontColor, x, y, anchor, canvas, paint);
	}

	/**
	 * 将 bitmap绘制到 指定的 Rect 中
	 * @param bitmap
	 * @param rect
	 * @param canvas
	 * @param paint
	 */
	public static void drawBitmap(Bitmap bitmap, Rect rect, Canvas canvas, Paint paint) {
		// The whole bitmap is scaled to fill rect; a null or recycled bitmap is skipped.
		if (bitmap != null && !bitmap.isRecycled()){
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					rect, paint);
		}
	}

	/**
	 * 指定位置绘制bitmap
	 * 
	 * @param bitmap
	 *            bitmap
	 * @param rect
	 *            参考Rect
	 * @param canvas
	 * @param paint
	 * @param anchor
	 *            bitmap相对参考Rect的位置
	 * @param bStretch
	 *            是否拉伸Bitmap
	 */
	public static void drawBitmap(Bitmap bitmap, Rect rect, Canvas canvas, Paint paint, int anchor,
			boolean bStretch) {
		if (bitmap == null || bitmap.isRecycled() || rect == null) {
			return;
		}

		if (bStretch) {// bitmap拉伸
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					rect, paint);
			return;
		}

		// Only anchors 1 and 6 get a position, and the bitmap is drawn at its natural size. For
		// any other anchor all four values stay 0, so the destination rect is empty.
		int l = 0, r = 0;
		int t = 0, b = 0;
		switch (anchor) {

		case 1:// 左中
			l = rect.left;
			r = rect.left + bitmap.getWidth();
			// Centres the bitmap vertically: rect top 0, rect bottom 100 and bitmap height 40 give
			// t 30 and b 70.
			t = rect.top + (rect.bottom - rect.top - bitmap.getHeight()) / 2;
			b = t + bitmap.getHeight();

			break;
		case 6:// 中上
			l = rect.left + (rect.right - rect.left - bitmap.getWidth()) / 2;
			r = l + bitmap.getWidth();
			t = rect.top;
			b = rect.top + bitmap.getHeight();

			break;
		default:
			break;
		}

		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(
				l, t, r, b), paint);

	}
	
	/**
	 * Replaces the TextView's text with the content, showing each face tag such as "<:12>" or
	 * "<3:5>" as an image. Null content leaves the view untouched, and blank content clears it.
	 */
	public static void handlerTag(TextView textview,String content, Context mContext){
		if(content ==null)
			return ;
		if(content.trim().length() ==0){
			textview.setText("");
			return ;
		}
		
			textview.setText("");
			//正则表达式
			/**
			 * <:NN>
			 * <NN:NN>
			 */
		   String temp = content;
		   Pattern pattern = Pattern.compile("<:\\d+>|<\\d+:\\d+>");
		   Matcher matcher = pattern.matcher(content);
		   ArrayList<String> arr = new ArrayList<String>();
		   // All tags are gathered first. The loop below then cuts the remaining string at each
		   // tag in order, so "hi<:12>!" appends "hi", the tag image, then "!".
		   while(matcher.find()){
			   arr.add(matcher.group());
		   }
		   if(arr.size() > 0){
			   for(String s : arr){
				   String textBefore = temp.substring(0, temp.indexOf(s));
				   textview.append(textBefore);
				 
				   temp = temp.substring(temp.indexOf(s)+s.length());
				   int i =0;
				  
				   // Stops at the matching entry in faces. If none matches, i ends at the last
				   // index, so the last face is used. resids[i] is taken as the image for
				   // faces[i].
				   for(i =0;i<CommentActivity.faces.length-1;i++){
					   if(s.equals(CommentActivity.faces[i])){
						   break;
					   }
				   }
				   
				   Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), CommentActivity.resids[i]);
				   // The span covers the tag's own characters, so the tag is drawn as the image in
				   // place of its text.
				   ImageSpan imageSpan = new ImageSpan(mContext,bitmap);
				 
				   SpannableString spannableString = new SpannableString(CommentActivity.faces[i]);
			  
				   spannableString.setSpan(imageSpan, 0, CommentActivity.faces[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				   textview.append(spannableString);
				   
			    }
			    if(temp.length() > 0)
					 textview.append(temp);
			}else{
				textview.append(temp);
			}
	}

	/**
	 * Renders like handlerTag, except that in content longer than 20 characters tags are looked
	 * for only in the first 21. Text after the last tag found is appended as plain text, including
	 * any tags it holds.
	 */
	public static void handlerTagOnPost(TextView textview,String content, Context mContext){
		if(content ==null)
			return ;
		if(content.trim().length() ==0){
			textview.setText("");
			return ;
		}
		
			textview.setText("");
			//正则表达式
			/**
			 * <:NN>
			 * <NN:NN>
			 */
		   String temp = content;
		   Pattern pattern = Pattern.compile("<:\\d+>|<\\d+:\\d+>");
		   Matcher matcher = pattern.matcher(content);
		   if(content.length()>20){
			   matcher = pattern.matcher(content.substring(0, 21));
		   }
		   ArrayList<String> arr = new ArrayList<String>();
		   while(matcher.find()){
			   arr.add(matcher.group());
		   }
		   if(arr.size() > 0){
			   for(String s : arr){
				   String textBefore = temp.substring(0, temp.indexOf(s));
				   textview.append(textBefore);
				 
				   temp = temp.substring(temp.indexOf(s)+s.length());
				   int i =0;
				  
				   for(i =0;i<CommentActivity.faces.length-1;i++){
					   if(s.equals(CommentActivity.faces[i])){
						   break;
					   }
				   }
				   
				   Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), CommentActivity.resids[i]);
				   ImageSpan imageSpan = new ImageSpan(mContext,bitmap);
				 
				   SpannableString spannableString = new SpannableString(CommentActivity.faces[i]);
			  
				   spannableString.setSpan(imageSpan, 0, CommentActivity.faces[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				   textview.append(spannableString);
				   
			    }
			    if(temp.length() > 0)
					 textview.append(temp);
			}else{
				textview.append(temp);
			}    
		    String text = content;
			if(text.length()>20){
				Matcher matcher1 = pattern.matcher(text.substring(0,21));
				arr.clear();
				while(matcher1.find()){
					   arr.add(matcher1.group());
				}
				if(arr.size()>0){
					text = text.substring(0,20) + "…";
				}else{
					text = temp.substring(0, 16) +"…";
				}
			  }
	}
	
}
