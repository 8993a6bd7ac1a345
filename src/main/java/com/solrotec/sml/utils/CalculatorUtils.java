/*
 * Computes court fee amounts from a claimed sum and returns them as display strings. Each public
 * method walks an else-if ladder of amount bands and adds the band's base fee to the part above
 * the band's lower bound times its rate. The result goes to doubleFormat. No state is shared
 * between calls. An input of zero or below matches no band, so the result stays 0 and formats as
 * "0".
 */
package com.solrotec.sml.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressLint("DefaultLocale")
public class CalculatorUtils {

	
	/**
	 * 原财产案件受理费 输入参数: shuru 输入金额 返回值 字符串
	 */
	public static String propertyCase(double shuru) {
		// Each base fee equals the previous band's result at its upper bound, so the fee rises
		// without jumps. For example, 100000 gives 90000 * 0.025 + 50 = 2300, which is the next
		// band's base.
		double af = 0;// 临时变量记录最终金额
		int baseFee;
		double baseRate;
		if ((shuru > 0) && (shuru <= 10000)) {
			baseFee = 50;
			baseRate = 0;
			af = (shuru - 0) * baseRate + baseFee;
		} else if ((shuru > 10000) && (shuru <= 100000)) {
			baseFee = 50;
			baseRate = 0.025;
			af = (shuru - 10000) * baseRate + baseFee;

		} else if ((shuru > 100000) && (shuru <= 200000)) {
			baseFee = 2300;
			baseRate = 0.02;
			// For 150000: (150000 - 100000) * 0.02 + 2300 = 3300, formatted as "3300".
			af = (shuru - 100000) * baseRate + baseFee;

		} else if ((shuru > 200000) && (shuru <= 500000)) {
			baseFee = 4300;
			baseRate = 0.015;
			af = (shuru - 200000) * baseRate + baseFee;

		} else if ((shuru > 500000) && (shuru <= 1000000)) {
			baseFee = 8800;
			baseRate = 0.01;
			af = (shuru - 500000) * baseRate + baseFee;
		} else if ((shuru > 1000000) && (shuru <= 2000000)) {
			baseFee = 13800;
			baseRate = 0.009;
			af = (shuru - 1000000) * baseRate + baseFee;

		} else if ((shuru > 2000000) && (shuru <= 5000000)) {
			baseFee = 22800;
			baseRate = 0.008;
			af = (shuru - 2000000) * baseRate + baseFee;

		} else if ((shuru > 5000000) && (shuru <= 10000000)) {
			baseFee = 46800;
			baseRate = 0.007;
			af = (shuru - 5000000) * baseRate + baseFee;

		} else if ((shuru > 10000000) && (shuru <= 20000000)) {
			baseFee = 81800;
			baseRate = 0.006;
			af = (shuru - 10000000) * baseRate + baseFee;

		} else if ((shuru > 20000000)) {
			baseFee = 141800;
			baseRate = 0.005;
			af = (shuru - 20000000) * baseRate + baseFee;
		}
		return doubleFormat(af);
	}

	/**
	 * 按照案件标的总额超过20万的部分花费据额 的0.5%收费,buffinput 案件标的 返回 字符
	 */
	public static String divorceCase(int basefee, double buffinput) {
		// Amounts up to 200000 pay only the caller's basefee, and above that 0.5% of the excess is
		// added. For example, basefee 300 and input 300000 give 100000 * 0.005 + 300 = 800.
		double af = 0;// 存储最后数值
		double basefeerate;
		if ((buffinput > 0) && (buffinput <= 200000)) {
			af = basefee;
		} else if (buffinput > 200000) {
			basefeerate = 0.005;
			af = (buffinput - 200000) * basefeerate + basefee;
		}
		return doubleFormat(af);
	}

	/**
	 * 按照侵权纠纷案件以财产数额为标准收费 ，buffinput 输入数值 ，basefee 基准费用 返回 字符
	 */
	public static String tortCase(int basefee, double buffinput) {

		double tortbasefee;// 具体费率
		double af = 0;
		if ((buffinput > 0) && (buffinput <= 50000)) {
			af = basefee;
		} else if ((buffinput > 50000) && (buffinput <= 100000)) {
			tortbasefee = 0.01;
			af = (buffinput - 50000) * tortbasefee + basefee;

		} else if (buffinput > 100000) {
			int pfloat;
			// The fixed 500 equals the middle band's charge at 100000 (50000 * 0.01), which keeps
			// the fee continuous. Basefee 500 and input 150000 give 50000 * 0.005 + 500 + 500 =
			// 1250.
			pfloat = 500;
			tortbasefee = 0.005;
			af = (buffinput - 100000) * tortbasefee + pfloat + basefee;
		}
		return doubleFormat(af);
	}

