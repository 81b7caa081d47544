/*
 * Offers stateless date, time and hashing helpers: each call builds its own Calendar and formatter
 * and returns a "yyyy-MM-dd", "HH:mm" or "yyyy-MM-dd HH:mm" string or a minute count.
 * getDay(String,int) falls back to getDay(int) on a malformed date, GetAuthCode relies on the two
 * hex helpers, and the list form of getTimeLen recurses to find a position by time.
 */
package com.jh.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JHAuth {
	
	private JHAuth() {

	}

	public String getDay(int days) {
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
        return sdf.format(cal.getTime());  
     }
	
	/**
	 * Clock time five minutes before now, so 10:03 gives 09:58.
	 */
	public String getTime4Day(){
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -5);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(cal.getTime());  
	}
	
	/**
	 * Any part count other than three falls back to today plus days, and non-numeric parts throw
	 * NumberFormatException. Example: 01-31 plus 1 gives 02-01 of the same year.
	 */
	public String getDay(String time,int days) {
		String s = "";
		String []datastr = time.split("-");
		if(datastr != null && datastr.length == 3) {
		Calendar cal = Calendar.getInstance();
		int year =Integer.parseInt(datastr[0]) ;
		// Calendar months are zero-based.
		int month =Integer.parseInt(datastr[1]) - 1;
		int day =Integer.parseInt(datastr[2]) ;
		cal.set(year, month, day);
        cal.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
        s = sdf.format(cal.getTime());  
		}else{
			s =	getDay(days);
		}
		return s;
     }
	
	public String getWeek(int weeks,int week) {
		Calendar cal= Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 7*weeks);
        // Sets the weekday (Calendar.SUNDAY to SATURDAY) within the shifted week, so the result
        // may fall before or after the shifted date.
        cal.set(Calendar.DAY_OF_WEEK, week);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        return sdf.format(cal.getTime());  
    }
	
	public String getDay(String time, String compare) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar sDate = new GregorianCalendar();
		try {
			// On a parse failure sDate keeps the current time and is still shifted below.
			sDate.setTime(formatter.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if("week".equals(compare)){
			// GregorianCalendar adds this field in steps of seven days, so this goes back one
			// week; any other compare value leaves the time unchanged.
			sDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
		}else if("day".equals(compare)){
			sDate.add(Calendar.DAY_OF_MONTH, -1);
		}
		return formatter.format(sDate.getTime());
	}
	
	public String getMonth(int months,int dayinmonth){
		 Calendar cal = Calendar.getInstance();
		 cal.add(Calendar.MONTH, months);
		 // A lenient Calendar rolls an out-of-range day over, so day 31 of a 30-day month becomes
		 // the 1st of the next month.
		 cal.set(Calendar.DAY_OF_MONTH, dayinmonth);
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
	     return sdf.format(cal.getTime());  
	}
	
	public String getMonth(int months){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, months);
		int maxDay =cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH,maxDay);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
	    return sdf.format(cal.getTime());  
	}
	private final static String[] strDigits = { "0", "1", "2", "3", "4", "5",  
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
	private static String byteToArrayString(byte bByte) {  
		int iRet = bByte;  
		// Maps a signed byte to two hex digits: -1 becomes 255 = 15*16+15, giving "ff".
		if (iRet < 0) {  
			iRet += 256;  
		}  
		int iD1 = iRet / 16;  
		int iD2 = iRet % 16;  
		return strDigits[iD1] + strDigits[iD2];   
	}
	
	private static String byteToString(byte[] bByte) {  
		StringBuffer sBuffer = new StringBuffer();  
		for (int i = 0; i < bByte.length; i++) {  
			sBuffer.append(byteToArrayString(bByte[i]));  
		}  
		return sBuffer.toString().trim();  
	}  
	
	public static String GetAuthCode(String strObj) { 
		String resultString = null;  
		try {  
			resultString = new String(strObj);  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			// MD5 of the input plus a fixed suffix, encoded in the platform default charset, gives
			// 32 hex characters; if MD5 is unavailable the input itself is returned.
			resultString = byteToString(md.digest((strObj+"YOUR_AUTH_SALT").getBytes()));  
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace(); 
		}
		return resultString;   
	} 
	private String getParameterValue(Object obj){
		String value;
		if(obj instanceof String){
			value="'"+obj.toString()+"'";
		}else if(obj instanceof Date){
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.CHINA);
			value="'"+formatter.format(new Date())+"'";
		}else{
			if(obj!=null){
				value= obj.toString();
			}else{
				value="";
			}
		}
		return value;
	}
	
	
	/**
	 * "08:15" gives 495; null or text without exactly one colon gives 0, and a non-String argument
	 * throws ClassCastException.
	 */
	public int getTimeLen(Object obj){
		int value=0;

		if(obj!=null){
			String arr[]=((String)obj).split(":");
			if(arr.length==2){
				value=Integer.parseInt(arr[0])*60+Integer.parseInt(arr[1]);
			}
		}
		
		return value;
	}
	
	/**
	 * 495 gives "08:15"; hours are not wrapped, so 1500 gives "25:00".
	 */
	public String numToTime(int num){
		StringBuilder value= new StringBuilder();
		
		int hour=num/60;
		int minute=num%60;
		
		if(hour<10)
		{
			value.append("0"+hour+":");
		}else{
			value.append(hour+":");
		}
		
		if(minute<10)
		{
			value.append("0"+minute);
		}else{
			value.append(minute);
		}
		
		
		return value.toString();
	}
	
	public int getTimeLen(int num) {
		Date now = new Date();
		// At 10:30 with num 600 this is 630 - 600 + 1 = 31.
		int value = now.getHours() * 60 + now.getMinutes() - num + 1;
		return value;
	}
	
	/**
	 * In a list sorted by ascending DAY or TM time, walks back while entries are after currTime
	 * and forward while they are before; selectFlag keeps the direction, and the first entry on
	 * the other side ends the walk at the last entry not after currTime. With 10:00, 10:05, 10:10
	 * and currTime 10:07, starting at 2 or at 0 both give 1.
	 */
	public int getTimeLen(List data,int initialTm,Date currTime,SimpleDateFormat sdf,int selectFlag){
		try{
			Map<String, Object>item = (Map<String, Object>) data.get(initialTm);
			Date itemTime = null;
			
			if(item.containsKey("DAY")){
				itemTime = sdf.parse((String) item.get("DAY"));
			}else if(item.containsKey("TM")){
				itemTime = sdf.parse((String) item.get("TM"));
			}else{
				return initialTm;
			}
			
			
			
		 	int tmflag = itemTime.compareTo(currTime);
		 	
		 	if(tmflag !=0)
		 	{
		 		if(tmflag ==1)
		 		{
		 			if(selectFlag ==0 || tmflag == selectFlag)
		 			{
		 				initialTm =getTimeLen(data,initialTm-1,currTime,sdf,tmflag);
		 			}else{
		 				initialTm = initialTm-1;
		 			}
		 		}else{
		 			if(selectFlag ==0 || tmflag == selectFlag)
		 			{
		 				initialTm =getTimeLen(data,initialTm+1,currTime,sdf,tmflag);
		 			}
		 		}
		 	}
		}catch(IndexOutOfBoundsException e){
			// Walking off either end clamps the index to the list bounds; any other failure
			// returns the index being examined.
			initialTm = Math.max(0, Math.min(initialTm, data.size() - 1));
		}catch(Exception e){
			
		}

		return initialTm;
	}
	
	/**
	 * True only for today's calendar date; null counts as a match and an unparseable string as a
	 * mismatch.
	 */
	public boolean equalsTime(String dateStr){
		boolean result = true;
		if(null !=dateStr){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date startTime = sdf.parse(dateStr);
				Date now = new Date();
				if(now.getYear() != startTime.getYear() || now.getMonth() != startTime.getMonth() || now.getDate() != startTime.getDate()){
					result = false;
				}
			} catch (ParseException e) {
				result = false;
				e.printStackTrace();
			} 
		}
		return result;
	}
	
}
