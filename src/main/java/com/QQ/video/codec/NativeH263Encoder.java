/*
 * Loads the H263Encoder native library on class initialization; a failed load is ignored.
 */
package com.QQ.video.codec;

public class NativeH263Encoder
{
    static
    {
        try
        {
            System.loadLibrary("H263Encoder");
        } 
        catch (UnsatisfiedLinkError e) {}
    }
}
