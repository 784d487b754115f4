/*
 * Formats JVM memory figures into multi-line text reports. getHeadMomory reads non-heap usage from
 * the memory MXBean, and getMemoryInfo reads heap figures from Runtime; both divide bytes by mb
 * and format the result with df. Both methods synchronize on the class, because they share the
 * static DecimalFormat, which is not thread-safe.
 */
package com.ixrera.mc.web.utils;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;

public class MemoryUtil {

	/**
	 * JVM非堆内存状况
	 **/
	public static synchronized String getHeadMomory(){
		String msg ="";

		MemoryMXBean mm = ManagementFactory.getMemoryMXBean();
		// getMax returns -1 when no maximum is defined, so the maximum and available lines can
		// then show negative values.
		MemoryUsage h = mm.getNonHeapMemoryUsage ();

		msg +="\r\n****getNonHeapMemoryUsage 内存状态******\r\n";
		msg +="初始分配内存:"+df.format(h.getInit()/mb)+"(M)" +"\r\n";
		msg +="最大分配内存:"+df.format(h.getMax()/mb)+"(M)" +"\r\n";
		msg +="当前已用内存:"+df.format(h.getUsed()/mb)+"(M)" +"\r\n";
		msg +="当前可用内存:"+df.format((h.getMax()-h.getUsed())/mb)+"(M)" +"\r\n";
		msg +="****** getNonHeapMemoryUsage 内存状态******\r\n";

		return msg;
	}
 
	/**
	 * Nothing shown sets this to false, so getMemoryInfo builds its report on every call; false
	 * would make it return "".
	 */
	private static boolean isPrintMemoryInfo =true;
	static DecimalFormat df = new DecimalFormat("#.####");
	/**
	 * A double, so the division keeps fractions: 1572864 bytes shows as "1.5", with up to four
	 * decimals from df.
	 */
	static double mb  = 1024*1024;
	/**
	 * 输出当前的内存状态
	 * @param infoTag 用于在log中标示信息,
	 */
	public static synchronized String getMemoryInfo(Object o,String infoTag){
		String str="";

		if(isPrintMemoryInfo ){
			Runtime runtime = Runtime.getRuntime();
			String msg ="";

			msg +="\r\n******"+o+" >> "+infoTag+" : 内存状态******"+"\r\n";
			msg +="最大分配内存:"+df.format(runtime.maxMemory()/mb)+"(M)" +"\r\n";
			msg +="当前分配内存:"+df.format(runtime.totalMemory()/mb)+"(M)" +"\r\n";
			// Used memory is the allocated amount minus free memory; maxMemory is the ceiling the
			// heap may grow to, not what is allocated now.
			msg +="当前已用内存:"+df.format((runtime.totalMemory()-runtime.freeMemory())/mb)+"(M)" +"\r\n";
			msg +="当前可用内存:"+df.format(runtime.freeMemory()/mb)+"(M)" +"\r\n";
			msg +="******"+infoTag+" : 内存状态******"+"\r\n";

			str =msg;
		}

		return str;
	}
	public static void main(String[] args) {
		System.out.println(MemoryUtil.getHeadMomory());
		System.out.println(getMemoryInfo(null,"xx"));
	}
}
