/*
 * Keeps album, photo and photo-comment state in a lazily created singleton and exchanges it with
 * the album server. Public calls build request Bundles keyed by "QZ_requestTyPe" and send them
 * through QZoneNetCMD; encodeRequest turns each Bundle into a UniPacket whose "cannon" field
 * carries an encrypted UniAttribute. Replies arrive either through onResponse, which decrypts and
 * switches on the request type, or through onServiceResponse, which switches on the service
 * command name and decodes Jce byte lists. Both paths update the same shared fields, save pages
 * through AlbumListAccess or PhotoListAccess, and notify observers. Album paging and photo-list
 * acceptance compare replies against currentUin and currentAlbumHash, so those must match what is
 * being viewed.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;

import cannon.Album;
import cannon.Photo;
import cannon.PhotoCmt;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.DataFileAccess.AlbumListAccess;
import com.tencent.qzone.datamodel.DataFileAccess.PhotoListAccess;
import com.tencent.qzone.view.model.AlbumDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 相册的数据模型
 */
public class QZAlbumData extends QZoneBaseData implements AlbumDataProvider {

	private final String tag = this.getClass().getSimpleName();
	
	/**
	 * 本地的Singleton
	 */
	 static QZAlbumData sInstance = null;
	
	/**
	 * 相册列表  ，不区分访问权限 
	 * 内部权限过滤后的相册列表
	 */
	List albumList = null ;
	/**
	 * Albums the viewer may see: every album when the requested uin is the logged-in user's,
	 * otherwise only albums with privacy 1 or 4. Page 1 rebuilds this list and later pages append
	 * to it.
	 */
	List visibleAlbums = null;
	List lastAlbumList = null;
	
	/**
	 *  当前请求的相片列表
	 */
	List photoList = null;
	
	/**
	 * 相册总数
	 * 相片总数
	 */
	int albumTotal =0;
	/**
	 * Set only by photo-list replies whose album id hash equals currentAlbumHash.
	 */
	int photoTotal = 0;
	
	/**
	 * loadNextAlbumPage sends a further page only when its uin argument equals this value.
	 */
	long currentUin = 0;
	/**
	 * 当前相册 id 的哈希值
	 * 相册当前的页号
	 * 相册页数目
	 * 相片当前的页号
	 */
	int currentAlbumHash = 0;
	/**
	 * Incremented by loadNextAlbumPage before it is compared with albumPageCount.
	 */
	int albumPage = 0;
	/**
	 * Ceiling of albumTotal / 20, matching the page size of 20 that loadNextAlbumPage requests;
	 * for example, 45 albums give 2 pages plus 1 for the remainder, so 3.
	 */
	int albumPageCount = 0;
	int photoPage = 0;
	
	/**
	 * Cleared when a 401 reply succeeds in onResponse.
	 */
	private volatile boolean loading = false;
	
	/**
	 * Bundle of the most recent successful photo-list reply.
	 */
	Bundle lastRequest = null;
	
	/**
	 * 缓存正在看的照片的评论
	 */
	HashMap commentCache = new HashMap();
	/**
	 * 最近被变化过的相册
	 */
	HashMap changedAlbumIds = new HashMap();
	
	public QZAlbumData(){
		super();
		lastRequest = null;
		photoList = null;
		lastAlbumList = null;
	}
	
	/**
	 * @return the only one instance of QZAlbumData
	 */
	public static QZAlbumData getInstance(){
		// Because onClear sets sInstance back to null, the next call here builds a new instance
		// with empty lists and caches.
		if (sInstance == null){
			sInstance = new QZAlbumData();
		}
		
		return sInstance;
	}
	
	/**
	 * 获取缓存的 照片评论
	 * @param lUin 用户的 uin
	 * @param albumId 获取相册的 id
	 * @param photoId获取照片的 id
	 * @return 照片评论
	 */
	public List getCachedComments(long lUin, String albumId, String photoId){
		
		// The key is "uin_albumId_photoId", the same shape used when a 407 reply is cached from
		// photo.uin, photo.albumId and photo.photoId. A hit removes the entry, so each cached list
		// is handed out once. A miss returns null and requests the first comment page of 20; when
		// the reply is cached, observers get code 403 and can call this again.
		List comments = (List) commentCache.get(lUin + "_" + albumId + "_" + photoId);
		
		if (comments == null){
			requestPhotoComments(lUin, albumId, photoId, 20, 1);
		}else{
			commentCache.remove(lUin + "_" + albumId + "_" + photoId);
		}

		return comments;
	}
	
