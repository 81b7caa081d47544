package com.PRIRINO.config;

import com.BradaLio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类、地区、连载状态、省份等固定的对照表，供筛选、分类和作品详情界面使用。
 * 各列表的第 0 项是“全部”（省份表除外），选中它时界面自己按 0 处理。
 */
public class MSActivityConstant {

	/** 地区：列表下标即 attr_area 的取值 */
	public static List<String> ATTR_AREA = new ArrayList<String>();
	/** 地区名 → attr_area */
	public static Map<String, Integer> ATTR_AREA_INDEX = new HashMap<String, Integer>();

	/** 连载状态：列表下标即 attr_seri 的取值（1 单本，2 连载，3 完结） */
	public static List<String> ATTR_SERI = new ArrayList<String>();
	/** attr_seri → 状态名 */
	public static Map<Integer, String> ATTR_SERI_ID = new HashMap<Integer, String>();
	/** 状态名 → attr_seri */
	public static Map<String, Integer> ATTR_SERI_INDEX = new HashMap<String, Integer>();

	/** 分类名，最后一项“付费”（class_id 39，按 pay=1 搜索）只在部分渠道的分类页里出现 */
	public static List<String> HOT_TYPE = new ArrayList<String>();
	/** class_id → 分类名 */
	public static Map<Integer, String> HOT_TYPE_ID = new HashMap<Integer, String>();
	/** 分类名 → class_id */
	public static Map<String, Integer> HOT_TYPE_INDEX = new HashMap<String, Integer>();
	/** 分类图标，与 HOT_TYPE 一一对应 */
	public static List<Integer> HOT_TYPE_RESOUCE_LIST = new ArrayList<Integer>();

	/** 省份编号，与 ADDRESS_MATCH_NAME 一一对应 */
	public static List<String> ADDRESS_MATCH_ID = new ArrayList<String>();
	/** 省份名 */
	public static List<String> ADDRESS_MATCH_NAME = new ArrayList<String>();

	private static final String[] AREAS = { "全部", "港台", "日韩", "大陆", "欧美" };

	private static final String[] SERIS = { "全部", "单本", "连载", "完结" };

	private static final int[] TYPE_IDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 39 };
	private static final String[] TYPES = { "全部", "恋爱", "奇幻", "搞笑", "热血", "校园",
			"冒险", "悬疑", "治愈", "科幻", "古风", "励志", "付费" };
	private static final int[] TYPE_RESOURCES = { R.drawable.resouce1,
			R.drawable.resouce2, R.drawable.resouce3 };

	private static final String[] PROVINCES = { "北京", "天津", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东",
			"河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南",
			"西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "香港", "澳门", "台湾" };

	static {
		for (int i = 0; i < AREAS.length; i++) {
			ATTR_AREA.add(AREAS[i]);
			if (i > 0) {
				ATTR_AREA_INDEX.put(AREAS[i], i);
			}
		}
		for (int i = 0; i < SERIS.length; i++) {
			ATTR_SERI.add(SERIS[i]);
			if (i > 0) {
				ATTR_SERI_ID.put(i, SERIS[i]);
				ATTR_SERI_INDEX.put(SERIS[i], i);
			}
		}
		for (int i = 0; i < TYPES.length; i++) {
			HOT_TYPE.add(TYPES[i]);
			HOT_TYPE_RESOUCE_LIST.add(TYPE_RESOURCES[i % TYPE_RESOURCES.length]);
			if (i > 0) {
				HOT_TYPE_ID.put(TYPE_IDS[i], TYPES[i]);
				HOT_TYPE_INDEX.put(TYPES[i], TYPE_IDS[i]);
			}
		}
		// 省份编号从 901 开始（默认 901）
		for (int i = 0; i < PROVINCES.length; i++) {
			ADDRESS_MATCH_ID.add(String.valueOf(901 + i));
			ADDRESS_MATCH_NAME.add(PROVINCES[i]);
		}
	}

	/**
	 * 作品的分类名，多个用“ ”隔开，不认识的 class_id 跳过。
	 */
	public static String getClassType(int[] classIds) {
		StringBuilder sb = new StringBuilder();
		if (classIds != null) {
			for (int id : classIds) {
				String name = HOT_TYPE_ID.get(id);
				if (name != null && name.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(name);
				}
			}
		}
		return sb.toString();
	}
}
