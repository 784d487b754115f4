/*
 * Menu key prefixes: ALL_MENU uses "all" through the one-argument constructor, and KEYS_MENU uses
 * "keys" with a 600-second expiry.
 */
package com.ixrera.mc.web.redis;

public class MenuKey extends BasePrefix{
	
	public static final int MENU_EXPIRE = 0;
	public MenuKey(String prefix) {
		super(prefix);
	}
	public MenuKey(int expireSeconds, String prefix) {
		super(expireSeconds, prefix);
	}
	
	//所有左侧菜单
    public static MenuKey ALL_MENU=new MenuKey("all");
    //不同表格左侧搜索菜单
    public static MenuKey KEYS_MENU=new MenuKey(600,"keys");
    

}
