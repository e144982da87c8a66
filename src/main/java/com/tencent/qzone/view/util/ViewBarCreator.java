/*
 * Declares a public class with no members, so it holds no state or behavior.
 */
package com.tencent.qzone.view.util;

public class ViewBarCreator {
}
