package com.PRIRINO.data;

/**
 * 
 * @Description : 阅读记录数据模型
 */
public class MSShelfHistoryLayerData {

	/**
	 * 作品id
	 */
	private int opusid = -1;
	/**
	 * 期数id
	 */
	private int contid = -1;
	/**
	 * 作品名称
	 */
	private String opusname = null;
	/**
	 * 期数名称
	 */
	private String contname = null;
	/**
	 * 上一次阅览页码
	 */
	private int last_read_page = 0;
	/**
	 * 总页数
	 */
	private int total_page = 0;
	/**
	 * “漫画详情”中“第 * 期”对应的值
	 */
	private int order_id = 0;
	/**
	 * 订购类型(对应获取作品最新数据接口中返回结果的order_type字段值) 有些说明 0:已购买的连载 1:完结订购 2:连载订购（包月） 3:未订购 4:不限
	 * 5:订购类型未知
	 */
	private int order_type = 0;

	/**
	 * 阅读方式 1: 单章节 2： 连载
	 */
	private int pkg_type = 2;

	/**
	 * 阅读模式 1： 横读 2： 竖读
	 */
	private int page_type = 1;

	/**
	 * 翻页方式 1： 正序漫画 2： 逆序漫画
	 */
	private int read_forward = 1;

	/**
	 * 最近阅读时间
	 */
	private String last_read_time = null;

	/**
	 * 作品类型 1： 韩漫 2： 日漫
	 */
	private int opus_type = 1;

	/**
	 * 封面地址
	 */
	private String cover_url = null;
	/**
	 * 字段 @Fields platform 手机类型
	 */
	private int platform = 1;
	/**
	 * 字段 @Fields userid 用户id
	 */
	private int userid = -1;
	/**
	 * 字段 @Fields cuttype 照片格式 cuttype=1
	 */
	private int cuttype = 1;

	/**
	 * Defaults to 2 (serial reading). As with the other coded fields, the setter accepts any int,
	 * so values outside the listed codes pass through unchanged.
	 */
	public int getPkg_type() {
		return pkg_type;
	}

	public void setPkg_type(int pkg_type) {
		this.pkg_type = pkg_type;
	}

	/**
	 * Defaults to 1 (horizontal reading).
	 */
	public int getPage_type() {
		return page_type;
	}

	public void setPage_type(int page_type) {
		this.page_type = page_type;
	}

	/**
	 * Defaults to 1 (forward page order).
	 */
	public int getRead_forward() {
		return read_forward;
	}

	public void setRead_forward(int read_forward) {
		this.read_forward = read_forward;
	}

	/**
	 * @return contid
	 */
	public int getContid() {
		// Starts at -1 rather than 0, so a fresh object is distinguishable from one whose id was
		// set to 0.
		return contid;
	}

	/**
	 * @param contid
	 *            要设置的 contid
	 */
	public void setContid(int contid) {
		this.contid = contid;
	}

	/**
	 * @return opusid
	 */
	public int getOpusid() {
		// Starts at -1, like contid and userid, so an unset id is distinguishable from 0.
		return opusid;
	}

	/**
	 * @param opusid
	 *            要设置的 opusid
	 */
	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}

	/**
	 * @return opusname
	 */
	public String getOpusname() {
		return opusname;
	}

	/**
	 * @param opusname
	 *            要设置的 opusname
	 */
	public void setOpusname(String opusname) {
		this.opusname = opusname;
	}

	/**
	 * @return contname
	 */
	public String getContname() {
		return contname;
	}

	/**
	 * @param contname
	 *            要设置的 contname
	 */
	public void setContname(String contname) {
		this.contname = contname;
	}

	/**
	 * @return last_read_page
	 */
	public int getLast_read_page() {
		// Both page fields start at 0, and nothing keeps last_read_page within total_page.
		return last_read_page;
	}

	/**
	 * @param last_read_page
	 *            要设置的 last_read_page
	 */
	public void setLast_read_page(int last_read_page) {
		this.last_read_page = last_read_page;
	}

	/**
	 * @return total_page
	 */
	public int getTotal_page() {
		return total_page;
	}

	/**
	 * @param total_page
	 *            要设置的 total_page
	 */
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	/**
	 * @return last_read_time
	 */
	public String getLast_read_time() {
		return last_read_time;
	}

	/**
	 * @param last_read_time
	 *            要设置的 last_read_time
	 */
	public void setLast_read_time(String last_read_time) {
		this.last_read_time = last_read_time;
	}

	/**
	 * @return userid
	 */
	public int getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 *            要设置的 userid
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getOpus_type() {
		return opus_type;
	}

	public void setOpus_type(int opus_type) {
		this.opus_type = opus_type;
	}

	/**
	 * @return cover_url
	 */
	public String getCover_url() {
		return cover_url;
	}

	/**
	 * @param cover_url
	 *            要设置的 cover_url
	 */
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	/**
	 * @return order_id
	 */
	public int getOrder_id() {
		return order_id;
	}

	/**
	 * @param order_id
	 *            要设置的 order_id
	 */
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	/**
	 * @return order_type
	 */
	public int getOrder_type() {
		// Defaults to 0, the purchased-serial code, not 5 for an unknown type.
		return order_type;
	}

	/**
	 * @param order_type
	 *            要设置的 order_type
	 */
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	/**
	 * @return platform
	 */
	public int getPlatform() {
		// platform and cuttype both default to 1.
		return platform;
	}

	/**
	 * @param platform
	 *            要设置的 platform
	 */
	public void setPlatform(int platform) {
		this.platform = platform;
	}

	/**
	 * @return cuttype
	 */
	public int getCuttype() {
		return cuttype;
	}

	/**
	 * @param cuttype
	 *            要设置的 cuttype
	 */
	public void setCuttype(int cuttype) {
		this.cuttype = cuttype;
	}

	/**
	 * Lists every field, including userid and cover_url, so logging this object writes them all
	 * out.
	 */
	@Override
	public String toString() {
		return "MSShelfHistoryLayerData [opusid=" + opusid + ", contid=" + contid + ", opusname=" + opusname + ", contname=" + contname + ", last_read_page=" + last_read_page
				+ ", total_page=" + total_page + ", order_id=" + order_id + ", order_type=" + order_type + ", pkg_type=" + pkg_type + ", page_type=" + page_type + ", read_forward=" + read_forward
				+ ", last_read_time=" + last_read_time + ", opus_type=" + opus_type + ", cover_url=" + cover_url + ", platform=" + platform + ", userid=" + userid + ", cuttype=" + cuttype + "]";
	}

}
