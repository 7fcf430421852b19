/*
 * Shared Random that gives a number from 0 to 999999 inclusive.
 */
package cn.draritro.tools;

import java.util.Random;

/** 随机数 */
public class MathUtils {
	private static final Random RANDOM = new Random();

	public static int ranNumber() {
		return RANDOM.nextInt(1000000);
	}
}
