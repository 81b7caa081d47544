package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameDownloadInfo;

import java.util.ArrayList;

public class DBManager 
{
	private SQLiteDatabase db;

	public GameDownloadInfo getGameInfo( int advert_id )
	{
		GameDownloadInfo download = null;
		Cursor cr = null;
		
		// Every method locks on this same string literal, and Java interns literals, so all calls
		// are serialized across every DBManager instance while they open, use and clean up the
		// shared db field.
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				// advert_id is an int, so the concatenated text can only be digits and an optional
				// minus sign.
				String sql = "SELECT progress,status,advert_id,url,save_path,size FROM game_download WHERE advert_id=" + advert_id + ";";
				cr = db.rawQuery( sql, null);
				
				// With no matching row this returns null, and callers must check for it. If
				// several rows share advert_id, only the first is used.
				if( cr.getCount() > 0 )
				{
					download = new GameDownloadInfo();
					cr.moveToFirst();
					
					// The column indexes follow the SELECT list order, so changing that list means
					// changing these indexes too.
					download.setProgress( cr.getFloat(0) );
					download.setStatus( cr.getInt( 1 ) );
					download.setAdvert_id( cr.getInt( 2 ));
					download.setDownUrl( cr.getString( 3 ));
					download.setSave_path( cr.getString( 4 ));
					download.setSize( cr.getInt( 5 ));
				}
			} 
			catch( SQLException e )
			{
				// On SQLException the trace is printed and the method still returns, giving null.
				e.printStackTrace();
			} 
			finally {
				if (cr != null) {
					cr.close();
				}
				// cleanup runs in finally, after the cursor is closed, whether or not the query
				// threw.
				cleanup();
			}
		}
		
		return download;
	}
	
	public String getGameSavePath( int advert_id )
	{
		String path = null;
		Cursor cr = null;
		
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "SELECT save_path FROM game_download WHERE advert_id=" + advert_id + ";";
				cr = db.rawQuery( sql, null);
				
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					path = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally {
				if (cr != null) {
					cr.close();
				}
				cleanup();
			}
		}
		
		return path;
	}
	
	/**
	 * The lock is taken before the list is created, so the whole read happens under it.
	 */
	public ArrayList<ArrayList<Object>> getAllGame()
	{
		synchronized( "BradaLioComic.db" )
		{
			Cursor cr = null;
			ArrayList<ArrayList<Object>> apps = new ArrayList<ArrayList<Object>>();
	
			try
			{
				getReadableDb();
				// Rows with status -1 or 4 are left out. Each inner list holds, in order:
				// advert_id (Integer), url (String), size (Integer), progress (Double), status
				// (Integer), save_path (String).
				String sql = "SELECT advert_id, url, size, progress, status, save_path FROM game_download WHERE status<>-1 AND status<>4 ;";
				cr = db.rawQuery( sql, null);
			
				// When there are no rows, the list is returned empty rather than null.
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					while( !cr.isAfterLast() )
					{
						ArrayList<Object> mData = new ArrayList<Object>();
						mData.add( cr.getInt(0));
						mData.add( cr.getString(1));
						mData.add( cr.getInt(2));
						mData.add( cr.getDouble(3));
						mData.add( cr.getInt(4));
						mData.add( cr.getString(5));
						apps.add( mData);
						cr.moveToNext();
					}
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if (cr != null) 
				{
					cr.close();
				}	
				cleanup();
			}
			
			return apps;
		}
	}	
	
	/**
	 * Each insert adds a new sync_time row that sets only one time column plus user_id. A second
	 * insert for the same user adds another row, and the getters read only the first one.
	 */
	public void insertSyncHistoryTime( long time ,int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( history_time, user_id ) VALUES(?, ?);";
				
				// Both values are turned into decimal text with + "" because this execSQL overload
				// takes its bind arguments as an array.
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				// The write methods catch every Exception and only print it, so callers cannot
				// tell whether the write took effect.
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}
		}		
	}
	
	public void insertSyncCollectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				// The insert methods open the database through getReadableDb, while the update
				// methods use getWriteableDb.
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( collect_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	public void insertSyncCommentTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( comment_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	public void insertSyncGameTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( game_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	public void insertSyncSubjectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( subject_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	
	
	/**
	 * This rewrites history_time on every row with this user_id. If there is no such row, nothing
	 * changes and no error is raised.
	 */
	public void updateSyncHistoryTime( long time ,int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET history_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""} );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	public void updateSyncCollectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET collect_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "",user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	public void updateSyncCommentTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET comment_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time,user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	public void updateSyncGameTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET game_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time,user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	public void updateSyncSubjectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET subject_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "",user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	
	
	/**
	 * Returns 0 both when the user has no row and when the query throws SQLException.
	 */
	public long getSyncHistoryTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			long time = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT history_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getLong( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	public long getSyncCollectTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			long time = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT collect_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getLong( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * Returns null when the user has no row or the query fails.
	 */
	public String getSyncCommentTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT comment_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	public String getSyncGameTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT game_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * The value is read back as text, so a number stored by insertSyncSubjectTime comes back as
	 * its decimal string.
	 */
	public String getSyncSubjectTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT subject_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	public boolean isExistSyncTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			boolean ret = false;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				// count(*) always yields exactly one row, so moveToFirst always lands on it. A
				// count of 0 gives false.
				String sql = "SELECT count(*) FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				// rawQuery is checked for null here before use, while most other readers call
				// getCount directly.
				if( cr != null )
				{
					cr.moveToFirst();
					
					ret = cr.getInt( 0 ) > 0 ? true : false;
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return ret;
		}
	}
	
	/**
	 * Deletes the sync times of all users, not just the current one.
	 */
	public void clearSyncTime()
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "DELETE FROM sync_time";
				db.execSQL( sql );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally 
			{
				cleanup();
			}
		}
	}


	/**
	 * Returns null, not an empty list, when comic_opus has no rows or the query fails.
	 */
	public ArrayList<Integer> getAllOpusid()
	{
		synchronized( "BradaLioComic.db" )
		{
			ArrayList<Integer> arr = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT opus_id FROM comic_opus";
				cr = db.rawQuery( sql, null );
				if( cr.getCount() > 0 )
				{
					arr = new ArrayList<Integer>();	
					cr.moveToFirst();
					while( !cr.isAfterLast() )
					{
						arr.add( cr.getInt(0) );
						cr.moveToNext();
					}	
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return arr;
		}
	}
	

	/**
	 * Returns 0 when the opus is not found.
	 */
	public int getLastReadContid( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			int last_cont_id = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT last_read_cid FROM comic_opus where opus_id=?;";
				
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					last_cont_id = cr.getInt( 0 );		
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return last_cont_id;
		}
	}
	
	/**
	 * Returns null when the opus is not found.
	 */
	public String getOpusname( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			String opusname = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT opus_name FROM comic_opus where opus_id=?;";
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					opusname = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return opusname;
		}
	}
	
	public void updateOpusUser_id( int opusid,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				// The bind order is user_id first, then opus_id, matching the placeholders.
				String sql = "UPDATE comic_opus SET user_id=? WHERE opus_id=?;";
				db.execSQL( sql, new String[] {user_id + "" ,opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally
			{
				cleanup();
			}		
		}
	}
	
	public void updateOpusUpdatenum( int opusid,int updatenum )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET update_num=? WHERE opus_id=?;";
				db.execSQL( sql, new String[] { updatenum + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * Returns 0 when the opus is not found.
	 */
	public int getOpusUpdatenum( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			int updatenum = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT update_num FROM comic_opus where opus_id=?;";
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					updatenum = cr.getInt( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return updatenum;
		}
	}
	
	public void updateOpusModouPrice( int opusid,int modou_price )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET modou_price=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { modou_price + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				
				cleanup();
			}	
		}
	}
	
	public void updateIs_payed_modou( int opusid,int is_payed_modou )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET is_payed_modou=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { is_payed_modou + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	public void updateOpusDes( int opusid,String opus_des )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET opus_des=? WHERE opus_id=?;";
				
				// The + "" turns a null description into the four-character text "null" before it
				// is stored.
				db.execSQL( sql, new String[] { opus_des + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}		
		}
	}
	
	public void updateOpusUploader( int opusid,String uploader )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET uploader=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { uploader + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}		
		}
	}

	public void updateOpusSaveState( int opusid,int listSavaSate )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET save_state=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { listSavaSate + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}
		}
	}
	
	public void updateOpusLastRegtime( int opusid,String last_reg_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_reg_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_reg_time + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}	
		}
	}
	
	public void updateOpusLastReadTime( int opusid,String last_read_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_read_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_read_time + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}

	public void updateOpusNativeLastRegtime( int opusid,String native_last_reg_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET native_last_reg_time=? WHERE opus_id=?;";
				
				// Unlike the other update methods, this value is passed without + "", so a null
				// argument is not turned into the text "null".
				db.execSQL( sql, new String[] { native_last_reg_time, opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}	
		}
	}

	public void updateOpusLastRegname( int opusid,String last_reg_name )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_reg_name=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_reg_name + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}

	public void updateOpusLastSeriUptime( int opusid,String lastseriuptime )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_seri_uptime=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { lastseriuptime + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * The three last-read columns are set in one statement, so the chapter id, its name and the
	 * read time always change together.
	 */
	public void updateOpusPartInfo( int opusid,int last_read_cid,String last_read_cname,String last_read_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				// The bind values must stay in placeholder order: cid, cname, time, then opus_id.
				String sql = "UPDATE comic_opus SET last_read_cid=?,last_read_cname=?,last_read_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_read_cid + "",last_read_cname,last_read_time ,opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}		
		}
	}
	
}
