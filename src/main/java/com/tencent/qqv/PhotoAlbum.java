/*
 * Holds an album's name, its array of paths and an index, which only the constructor sets and
 * getters read; getPaths returns the stored array itself.
 */
package com.tencent.qqv;

class PhotoAlbum{

    private String[] paths;
    private String name;
    private int index;

    public PhotoAlbum(String name, String[] paths, int index){
        this.paths = paths;
        this.name = name;
        this.index = index;
    }

    public String[] getPaths(){
        return paths;
    }

    public String getName(){
        return name;
    }

    public int getIndex(){
        return index;
    }
}
