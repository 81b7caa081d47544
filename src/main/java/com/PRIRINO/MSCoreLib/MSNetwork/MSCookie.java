/*
 * Keeps cookies in a three-level store: domain, then path, then key, with each value carrying an
 * expiry time. addDomainParams finds or creates the domain entry, then the path entry, and then
 * stores the key. getCookie splits a URL into host and path, asks every matching domain for its
 * cookies and joins the results. Expired values are dropped only when they are read, so the store
 * keeps growing until lookups happen.
 */
package com.PRIRINO.MSCoreLib.MSNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * cookie
 *
 */
public class MSCookie {
	ArrayList<MSDomain> domainpools=null;
	public void addDomainParams(String key,String value,String domain,String path,long expires)
	{
		if(domainpools==null)
		{
			domainpools=new ArrayList<MSDomain>();
		}
		
		// isHasDomain returns {1, index} when the exact domain string is stored, and {0, 0}
		// otherwise. Names are not normalised, so "Example.com" and ".example.com" become separate
		// entries.
		int[] result=isHasDomain(domain);
		
		if(result[0]==1)
		{
				MSDomain mMyDomain=domainpools.get(result[1]);
				mMyDomain.addPathParams(key,value,path,expires);				
		}
		else
		{
			MSDomain mMyDomain=new MSDomain(domain);
			mMyDomain.addPathParams(key,value,path,expires);	
			domainpools.add(mMyDomain);
		}
	}
	
	int[] isHasDomain(String domain)
	{
		int[] result=new int[2];
		
		if(domainpools!=null)
		{
			if(domainpools.size()==0)
			{
				return result;
			}
			for(int i=0;i<domainpools.size();i++)
			{
				MSDomain temp=domainpools.get(i);
				if(temp.domain.equals(domain))
				{
					result[0]=1;
					result[1]=i;
					return result;
				}
			}
			return result;
		}
		
		return result;
	}
	
	public String getCookie(String url,long curtime)
	{
		if(url!=null)
		{
			String cookies=null;
			String tempurl=url;
			if(url.startsWith("http://"))
			{
				tempurl=url.substring(7);
			}
			else if(url.startsWith("https://"))
			{
				tempurl=url.substring(8);
			}
			
			int index=tempurl.indexOf("/");
			String host;
			String path;
			if(index>0)
			{
				host=tempurl.substring(0,index);
				path=tempurl.substring(index);
			}
			else
			{
				host=tempurl;
				path="/";
			}
			
			if(domainpools!=null)
			{
				StringBuffer sb=null;
				for(MSDomain mDomain:domainpools)
				{
					if(isDomainMatch(host,mDomain.domain))
					{
						String c=mDomain.getCookie(path,curtime);
						if(c!=null)
						{
							// Results from matching domains are joined with ";" only between
							// non-null pieces, so no separator leads or trails. If nothing
							// matches, null is returned.
							if(sb==null)
							{
								sb=new StringBuffer();
							}
							else
							{
								sb.append(";");
							}
							sb.append(c);
						}
					}
				}
				if(sb!=null)
				{
					cookies=sb.toString();
				}
			}
			return cookies;
		}
		
		return url;
	}
	
	private boolean isDomainMatch(String host,String domain)
	{
		if(host==null||domain==null)
		{
			return false;
		}
		String h=host.toLowerCase();
		String d=domain.toLowerCase();
		// A leading dot is dropped, so ".a.com" matches both "a.com" and "x.a.com". The dot in the
		// endsWith check stops "bada.com" from matching "a.com". A domain that is empty after
		// stripping matches nothing.
		if(d.startsWith("."))
		{
			d=d.substring(1);
		}
		if(d.length()==0)
		{
			return false;
		}
		return h.equals(d)||h.endsWith("."+d);
	}
	
	class MSDomain
	{
		String domain=null;
		ArrayList<MSPath> pathpools=null;
		MSDomain (String d)
		{
			domain=d;
		}
		
		void addPathParams(String key,String value,String path,long expires)
		{
			if(pathpools==null)
			{
				pathpools=new ArrayList<MSPath>();
			}
			
			int[] result=isHasPath(path);
			if(result[0]==1)
			{
				MSPath mMyPath=pathpools.get(result[1]);
				mMyPath.addExpiresParams(key,value,expires);
			}
			else
			{
				MSPath mMyPath=new MSPath(path);
				mMyPath.addExpiresParams(key,value,expires);
				pathpools.add(mMyPath);
			}
			
		}
		
