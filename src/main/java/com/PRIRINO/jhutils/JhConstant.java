/*
 * Holds the string constants used by the statistics code: the endpoint, the query-parameter names
 * that JhManager.submit writes, the action names placed in each session's action field, and the
 * keys of each action's content map. The later groups are further short code strings, among them a
 * numbered acN series and page codes. All are public static and not final.
 */
package com.PRIRINO.jhutils;

public class JhConstant {

	/**
	 * Ends in '?' because submit appends its query string directly after it.
	 */
	public static String URL = "http://stats.example/appsta.js?";

	/**
	 * Query-parameter names, declared in the order submit appends them; only the ones up to
	 * isupdate are covered by the signature.
	 */
	public static String DATATYPE = "datatype";
	public static String OS = "os";
	public static String VR = "vr";
	public static String PB = "pb";
	public static String USERKEY = "userkey";
	public static String UA = "ua";
	public static String PUSHID = "pushid";
	public static String SESSION = "session";
	public static String UPDATE = "isupdate";
	/**
	 * Values for the action field of a session, the third '#'-separated part that getSession
	 * builds.
	 */
	public static String OP_ACTION_IN = "in";
	public static String OP_ACTION_END = "end";
	public static String OP_ACTION_ACTION = "action";
	public static String OP_ACTION_LOGIN = "login";
	public static String OP_ACTION_SHARE = "share";
	public static String OP_ACTION_SEARCH = "search";
	public static String OP_ACTION_BUY = "buy";
	public static String OP_ACTION_PUSHACCESS = "pushaccess";
	public static String OP_ACTION_OPENPUSH = "openpush";
	public static String OP_ACTION_PAGE = "page";
	public static String OP_ACTION_KV = "kv";
	public static String OP_ACTION_V = "v";

	/**
	 * Content-map keys for the "in" event; jhIn fills type, status and loc.
	 */
	public static String OP_CONTENT_IN_TYPE = "type";
	public static String OP_CONTENT_IN_STATUS = "status";
	public static String OP_CONTENT_IN_MNY = "mny";
	public static String OP_CONTENT_IN_LOC = "loc";

	/**
	 * Key for the "end" event's duration, which jhEnd sends as whole seconds with a ".0" suffix.
	 */
	public static String OP_CONTENT_END_DUR = "dur";

	/**
	 * Several keys here share one string, such as "type", "id" and "title"; they stay separate
	 * constants because each belongs to a different action's content map.
	 */
	public static String OP_CONTENT_ACTION_TYPE = "type";
	public static String OP_CONTENT_ACTION_REMARK = "remark";

	/**
	 * Login keys; acnt carries the account name with '@' replaced by "mail".
	 */
	public static String OP_CONTENT_LOGIN_TYPE = "type";
	public static String OP_CONTENT_LOGIN_ACNT = "acnt";

	/**
	 * Share keys; ctn holds "mh_" plus a name, or the fixed "sfw".
	 */
	public static String OP_CONTENT_SHARE_TYPE = "type";
	public static String OP_CONTENT_SHARE_CTN = "ctn";

	public static String OP_CONTENT_SEARCH_KEY = "key";
	public static String OP_CONTENT_SEARCH_NUM = "num";

	public static String OP_CONTENT_BUY_ID = "id";

	/**
	 * pushaccess and openpush both key their title as "title".
	 */
	public static String OP_CONTENT_PUSHACCESS_TITLE = "title";

	public static String OP_CONTENT_OPENPUSH_TITLE = "title";

	/**
	 * Page keys; jhPage adds each one only when its argument is non-null.
	 */
	public static String OP_CONTENT_PAGE_ID = "id";
	public static String OP_CONTENT_PAGE_REF = "ref";
	public static String OP_CONTENT_PAGE_TAG = "tag";
	public static String OP_CONTENT_PAGE_TYPE = "type";

	/**
	 * Content keys for the kv action; the v group below reuses the "id", "dur" and "ref" strings.
	 */
	public static String OP_CONTENT_KV_ID = "id";
	public static String OP_CONTENT_KV_LY = "ly";
	public static String OP_CONTENT_KV_TLY = "tly";
	public static String OP_CONTENT_KV_DJ = "dj";
	public static String OP_CONTENT_KV_ZM = "zm";
	public static String OP_CONTENT_KV_ANUM = "anum";
	public static String OP_CONTENT_KV_QNUM = "qnum";
	public static String OP_CONTENT_KV_SNUM = "snum";

	public static String OP_CONTENT_V_ID = "id";
	public static String OP_CONTENT_V_DUR = "dur";
	public static String OP_CONTENT_V_ADUR = "adur";
	public static String OP_CONTENT_V_PNUM = "pnum";
	public static String OP_CONTENT_V_REF = "ref";

