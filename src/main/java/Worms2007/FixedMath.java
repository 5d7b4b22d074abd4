/*
 * Signed fixed-point helpers with 12 fraction bits: conversion, decimal string parsing, multiply
 * and divide through 64-bit intermediates, and trigonometry from polynomial approximations. cos
 * reuses sin, acos and atan both go through asin, and sqrt is a Newton iteration built on divide.
 */
package Worms2007;

/**
 * Fixed-point arithmetic with 12 fractional bits (4096 == 1.0).
 */
public final class FixedMath {
	public static int toInt(int value) {
		return value >> 12;
	}

	public static int fromInt(int value) {
		return value << 12;
	}

	/**
	 * Keeps at most four fraction digits and pads shorter ones with zeros; with no dot, fpStr "-1"
	 * makes fp zero. Example "2.5": ip 2, fp 5001, (5001 << 12) / 10000 = 2048, result 10240.
	 */
	public static int parse(String value) {
		int si = 0;
		if (value.charAt(0) == '-') {
			si = 1;
		}
		int d = value.indexOf('.');
		String fpStr = "-1";
		if (d >= 0) {
			fpStr = value.substring(d + 1, value.length());
			for (; fpStr.length() < 4; fpStr = fpStr + "0") {
			}
			if (fpStr.length() > 4) {
				fpStr = fpStr.substring(0, 4);
			}
		} else {
			d = value.length();
		}
		int ip = 0;
		// A sign or dot with no digits before it leaves the integer part zero, so "-.5" parses to
		// -2048.
		if (si != d) {
			ip = Integer.parseInt(value.substring(si, d));
		}
		int fp = (Integer.parseInt(fpStr) + 1);
		int result = (ip << 12) + ((fp << 12) / 10000);
		if (si == 1) {
			result = -result;
		}
		return result;
	}

	public static int multiply(int a, int b) {
		return (int) (((long) a * b) >> 12);
	}

	/**
	 * A zero divisor yields 0. The numerator is widened to long and shifted left 24, then the
	 * quotient is shifted back 12, giving (a << 12) / b; divide(8192, 4096) is 8192, that is 2.0 /
	 * 1.0.
	 */
	public static int divide(int a, int b) {
		if (b == 0) {
			return 0;
		}
		return (int) ((((long) a << 12) << 12) / b >> 12);
	}

	public static int add(int a, int b) {
		return a + b;
	}

	public static int subtract(int a, int b) {
		return a - b;
	}

	public static int abs(int a) {
		if (a < 0) {
			return -a;
		}
		return a;
	}

	// Newton iteration for the square root
	private static int sqrtIterations(int val, int iterations) {
		if (val < 0) {
			return 0;
		} else if (val == 0) {
			return 0;
		}
		// Starts from (val + 1.0) / 2 and averages a with val / a on each pass; non-positive input
		// returns 0.
		int a = (val + (1 << 12)) >> 1;
		for (int i = 0; i < iterations; i++) {
			a = (a + divide(val, a)) >> 1;
		}
		if (a < 0) {
			return 0;
		}
		return a;
	}

	public static int sqrt(int a) {
		return sqrtIterations(a, 16);
	}

	private static int coeffs[] = { 4096, 11134, 30266, 82270, 223636 };

	public static int sin(int a) {
		// radians to degrees (12868 is pi), then fold into [-90, 90]
		a = multiply(a, divide(737280, 12868));
		int per360 = 1474560;
		int a2 = a % per360;
		if (a2 < 0) {
			a2 = per360 + a2;
		}
		if (a2 >= 368640 && a2 < 1105920) {
			a2 = 737280 - a2;
		} else if (a2 >= 1105920 && a2 < per360) {
			a2 = -(per360 - a2);
		}
		// After folding, 1.0 stands for 90 degrees and an odd polynomial approximates sin; at 90
		// degrees outer is 4096 and the chain gives 308, -2338, then 4096, so the result is 1.0.
		int outer = a2 / 90;
		int t2 = FixedMath.multiply(outer, outer);
		int result = multiply(-18, t2) + 326;
		result = multiply(result, t2) - 2646;
		result = multiply(result, t2) + 6434;
		result = multiply(result, outer);
		return result;
	}

	private static int asin(int a) {
		if (abs(a) > (1 << 12)) {
			return 0;
		}
		boolean n = false;
		if (a < 0) {
			n = true;
		}
		if (a < 0) {
			a = -a;
		}
		int result = multiply(35, a) + (-146);
		result = multiply(result, a) + (347);
		result = multiply(result, a) + (-877);
		result = multiply(result, a) + 6434;
		// 6434 is pi / 2
		result = 6434 - FixedMath.multiply(FixedMath.sqrt((1 << 12) - a), result);
		if (n) {
			return -result;
		}
		return result;
	}

	public static int cos(int a) {
		int result = sin(6434 - a);
		return result;
	}

	public static int acos(int a) {
		int result = 6434 - asin(a);
		return result;
	}

	public static int atan(int a) {
		int sqrt = sqrt((1 << 12) + multiply(a, a));
		int mul = FixedMath.divide(a, sqrt);
		int arc = asin(mul);
		return arc;
	}
}
