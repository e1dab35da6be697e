/*
 * Formats a millisecond duration as minutes:seconds, switching to hours:minutes:seconds once it
 * reaches an hour, with the default locale.
 */
package com.lannezo.ytaonovel.util;

import java.util.Formatter;
import java.util.Locale;

public class StringUtil {
    /**
     * 将毫秒转为00:00格式
     * 
     * @param milliSec
     * @return
     */
    public static String formatSongTime(long milliSec) {
	long seconds = milliSec / 1000;
	final StringBuilder mFormatBuilder = new StringBuilder();
	final Formatter mFormatter = new Formatter(mFormatBuilder,
		Locale.getDefault());
	// Fractional seconds are dropped by integer division; for example 3725000 ms gives 3725 s, so
	// h=1, m=2, s=5 and the result "1:02:05", while 65000 ms gives "01:05".
	final int s = (int) (seconds % 60);
	final int m = (int) ((seconds / 60) % 60);
	final int h = (int) (seconds / 3600);

	mFormatBuilder.setLength(0);

	if (h > 0) {
	    return mFormatter.format("%d:%02d:%02d", h, m, s).toString();
	} else {
	    return mFormatter.format("%02d:%02d", m, s).toString();
	}
    }
}
