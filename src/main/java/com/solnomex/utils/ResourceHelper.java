/*
 * Takes the second and third dot-separated parts as the resource type and name; a name with fewer
 * than three parts throws ArrayIndexOutOfBoundsException.
 */
package com.solnomex.utils;

import android.content.Context;

public class ResourceHelper {

	/*
	 * 按 "R.类型.名称" 取应用包下的资源id，找不到时为0
	 */
	public static int getIdentifier(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
