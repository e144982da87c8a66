/*
 * Declares an empty class with no fields or methods.
 */
package com.QQ.video.codec;

public class VideoSample
{
	
}
