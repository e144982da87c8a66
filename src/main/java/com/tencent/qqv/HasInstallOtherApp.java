package com.tencent.qqv;

/**
 * Empty class with no fields or methods.
 */
public class HasInstallOtherApp {
}
