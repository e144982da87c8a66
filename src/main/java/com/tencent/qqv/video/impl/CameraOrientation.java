/*
 * Groups three ints: camera orientation, facing and display rotation.
 */
package com.tencent.qqv.video.impl;

class CameraOrientation {
	int orientation;
	int facing;
	int displayRotation;
}
