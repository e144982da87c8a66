package com.tencent.qzone.datamodel;

import cannon.Mood;

import java.util.List;

/**
 * A mood with its comments (each a Mood), as cached by QZMoodData for the comment page.
 */
public class MoodWithComment {
	public Mood mood;
	public List comments;
	public boolean expanded;
}
