package com.minelio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void aBirthdayTextReadsBackToTheSameDay() {
		String millis = DateUtil.str2long("2015年06月01日");
		assertEquals("2015年06月01日", DateUtil.long2dateNormal(millis));
		assertEquals("2015-06-01", DateUtil.long2dateNormal1(millis));
		assertEquals("2015.06.01", DateUtil.long2dateNormal2(millis));
	}

	@Test
	public void feedTimesAreRelativeForAWeekThenADate() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtil.long2date(String.valueOf(now - 1000)));
		assertEquals("5分钟前", DateUtil.long2date(String.valueOf(now - 5 * 60 * 1000L - 500)));
		assertEquals("3小时前", DateUtil.long2date(String.valueOf(now - 3 * 3600 * 1000L - 500)));
		assertEquals("2天前", DateUtil.long2date(String.valueOf(now - 2 * 86400 * 1000L - 500)));
		assertEquals("not a time", DateUtil.long2date("not a time"));
	}
}
