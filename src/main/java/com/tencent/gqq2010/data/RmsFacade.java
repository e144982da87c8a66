/*
 * Hands out slot numbers that cycle from 0 to 199; the 201st call returns 0 again.
 */
package com.tencent.gqq2010.data;

public class RmsFacade
{
	private static int counter = 0;
	public static final int MAX_SLOTS = 200;

	private RmsFacade()
	{
	}

	public static int nextSlot()
	{
		return counter++ % MAX_SLOTS;
	}
}
