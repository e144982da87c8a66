package com.tencent.qzone.view.model;

/**
 * 相册数据提供者
 * 
 */
public interface AlbumDataProvider {
}
