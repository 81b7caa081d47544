/*
 * Reads the header and resource directory of a packed container file into a MOSC object, then
 * copies single resources out of that container into a temporary folder. toParseHead reads the
 * header in file order, filling scalar fields and then five per-resource lists. The MOSC index
 * accessors turn an entry index into an output name, a 10-byte prefix, an absolute offset and a
 * length, which match the parameters UnMOSCByName takes. UnMOSCByName skips to the offset, writes
 * the optional prefix and copies the body bytes. toParseHead is synchronized; UnMOSCByName is not,
 * and the two share no state.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MSUnMOSCTools {
	private static final String LOGTAG = "MSUnMOSCTools";

	/**
	 * Holds one parsed header; the per-resource lists are filled entry by entry in one loop, in
	 * directory order.
	 */
	public static class MOSC {
		/**
		 * Absolute offset where resource bodies start; positions stored in resPoss are relative to
		 * it.
		 */
		private int fileBodyPos = 0; // 文件的体放置开始位置
		private int fileHeadLength = 0; // 文件头长度
		private String fileType = null; // 文件类型

		private int fileVersion = 0; // 版本号
		private String comInfo = null; // 公司信息

		private int opusId = 0; // 作品Id
		private String opusName = null; // 作品名称

		private int contId = 0; // 对应的内容Id
		private String contName = null; // 对应的内容Name

		private int fileTotalNum = 0; // 文件总数合计
		private int cTableLength = 0; // 目录表长度

		/**
		 * Each list is indexed by directory entry; they stay null when the header lists no
		 * resources, or after release().
		 */
		public List<Integer> resIds = null; // 资源ID
		public List<String> resTypes = null; // 资源类型
		public List<Object> res10Front = null; // 资源前10字节
		public List<Long> resPoss = null; // 资源位置
		public List<Long> resLengths = null; // 资源长度

		/**
		 * Builds the output name from the resource ID, e.g. ID 12 gives "12.mosi"; an out-of-range
		 * index or a null list falls back to "mhmp.mosi".
		 */
		public String getFileName(int index) {
			if (this.resIds != null && index >= 0 && index < this.resIds.size()) {
				return String.valueOf(this.resIds.get(index)) + ".mosi";
			} else {
				return "mhmp.mosi";
			}
		}

		/**
		 * Returns the 10 bytes stored for the entry, the same array object read from the file, or
		 * null when the index is out of range.
		 */
		public byte[] getStaticHead(int index) {
			if (this.res10Front != null && index >= 0 && index < this.res10Front.size()) {
				return (byte[]) this.res10Front.get(index);
			} else {
				return null;
			}
		}

		/**
		 * Converts the stored relative position into an absolute file offset. Example: head length
		 * 60 and directory length 200 give fileBodyPos 60 + 200 + 8 = 268, so a stored position of
		 * 100 yields 368. An out-of-range index gives 0.
		 */
		public long getFilePos(int index) {
			if (this.resPoss != null && index >= 0 && index < this.resPoss.size()) {
				return (long) this.resPoss.get(index) + (long) this.fileBodyPos;
			} else {
				return 0l;
			}
		}

		/**
		 * Length in bytes of the entry's body, or 0 for an index outside the list.
		 */
		public long getFileLength(int index) {
			if (this.resLengths != null && index >= 0 && index < this.resLengths.size()) {
				return (long) this.resLengths.get(index);
			} else {
				return 0l;
			}
		}

		/**
		 * Drops only the directory lists; scalar header fields keep their values, and the index
		 * accessors then return their fallback values.
		 */
		public void release() {
			if (this.resIds != null) {
				this.resIds = null;
			}
			if (this.resTypes != null) {
				this.resTypes = null;
			}
			if (this.res10Front != null) {
				this.res10Front = null;
			}
			if (this.resPoss != null) {
				this.resPoss = null;
			}
			if (this.resLengths != null) {
				this.resLengths = null;
			}
		}

		public int getFileBodyPos() {
			return fileBodyPos;
		}

		public void setFileBodyPos(int fileBodyPos) {
			this.fileBodyPos = fileBodyPos;
		}

		public int getFileHeadLength() {
			return fileHeadLength;
		}

		public void setFileHeadLength(int fileHeadLength) {
			this.fileHeadLength = fileHeadLength;
		}

		public String getFileType() {
			return fileType;
		}

		public void setFileType(String fileType) {
			MSLog.e("LOGTAG", "文件类型:" + fileType);
			this.fileType = fileType;
		}

		public int getFileVersion() {
			return fileVersion;
		}

		public void setFileVersion(int fileVersion) {
			MSLog.e("LOGTAG", "版本号:" + fileVersion);
			this.fileVersion = fileVersion;
		}

		public String getComInfo() {
			return comInfo;
		}

		public void setComInfo(String comInfo) {
			MSLog.e("LOGTAG", "公司信息:" + comInfo);
			this.comInfo = comInfo;
		}

		public int getOpusId() {
			return opusId;
		}

		public void setOpusId(int opusId) {
			MSLog.e("LOGTAG", "opusId:" + opusId);
			this.opusId = opusId;
		}

		public String getOpusName() {
			return opusName;
		}

		public void setOpusName(String opusName) {
			MSLog.e("LOGTAG", "opusName:" + opusName);
			this.opusName = opusName;
		}

		public int getContId() {
			return contId;
		}

		public void setContId(int contId) {
			MSLog.e("LOGTAG", "contId:" + contId);
			this.contId = contId;
		}

		public String getContName() {
			return contName;
		}

		public void setContName(String contName) {
			MSLog.e("LOGTAG", "contName:" + contName);
			this.contName = contName;
		}

		public int getFileTotalNum() {
			return fileTotalNum;
		}

		public void setFileTotalNum(int fileTotalNum) {
			this.fileTotalNum = fileTotalNum;
		}

		public int getcTableLength() {
			return cTableLength;
		}

		public void setcTableLength(int cTableLength) {
			this.cTableLength = cTableLength;
		}

		public List<Integer> getResIds() {
			return resIds;
		}

		public void setResIds(List<Integer> resIds) {
			this.resIds = resIds;
		}

		public List<String> getResTypes() {
			return resTypes;
		}

		public void setResTypes(List<String> resTypes) {
			this.resTypes = resTypes;
		}

		public List<Object> getRes10Front() {
			return res10Front;
		}

		public void setRes10Front(List<Object> res10Front) {
			this.res10Front = res10Front;
		}

		public List<Long> getResPoss() {
			return resPoss;
		}

		public void setResPoss(List<Long> resPoss) {
			this.resPoss = resPoss;
		}

		public List<Long> getResLengths() {
			return resLengths;
		}

		public void setResLengths(List<Long> resLengths) {
			this.resLengths = resLengths;
		}
	}

	/**
	 * 解析文件头信息
	 */
	public static synchronized MOSC toParseHead(String mscPath) {
		// Stays null until the header is being parsed, so a failure before that point makes the
		// method return null.
		MOSC mMOSC = null;
		FileInputStream mFis = null;
		try {
			byte[] bt = null;

			int comInfoLength = 0;

			File mFile = new File(mscPath);
			// A missing file makes this constructor throw FileNotFoundException, which is handled
			// below while mMOSC is still null, so the caller gets null.
			mFis = new FileInputStream(mFile);
			if (!mFile.exists()) {
				MSLog.e(LOGTAG, "Can't find the msc file at:" + mscPath);
				return mMOSC;
			}
			long fileLength = mFile.length();
			mMOSC = new MOSC();
			bt = new byte[4]; // 文件头长度
			// Every integer field is read as 4 bytes and decoded by MSNormalUtil.byte2int; a read
			// that returns nothing leaves the field at its default of 0.
			if (mFis.read(bt) > 0) {
				mMOSC.setFileHeadLength(MSNormalUtil.byte2int(bt, 0, 4));
			}
			// A zero or negative header length stops parsing early and returns the object with
			// only this field set, not null.
			if (mMOSC.getFileHeadLength() <= 0) {
				return mMOSC;
			}

			int mosctypeLeng = 0;
			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				mosctypeLeng = MSNormalUtil.byte2int(bt, 0, 4);
			}

			// Each string is length-prefixed; a length that is not positive or exceeds the whole
			// file size is not read, which bounds the buffer allocation, and the field stays null.
			// UTF-8 is tried first, with the platform charset as fallback.
			if (mosctypeLeng > 0 && mosctypeLeng <= fileLength) {
				bt = new byte[mosctypeLeng]; // 文件类型
				mFis.read(bt);
				try {
					mMOSC.setFileType(new String(bt, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					mMOSC.setFileType(new String(bt));
				}
			}
			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				mMOSC.setFileVersion(MSNormalUtil.byte2int(bt, 0, 4));
			}

			bt = new byte[4]; // 公司信息长度
			if (mFis.read(bt) > 0) {
				comInfoLength = MSNormalUtil.byte2int(bt, 0, 4);
			}
			if (comInfoLength > 0 && comInfoLength <= fileLength) {
				bt = new byte[comInfoLength]; // 公司信息
				mFis.read(bt);
				try {
					mMOSC.setComInfo(new String(bt, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					mMOSC.setComInfo(new String(bt));
				}
			}

			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				mMOSC.setOpusId(MSNormalUtil.byte2int(bt, 0, 4));
			}
			int opusnameLength = 0;
			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				opusnameLength = MSNormalUtil.byte2int(bt, 0, 4);
			}

			if (opusnameLength > 0 && opusnameLength <= fileLength) {
				bt = new byte[opusnameLength];
				mFis.read(bt);
				try {
					mMOSC.setOpusName(new String(bt, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					mMOSC.setOpusName(new String(bt));
				}
			}

			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				mMOSC.setContId(MSNormalUtil.byte2int(bt, 0, 4));
			}
			int contnameLength = 0;
			bt = new byte[4];
			if (mFis.read(bt) > 0) {
				contnameLength = MSNormalUtil.byte2int(bt, 0, 4);
			}
			if (contnameLength > 0 && contnameLength <= fileLength) {
				bt = new byte[contnameLength];
				mFis.read(bt);
				try {
					mMOSC.setContName(new String(bt, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					mMOSC.setContName(new String(bt));
				}
			}

			bt = new byte[4]; // 文件总数
			if (mFis.read(bt) > 0) {
				mMOSC.setFileTotalNum(MSNormalUtil.byte2int(bt, 0, 4));
			}
			bt = new byte[4]; // 目录表长度
			if (mFis.read(bt) > 0) {
				mMOSC.setcTableLength(MSNormalUtil.byte2int(bt, 0, 4));
			}

			// 文件体起始位置 = 文件头长度 + 目录表长度 + 8
			mMOSC.setFileBodyPos(mMOSC.getFileHeadLength() + mMOSC.getcTableLength() + 8);

			// Each directory entry is read in this order: 4-byte ID, 4-byte type length plus type
			// text, 10 prefix bytes, then an 8-byte position and an 8-byte length decoded by
			// byte2long.
			if (mMOSC.getFileTotalNum() > 0) {
				List<Integer> resIds = new ArrayList<Integer>();
				List<String> resTypes = new ArrayList<String>();
				List<Object> res10Front = new ArrayList<Object>();
				List<Long> resPoss = new ArrayList<Long>();
				List<Long> resLengths = new ArrayList<Long>();
				for (int i = 0; i < mMOSC.getFileTotalNum(); i++) {
					bt = new byte[4]; // 资源ID
					// Failing to read an ID ends the loop early, so the lists can hold fewer
					// entries than fileTotalNum.
					if (mFis.read(bt) > 0) {
						resIds.add(MSNormalUtil.byte2int(bt, 0, 4));
					} else {
						break;
					}
					int templen = 0;
					bt = new byte[4];
					if (mFis.read(bt) > 0) {
						templen = MSNormalUtil.byte2int(bt, 0, 4);
					}
					if (templen > 0 && templen <= fileLength) {
						bt = new byte[templen];
						mFis.read(bt);
						try {
							resTypes.add(new String(bt, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							resTypes.add(new String(bt));
						}
					}

					// A fresh array is allocated for each entry because the list keeps the array
					// reference itself.
					bt = new byte[10];
					mFis.read(bt);
					res10Front.add(bt);

					bt = new byte[8];
					if (mFis.read(bt) > 0) {
						resPoss.add(MSNormalUtil.byte2long(bt, 0, 8));
					}

					bt = new byte[8];
					if (mFis.read(bt) > 0) {
						resLengths.add(MSNormalUtil.byte2long(bt, 0, 8));
					}
				}

				mMOSC.setResIds(resIds);
				mMOSC.setResTypes(resTypes);
				mMOSC.setRes10Front(res10Front);
				mMOSC.setResPoss(resPoss);
				mMOSC.setResLengths(resLengths);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// IO errors, running out of memory on the string or entry allocations, and any other
			// exception discard the partial result and return null.
			mMOSC = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mMOSC = null;
		} catch (Exception e) {
			e.printStackTrace();
			mMOSC = null;
		} finally {
			// The stream is closed on every exit path, including the early returns above.
			if (mFis != null) {
				try {
					mFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mMOSC;
	}

	/**
	 * 根据名字解压文件
	 */
	public static String UnMOSCByName(byte[] heads, String msocpath, String contid, String fileName, long pos,
			long len) {
		// Returns the extracted file's path on success, or null when the source is missing or any
		// copy step throws.
		String path = null;
		FileInputStream mFis = null;
		FileOutputStream mFos = null;
		try {
			File mFile = new File(msocpath);
			if (!mFile.exists()) {
				return null;
			}
			mFis = new FileInputStream(mFile);
			// Moves to the absolute resource offset, the form getFilePos returns.
			mFis.skip(pos);
			// The content ID prefix keeps same-named resources of different contents apart in the
			// shared temp folder; an existing file at this path is overwritten by the stream
			// below.
			path = MSFileManager.getConttempFolderPath() + contid + "_" + fileName;
			File mdirfile = new File(path);
			if (!mdirfile.exists()) {
				File pfile = mdirfile.getParentFile();
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
				mdirfile.createNewFile();
			}
			mFos = new FileOutputStream(mdirfile);
			// Prefix bytes, such as the 10 bytes from getStaticHead, are written before the body.
			if (heads != null) {
				mFos.write(heads);
			}
			byte[] bt = null;
			// Copies in chunks of at most 1024 bytes; a length of 2500 is read as 1024, 1024 and
			// 452, subtracting the bytes actually read each time.
			while (len > 0) {
				if (len < 1024) {
					bt = new byte[(int) len];
				} else {
					bt = new byte[1024];
				}
				int bufferLength = mFis.read(bt);
				mFos.write(bt, 0, bufferLength);
				len -= bufferLength;
			}
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		} finally {
			if (mFis != null) {
				try {
					mFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Output is flushed and closed after the input is closed, also when an exception has
			// set path to null.
			if (mFos != null) {
				try {
					mFos.flush();
					mFos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
}
