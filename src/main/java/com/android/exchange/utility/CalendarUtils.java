/*
 * Reports whether a title begins with one of three fixed markers that flag it as completed.
 */
package com.android.exchange.utility;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarUtils {

	public static boolean isCompleted(String title) {
		if (title != null) {
			Matcher matcher = completedPattern.matcher(title);
			if (matcher.find()) {
				// Group 2 holds the whole marker with its delimiters, so "#Achieved# report" gives
				// "#Achieved#" and true, while a leading "★" matches but gives false.
				String marker = matcher.group(2);
				return completedMarkers.contains(marker);
			}
		}
		return false;
	}

	private static Pattern completedPattern = Pattern
			.compile("(\\s+|)(^((#[^\\s【】#]+#)|(【[^\\s【】#]+】)|(★)))(\\s+|)");

	private static ArrayList completedMarkers = new ArrayList<>();
	static {
		completedMarkers.add("#Achieved#");
		completedMarkers.add("【已完成】");
		completedMarkers.add("#已完成#");
	}

}
