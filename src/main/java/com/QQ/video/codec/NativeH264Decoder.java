/*
 * Loads its native codec library on class initialization, ignoring any failure, and keeps a
 * default 320 by 240 frame size.
 */
package com.QQ.video.codec;

public class NativeH264Decoder
{
    private int height = 240;
    private int width = 320;
   
    static
    {
        try
        {
            System.loadLibrary("QQVideoCodec2");
        } 
        catch (Exception e) {}
        catch (UnsatisfiedLinkError e) {}
    }

}
