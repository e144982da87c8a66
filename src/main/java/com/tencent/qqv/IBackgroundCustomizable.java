package com.tencent.qqv;

/**
 * Empty interface that declares no methods.
 */
public interface IBackgroundCustomizable {
}