	/**
	 * 增加 用户回复
	 * @param lUin 用户 uin
	 * @param albumId 相册id
	 * @param nCmtid 评论id
	 * @param szReplyContent 回复的内容
	 * @param strPhotoId 照片id
	 */
	public void addReply(long lUin, String albumId, int nCmtid, String szReplyContent, String strPhotoId){
		Bundle data = new Bundle();
		// Type 408 is encoded as the "addReply" function, and its reply refreshes this photo's
		// comments.
		data.putInt("QZ_requestTyPe",408);
		data.putLong("muin", lUin);
		data.putString("albumid", albumId);
		data.putInt("cmtid", nCmtid);
		data.putString("replyContent", szReplyContent);
		data.putString("photoid", strPhotoId);
		new QZoneNetCMD(data,this).send();
	}
	
	/**
	 * 请求照片的评论列表
	 * @param lUin 用户 uin
	 * @param albumId 相册 id
	 * @param photoId 照片 id
	 * @param ps 显示多少条评论
	 * @param pn  评论页号
	 */
	public void requestPhotoComments(long lUin, String albumId, String photoId, int ps, int pn){
		Bundle data = new Bundle();
		// Type 407 is encoded as "getPhoto"; ps is the page size and pn is the page number.
		data.putInt("QZ_requestTyPe",407);
		data.putLong("muin", lUin);
		data.putString("albumid", albumId);
		data.putString("photoid", photoId);
		data.putInt("ps", ps);
		data.putInt("pn", pn);
		new QZoneNetCMD(data,this).send();
	}

	/**
	 * 增加照片评论
	 * @param lUin 用户 uin
	 * @param albumId 相册 id
	 * @param szContent 添加评论的内容
	 * @param szPhotoId 照片 id
	 */
	public void addPhotoComment(long lUin, String albumId, String szContent, String szPhotoId){
		Bundle data = new Bundle();
		// Type 404 is encoded as "addPhotoComment"; on success the first comment page is fetched
		// again.
		data.putInt("QZ_requestTyPe",404);
		data.putLong("muin", lUin);
		data.putString("albumid", albumId);
		data.putString("content", szContent);
		data.putString("photoid", szPhotoId);
		new QZoneNetCMD(data,this).send();
	}
	
	/**
	 * 接收到发送请求后的扩展处理
	 */
	@Override
	public void onSendRequest(Bundle data){
		if (data != null){
			super.onSendRequest(data);
			
			// Only album-list requests (401) send an observer notification at send time, with code
			// 3080.
			switch (data.getInt("QZ_requestTyPe")){
			case 401:
				notifyObserver(3080);
				break;
			}
		}
	}
	
