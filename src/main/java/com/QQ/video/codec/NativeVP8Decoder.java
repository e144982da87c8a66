/*
 * Keeps a frame size that the constructor sets to 320 by 240.
 */
package com.QQ.video.codec;

public class NativeVP8Decoder
{
    private int height;
    private int width;
    
    public NativeVP8Decoder()
    {
        width = 320;
        height = 240;
    }

}
