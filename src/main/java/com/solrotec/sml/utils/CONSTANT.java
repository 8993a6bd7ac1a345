package com.solrotec.sml.utils;

/**
 * 常数类
 * 
 *
 */
public class CONSTANT {
	 
	/**
     * 加载数据的方式：首次加载，加载更多，刷新
     */
    public enum LoadType {load_first, load_more, load_refresh}

	/**
	 * 设备类型
	 */
	public static final String DEVICE_TYPE = "android";
	
	/**
	 * 是否使用数字签名版
	 */
	public static final boolean IS_SINGED = true;
	
	/**
	 * 应用语言
	 */
	public static final String APP_LANGUAGE = "zh_cn";
	
	/**
	 * 是否线上版本
	 */
	public static final boolean IS_ONLINE = true;
	
	/**
	 * 调试用的百度地图Key
	 */
	public static final String DEBUG_BAIDU_MAP_KEY = "YOUR_DEBUG_BAIDU_MAP_KEY";
	
	/**
	 * 发布用的百度地图Key
	 */
	public static final String RELEASE_BAIDU_MAP_KEY = "YOUR_RELEASE_BAIDU_MAP_KEY";
	
	/**
	 * 百度地图的Key
	 */
	public static final String BAIDU_MAP_KEY = IS_ONLINE ? RELEASE_BAIDU_MAP_KEY : DEBUG_BAIDU_MAP_KEY;
	
	/**
	 * 加载数据的延迟时间
	 */
	public static final int LOAD_DATA_DELAY_TIME = 300;
	
	/**
	 * Toast显示的长度
	 */
	public static final int SHOW_TOAST_LENGTH = 5000;
	
	/**
	 * 网络状态-无网络
	 */
	public static final int NETWORK_TYPE_NONETWORK = 0;
	
	/**
	 * 网络状态-WAP网络
	 */
	public static final int NETWORK_TYPE_WAP = 1;
	
	/**
	 * 网络状态-移动网络
	 */
	public static final int NETWORK_TYPE_MOBILE = 2;
	
	/**
	 * 网络状态-Wifi网络
	 */
	public static final int NETWORK_TYPE_WIFI = 3;
	
}
