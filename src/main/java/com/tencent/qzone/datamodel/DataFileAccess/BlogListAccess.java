/*
 * Keeps a per-uin cache of blog titles in two files. The index holds 12-byte records, each with an
 * offset, a length and a key. The data file holds the UniAttribute-encoded BlogTitle blobs that
 * those records point to. saveBlogList first runs compactFiles, which trims the index to maxTitles
 * records and, once the data file passes maxDataBytes, copies every referenced blob into a second
 * pair of files with new offsets. It then merges the batch into the index by comparing pubTime
 * values with stored keys: a fresh write when either file is empty, otherwise a prepend, an append
 * or an ordered merge. A record with offset 0 and length 0 carries no data and marks that the
 * series was fully fetched.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.BlogTitle;

import com.qq.jce.wup.UniAttribute;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 日志列表缓存索引文件
 */
public class BlogListAccess extends BaseAccess{
    final String fileNamePrefix = "BlogList";
    final int recordSize = 12;
    /**
     * With 12-byte records this caps the index at 24000 bytes.
     */
    final int maxTitles = 2000;
    /**
     * A data file above 1048576 bytes (1 MiB) triggers the copy step in compactFiles.
     */
    final int maxDataBytes = 1048576;
    
    //缓存文件压缩的时候，一次处理的缓存大小
    final int bufferSize = recordSize * 10240/24;
    
    /**
     * Deletes the file set when either file cannot be opened or either is empty. Otherwise it
     * bounds the index length and, for oversized data, rebuilds both files into the copies.
     */
    private void compactFiles(String filePrefix){
        RandomAccessFile indexFile = null;
        RandomAccessFile indexBakFile = null;
        RandomAccessFile dataFile = null;
        RandomAccessFile dataBakFile = null;
        IndexRecord indexRecord = null;
        indexFile = openFile(filePrefix, 0, false);
        dataFile = openFile(filePrefix, 1, false);
        try{
            if (indexFile == null || dataFile == null){
                deleteFiles(filePrefix);
            }else if (indexFile.length() > 0 && dataFile.length() > 0){
                // indexFile长度过大处理
                if (indexFile.length() > recordSize * maxTitles) {
                    // Records past the 2000th are dropped and the first 2000 are kept.
                    indexFile.setLength(recordSize * maxTitles);
                }
                // dataFile长度过大处理
                if (dataFile.length() > maxDataBytes) {
                    // These handles are non-null only on this path, so the deleteStaleCopy calls
                    // in finally run only after an oversized data file.
                    indexBakFile = openOrCreateFile(filePrefix, 0);
                    dataBakFile = openOrCreateFile(filePrefix, 1);
                    byte[] recordBuf = new byte[recordSize];
                    // bufferSize is 12 * 10240 / 24 = 5120 bytes; a larger blob gets a bigger
                    // buffer below.
                    byte[] dataBuf = new byte[bufferSize];
                    int dataBufLen = bufferSize;
                    indexRecord = new IndexRecord(this);
                    // Walks each full 12-byte record from the start; a short read at the end of
                    // the index stops the loop.
                    while((indexFile.read(recordBuf, 0, recordSize))==recordSize){
                        indexRecord.read(recordBuf, 0);
                        // Records with length 0, such as end markers, are not carried into the
                        // copy.
                        if(indexRecord.length>0){
                            // For example, a 6000-byte blob replaces the 5120-byte buffer with a
                            // 6000-byte one, which is then reused for later blobs.
                            if(indexRecord.length>dataBufLen){
                                dataBuf = new byte[indexRecord.length];
                                dataBufLen = indexRecord.length;
                            }
                            dataFile.seek(indexRecord.offset);
                            int readlen = dataFile.read(dataBuf, 0, indexRecord.length);
                            if(readlen==indexRecord.length){
                                // The new offset is the copy's current length, so blobs are packed
                                // end to end: a first blob of 300 bytes lands at 0 and the next at
                                // 300. The key is kept.
                                indexRecord.set((int)dataBakFile.length(), readlen, indexRecord.key);
                                indexRecord.write(recordBuf, 0);
                                indexBakFile.write(recordBuf);
                                dataBakFile.write(dataBuf, 0, readlen);
                            }else{
                                // A blob shorter than its record claims ends the copy; later
                                // records are not carried over.
                                break;
                            }
                        }
                    }
                }
            }else{
                // Either file being empty leaves the pair unusable, so both are removed.
                deleteFiles(filePrefix);
            }
        }catch (IOException e) {
        }catch (Exception e) {
        }finally{
            if (indexFile != null)
                closeQuietly(indexFile);
            if (indexBakFile != null) {
                closeQuietly(indexBakFile);
                deleteStaleCopy(filePrefix, 0);
            }
            if (dataFile != null) {
                closeQuietly(dataFile);
            }
            if (dataBakFile != null) {
                closeQuietly(dataBakFile);
                deleteStaleCopy(filePrefix, 1);
            }
        }
    }
    