	@Override
	public void onServiceResponse(Bundle req, FromServiceMsg service) {
		if(req == null)
			return;
		
		String serviceCmd = service.serviceCmd;
		
		if(!service.isSuccess()){
		}
		
		Bundle bundle = service.extraData;
		// Album-list reply on the service path. The items arrive as Jce byte arrays, and the page
		// count is computed as in onResponse: a total of 45 gives 45 / 20 = 2, and the remainder 5
		// adds a third page.
		if ("QzoneService.FSgetAlbumList".equals(serviceCmd)) {
			if (service.resultCode == 1000) {
				albumTotal = bundle.getInt("total");
				albumPageCount = albumTotal / 20;
				if (albumTotal % 20 != 0){
					albumPageCount += 1;
				}
				
				// An empty result clears the visible list only on page 1, so pages already loaded
				// stay when a later page reports no albums.
				if (albumTotal <= 0) {
					if (req.getInt("pn")== 1) {
						visibleAlbums = new ArrayList();
					}
					albumTotal = 0;
				} else {
					// Each element of albumBytesList is decoded into its own Album through a fresh
					// JceInputStream.
					List albums = new ArrayList();
					ArrayList bytesList = (ArrayList) bundle.getSerializable("albumBytesList");
					if (null != bytesList) {
						for (int i = 0; i < bytesList.size(); i ++) {
							JceInputStream jceInputStream = new JceInputStream((byte[])bytesList.get(i));
							Album album = new Album();
							album.readFrom(jceInputStream);
							albums.add(album);
						}
					}
					// A page whose only album has an empty id is treated as having no albums. The
					// visible list is kept (created empty if missing), and on page 1 it is saved
					// unchanged.
					if (albums.size() == 1 
							&& (((Album) albums.get(0))).albumId != null && ((Album) albums.get(0)).albumId.length() == 0){
						if (visibleAlbums == null){
							visibleAlbums = new ArrayList();
						}
						
						if (req.getInt("pn")== 1){
							AlbumListAccess.getInstance().saveAlbums(visibleAlbums, req.getLong("uin"), 1);
						}
					}else{
						// Page 1 rebuilds the visible list with the owner-or-privacy filter.
						if (req.getInt("pn")== 1) {
							visibleAlbums = new ArrayList();
							for (int i =0; i< albums.size(); i++){
								if (req.getLong("uin") == QZoneCheckData.getInstance().getUin()){
									visibleAlbums.add(albums.get(i));
								} else if (((Album) albums.get(i)).privacy ==1 
										|| ((Album) albums.get(i)).privacy ==4){
									visibleAlbums.add(albums.get(i));
								}
							}
							// Each visible album is matched with the previous albumList by albumId
							// hash, stopping at the first match. An album whose total differs is
							// marked in changedAlbumIds, and the mark is removed when that album's
							// photo list next arrives.
							if (albumList != null){
								for (int i =0; i< visibleAlbums.size(); i++){
									for (int j=0; j <albumList.size(); j++){
										if (((Album)visibleAlbums.get(i)).albumId.hashCode() == ((Album)albumList.get(j)).albumId.hashCode()){
											if (((Album) visibleAlbums.get(i)).total != ((Album) albumList.get(j)).total){
												changedAlbumIds.put(((Album)visibleAlbums.get(i)).albumId, "");
											}
											break;
										}
									}
								}
							}
							// The unfiltered page-1 list becomes the baseline for the next change
							// comparison and is the list that gets saved.
							albumList = albums;
							AlbumListAccess.getInstance().saveAlbums(albums, req.getLong("uin"), 1);
						}else {
							// Later pages only append filtered albums; albumList and the saved
							// copy keep page 1 alone.
							for(int i =0;i<albums.size();i++){
								if (req.getLong("uin") == QZoneCheckData.getInstance().getUin()){
									visibleAlbums.add(albums.get(i));
								} else if (((Album) albums.get(i)).privacy ==1 
										|| ((Album) albums.get(i)).privacy ==4){
									visibleAlbums.add(albums.get(i));
								}
							}
						}
					}
					
					// A page with fewer than 10 albums asks for the next page at once.
					// loadNextAlbumPage sends it only if the uin matches currentUin and pages
					// remain.
					if (albums.size() < 10 ){
						this.loadNextAlbumPage(req.getLong("uin"));
					}
				}
				// Sent after every successful album reply, including empty ones.
				this.notifyObserver(3083);
			} else {
				int businessCode = service.getBusinessFailCode();
				// Business code -3 stores an empty album list for that uin; other codes go to
				// onErrorCode.
				if (businessCode ==  -3){
					visibleAlbums = new ArrayList();
					AlbumListAccess.getInstance().saveAlbums(visibleAlbums, req.getLong("uin"), 1);
				}else {
					onErrorCode(businessCode);
				}
			}
		} else if ("QzoneService.FSgetPhotoList".equals(serviceCmd)) {
			if (service.resultCode == 1000) {
				lastRequest = req;
				int total = bundle.getInt("total");

				if(total <= 0) {
					if (req.getInt("pn")== 1){
						photoList = new ArrayList();
					}
				} else {
					List photos = new ArrayList();
					ArrayList bytesList = (ArrayList) bundle.getSerializable("photoBytesList");
					if (null != bytesList) {
						for (int i = 0; i < bytesList.size(); i ++) {
							JceInputStream jceInputStream = new JceInputStream((byte[])bytesList.get(i));
							Photo photo = new Photo();
							photo.readFrom(jceInputStream);
							photos.add(photo);
						}
					}
					// On page 1, every photo loses desc and remark, and every photo after the
					// first loses albumId and albumName. Only photos.get(0) keeps the album id,
					// which the changedAlbumIds check below relies on.
					if (req.getInt("pn")== 1){
						for(int iPhotoIndex=0;iPhotoIndex<photos.size();iPhotoIndex++){
							if (iPhotoIndex > 0){
								(((Photo)photos.get(iPhotoIndex)).albumId)="";
								(((Photo)photos.get(iPhotoIndex)).albumName)="";
							}
							(((Photo)photos.get(iPhotoIndex)).desc)="";
							(((Photo)photos.get(iPhotoIndex)).remark)="";
						}
						// Page 1 is always saved, but it becomes photoList only if its album id
						// hash equals currentAlbumHash.
						PhotoListAccess.getInstance().savePhotos(photos, req.getLong("uin"), "");
						if(req.getString("albumid").hashCode() == currentAlbumHash ){
							photoList = photos;
							photoTotal = total;
						}
					}else {
						// Later pages are accepted only for the current album and only when a list
						// already exists. If the held list's first photo belongs to another album,
						// the list is dropped and the method returns without notifying.
						if(req.getString("albumid").hashCode() == currentAlbumHash && photoList !=null){
							photoTotal = total;
							if(photoList.size() > 0 && currentAlbumHash 
									!=((Photo)photoList.get(0)).albumId.hashCode()){
								photoList = null;
								return ;
							}
							for(int iPhotoIndex =0;iPhotoIndex < photos.size();iPhotoIndex++){
								if (iPhotoIndex > 0){
									(((Photo)photos.get(iPhotoIndex)).albumId)="";
									(((Photo)photos.get(iPhotoIndex)).albumName)="";
								}
								(((Photo)photos.get(iPhotoIndex)).desc)="";
								(((Photo)photos.get(iPhotoIndex)).remark)="";
							}
							PhotoListAccess.getInstance().savePhotos(photos,req.getLong("uin"),"");
							
							for(int i=0;i<photos.size();i++){
								photoList.add(photos.get(i));
							}
						}else{
							// Pages for any other album are discarded and no observer is notified.
							return;
						}
					}
					
					// Loading an album's photos clears its changed mark, using the first photo,
					// which still carries albumId.
					if (changedAlbumIds.get(((Photo)photos.get(0)).albumId) != null){
						changedAlbumIds.remove(((Photo)photos.get(0)).albumId);
					}
				}
				this.notifyObserver(401);
					
			} else {
				int businessCode = service.getBusinessFailCode();
				// -4 is reported as a -10006 message that the content no longer exists.
				if (businessCode ==  -4){
					notifyObserverErrorWithMessage(-10006,"该条内容不存在");
				}else {
					onErrorCode(businessCode);
				}
			}
			
		} else if ("QzoneService.FSgetPhoto".equals(serviceCmd)) {
			if (service.resultCode == 1000) {
				// The photo arrives as a single Jce blob, and its comments arrive as a list of Jce
				// blobs.
				byte[] photoBuf = bundle.getByteArray("photoBytes");

				/**
				 * 用JceInputStream 解析buf
				 */
				JceInputStream jceInputStream = new JceInputStream(photoBuf);
				Photo photo = new Photo();
				photo.readFrom(jceInputStream);

				List comments = new ArrayList();
				ArrayList bytesList = (ArrayList) bundle.getSerializable("commentBytesList");
				if (null != bytesList) {
					for (int i = 0; i < bytesList.size(); i ++) {
						JceInputStream cmtJceInputStream = new JceInputStream((byte[])bytesList.get(i));
						PhotoCmt comment = new PhotoCmt();
						comment.readFrom(cmtJceInputStream);
						comments.add(comment);
					}
				}

				if (comments != null){
					if (comments.size()>1){
						// Lists of two or more comments are ordered with PhotoCmtComparator before
						// caching.
						Collections.sort(comments,new PhotoCmtComparator(this));
					}
					// The key is built from the photo's own fields so that getCachedComments,
					// which builds it from its arguments, finds the entry.
					commentCache.put(photo.uin + "_" + photo.albumId + "_" + photo.photoId,  comments);
				}
				this.notifyObserver(403);

			} else {
				int businessCode = service.getBusinessFailCode();
				if (businessCode ==  -4){
					notifyObserverErrorWithMessage(-10006,"该条内容不存在");
				}else {
					onErrorCode(businessCode);
				}
			}
		}
		else if("QzoneService.FSaddPhotoComment".equals(serviceCmd)) {
			if (service.resultCode == 1000) {
				// A new comment posts 4001 to the observer, sets the feed's posted flag and
				// reloads comment page 1 of 20.
				if (this.getObserver() != null){
					((UIDataObserver)this.getObserver()).postEmptyMessage(4001);
				}
				QZoneFeedData.getInstance().setMoodPosted(true);
				this.requestPhotoComments(req.getLong("muin"), req.getString("albumid"), req.getString("photoid"), 20, 1);
			}else {
				onErrorCode(service.getBusinessFailCode());
			}
		}else if ("QzoneService.FSaddReply".equals(serviceCmd)){
			if (service.resultCode == 1000) {
				if (this.getObserver() != null){
					((UIDataObserver)this.getObserver()).postEmptyMessage(4002);
				}
				QZoneFeedData.getInstance().setMoodPosted(true);
				// The cached entry is removed first so that the getCachedComments call below
				// misses and sends a fresh 407 request.
				commentCache.remove(req.getLong("muin") + "_" + req.getString("albumid") + "_" + req.getString("photoid"));
				this.getCachedComments(req.getLong("muin"), req.getString("albumid"), req.getString("photoid"));
			}
		}else {
			// Any other command name is passed to onErrorCode with the service's business fail
			// code.
			onErrorCode(service.getBusinessFailCode());
		}
	}
	
