/*
 * Declares a public class with no fields or methods.
 */
package com.tencent.qqv.video.impl;

public class VideoChatSettingPara {
}
