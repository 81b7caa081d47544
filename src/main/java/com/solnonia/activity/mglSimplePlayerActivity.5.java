package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSStringUtil;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Turns one content item's pictures into MSItemBundle nodes in arrMSItemBundle. Scrolling down
 * appends them and scrolling up puts them in front; either way the item's index range in that list
 * is recorded.
 */
@SuppressLint( { "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener
{
	private int o_id;
	ArrayList<MSItemBundle> arrMSItemBundle = null;// 阅览数据List集合
	private int opus_type = 1;// 作品类型, 2为MOSC
	private int pkg_type = 2;
	private String o_name = null;
	// 1 means vertical scrolling; any other value takes the horizontal paging branch when
	// double-page nodes are paired.
	protected int screenScrollMode = 1;
	Button top_last_h = null;// 水平模式-上一本
	Button top_next_h = null;// 水平模式-下一本
	Button top_last_v = null;// 垂直模式-上一本
	Button top_next_v = null;// 垂直模式-下一本
	// Every node inserted at the front must be added to this, so it keeps pointing at the same
	// node.
	private int firstVisibleItemPos = 0; // 当前第一个可见的item在List里的位置
	
	/**
	 * 创建一张图列表节点
	 * 
	 * contid 内容ID
	 * uri 网络地址
	 * online 是否在线
	 * position 当前阅览顺序
	 * pictype 显示部分: PictureBoxItem.SHOWPART_LEFT左对开, PictureBoxItem.SHOWPART_RIGHT右对开, 或PictureBoxItem.showPart
	 * picpartlr 左右顺序值为0或者1 0就是第一张图,1就是第二张图
	 * readType 阅览模式
	 * path
	 * filename
	 * @return 新建的节点
	 */
	private MSItemBundle createNode(int contid,String uri, boolean online, int position,
			int pictype, int picpartlr, int readType,String path,String filename)
	{
	    // Plain builder. Position is 1-based within the content item, not an index into
	    // arrMSItemBundle.
	    MSItemBundle node = new MSItemBundle();
	    node.setContid(contid);
	    node.setUrl(uri);
	    node.setOnline(online);
	    node.setPosition(position);
	    node.setPicType(pictype);
	    node.setPicPartLR(picpartlr);
	    node.setReadDirection(readType);
	    node.setPath(path);
	    node.setFilename(filename);

	    return node;
	}

	/**
	 * 在线加入数据,到PictureBox列阵
	 * 
	 * 需要把在线下载的图片信息放进一个队列列阵(arrMSItemBundle): 多少张图片,分别放进分开的元素内(显示时左对开,右对开)
	 */
	public void addPicInNet(Vector<String> list,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity", "--addPicInNet--");
		if (arrMSItemBundle == null)
			return;
		// An empty list returns before item is touched. With any pictures, item must be non-null
		// because its id is read in the loop.
		if (list == null || list.size() <= 0)
			return;
		
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		int end = 0;
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			// In DOUBLE mode each picture becomes two nodes. Example: 3 pictures appended to a
			// list of 10 give start 10, end 15; put in front they give start 0, end 5.
			end = list.size() * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = list.size() + start - 1;
		}
		// 向下时从头往后加, 向上时从尾往前插入
		int i = direction?0:(list.size()-1);
		for (int j = i; direction?j < list.size():j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			String url = list.elementAt(j);
			// Built from the content id and part of the url; both halves of a double page share
			// this path.
			String path = MSFileManager.getConttempFolderPath()+item.getC_id()+"_"+MSStringUtil.subString(url);
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
				// 第一个(上)
		        if(screenScrollMode == 1){//垂直滚动
		    	    // Both nodes wrap the same picture. SHOWPART and picpartlr pick the half, with
		    	    // left getting 0 and right 1 here; the order type only decides which half
		    	    // comes first.
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
			            MSLog.d("SimplePlayerActivity","--addPicInNet--1--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	// Vertical scrolling links the second node back to the first, while
		    	    	// horizontal paging links the first node to the second.
		    	    	node2.setBrother(node1);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--2--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--3--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node1.setBrother(node2);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--4--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node1.setBrother(node2);
		    	    }
		        }
		        
				if(direction){
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--1");
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--2");
					// node2 goes in first so that node1 ends up just before it at index 0.
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
				
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
		    	// SINGLE mode keeps one node per picture, with position j+1 and the shared
		    	// showPart.
		    	node1 = createNode(item.getC_id(),url,true,j+1, PictureBoxItem.showPart,0,screenScrollMode,path,null);
				if(direction){
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--3");
					arrMSItemBundle.add(node1);
				}else{
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--4");
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		if(!direction){
			// Shift by the number of inserted nodes, e.g. 6 for 3 double pages. setStart2End runs
			// only on this front-insert path.
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
	}

	/**
	 * 下载的MOSC数据放PictureBox列阵
	 */
	public void addPicInMOSC(MSUnMOSCTools.MOSC mMOSC,String moscpath,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity","--addPicInMOSC--");
		if (item == null)
			return;
		if (arrMSItemBundle == null)
			return;
		if (mMOSC == null)
			return;
		
		// A content id of 0 or less means the item is not yet identified, so its id and name and
		// the opus fields are taken from the package header.
		if(item.getC_id() <= 0){
	        item.setC_id(mMOSC.getContId());
	        item.setC_name(mMOSC.getContName());
	        o_id = mMOSC.getOpusId();
	        o_name = mMOSC.getOpusName();
	        if("mosc".equals(mMOSC.getFileType())){
	        	opus_type = 2;
	        }
	        // pkg_type becomes 3 whenever the header is used, whatever the file type.
	        pkg_type = 3;
	         // The four buttons are dereferenced here, so they must already be bound before an
	         // unidentified item arrives. Nothing in this method sets opus_type back to 1.
	         if(opus_type == 2){//mosc隐藏切换作品按钮
	    		 top_last_h.setVisibility(View.INVISIBLE);
	    		 top_next_h.setVisibility(View.INVISIBLE);
	    		 top_last_v.setVisibility(View.INVISIBLE);
	    		 top_next_v.setVisibility(View.INVISIBLE);
	    	}
		}
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		
		int end = 0;
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			// Counts come from getFileTotalNum() rather than a list, but the range arithmetic is
			// the same as for online pictures.
			end = mMOSC.getFileTotalNum() * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = mMOSC.getFileTotalNum() + start - 1;
		}
		
		int i = direction?0:(mMOSC.getFileTotalNum()-1);
		for (int j = i; direction?j < mMOSC.getFileTotalNum():j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
		        if(screenScrollMode == 1){//垂直滚动
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		            	MSLog.d("SimplePlayerActivity","--addPicInMOSC--1--");
			        	// MOSC nodes have no url and are offline. moscPos and moscLen locate
			        	// picture j inside the package at moscpath, and both halves carry the same
			        	// offset, length and head.
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setZipOrMosc(1);
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setBrother(node1);
			        	node2.setBrother(node1);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInMOSC--2--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setZipOrMosc(1);
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setBrother(node1);
			        	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		              	MSLog.d("SimplePlayerActivity","--addPicInMOSC--3--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setZipOrMosc(1);
			        	node1.setBrother(node2);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInMOSC--4--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setZipOrMosc(1);
			        	node1.setBrother(node2);
		    	    }
		        }
				
				if(direction){
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
				node1 = createNode(item.getC_id(), null, false, j+1,PictureBoxItem.showPart, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
				node1.setContid(item.getC_id());
				node1.setMoscPos(mMOSC.getFilePos(j));
	        	node1.setMoscLen(mMOSC.getFileLength(j));
	        	node1.setZipOrMosc(1);
	        	node1.setHead(mMOSC.getStaticHead(j));
	        	
				if(direction){
					arrMSItemBundle.add(node1);
				}else{
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		if(!direction){
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
		// Runs only after every per-file value has been read out of mMOSC above.
		mMOSC.release();
	}

	/**
	 * 本地加入数据,到PictureBox列阵
	 */
	public void addPicInNative(String[] list,String zippath,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity","--addPicInNative--");
		if (arrMSItemBundle == null)
			return;
		if (list == null || list.length <= 0)
			return;
		
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		int end = 0;
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			end = list.length * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = list.length + start - 1;
		}
		int i = direction?0:(list.length-1);
		for (int j = i; direction?j < list.length:j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			// Stored as the node's filename next to zippath; both halves of a double page use the
			// same name.
			String filename = list[j];
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
		        if(screenScrollMode == 1){//垂直滚动
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--1--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node2.setBrother(node1);
		    	    }else{
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--2--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--3--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node1.setBrother(node2);
		    	    }else{
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--4--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node1.setBrother(node2);
		    	    }
		        }
				if(direction){
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
				node1 = createNode(item.getC_id(), null, false, j+1, PictureBoxItem.showPart,0,screenScrollMode,zippath,filename);
				if(direction){
					arrMSItemBundle.add(node1);
				}else{
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		if(!direction){
			// Same front shift as for online pictures, keeping firstVisibleItemPos on the node
			// that was visible before the insert.
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
	}

}