		int[] isHasPath(String path)
		{
			int[] result=new int[2];
			if(pathpools!=null)
			{
				if(pathpools.size()==0)
				{
					return result;
				}
				for(int i=0;i<pathpools.size();i++)
				{
					MSPath temp=pathpools.get(i);
					if(temp.path.equals(path))
					{
						result[0]=1;
						result[1]=i;
						return result;
					}
				}
			}
			
			return result;
		}
		
		String getCookie(String path,long curtime)
		{
			// A stored path applies when it is a string prefix of the request path, so "/a" also
			// matches "/ab". Matches are sorted shortest first and merged into one map, so a key
			// under a longer path overwrites the same key from a shorter one.
			ArrayList<MSPath> patharr=new ArrayList<MSCookie.MSPath>();
			for(MSPath item:pathpools)
			{
				if(path.startsWith(item.path))
					{
						patharr.add(item);
					}
			}
			
			if(patharr.size()>0)
			{
				int id[]=new int[patharr.size()];
				int len[]=new int[patharr.size()];
				
				for(int loop=0;loop<patharr.size();loop++)
				{
					id[loop]=loop;
					len[loop]=patharr.get(loop).path.length();
				}
				
				orderSprite(len,id);
				
				HashMap<String, String> mapss=new HashMap<String, String>();
				
				for(int loop=0;loop<patharr.size();loop++)
				{
					int i=0;
					for(;i<patharr.size();i++)
					{
						if(id[i]==loop)
						{
							break;
						}
					}
					
					MSPath mTmpPath=patharr.get(id[loop]);
					HashMap<String, String> items=mTmpPath.getCookie(curtime);
					if(items!=null&&items.size()>0)
					{
						Iterator<String> it=items.keySet().iterator();
						while(it.hasNext())
						{
							String key=it.next();
							mapss.put(key, items.get(key));
						}
					}
				}
				
				
				if(mapss.size()>0)
				{
				  Iterator<String>its=mapss.keySet().iterator();
				  
				  StringBuffer  sb=new StringBuffer();
				  while(its.hasNext())
				  {
					  String key=its.next();
					  sb.append(key+"="+mapss.get(key)+";");
				  }
				  
				  // Each pair is written with a trailing ";", and the last one is cut off. Key
				  // order follows HashMap iteration and is not fixed.
				  return sb.substring(0, sb.length()-1);
				}
			}
			
			return null;
		}
		
		/**
		 * Bubble-sorts len ascending and swaps id in step, so id[k] still names the patharr index
		 * whose length is len[k]. The strict > keeps equal lengths in their original order. For
		 * example, len {5,1,3} with id {0,1,2} ends as len {1,3,5} with id {1,2,0}.
		 */
		void orderSprite(int[] len,int[] id)
		{
			
			for (int i = 1; i < len.length; i++)  // 一共需要比较数组长度-1次 
			{
				for (int j = 0; j < len.length - i; j++) // 每次比较的数据都是从第一个开始 
				{
					if(len[j]>len[j + 1])  
						{
							int tmp = len[j];
							len[j] = len[j + 1];
							len[j + 1] = tmp; 
							
							int tmp2=id[j];
							id[j]=id[j+1];
							id[j+1]=tmp2;
						}
				}
			}
	
		}
	}
	
	class MSPath
	{
		String path=null;
		HashMap<String, MSExpires> expirespools=null;
		
		MSPath(String path)
		{
			this.path=path;
		}
		
		void addExpiresParams(String key,String value,long expires)
		{
			if(expirespools==null)
			{
				expirespools=new HashMap<String, MSCookie.MSExpires>();
			}
			
			// put replaces any earlier value and expiry for the same key under this path.
			expirespools.put(key, new MSExpires(value,expires));
		}

		HashMap<String, String> getCookie(long expires)
		{
			if(expirespools!=null&&expirespools.size()>0)
			{
				HashMap<String, String> map=new HashMap<String, String>();
				Iterator<String> it=expirespools.keySet().iterator();
				while(it.hasNext())
				{
					String key= it.next();
					MSExpires mMyExpires=expirespools.get(key);
					
					// A value is removed once the given time passes its expiry, and an expiry of 0
					// or less never expires. Both times must use the same unit. Removal goes
					// through the iterator to avoid ConcurrentModificationException. If every
					// value has expired, an empty map is returned, not null.
					if(expires>mMyExpires.expires&&mMyExpires.expires>0)
					{
						it.remove();
					}
					else
					{
						map.put(key, expirespools.get(key).value);
					}
				}
				
				return map;
			}
			
			return null;
		}
	}
	
	class MSExpires
	{
		String value=null;
		long expires=0;
		
		MSExpires(String value,long expires)
		{
			this.value=value;
			this.expires=expires;
		}
	}
}
