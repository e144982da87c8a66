/*
 * Orders PhotoCmt objects by ascending time. compare casts both arguments to PhotoCmt, so any
 * other element type throws ClassCastException, and the stored QZAlbumData reference plays no part
 * in the ordering.
 */
package com.tencent.qzone.datamodel;

import cannon.PhotoCmt;

import java.util.Comparator;

class PhotoCmtComparator implements Comparator {
    final QZAlbumData albumData;
    
    PhotoCmtComparator(QZAlbumData qzalbumdata) {
        albumData = qzalbumdata;
    }

    public int compareCmts(PhotoCmt photocmt, PhotoCmt photocmt1) {
        // Orders by ascending time; equal times return 0.
        return photocmt.time > photocmt1.time ? 1 : (photocmt.time < photocmt1.time ? -1 : 0);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareCmts((PhotoCmt)obj, (PhotoCmt)obj1);
    }
}
