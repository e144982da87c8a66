/*
 * Holds H.263 encoder settings as private fields with default values, such as a 176 by 144 frame,
 * 15 frames per second, 64000 bit/s, an initial value of 4 for initialQp and 3 threads. The class
 * declares no methods, so in Java these initializers are the only place the values are set.
 */
package com.QQ.video.codec;

public class NativeH263EncoderParams
{
    private int bitrate = 64000;
    private int bufferSize = 1024;
    private int cameraId = -1;
    private boolean debugEnabled = false;

    private boolean disableFilter = false;
    private boolean loopFilterEnabled = true;
    private int frameRate = 15;
    private int gopLength = 12;
    private int height = 144;

    private int initialQp = 4;
    private int keyFrameInterval = 125;
    private int mode = 0;
    private int padding = 0;
    private float qpStep = 1.5F;
    private float qualityScale = 8F;
    private boolean realTime = false;
    private int refFrameCount = 1;
    private int rotation = 0;
    
    private int sliceCount = 1;
    private int startFrame = 0;
    private int profile = 2;
    private int threadCount = 3;
    private int timeoutMs = 1000;
    private boolean useRtp = false;
    private int width = 176;
}
