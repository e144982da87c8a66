/*
 * Declares a native RGB565 rotation routine and loads the Common library on first use, silently
 * ignoring a failed load.
 */
package com.QQ.video.codec;

public class NativeCommon
{
    public static native int RotateRGB565(byte[] src, byte[] dst, int width, int height, int rotation);
    
    static
    {
        try
        {
            System.loadLibrary("Common");
        } catch (UnsatisfiedLinkError e) {
        }
    }

}