    /**
     * Each title becomes one UniAttribute blob under the key "blogTitle", encoded as utf8.
     */
    private byte[] encodeTitle(BlogTitle title){
        UniAttribute uniAttribute = new UniAttribute();
        uniAttribute.setEncodeName("utf8");
        uniAttribute.put("blogTitle", title);
        return uniAttribute.encode();
    }
    
    static BlogListAccess instance = null;
    public static BlogListAccess getInstance(){
        if(instance==null){
            instance = new BlogListAccess();
        }
        return instance;
    }

    /**
     * Returns false for a null or empty list, when the files cannot be opened, or on any error.
     * Every element must be a BlogTitle, and a title with blogId -1 marks the end of the series.
     */
    public boolean saveBlogList(List titles, long uin){
        if(titles==null || titles.size()==0){
            return false;
        }
        String filePrefix = String.valueOf(uin)+File.separator+fileNamePrefix;
        // Compaction opens and closes its own handles, so it finishes before the files are
        // reopened here.
        compactFiles(filePrefix);
        RandomAccessFile indexFile = null;
        RandomAccessFile indexBakFile = null;
        RandomAccessFile dataFile = null;
        byte[] recordBuf;
        byte[] dataBuf;
        IndexRecord indexRecord;
        indexFile = openFile(filePrefix, 0, false);
        dataFile = openFile(filePrefix, 1, false);
        try{
            if(indexFile==null || dataFile == null) {
                deleteFiles(filePrefix);
                return false;
            }else{
                recordBuf = new byte[recordSize];
                dataBuf = new byte[recordSize];
                indexRecord = new IndexRecord(this);
                // If either file is empty, both are truncated so that no index record can point at
                // leftover data.
                if(indexFile.length()==0 || dataFile.length()==0){
                	indexFile.setLength(0);
                	dataFile.setLength(0);
                    //如果缓存文件不存在
                    for(int index=0;index<titles.size();index++){
                        BlogTitle blogTitle = (BlogTitle)titles.get(index);
                        // A title whose blogId is -1 ends the batch. In its place goes an end marker
                        // with offset 0, length 0 and key one below the last title's pubTime, with no
                        // data written; e.g. a last pubTime of 500 gives key 499.
                        if(blogTitle.blogId==-1){
                            indexRecord.set(0, 0, ((BlogTitle)titles.get(titles.size()-1)).pubTime-1);
                            indexRecord.write(dataBuf, 0);
                            indexFile.write(dataBuf);
                            break;
                        }else{
                            byte[] encoded = encodeTitle(blogTitle);
                            // A title that encodes to nothing is skipped and gets no index record.
                            if(encoded!=null && encoded.length>0){
                                // The offset is the data file's current length: with 400 bytes
                                // stored and a 120-byte blob, the record is (400, 120, pubTime)
                                // and the data grows to 520.
                                indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                indexRecord.write(dataBuf, 0);
                                dataFile.write(encoded);
                                indexFile.write(dataBuf);
                            }
                        }
                    }
                }else{
                    indexFile.seek(0);
                    dataFile.seek((int)dataFile.length());
                    
                    indexFile.seek(0);
                    indexFile.read(recordBuf, 0, recordSize);
                    indexRecord.read(recordBuf, 0);
                    
                    // The branch is chosen by comparing the first and last stored keys with the pubTime
                    // of the first and last titles.
                    int indexMinKey = indexRecord.key;
                    
                    
                    // The last record sits one record size before the end, for example at 36 in a
                    // 48-byte index.
                    indexFile.seek(indexFile.length()-recordSize);
                    indexFile.read(recordBuf, 0, recordSize);
                    indexRecord.read(recordBuf, 0);
                    int indexMaxKey = indexRecord.key;
                    int readMinKey = ((BlogTitle)titles.get(0)).pubTime;
                    int readMaxKey = ((BlogTitle)titles.get(titles.size()-1)).pubTime;
                    indexFile.seek(0);
                    // Example with a stored first key of 900 and last key of 100: a batch whose
                    // last pubTime is 950 prepends. A batch with first pubTime 50 and last pubTime
                    // 80 appends, since 80 does not exceed 900 and 50 is below 100. Anything else
                    // is merged.
                    if(readMaxKey>indexMinKey){
                        //返回更新的内容，插入到index文件的前端
                        indexBakFile = openOrCreateFile(filePrefix, 0);
                        indexBakFile.setLength(0);
                        for(int index=0;index<titles.size();index++){
                            BlogTitle blogTitle = (BlogTitle)titles.get(index);
                            if(blogTitle.blogId==-1){
                                //告诉客户端该系列日记全都获取完了
                                indexRecord.set(0, 0, ((BlogTitle)titles.get(titles.size()-1)).pubTime-1);
                                indexRecord.write(dataBuf, 0);
                                indexBakFile.write(dataBuf);
                                //这批日志的上一条就是当前最老的日志了
                                break;
                            }else{
                                byte[] encoded = encodeTitle(blogTitle);
                                if(encoded!=null && encoded.length>0){
                                    indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                    indexRecord.write(dataBuf, 0);
                                    dataFile.write(encoded);
                                    indexBakFile.write(dataBuf);
                                }
                            }
                        }
                        //把老的titles加更新到backfile上
                        indexFile.seek(0);
                        // Copies records until a short read, so a trailing partial record is not
                        // copied.
                        int readlen = indexFile.read(recordBuf, 0, recordSize);
                        while(readlen==recordSize){
                            indexBakFile.write(recordBuf);
                            readlen = indexFile.read(recordBuf, 0, recordSize);
                        }
                    }else if(readMinKey<indexMaxKey){
                        // A trailing end marker is removed before appending, so it does not end up
                        // between old and new records.
                        indexFile.seek(indexFile.length()-recordSize);
                        indexFile.read(recordBuf, 0, recordSize);
                        indexRecord.read(recordBuf, 0);
                        if(indexRecord.offset==0&&indexRecord.length==0){
                            indexFile.setLength(indexFile.length()-recordSize);
                        }
                        // Writing resumes at the end of the possibly shortened index.
                        indexFile.seek(indexFile.length());
                        //返回获取了所有的数据
                        BlogTitle blogTitle = null;
                        boolean isNewTitlesOver=false;
                        for(int index=0;index<titles.size();index++){
                             blogTitle = (BlogTitle)titles.get(index);
                            if(blogTitle.blogId==-1){
                                isNewTitlesOver = true;
                                break;
                            }else{
                                byte[] encoded = encodeTitle(blogTitle);
                                if(encoded!=null && encoded.length>0){
                                    indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                    indexRecord.write(dataBuf, 0);
                                    dataFile.write(encoded);
                                    indexFile.write(dataBuf);
                                }
                            }
                        }
                        // blogTitle is the title that broke the loop, so the marker key is its pubTime
                        // minus 1.
                        if(isNewTitlesOver){
                            // Without a blogId -1 title no marker is written, and the index ends
                            // on an ordinary record.
                            indexRecord.set(0, 0, blogTitle.pubTime-1);
                            indexRecord.write(dataBuf, 0);
                            indexFile.write(dataBuf);
                        }
                    }else{
                        // Stored records and titles are walked together and written into
                        // indexBakFile with the larger key first. On equal keys, the new title is
                        // written and the stored record is skipped.
                        indexBakFile = openOrCreateFile(filePrefix, 0);
                        indexBakFile.setLength(0);
                        boolean isPleaseWriteFromIndex = true;
                        int curIndex = 0;
                        BlogTitle blogTitle = (BlogTitle)titles.get(0);
                        
                        indexFile.seek(0);
                        dataFile.seek(dataFile.length());
                        int readlen = indexFile.read(recordBuf, 0, recordSize);
                        // blogTitle becomes null once the titles run out or a blogId -1 title is
                        // reached; the loop ends when that holds and no full stored record is
                        // left.
                        while(readlen==recordSize||blogTitle!=null){
                            // Titles are done but stored records remain. While
                            // isPleaseWriteFromIndex is set, this writes an end marker keyed one
                            // below the last title's pubTime and skips the following stored
                            // records whose offset or length is 0. It then clears the flag, and
                            // later passes copy records as they are.
                            if(readlen==recordSize&&blogTitle==null){
                                if(isPleaseWriteFromIndex){
                                    IndexRecord indexRecord2 = new IndexRecord(this);
                                    //告诉客户端该系列日记全都获取完了
                                    indexRecord2.set(0, 0, ((BlogTitle)titles.get(titles.size()-1)).pubTime-1);
                                    indexRecord2.write(dataBuf, 0);
                                    indexBakFile.write(dataBuf);
                                    //过滤掉老的index的update的record
                                    isPleaseWriteFromIndex = false;
                                    while(true){
                                        indexRecord.read(recordBuf, 0);
                                        if(indexRecord.offset==0||indexRecord.length==0){
                                            readlen = indexFile.read(recordBuf, 0, recordSize);
                                            if(readlen!=recordSize)
                                                break;
                                        }else{
                                            break;
                                        }
                                    }
                                }else{
                                    indexBakFile.write(recordBuf);
                                    readlen = indexFile.read(recordBuf, 0, recordSize);
                                }
                            }else if(readlen!=recordSize&&blogTitle!=null){
                                if(blogTitle.blogId==-1){
                                    //告诉客户端该系列日记全都获取完了
                                    IndexRecord indexRecord2 = new IndexRecord(this);
                                    indexRecord2.set(0, 0, ((BlogTitle)titles.get(titles.size()-1)).pubTime-1);
                                    indexRecord2.write(dataBuf, 0);
                                    indexBakFile.write(dataBuf);
                                    blogTitle = null;
                                }else{
                                    byte[] encoded = encodeTitle(blogTitle);
                                    if(encoded!=null && encoded.length>0){
                                        indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                        indexRecord.write(dataBuf, 0);
                                        dataFile.write(encoded);
                                        indexBakFile.write(dataBuf);
                                        curIndex++;
                                        if(curIndex<titles.size()){
                                            blogTitle = (BlogTitle)titles.get(curIndex);
                                        }else{
                                            blogTitle = null;
                                        }
                                    }
                                }
                            }else {
                                // Both sides remain, so the current stored record and title are
                                // compared by key.
                                indexRecord.read(recordBuf, 0);
                                if(indexRecord.key>blogTitle.pubTime){
                                    isPleaseWriteFromIndex = true;
                                    // Only stored records keyed above the batch's first pubTime,
                                    // and not end markers, are kept. For example, with a first
                                    // pubTime of 300 and a current title at 200, a stored key of
                                    // 250 is dropped and one of 350 is kept.
                                    if(indexRecord.key>readMinKey&&(indexRecord.offset!=0||indexRecord.length!=0)){
                                        indexBakFile.write(recordBuf);
                                    }
                                    readlen = indexFile.read(recordBuf, 0, recordSize);
                                }else if(indexRecord.key<blogTitle.pubTime){
                                    // A blogId -1 title ends the titles here without writing a
                                    // marker; any marker is then written by the branch that
                                    // handles finished titles.
                                    if(blogTitle.blogId==-1){
                                        blogTitle = null;
                                    }else{
                                        isPleaseWriteFromIndex = true;
//                                        新的titles取最新的
                                        byte[] encoded = encodeTitle(blogTitle);
                                        if(encoded!=null && encoded.length>0){
                                            indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                            indexRecord.write(dataBuf, 0);
                                            dataFile.write(encoded);
                                            indexBakFile.write(dataBuf);
                                            curIndex++;
                                            if(curIndex<titles.size()){
                                                blogTitle = (BlogTitle)titles.get(curIndex);
                                            }else{
                                                blogTitle = null;
                                            }
                                        }
                                    }
                                }else{
                                    if(blogTitle.blogId==-1){
                                        blogTitle = null;
                                    }else{
                                        // Equal keys: the new title is written and the stored
                                        // record is consumed without being copied, so the title
                                        // takes its place. Unlike the other branches, curIndex
                                        // advances even when encoding yields nothing.
                                        isPleaseWriteFromIndex = false;
//                                        新的titles取最新的
                                        byte[] encoded = encodeTitle(blogTitle);
                                        if(encoded!=null && encoded.length>0){
                                            indexRecord.set((int)dataFile.length(), encoded.length, blogTitle.pubTime);
                                            indexRecord.write(dataBuf, 0);
                                            dataFile.write(encoded);
                                            indexBakFile.write(dataBuf);
                                        }
                                        curIndex++;
                                        if(curIndex<titles.size()){
                                            blogTitle = (BlogTitle)titles.get(curIndex);
                                        }else{
                                            blogTitle = null;
                                        }
                                        readlen = indexFile.read(recordBuf, 0, recordSize);
                                    }
                                }
                                    
                            }
                        }
                    }
                }
                // Every branch reaches here and reports true, even when no title encoded.
                return true;
            }
        }catch(Throwable t){
        }finally{
            if (indexFile != null)
                closeQuietly(indexFile);
            if (indexBakFile != null) {
                closeQuietly(indexBakFile);
                // Runs only after a prepend or merge, the paths that opened indexBakFile.
                deleteStaleCopy(filePrefix, 0);
            }
            if (dataFile != null) {
                closeQuietly(dataFile);
            }
        }
        // Reached only when an exception was caught, since every other path returns inside the
        // try.
        return false;
    }
    
    public BlogListAccess(){
    
    }
}
