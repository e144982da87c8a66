/*
 * Declares ThemeUtil, a public class with no fields or methods.
 */
package com.tencent.qzone.view;

public class ThemeUtil {

}
