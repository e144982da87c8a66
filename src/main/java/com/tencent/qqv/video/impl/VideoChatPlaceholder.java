/*
 * Declares a package-private class with no fields or methods.
 */
package com.tencent.qqv.video.impl;

class VideoChatPlaceholder {
}
