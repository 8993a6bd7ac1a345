package com.solrotec.sml.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转人民币大写，如 2300.5 -> 贰仟叁佰元伍角整。分按 CalculatorUtils.doubleFormat 的方式舍入(两位, HALF_EVEN)。
 */
public class RMBFormat {

	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] GROUPS = { "", "万", "亿", "万亿" };

	public static String toBigAmt(String amount) {
		return toBigAmt(Double.parseDouble(amount));
	}

	public static String toBigAmt(double amount) {
		long fen = new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
				.movePointRight(2).longValue();
		String yuan = String.valueOf(fen / 100);
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		boolean group = false;
		for (int i = 0; i < yuan.length(); i++) {
			int d = yuan.charAt(i) - '0';
			int pos = yuan.length() - 1 - i;
			if (d == 0) {
				zero = true;
			} else {
				if (zero) {
					sb.append('零');
				}
				zero = false;
				group = true;
				sb.append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
			}
			if (pos % 4 == 0) {
				if (group) {
					sb.append(GROUPS[pos / 4]);
				}
				group = false;
			}
		}
		if (sb.length() == 0) {
			sb.append('零');
		}
		sb.append('元');
		int jiao = (int) (fen / 10 % 10);
		int cent = (int) (fen % 10);
		if (jiao > 0) {
			sb.append(DIGITS.charAt(jiao)).append('角');
		} else if (cent > 0) {
			sb.append('零');
		}
		sb.append(cent > 0 ? DIGITS.charAt(cent) + "分" : "整");
		return sb.toString();
	}
}