	@Override
	public void onResponse(Bundle data, byte[] resp, int length) {
		if (data != null){
			try {
				UniPacket up = new UniPacket();
				up.setEncodeName("utf8");
				up.decode(resp);
				
				// The outer UniPacket's "iRet" must pass isSuccessCode; after that, "cannon" is
				// decrypted with the same key encodeRequest uses to encrypt it.
				if (super.isSuccessCode(((Integer) up.get("iRet")).intValue())){
					UniAttribute attribute = new UniAttribute();
					attribute.setEncodeName("utf8");
					
					Cryptor cryptor = new Cryptor();
					byte[] srcData = (byte[]) up.get("cannon");
					byte[] rspData = cryptor.decrypt(srcData, QZoneContant.encodedBytes);
					attribute.decode(rspData);
					
					int reqType = data.getInt("QZ_requestTyPe");
					int cannonret = ((Integer) attribute.get("ret")).intValue();
					
					// A non-negative "ret" dispatches on the type stored in the original request
					// Bundle; negative values go to the error mapping further down.
					if (cannonret >= 0){
						switch (reqType){
						case 401:{
							// Marks album loading finished before the reply is applied.
							setLoading(false);
							albumTotal = ((Integer)attribute.get("total")).intValue();
							albumPageCount = albumTotal / 20;
							if (albumTotal % 20 != 0){
								albumPageCount += 1;
							}
							
							if (albumTotal <= 0) {
								if (data.getInt("pn")== 1) {
									visibleAlbums = new ArrayList();
								}
								albumTotal = 0;
							} else {
								// On this path, "albumlist" arrives already decoded as Album
								// objects; the handling that follows matches the service-command
								// path.
								List albums = (List) attribute.get("albumlist");
								if (albums.size() == 1 
										&& (((Album) albums.get(0))).albumId != null && ((Album) albums.get(0)).albumId.length() == 0){
									if (visibleAlbums == null){
										visibleAlbums = new ArrayList();
									}
									
									if (data.getInt("pn")== 1){
										AlbumListAccess.getInstance().saveAlbums(visibleAlbums, data.getLong("uin"), 1);
									}
								}else{
									if (data.getInt("pn")== 1) {
										visibleAlbums = new ArrayList();
										for (int i =0; i< albums.size(); i++){
											if (data.getLong("uin") == QZoneCheckData.getInstance().getUin()){
												visibleAlbums.add(albums.get(i));
											} else if (((Album) albums.get(i)).privacy ==1 
													|| ((Album) albums.get(i)).privacy ==4){
												visibleAlbums.add(albums.get(i));
											}
										}
										if (albumList != null){
											for (int i =0; i< visibleAlbums.size(); i++){
												for (int j=0; j <albumList.size(); j++){
													if (((Album)visibleAlbums.get(i)).albumId.hashCode() == ((Album)albumList.get(j)).albumId.hashCode()){
														if (((Album) visibleAlbums.get(i)).total != ((Album) albumList.get(j)).total){
															changedAlbumIds.put(((Album)visibleAlbums.get(i)).albumId, "");
														}
														break;
													}
												}
											}
										}
										
										albumList = albums;
										AlbumListAccess.getInstance().saveAlbums(albums, data.getLong("uin"), 1);
									}else {
										for(int i =0;i<albums.size();i++){
											if (data.getLong("uin") == QZoneCheckData.getInstance().getUin()){
												visibleAlbums.add(albums.get(i));
											} else if (((Album) albums.get(i)).privacy ==1 
													|| ((Album) albums.get(i)).privacy ==4){
												visibleAlbums.add(albums.get(i));
											}
										}
									}
								}
								
								// Fewer than 10 albums triggers the next page, limited by
								// currentUin and albumPageCount.
								if (albums.size() < 10 ){
									this.loadNextAlbumPage(data.getLong("uin"));
								}
							}
							
							this.notifyObserver(3083);
							break;
						}
						case 402:{
							// Photo-list reply, with the same page-1 and append rules as
							// FSgetPhotoList.
							lastRequest = data;
							// 解包过程
							int total = ((Integer)attribute.get("total")).intValue();
							
		
							if(total <= 0) {
								if(data.getInt("pn")== 1)
									photoList = new ArrayList();
							} else {
								List photos = (List)attribute.get("photolist");
								if(data.getInt("pn")== 1){
									for(int iPhotoIndex=0;iPhotoIndex<photos.size();iPhotoIndex++){
										if (iPhotoIndex > 0){
											(((Photo)photos.get(iPhotoIndex)).albumId)="";
											(((Photo)photos.get(iPhotoIndex)).albumName)="";
										}
										(((Photo)photos.get(iPhotoIndex)).desc)="";
										(((Photo)photos.get(iPhotoIndex)).remark)="";
									}
									PhotoListAccess.getInstance().savePhotos(photos, data.getLong("uin"), "");
									
									if(data.getString("albumid").hashCode() == currentAlbumHash ){
										photoList = photos;
										photoTotal = total;
									}
								}else {
									if(data.getString("albumid").hashCode() == currentAlbumHash && photoList !=null){
										photoTotal = total;
										if(photoList.size() > 0 && currentAlbumHash 
												!=((Photo)photoList.get(0)).albumId.hashCode()){
											photoList = null;
											// Leaving the switch here skips notifyObserver(401),
											// just as the early return does on the service path.
											break;
										}
										for(int iPhotoIndex =0;iPhotoIndex < photos.size();iPhotoIndex++){
											if (iPhotoIndex > 0){
												(((Photo)photos.get(iPhotoIndex)).albumId)="";
												(((Photo)photos.get(iPhotoIndex)).albumName)="";
											}
											(((Photo)photos.get(iPhotoIndex)).desc)="";
											(((Photo)photos.get(iPhotoIndex)).remark)="";
										}
										PhotoListAccess.getInstance().savePhotos(photos,data.getLong("uin"),"");
										
										for(int i=0;i<photos.size();i++){
											photoList.add(photos.get(i));
										}
									}else{
										break;
									}
								}
								
								// Clears the album's changed mark through the first photo, the
								// only one that keeps albumId.
								if (changedAlbumIds.get(((Photo)photos.get(0)).albumId) != null){
									changedAlbumIds.remove(((Photo)photos.get(0)).albumId);
								}
							}
							this.notifyObserver(401);
							break;
						}
						case 404:{
							// Comment added: posts 4001, sets the posted flag and reloads comment
							// page 1.
							if (this.getObserver() != null){
								((UIDataObserver)this.getObserver()).postEmptyMessage(4001);
							}
							QZoneFeedData.getInstance().setMoodPosted(true);
							this.requestPhotoComments(data.getLong("muin"), data.getString("albumid"), data.getString("photoid"), 20, 1);
							break;
						}
						case 407:{
							Photo photo = (Photo) attribute.get("photo");
							// Here, "photo" and "commentlist" come already decoded, unlike the
							// byte lists in FSgetPhoto.
							List comments = (List) attribute.get("commentlist");
							
							if (comments != null){
								if (comments.size()>1){
									Collections.sort(comments,new PhotoCmtComparator(this));
								}
								commentCache.put(photo.uin + "_" + photo.albumId + "_" + photo.photoId,  comments);
							}
							this.notifyObserver(403);
							break;
						}
						case 408:{
							if (this.getObserver() != null){
								((UIDataObserver)this.getObserver()).postEmptyMessage(4002);
							}
							QZoneFeedData.getInstance().setMoodPosted(true);
							// Dropping the entry makes the getCachedComments call that follows
							// miss and request the comments again.
							commentCache.remove(data.getLong("muin") + "_" + data.getString("albumid") + "_" + data.getString("photoid"));
							this.getCachedComments(data.getLong("muin"), data.getString("albumid"), data.getString("photoid"));
							break;
						}
						}
					} else {
						// For 402 and 407, -4 becomes -10006 with a deleted-content message; for
						// 404, -4 becomes 201. For 401, -3 stores an empty album list and is still
						// passed to onErrorCode, like every other code.
						if( reqType == 407 && cannonret ==  -4) {
							notifyObserverErrorWithMessage(-10006,"该条内容不存在或者已经被删除");
						}else if (reqType == 402 && cannonret ==  -4){
							notifyObserverErrorWithMessage(-10006,"该条内容不存在或者已经被删除");
						}else if (reqType == 404 && cannonret ==  -4){
							notifyObserverErrorWithMessage(201,"评论发表不成功,有可能该图片已经被删除!");
						}else{
							if (reqType == 401 && cannonret ==  -3){
								visibleAlbums = new ArrayList();
								AlbumListAccess.getInstance().saveAlbums(visibleAlbums, data.getLong("uin"), 1);
							}
							onErrorCode(cannonret);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	/**
	 * Requests the next album page of 20 and returns true only when one was sent. For example,
	 * with albumPageCount 3 and albumPage 1, albumPage becomes 2 and page 2 is requested; at
	 * albumPage 3 it becomes 4, which exceeds 3, so nothing is sent. The counter still advances
	 * whenever the uin matches and visibleAlbums exists.
	 */
	public boolean loadNextAlbumPage(long uin){
		boolean needLoad = false;
		if (this.currentUin == uin && visibleAlbums != null){
			albumPage++;
			if (albumPageCount >= albumPage){
				Bundle data = new Bundle();
				data.putInt("QZ_requestTyPe",401);
				data.putLong("uin", uin);
				data.putInt("ps", 20);
				data.putInt("pn", albumPage);
				data.putBoolean("isvisible", false);
				new QZoneNetCMD(data,this).send();
				needLoad = true;
			}
		}
		return needLoad;
	}
	
	/**
	 * 比较 相同的请求
	 */
	@Override
	public boolean isSameRequest(Bundle srcData, Bundle desData) {
		// Two requests match only when their types are equal and that type's key fields are equal.
		// 403 ignores the password, 407 ignores albumid and ps, and 406 compares location codes,
		// upload time and index but not uin. Types without a case match on type alone.
		boolean isSame = false;
		if (srcData != null && desData != null){
			int type = srcData.getInt("QZ_requestTyPe");
			if (type == desData.getInt("QZ_requestTyPe")) {
				switch (type) {
				case 401: {
					if (srcData.getLong("uin") == desData.getLong("uin") 
							&& srcData.getInt("pn") == desData.getInt("pn")) {
						isSame = true;
					}
					break;
				}
				case 402: {
					if (srcData.getLong("uin") == desData.getLong("uin") 
							&& srcData.getInt("pn") == desData.getInt("pn")
							&& equalsNullSafe(srcData.getString("albumid"),desData.getString("albumid"))) {
						isSame = true;
					}
					break;
				}
				case 403: {
					if (srcData.getLong("uin") == desData.getLong("uin") 
							&& equalsNullSafe(srcData.getString("albumid"),desData.getString("albumid"))) {
						isSame = true;
					}
					break;
				}
				case 404: {
					 if (srcData.getLong("muin") == desData.getLong("muin") 
							&& equalsNullSafe(srcData.getString("albumid"),desData.getString("albumid"))
							&& equalsNullSafe(srcData.getString("content"),desData.getString("content"))
							&& equalsNullSafe(srcData.getString("photoid"),desData.getString("photoid"))){
						 isSame = true;
					 }
					 break;
				}
				case 407: {
					if (srcData.getLong("muin") == desData.getLong("muin") 
							&& srcData.getInt("pn") == desData.getInt("pn")
							&& equalsNullSafe(srcData.getString("photoid"),desData.getString("photoid"))){
						isSame = true;
					}
					
					break;
				}
				case 408: {
					if (srcData.getLong("muin") == desData.getLong("muin") 
							&& equalsNullSafe(srcData.getString("albumid"),desData.getString("albumid"))
							&& srcData.getInt("cmtid") == desData.getInt("cmtid")
							&& equalsNullSafe(srcData.getString("replyContent"), desData.getString("replyContent"))
							&& equalsNullSafe(srcData.getString("photoid"),desData.getString("photoid"))){
						isSame = true;
					}
					break;
				}
				case 406: {
					if (srcData.getInt("uploadTime") == desData.getInt("uploadTime") 
							&& srcData.getInt("forumIndex") == desData.getInt("forumIndex")
							&& equalsNullSafe(srcData.getString("albumid"),desData.getString("albumid"))
							&& equalsNullSafe(srcData.getString("sloccode"),desData.getString("sloccode"))
							&& equalsNullSafe(srcData.getString("lloccode"),desData.getString("lloccode"))){
						isSame = true;
					}
					break;
				}
				default: {
					// 其他类型的请求只比较类型
					isSame = true;
					break;
				}
				}
			}
		}
		
		return isSame;
	}
	
	@Override
	public void onClear(){
		// Drops the singleton reference only; the next getInstance call creates a new instance.
		sInstance = null;
	}
	
	/**
	 * 相册模块的 网络请求的 封包
	 */
	@Override
	public byte[] encodeRequest(Bundle data){
		byte[] encoded = null;
		// Encodes only when addPending accepts the Bundle; otherwise null is returned.
		if (addPending(data)){
			UniPacket up = new UniPacket();
			up.setRequestId(data.getInt("QZ_requestId"));
			up.setEncodeName("utf8");
			
			QZoneCheckData checkData = QZoneCheckData.getInstance();
			
			// The header uses the logged-in uin and sid from QZoneCheckData, while the request's
			// own target uin goes inside the encrypted attribute.
			up.put("uin", checkData.getUin());
			up.put("sid", checkData.getSid());
			up.put("version", Integer.valueOf("1091030"));
			up.setServantName("AlbumServer");
			
			UniAttribute attribute = null;
			
			// The Bundle keys read in each case must be present in the request; Bundle getters
			// return 0, false or null for missing keys.
			switch (data.getInt("QZ_requestTyPe")){
			case 401:{
				up.setFuncName("getAlbumList");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("uin",data.getLong("uin"));
				attribute.put("ps" ,data.getInt("ps"));
				attribute.put("pn",data.getInt("pn"));
				attribute.put("isvisible",data.getBoolean("isvisible"));
				break;
			}
			case 402:{
				up.setFuncName("getPhotoList");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("uin",data.getLong("uin"));
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("ps",data.getInt("ps"));
				attribute.put("pn",data.getInt("pn"));
				break;
			}
			case 403:{
				up.setFuncName("isValid");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("uin",data.getLong("uin"));
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("password",data.getString("password"));
				break;
			}
			case 404:{
				up.setFuncName("addPhotoComment");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("muin", data.getLong("muin"));
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("content", data.getString("content"));
				attribute.put("photoid", data.getString("photoid"));
				break;
			}
			case 406:{
				up.setFuncName("delPhoto");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("sloccode",data.getString("sloccode"));
				attribute.put("lloccode", data.getString("lloccode"));
				attribute.put("uploadTime", data.getInt("uploadTime"));
				attribute.put("forumIndex", data.getInt("forumIndex"));
				break;
			}
			case 407: {
				up.setFuncName("getPhoto");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("muin", data.getLong("muin"));
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("photoid", data.getString("photoid"));
				attribute.put("ps", data.getInt("ps"));
				attribute.put("pn", data.getInt("pn"));
				break;
			}
			case 408:{
				up.setFuncName("addReply");
				attribute = new UniAttribute();
				attribute.setEncodeName("utf8");
				attribute.put("muin", data.getLong("muin"));
				attribute.put("albumid", data.getString("albumid"));
				attribute.put("cmtid", data.getInt("cmtid"));
				attribute.put("replyContent", data.getString("replyContent"));
				attribute.put("photoid", data.getString("photoid"));
				break;
			}
			}

			// attribute stays null for request types without a case, so such requests also yield null.
			if (attribute != null){
				Cryptor cryptor = new Cryptor();
				byte[] jjm = attribute.encode();
				// The encrypted attribute is stored under "cannon", the same field onResponse
				// decrypts with the same key.
				up.put("cannon", cryptor.encrypt(jjm, QZoneContant.encodedBytes));
				encoded = up.encode();
			}
		}
		
		return encoded;
	}
}
