/*
 * A load task for one item. run skips items taken out of the queue and only updates items that are
 * already finished, or whose brother is; otherwise it builds the resource. Offline items are
 * extracted from a zip, MOSC or RAR archive. Online items are downloaded with an HTTP Range
 * request that resumes at the item's current position and is written to the file at the item's
 * path. The shared item status drives the whole flow: QUEUEING while working, OVER on success,
 * ERROR on failure, and QUEUEOUT, set from another thread, to stop.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import android.content.Context;
import android.net.Proxy;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.manager.MSFileManager;
import com.solnonia.activity.mglSimplePlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class MSResCacher implements Runnable, Comparable<MSResCacher>
{

	public static final String LOGTAG = "MSResCacher";
	/**
	 * The first limit bounds retries after a wap content type or a short download; the second
	 * bounds retries after exceptions or response code -1.
	 */
	public static final int MAXCMWAPRETRY = 10;
	public static final int MAXEXCEPTIONRETRY = 3;
	/**
	 * In seconds; it is multiplied by 1000 for the connection timeouts.
	 */
	public static final int TIMEOUT = 30;
	private Context context = null;
	private MSItemBundle mMSItemBundle = null;
	private int filelength = 0;
	/**
	 * The counters belong to the task and persist across recursive download calls, so the limits
	 * count total attempts.
	 */
	private int cmwapretrynum = 0;
	private int exceptionretrynum = 0;
	private MSResCacheManager mMSResCacheManager = null;

	public MSResCacher(Context context, MSResCacheManager cacheManager, MSItemBundle itemBundle)
	{
		this.context = context;
		this.mMSItemBundle = itemBundle;
		mMSResCacheManager = cacheManager;
	}

	public void run()
	{

		if (this.mMSItemBundle == null)
		{
			return;
		}

		if (mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEOUT)
		{
			return;
		}

		if (mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSOVER)
		{
			if (mMSResCacheManager != null)
			{
				mMSItemBundle.update();
			}
		} else
		{
			if (mMSItemBundle.getBrother() == null)
			{
				buildRes();
			} else
			{
				// When the brother has already finished, this item is only updated and not loaded
				// again.
				if (mMSItemBundle.getBrother().getStatus() == MSItemBundle.TASKSTATUSOVER)
				{
					if (mMSResCacheManager != null)
					{
						mMSItemBundle.update();
					}
				} else
				{
					buildRes();
				}
			}
		}
	}

	private void buildRes()
	{
		String p = null;
		mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSQUEUEING);
		if (mMSItemBundle.isOnline())
		{
			download();
		} else
		{
			// 0 selects zip, 1 MOSC and 2 RAR; any other value leaves p null, and the status
			// becomes ERROR.
			if (mMSItemBundle.getZipOrMosc() == 0)
			{
				MSUnZipTools um = new MSUnZipTools(mMSItemBundle.getPath(),
						MSFileManager.getConttempFolderPath());
				p = um.UnZipByName(mMSItemBundle.getContid() + "",
						mMSItemBundle.getFilename());
			} else if (mMSItemBundle.getZipOrMosc() == 1)
			{
				p = MSUnMOSCTools.UnMOSCByName(mMSItemBundle.getHead(),
						mMSItemBundle.getPath(), mMSItemBundle.getContid()
								+ "", mMSItemBundle.getFilename(),
						mMSItemBundle.getMoscPos(), mMSItemBundle.getMoscLen());
			} else if (mMSItemBundle.getZipOrMosc() == 2)
			{
				MSUnRarTools1 um = new MSUnRarTools1(mMSItemBundle.getPath(),
						MSFileManager.getConttempFolderPath());
				p = um.unRarByName(mMSItemBundle.getContid() + "",
						mMSItemBundle.getFilename());
			}
			// A non-null extracted path is the only success signal.
			if (p != null)
			{
				mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSOVER);
				if (mMSResCacheManager != null)
				{
					mMSItemBundle.update();
				}
			} else
			{
				mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSERROR);
			}
		}
	}

	public void download()
	{
		RandomAccessFile f = null;
		InputStream is = null;
		URL url = null;
		try
		{
			f = new RandomAccessFile(mMSItemBundle.getPath(), "rw");
			url = new URL(mMSItemBundle.getUrl());
			URLConnection con = null;
			// When MSNetUtil reports type 1, the connection goes through the system default HTTP
			// proxy host and port.
			if (MSNetUtil.getNetworkType(context) == 1)
			{
				InetSocketAddress addr = new InetSocketAddress(
						Proxy.getDefaultHost(), Proxy.getDefaultPort());
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
				con = url.openConnection(proxy);
			} else
			{
				con = url.openConnection();
			}

			HttpURLConnection conn = (HttpURLConnection) con;
			String range = "bytes=";
			// Asks for the rest of the file from the saved position; for example, curPos 4096
			// gives "bytes=4096-".
			range += (mMSItemBundle.getCurPos()) + "-";
			conn.addRequestProperty("Range", range);
			conn.setConnectTimeout(TIMEOUT * 1000);
			conn.setReadTimeout(TIMEOUT * 1000);
			conn.connect();
			is = conn.getInputStream();
			int code = conn.getResponseCode();

			// Code -1 is retried like an exception; any other code of 300 or more, or 0 or less,
			// fails at once. The return still runs the finally block.
			if (code >= 300 || code <= 0)
			{
				if (code == -1)
				{
					exceptionretrynum++;
					if (exceptionretrynum < MAXEXCEPTIONRETRY)
					{
						download();
					} else
					{
						mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSERROR);
					}
				} else
				{
					mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSERROR);
				}
				return;
			}

			// For a 206, the total length is read after the slash in Content-Range, for example
			// 10000 from "bytes 4096-9999/10000". Without that header the length is 0. Any other
			// success sends the whole body, so writing restarts at position 0.
			if (code == 206)
			{
				String content_range = conn.getHeaderField("Content-Range");
				if (content_range != null)
				{
					String temp = content_range;
					temp = temp.trim();
					int index = temp.indexOf("/");
					temp = temp.substring(index + 1);
					filelength = Integer.parseInt(temp);
				} else
				{
					filelength = 0;
				}
			} else
			{
				filelength = conn.getContentLength();
				mMSItemBundle.setCurPos(0);
			}

			// Sizes the file to the total length, using 0 when the length is unknown (negative),
			// then seeks to the resume point.
			f.setLength(filelength < 0 ? 0 : filelength);
			f.seek(mMSItemBundle.getCurPos());
			String contentType = conn.getContentType();
			// A wap content type is retried without writing any bytes.
			if (contentType.contains("vnd.wap"))
			{
				cmwapretrynum++;
				if (cmwapretrynum < MAXCMWAPRETRY)
				{
					download();
				}
				return;
			}

			int n = -1;
			byte kb[] = new byte[1024];
			// curPos advances after every 1 KB chunk, so a later attempt resumes there. A QUEUEOUT
			// set by clear stops the loop after the current chunk.
			while ((n = is.read(kb)) != -1)
			{
				f.write(kb, 0, n);
				mMSItemBundle.setCurPos(mMSItemBundle.getCurPos() + n);
				if (mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEOUT)
				{
					return;
				}
			}

			if (mMSItemBundle.getStatus() != MSItemBundle.TASKSTATUSQUEUEOUT)
			{
				// This means curPos is at least filelength. For example, 10000 of 10000 gives
				// OVER, while 9000 of 10000 retries on the wap counter. When filelength is 0, any
				// position counts as complete.
				if (mMSItemBundle.getCurPos() + 1 > filelength)
				{
					mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSOVER);

					if (mMSResCacheManager != null)
					{
						// Hides the activity's loading indicator when this item's position equals
						// accessPageNo + 1; context must be a mglSimplePlayerActivity.
						if (((mglSimplePlayerActivity) context).showloading
								&& mMSItemBundle.getPosition() == ((mglSimplePlayerActivity) context).accessPageNo + 1)
						{
							((mglSimplePlayerActivity) context).showloading = false;
							((mglSimplePlayerActivity) context).hindLoading();
						}

						mMSItemBundle.update();
					}
				} else
				{
					cmwapretrynum++;
					if (cmwapretrynum < MAXCMWAPRETRY)
					{
						download();
					} else
					{
						mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSERROR);
					}
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			// Each recursive retry opens and closes its own file and stream in its own finally
			// block.
			exceptionretrynum++;
			if (exceptionretrynum < MAXEXCEPTIONRETRY)
			{
				download();
			} else
			{
				mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSERROR);
			}
		} finally
		{

			try
			{
				if (f != null)
				{
					f.close();
				}
				if (is != null)
				{
					if (mMSResCacheManager != null)
					{
						// Closing is handed to the manager's single close thread instead of
						// blocking this worker.
						mMSResCacheManager.addToCloseInputStreamPool(is);
					} else
					{
						is.close();
					}

				}
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 when this task's priority is higher, so the priority queue takes higher
	 * priorities first.
	 */
	public int compareTo(MSResCacher another)
	{
		if (this.mMSItemBundle.getPriority() > another.mMSItemBundle
				.getPriority())
		{
			return -1;
		} else if (this.mMSItemBundle.getPriority() < another.mMSItemBundle
				.getPriority())
		{
			return 1;
		} else
		{
			return compares(another);
		}
	}

	public int compares(MSResCacher other)
	{

		// The earlier sequence number goes first; this never returns 0, and equal numbers give 1.
		if (this.mMSItemBundle.getSeqNum() < other.mMSItemBundle.getSeqNum())
		{
			return -1;
		} else
		{
			return 1;
		}

	}

	public MSItemBundle getmMSItemBundle()
	{
		return mMSItemBundle;
	}

	public void setmMSItemBundle(MSItemBundle mMSItemBundle)
	{
		this.mMSItemBundle = mMSItemBundle;
	}

}
