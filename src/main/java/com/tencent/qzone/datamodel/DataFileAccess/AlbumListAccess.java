/*
 * Persists a user's album list as a pair of files: each album is encoded into a data file and
 * described by a 12-byte index record built from its data offset, byte length and the hash of its
 * album id. saveAlbums always calls compactFiles first. compactFiles caps the index at 2000
 * records and, once the data file passes 1 MiB, copies the live records into the other A/B twin
 * files. Then saveAlbums either writes a fresh list, puts a first page in front of the stored
 * records through a new index copy, or rewrites the index tail for later pages. New album bytes
 * are only appended to the data file, so bytes no longer indexed stay there until compaction
 * removes them.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.Album;

import com.qq.jce.wup.UniAttribute;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class AlbumListAccess extends BaseAccess {
	final String fileName = "AlbumList";
	/**
	 * Every index read and write moves exactly this many bytes, and the offset arithmetic in
	 * saveAlbums steps back by it.
	 */
	final int indexRecordSize = 12;
	/**
	 * Together with indexRecordSize this caps the index file at 2000 * 12 = 24000 bytes.
	 */
	final int maxIndexRecords = 2000;
	/**
	 * Compaction copies records only when the data file is larger than this; at or below it, the
	 * files are left as they are apart from the index cap.
	 */
	final int maxDataFileSize = 1048576; //1024 * 1024
	/**
	 * Starting size of the copy buffer; it grows to fit any single record that is longer.
	 */
	final int copyBufferSize = 5120;
	static AlbumListAccess instance = null;
	
	public AlbumListAccess() {
	}

	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static AlbumListAccess getInstance() {
		if (instance == null) {
			instance = new AlbumListAccess();
		}

		return instance;
	}
	
	/**
	 * Returns null for a null album; otherwise wraps the album under the key "album" with utf8
	 * encoding and returns the encoded bytes.
	 */
	private byte[] encodeAlbum(Album album) {
		byte[] ret = null;
		
		if(album == null) {
			return ret;
		}
		
		UniAttribute out = new UniAttribute();
		out.setEncodeName("utf8");
		out.put("album", album);
		
		ret = out.encode();
		
		return ret;
	}

	//defragmentation
	private void compactFiles(String fileKey) {
		// openFile opens the .A twin if it exists, otherwise .B, so these handles point at
		// whichever copy is currently live.
		RandomAccessFile indexFile = openFile(fileKey, 0, false);
		RandomAccessFile indexFileCopy = null;
		
		RandomAccessFile datFile = openFile(fileKey, 1, false);
		RandomAccessFile datFileCopy = null;
		
		try{
			// If either file can't be opened or is empty, the index and data are useless apart, so
			// both twins of both files are deleted and the next save starts fresh.
			if(indexFile == null || datFile == null) {
				deleteFiles(fileKey);
				return;
			}
			
			if(indexFile.length() <= 0 || datFile.length() <= 0) {
				deleteFiles(fileKey); 
				return;
			}
			
			// Records past the 2000th are cut off before any copying, so compaction never carries
			// more than 24000 bytes of index.
			if(indexFile.length() > maxIndexRecords * indexRecordSize) {
				indexFile.setLength(maxIndexRecords * indexRecordSize);
			}
			
			if(datFile.length() <= maxDataFileSize) {
				return;
			}
		
			// openOrCreateFile returns the twin not opened above: a recreated empty .B when .A
			// exists, otherwise .A, so the copies start empty.
			indexFileCopy = openOrCreateFile(fileKey, 0);
			datFileCopy = openOrCreateFile(fileKey, 1);
		
			//the load buffer
			byte[] index = new byte[indexRecordSize];
			int offset = 0, bufLength = copyBufferSize;
			byte[] buf = new byte[bufLength];
			
			//the working IndexRecord
			IndexRecord idxRecord = new IndexRecord(this);
			
			// offset stays 0, so each pass reads the next sequential 12-byte record, stopping at
			// the first short read.
			while (indexFile.read(index, offset, indexRecordSize) == indexRecordSize) {
				idxRecord.read(index, 0);
				// Records with a non-positive length are dropped rather than copied.
				if(idxRecord.length <= 0) {
					continue;
				}
				
				if(idxRecord.length > bufLength) {
					buf = new byte[idxRecord.length];
					bufLength = idxRecord.length;
				}
					
				datFile.seek(idxRecord.offset);
				int nbs = datFile.read(buf, 0, idxRecord.length);
				// A short data read stops the copy; the finally block still closes all handles and
				// prunes the older twins.
				if(nbs != idxRecord.length) {
					return;
				}
				
				// Each kept record gets the copy's current length as its new offset, so the data
				// packs contiguously: for example, a first record of 300 bytes lands at 0 and the
				// next at 300, while the hash is kept.
				idxRecord.update((int)datFileCopy.length(), nbs, idxRecord.hash);
				idxRecord.write(index, 0);
				//write to the copy file
				indexFileCopy.write(index);
				datFileCopy.write(buf, 0, nbs);
			}
		}
		catch (IOException e) {
			return;
		}
		catch (Exception e) {
			return;
		}
		finally{
			if(indexFile != null) {
				this.closeQuietly(indexFile);
				indexFile = null;
			}
			
			// deleteStaleCopy removes the older of .A/.B by modification time, which normally
			// leaves the newly written copy as the live file.
			if(indexFileCopy != null) {
				this.closeQuietly(indexFileCopy);
				//delete the stale copy
				deleteStaleCopy(fileKey, 0);
				indexFileCopy = null;
			}
			
			if(datFile != null) {
				this.closeQuietly(datFile);
				datFile = null;
			}
			
			if(datFileCopy != null) {
				this.closeQuietly(datFileCopy);
				//delete the stale copy
				deleteStaleCopy(fileKey, 1);
				datFileCopy = null;
			}
		}
	}

	/**
	 * Returns false for a null or empty list. Files are keyed by the given uin plus "AlbumList",
	 * under a base path that also contains the logged-in uin.
	 */
	public boolean saveAlbums(List albums, long uin, int pageIndex) {
		if(albums == null || albums.size() == 0) {
			return false;
		}
		
		String fileKey = String.valueOf(uin) + File.separator + fileName;
		
		// Compaction runs before the files are opened, so the handles below see the compacted twin
		// if one was written.
		compactFiles(fileKey);
		
		RandomAccessFile indexFile = openFile(fileKey, 0, false);
		RandomAccessFile indexFileCopy = null;
		
		RandomAccessFile datFile = openFile(fileKey, 1, false);
		
		try{
			if(indexFile == null || datFile == null) {
				deleteFiles(fileKey);
				return false;
			}
			
			//the load buffer
			byte[] index = new byte[indexRecordSize];
			// Sized for a single index record; album bytes are written straight from the encoded
			// array.
			byte[] buf = new byte[indexRecordSize];
			
			//the working IndexRecord
			IndexRecord idxRecord = new IndexRecord(this);
			
			// A missing or empty half means no usable list, so both files are truncated and the
			// albums are written in list order. The case-insensitive id "MoreAlbum" ends the list,
			// and albums that encode to nothing are skipped.
			if(indexFile.length() == 0 || datFile.length() == 0) {
				indexFile.setLength(0);
				datFile.setLength(0);
				for(int i = 0; i < albums.size(); i++) {
					Album album = (Album)albums.get(i);
					
					if(album.albumId.compareToIgnoreCase("MoreAlbum") == 0) {
						break;
					}
					
					byte[] albumSer = encodeAlbum(album);
					if(albumSer == null || albumSer.length <= 0) {
						continue;
					}
					
					// The offset is the current data length, so albums of 100 and 80 bytes get
					// offsets 0 and 100.
					idxRecord.update((int)datFile.length(), albumSer.length, album.albumId.hashCode());
					idxRecord.write(buf, 0);
					datFile.write(albumSer);
					indexFile.write(buf);
				}
				
				return true;
			}
			
			indexFile.seek(0);
			datFile.seek((int)datFile.length());
			
			indexFile.seek(0);
			int ret = indexFile.read(index, 0, indexRecordSize);
			boolean exist = false;
			
			Album firstAlbum = null;
			// For the first page the anchor is its last album; for later pages it is the first
			// album. The anchor marks where the new page joins the stored list.
			if(pageIndex == 0) {//insert
				firstAlbum = (Album)albums.get(albums.size() - 1);
			}
			else{
				firstAlbum = (Album)albums.get(0);
			}
			
			// Scans the index for the first record whose hash equals the anchor id's hashCode. On
			// a match, the file pointer sits just past that record.
			while (ret == indexRecordSize) {
				idxRecord.read(index, 0);
				if(idxRecord.hash == firstAlbum.albumId.hashCode()) {
					exist = true;
					break;
				}
				
				ret = indexFile.read(index, 0, indexRecordSize);
			}
			
			if(pageIndex == 0) {// insert
				// rspos is where the old records to keep begin: just after the matched anchor, or
				// 0 when the anchor was not found, which keeps every stored record after the new
				// page.
				int rspos = 0;
				if(exist == true) {
					rspos = (int)indexFile.getFilePointer();
				}
				
				// The new page goes into the other index twin first and then the kept old records
				// follow. With stored X, Y, Z and a page ending in Y, the copy holds the page
				// followed by Z.
				indexFileCopy = openOrCreateFile(fileKey, 0);
				indexFileCopy.setLength(0);
				
				for(int i = 0; i < albums.size(); i++) {
					Album cAlbum = (Album)albums.get(i);
					
					if(cAlbum.albumId.compareToIgnoreCase("MoreAlbum") == 0) {
						break;
					}
					
					byte[] albumSer = encodeAlbum(cAlbum);
					if(albumSer == null || albumSer.length <= 0) {
						continue;
					}
					
					idxRecord.update((int)datFile.length(), albumSer.length, cAlbum.albumId.hashCode());
					idxRecord.write(buf, 0);
					datFile.write(albumSer);
					indexFileCopy.write(buf);
				}
				
				indexFile.seek(rspos);
				while(indexFile.read(index, 0, indexRecordSize) == indexRecordSize) {
					indexFileCopy.write(index);
				}
				
			}
			else{
				// For later pages the index is cut at the start of the matched record, which is
				// the pointer minus 12. For example, a match on the third record gives 36 - 12 =
				// 24. With no match, the new records are appended at the end.
				int appendoffset = 0;
				if(exist == true) {
					appendoffset = (int)indexFile.getFilePointer();
					if(appendoffset > 0) {
						appendoffset -= indexRecordSize;
					}
				}
				else{
					appendoffset = (int)indexFile.length();
				}
				
				indexFile.setLength(appendoffset);
				indexFile.seek(appendoffset);
				
				for(int i = 0; i < albums.size(); i++) {
					Album cAlbum = (Album)albums.get(i);
					
					if(cAlbum.albumId.compareToIgnoreCase("MoreAlbum") == 0) {
						break;
					}
					
					byte[] albumSer = encodeAlbum(cAlbum);
					if(albumSer == null || albumSer.length <= 0) {
						continue;
					}
					
					idxRecord.update((int)datFile.length(), albumSer.length, cAlbum.albumId.hashCode());
					idxRecord.write(index, 0);
					datFile.write(albumSer);
					indexFile.write(index);
				}
			}
			
			return true;
		}
		catch (IOException e) {
			return false;
		}
		catch (Exception e) {
			return false;
		}
		catch (Throwable e) {
			return false;
		}
		finally{
			if(indexFile != null) {
				this.closeQuietly(indexFile);
				indexFile = null;
			}
			
			// Closing the index copy and then deleting the older twin makes the copy the live
			// index; the data file has no copy on this path.
			if(indexFileCopy != null) {
				this.closeQuietly(indexFileCopy);
				indexFileCopy = null;
				//delete the stale file
				deleteStaleCopy(fileKey, 0);
			}
			
			if(datFile != null) {
				this.closeQuietly(datFile);
				datFile = null;
			}
		}
	}

}
