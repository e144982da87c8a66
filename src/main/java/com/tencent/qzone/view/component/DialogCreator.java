/*
 * Declares a public class with no members, so it holds no state or behavior.
 */
package com.tencent.qzone.view.component;

public class DialogCreator {
}