	/**
	 * 执行申请案件受理费 按照金额的百分比计算，buffinput输入金额 返回字符串
	 */
	public static String executeCase(double buffinput) {
		int basefee = 0;
		double af = 0;
		double executebasefee;
		if ((buffinput > 0) && (buffinput < 10000)) {
			basefee = 50;
			af = basefee;
		} else if ((buffinput >= 10000) && (buffinput <= 500000)) {
			basefee = 50;
			executebasefee = 0.015;
			af = (buffinput - 10000) * executebasefee + basefee;
		} else if ((buffinput >= 500000) && (buffinput <= 5000000)) {
			basefee = 7400;
			executebasefee = 0.01;
			// For 1000000: 500000 * 0.01 + 7400 = 12400.
			af = (buffinput - 500000) * executebasefee + basefee;
		} else if ((buffinput >= 5000000) && (buffinput <= 10000000)) {
			basefee = 52400;
			executebasefee = 0.005;
			af = (buffinput - 5000000) * executebasefee + basefee;
		} else if (buffinput > 10000000) {
			basefee = 77400;
			executebasefee = 0.001;
			af = (buffinput - 10000000) * executebasefee + basefee;
		}
		return doubleFormat(af);
	}

	/**
	 * 财产保全申请费 buffinput 输入金额
	 */
	public static String preservationCase(double buffinput) {
		double preservation;
		double af = 0;
		// The fee starts at 30 for amounts up to 1000. It is fixed at 5000 from 896000 up, the
		// point where the middle band reaches 5000 (796000 * 0.005 + 1020).
		if ((buffinput > 0) && (buffinput <= 1000)) {
			af = 30;
		} else if ((buffinput > 1000) && (buffinput <= 100000)) {
			int basefee = 30;
			preservation = 0.01;
			af = (buffinput - 1000) * preservation + basefee;
		} else if ((buffinput > 100000) && (buffinput <= 896000)) {
			int basefee = 1020;
			preservation = 0.005;
			// For 500000: 400000 * 0.005 + 1020 = 3020.
			af = (buffinput - 100000) * preservation + basefee;
		} else if (buffinput > 896000) {
			af = 5000;
		}
		return doubleFormat(af);
	}

	/**
	 * 支付令送达 buffinput 输入金额，按财产案件受理费的三分之一收取
	 */
	public static String paymentOrderCase(double buffinput) {
		double af = 0;
		// Uses the same bands and rates as propertyCase and divides the result by three. The
		// lowest band is the exception: it is a flat 16 rather than a third of 50.
		if ((buffinput > 0) && (buffinput <= 10000)) {
			int basefee = 16;
			af = basefee;

		} else if ((buffinput > 10000) && (buffinput <= 100000)) {
			int basefee;
			double feerate;
			basefee = 50;
			feerate = 0.025;
			af = (buffinput - 10000) * feerate + basefee;
			// For 100000: (90000 * 0.025 + 50) / 3 = 766.666..., shown as "766.67".
			af = af / 3;
		} else if ((buffinput > 100000) && (buffinput <= 200000)) {
			int basefee;
			double feerate;
			basefee = 2300;
			feerate = 0.02;
			af = (buffinput - 100000) * feerate + basefee;
			af = af / 3;
		} else if ((buffinput > 200000) && (buffinput <= 500000)) {
			int basefee;
			double feerate;
			basefee = 4300;
			feerate = 0.015;
			af = (buffinput - 200000) * feerate + basefee;
			af = af / 3;
		} else if ((buffinput > 500000) && (buffinput <= 1000000)) {
			int basefee;
			double feerate;
			basefee = 8800;
			feerate = 0.01;
			af = (buffinput - 500000) * feerate + basefee;
			af = af / 3;

		} else if ((buffinput > 1000000) && (buffinput <= 2000000)) {
			int basefee;
			double feerate;
			basefee = 13800;
			feerate = 0.009;
			af = (buffinput - 1000000) * feerate + basefee;
			af = af / 3;
		} else if ((buffinput > 2000000) && (buffinput <= 5000000)) {
			int basefee;
			double feerate;
			basefee = 22800;
			feerate = 0.008;
			af = (buffinput - 2000000) * feerate + basefee;
			af = af / 3;
		} else if ((buffinput > 5000000) && (buffinput <= 10000000)) {
			int basefee;
			double feerate;
			basefee = 46800;
			feerate = 0.007;
			af = (buffinput - 5000000) * feerate + basefee;
			af = af / 3;

		} else if ((buffinput > 10000000) && (buffinput <= 20000000)) {
			int basefee;
			double feerate;
			basefee = 81800;
			feerate = 0.006;
			af = (buffinput - 10000000) * feerate + basefee;
			af = af / 3;
		} else if ((buffinput > 20000000)) {
			int basefee;
			double feerate;
			basefee = 141800;
			feerate = 0.005;
			af = (buffinput - 20000000) * feerate + basefee;
			af = af / 3;

		}
		return doubleFormat(af);
	}

	// 格式化金额，最多保留两位小数，不分组
	public static String doubleFormat(Double input) {
		// The default locale's number format is used, so the decimal separator follows the device
		// locale. Grouping is off, so 1234567 prints without separators. At most two decimals are
		// kept, so 3300.0 prints "3300" and 766.666... prints "766.67".
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(2);
		return df.format(input);
	}
}
