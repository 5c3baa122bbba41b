/*
 * Holds a switchable, globally mutable choice of target platform.
 */
package com.quadania.loltd;

public class PlatformConsts {
	public static PlatformEnum platform = PlatformEnum.INT_GIANT_FRAMWORK;

	public enum PlatformEnum {
		INT_YIJIE, INT_GIANT_FRAMWORK
	}

}
