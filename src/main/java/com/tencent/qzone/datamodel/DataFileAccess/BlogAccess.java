/*
 * Caches each blog's full BlogInfo in its own file under the owner's uin directory, as a
 * UniAttribute holding the object under the key "blogInfo" in utf8. saveBlogInfo empties the file
 * and writes the encoded bytes. loadBlogInfo reads the whole file back and decodes it; when that
 * yields an object, it passes the object's pubDate, uin and blogId to the index updater. Both call
 * deleteFiles when openFile returns null, and both catch every exception, so callers only ever see
 * null or false.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.BlogInfo;

import com.qq.jce.wup.UniAttribute;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 日志详细信息缓存文件
 */
public class BlogAccess extends BaseAccess{
    final String fileNamePrefix = "Blog";
    
    final int maxEntries = 20;
    
    /**
     * Shares this accessor with BlogIndexUpdater, which hears about each record that loadBlogInfo
     * decodes.
     */
    BlogIndexUpdater indexUpdater = new BlogIndexUpdater(this);
    
    //decode blog info
    private BlogInfo decodeBlogInfo(byte[] data){
        UniAttribute uniAttribute = new UniAttribute();
        uniAttribute.setEncodeName("utf8");
        uniAttribute.decode(data);
        // Reads the value back under the same key and encoding that encodeBlogInfo writes, so the
        // two must change together.
        return (BlogInfo)uniAttribute.get("blogInfo");
    }
    
    //EncodeBlogInfo
    private byte[] encodeBlogInfo(BlogInfo blogInfo){
        UniAttribute attribute = new UniAttribute();
        attribute.setEncodeName("utf8");
        attribute.put("blogInfo", blogInfo);
        return attribute.encode();
    }
    static BlogAccess instance = null;
    public static BlogAccess getInstance(){
        if(instance==null){
            instance = new BlogAccess();
        }
        return instance;
    }
    
    public BlogInfo loadBlogInfo(int blogId, long uin){
        // The path is the uin directory plus "Blog" and blogId. saveBlogInfo builds it from the
        // blog's uin and blogId, so a record loads only when those match.
        String filePrefix = String.valueOf(uin)+File.separator+fileNamePrefix+blogId;
        RandomAccessFile file = openFile(filePrefix, 1, true);
        BlogInfo info = null;
        try{
            if(file!=null){
                // The file holds exactly one record, so its whole length is the record size.
                int dataLen = (int)file.length();
                if(dataLen>0){
                    byte[] recordBuf=new byte[dataLen];
                    // Only a read that returns every byte is decoded; otherwise the method returns
                    // null.
                    if(file.read(recordBuf)==dataLen){
                        info = decodeBlogInfo(recordBuf);
                        if(info!=null){
                            indexUpdater.update(0, 0, info.pubDate, info.uin, info.blogId);
                        }
                    }
                }
            }else{
                deleteFiles(filePrefix);
            }
        }catch(IOException e){
        }catch(Exception e){
        }catch(Throwable e){
        }finally{
            if(file!=null)
                closeQuietly(file);
        }
        return info;
    }

    public boolean saveBlogInfo(BlogInfo blogInfo){
        boolean result = false;
        if(blogInfo!=null){
            String filePrefix = String.valueOf(blogInfo.uin)+File.separator+fileNamePrefix+blogInfo.blogId;
            RandomAccessFile file = openFile(filePrefix, 1, false);
            try{
                if(file!=null){
                    byte[] recordBuf = encodeBlogInfo(blogInfo);
                    if(recordBuf!=null && recordBuf.length>0){
                        // Truncating first matters because loadBlogInfo decodes the whole file
                        // length; a shorter new record would otherwise keep old trailing bytes.
                        file.setLength(0);
                        file.write(recordBuf);
                        result = true;
                    }
                }else{
                    deleteFiles(filePrefix);
                }
            }catch(IOException e){
            }catch(Exception e){
            }catch(Throwable e){
            }finally{
            	if(file!=null)
            		closeQuietly(file);
            }
        }
        return result;
    }
}