	/**
	 * submit appends these after the signature is computed, so neither is part of the signed text;
	 * sver is always sent as "V1".
	 */
	public static String SVER = "sver";
	public static String SIG = "sig";

	public static String ACTION_WISH = "ac_wish";
	
	/**
	 * Numbered action codes, each value being "ac" plus the number in the constant's name, from
	 * ac1 through ac63 with no gaps.
	 */
	public static String ACTION1 = "ac1";
	public static String ACTION2 = "ac2";
	public static String ACTION3 = "ac3";
	public static String ACTION4 = "ac4";
	public static String ACTION5 = "ac5";
	public static String ACTION6 = "ac6";
	public static String ACTION7 = "ac7";
	public static String ACTION8 = "ac8";
	public static String ACTION9 = "ac9";
	public static String ACTION10 = "ac10";
	public static String ACTION11 = "ac11";
	public static String ACTION12 = "ac12";
	public static String ACTION13 = "ac13";
	public static String ACTION14 = "ac14";
	public static String ACTION15 = "ac15";
	public static String ACTION16 = "ac16";
	public static String ACTION17 = "ac17";
	public static String ACTION18 = "ac18";
	public static String ACTION19 = "ac19";
	public static String ACTION20 = "ac20";
	public static String ACTION21 = "ac21";
	public static String ACTION22 = "ac22";
	public static String ACTION23 = "ac23";
	public static String ACTION24 = "ac24";
	public static String ACTION25 = "ac25";
	public static String ACTION26 = "ac26";
	public static String ACTION27 = "ac27";
	public static String ACTION28 = "ac28";
	public static String ACTION29 = "ac29";
	public static String ACTION30 = "ac30";
	public static String ACTION31 = "ac31";
	public static String ACTION32 = "ac32";
	public static String ACTION33 = "ac33";
    public static String ACTION34 = "ac34";
    public static String ACTION35 = "ac35";
    public static String ACTION36 = "ac36";
    public static String ACTION37 = "ac37";
    public static String ACTION38 = "ac38";
    public static String ACTION39 = "ac39";
    public static String ACTION40 = "ac40";
    public static String ACTION41 = "ac41";
    public static String ACTION42 = "ac42";
    public static String ACTION43 = "ac43";
    public static String ACTION44 = "ac44";
    public static String ACTION45 = "ac45";
    public static String ACTION46 = "ac46";
    public static String ACTION47 = "ac47";
    public static String ACTION48 = "ac48";
    public static String ACTION49 = "ac49";
    public static String ACTION50 = "ac50";
    public static String ACTION51 = "ac51";
    public static String ACTION52 = "ac52";
    public static String ACTION53 = "ac53";
    public static String ACTION54 = "ac54";
    public static String ACTION55 = "ac55";
    public static String ACTION56 = "ac56";
    public static String ACTION57 = "ac57";
    public static String ACTION58 = "ac58";
    public static String ACTION59 = "ac59";
    public static String ACTION60 = "ac60";
    public static String ACTION61 = "ac61";
    public static String ACTION62 = "ac62";
    public static String ACTION63 = "ac63";

	/**
	 * Page-list codes, each value the lowercase form of its constant name.
	 */
	public static String HOME = "home";
	public static String NLIST = "nlist";
	public static String BLIST = "blist";
	public static String GLIST = "glist";
	public static String SPLIST = "splist";
	public static String CTLIST = "ctlist";

	/**
	 * More code strings, each value the lowercase form of its constant name; P1–P6 and T1–T13 run
	 * without gaps.
	 */
	public static String ZT = "zt";
	public static String HD = "hd";
	public static String MZ = "mz";
	public static String FL = "fl";
	public static String ZGX = "zgx";
	public static String GP = "gp";
	public static String LY = "ly";
	public static String DS = "ds";
	public static String SJSC = "sjsc";
	public static String SJLS = "sjls";
	public static String YX = "yx";
	public static String XZZ = "xzz";
	public static String SRH = "srh";
	public static String P1 = "p1";
	public static String P2 = "p2";
	public static String P3 = "p3";
	public static String P4 = "p4";
	public static String P5 = "p5";
	public static String P6 = "p6";
	public static String T1 = "t1";
	public static String T2 = "t2";
	public static String T3 = "t3";
	public static String T4 = "t4";
	public static String T5 = "t5";
	public static String T6 = "t6";
	public static String T7 = "t7";
	public static String T8 = "t8";
	public static String T9 = "t9";
	public static String T10 = "t10";
	public static String T11 = "t11";
	public static String T12 = "t12";
    public static String T13 = "t13";

	public static String YN = "yn";
	public static String NO = "no";

}
