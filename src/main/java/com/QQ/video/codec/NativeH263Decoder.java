/*
 * Loads the H263Decoder native library on class initialization and ignores any failure to load it.
 */
package com.QQ.video.codec;

public class NativeH263Decoder
{
    static
    {
        try
        {
            System.loadLibrary("H263Decoder");
        } 
        catch (Exception e) {}
        catch (UnsatisfiedLinkError e) {}
    }
}
