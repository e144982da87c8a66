/*
 * Keeps the singleton list of offline file transfer controllers and routes file events to them.
 * Each transfer gets a controller from createController, which stamps it with the last login time
 * and makes it the current one. Incoming messages are matched back to a controller by file id, by
 * sender and direction, or by digest. refreshControllers runs at login, and periodic checkTimeouts
 * calls finish stalled transfers, drop finished controllers and resend the current controller's
 * request once per login. Changes to the list are guarded by a shared lock.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileCCMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileInteractionCCMsg;
import com.tencent.gqq2010.core.comm.struct.OfflineFileMsg;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.ui.SendRevFileDataModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * offline file controller pool
 * this pool responses to
 * 1.create a new offline file controller
 * 2.refresh system predicate info
 *   eg. logInTime
 */
public class OffLineFileControllerPool
{
	/**
	 * Zero-length array used only as the monitor for the controller list.
	 */
	private final int[] lock = new int[0] ;
	
	private static final OffLineFileControllerPool instance = new OffLineFileControllerPool() ;
	
	/**
	 * Time of the last refreshControllers call; it stays -1 until then, which keeps checkTimeouts
	 * from resending.
	 */
	private long logInTime = -1L ;
	
	/**
	 * Cleared by refreshControllers and set again once checkTimeouts has resent, so the resend
	 * happens at most once between logins.
	 */
	private static boolean pendingReset = true;
	
	private OffLineFileControllerPool(){}
	
	private List controllers = new ArrayList() ;
	
	OffLineFileController currentController ;

	/**
	 * Maximum file size for startNewTransfer; 0 or less means no limit.
	 */
	private int limit = 0 ;
	
	public static final OffLineFileControllerPool getInstance()
	{
		return instance ;
	}
	
	/**
	 * The new controller becomes currentController, the one that checkTimeouts resends after
	 * login.
	 */
	public OffLineFileController createController()
	{
		OffLineFileController controller = new OffLineFileController(logInTime) ;
		synchronized(lock)
		{
			controllers.add(controller);
			currentController = controller ;
		}
		QLog.info("OffLineFileControllerPool", "checkLogInTime=" + logInTime + ",controllers.size" + controllers.size());
		return controller ;
	}
	
	
	/**
	 * Compares the hex form of the digest with each controller's current file. It never returns
	 * null, since a miss creates and registers a new controller.
	 */
	private OffLineFileController findControllerByMd5(byte[] md5)
	{
		synchronized(lock)
		{
		Iterator iterator = controllers.iterator() ;
		OffLineFileController controller = null ;
		while( iterator.hasNext() )
		{
			controller = (OffLineFileController) iterator.next() ;
			FileMsg msg = controller.getCurFileMsg();
			QLog.trace("PkgTools.toHexString(md5) = " + PkgTools.toHexString(md5));
			if (msg == null )
				continue;		
			else
				QLog.trace("msg.fileMd5 = " + msg.fileMd5);
			if (msg.fileMd5 == null || "".equals(msg.fileMd5.replaceAll("0", "")))
				continue;
			if (msg.fileMd5.equals(PkgTools.toHexString(md5)))
				return controller ;
		}
		return createController() ;
		}
	}
	
	/**
	 * Unlike the digest lookup, a miss here returns null and the callers skip their action.
	 */
	private OffLineFileController findControllerById(int id)
	{
		Iterator iterator = controllers.iterator() ;
		OffLineFileController controller = null ;
		while( iterator.hasNext() )
		{
			controller = (OffLineFileController) iterator.next() ;
			if( controller.getCurFileMsg() != null &&  controller.getCurFileMsg().getFileId() == id )
				return controller ;
		}
		return null ;
	}
	
	/**
	 * Matches an incoming-direction transfer (sendOrRecv 1) from the message's sender that has no
	 * online session key yet.
	 */
	public OffLineFileController findControllerByCCMsg(OLFileCCMsg msg) {
		Iterator iterator = controllers.iterator();
		OffLineFileController controller = null;
		while (iterator.hasNext()) {
			controller = (OffLineFileController) iterator.next();
			FileMsg fileMsg = controller.getCurFileMsg();
			if (fileMsg != null && fileMsg.oppositeUin == msg.fromUin && fileMsg.onlineSessionKey == null && fileMsg.sendOrRecv == 1)
				return controller;
		}
		return null;
	}
	
	public OffLineFileController findControllerByOfflineMsg(OfflineFileMsg msg) {
		Iterator iterator = controllers.iterator();
		OffLineFileController controller = null;
		while (iterator.hasNext()) {
			controller = (OffLineFileController) iterator.next();
			FileMsg fileMsg = controller.getCurFileMsg();
			// Reads only the first file item, so files must be non-empty. A match also needs
			// direction 1, no offline key and an equal file size.
			if (fileMsg != null && fileMsg.oppositeUin == msg.files[0].ownerUin && fileMsg.curFileKey == null && fileMsg.sendOrRecv == 1 && fileMsg.fileSize == msg.files[0].size)
				return controller;
		}
		return null;

	}
	
	
	private OffLineFileController findControllerByMsg(FileMsg msg)
	{
		return findControllerById(msg.getFileId()) ;
	}
	
	public void dispatchById(int id)
	{
		OffLineFileController controller = findControllerById(id) ;
		if( controller != null )
			controller.refuseFile(id) ;
	}
	
	/**
	 * start a new transfer
	 * @param myUin
	 * @param target
	 * @param msg
	 */
	public void startNewTransfer(long myUin , long target , FileMsg msg )
	{
		// files over the limit (when one is set) are refused before any transfer starts
		if (limit > 0 && msg.fileSize > limit) {
			// For example, with a limit of 1000 a 1500-byte file gets state 32 and no controller
			// is created.
			msg.state = 32 ;
			return ;
		}
		OffLineFileController controller = createController() ;
		controller.startSendOLFile(myUin , target , msg) ;
	}
	
	public void onFileMsg(FileMsg msg)
	{
		OffLineFileController controller = findControllerByMsg(msg) ;
		if( controller != null )
			controller.cancelRecvFile() ;
	}
	
	public void dispatchInteraction(ImMsg msg)
	{
		if( msg instanceof OLFileInteractionCCMsg )
		{
			OLFileInteractionCCMsg interacMsg = (OLFileInteractionCCMsg) msg ;
			// findControllerByMd5 never returns null, so an unmatched interaction goes to a
			// freshly created controller.
			findControllerByMd5(interacMsg.data).onImMessage(msg) ;
		}
	}
	
	public void removeController(OffLineFileController controller)
	{
		synchronized(lock)
		{
			controllers.remove(controller) ;
		}
	}
	
	/**
	 * Restarts each file in the session whose state is 2, 3 or 30 through startNewTransfer, so the
	 * size limit applies and each file gets a new controller.
	 */
	public void resendPendingFiles(ChatHeader.ChatSession session){
		Vector messages = session.loadMessages();
		if(messages == null || messages.isEmpty())
			return;
		for(Enumeration ems = messages.elements();ems.hasMoreElements();){
			MessageItem item = (MessageItem)ems.nextElement();
			if(!item.hasFiles())
				continue;
			SendRevFileDataModel[] files = item.getFiles();
			for(int counter = 0; counter < files.length;counter++){
				SendRevFileDataModel model = files[counter];
				FileMsg msg = model.getFileMsg();
				switch(msg.state) {
				case 2:
				case 3:
					startNewTransfer(QQ.getSelfUin(), msg.oppositeUin, msg);
				break;
				case 30:
					startNewTransfer(QQ.getSelfUin(), msg.oppositeUin, msg);
				break;
				}
			}
		}
	}
	
	public void refreshControllers() 
	{
		// Setting logInTime here starts the 30-second window that checkTimeouts waits for.
		logInTime = System.currentTimeMillis() ;
		// each login refreshes the file list once more
		pendingReset = false ;
		synchronized(lock)
		{
			Iterator iterator = controllers.iterator() ;
			while( iterator.hasNext() )
			{
				OffLineFileController controller = (OffLineFileController) iterator.next() ;
				// Each controller is asked to finish, and only those that then report finished are
				// dropped.
				controller.finishFileTransfer() ;
				if( controller.isFinished() )
				{
					iterator.remove() ;
					// removeController takes the same lock again, which Java monitors allow on the
					// same thread.
					removeController(controller) ;
				}
			}
		}
		QLog.info("OffLineFileControllerPool", "controller size=" + controllers.size());
	}
	
	public void notifyFileState(FileMsg msg)
	{
		OffLineFileController controller = findControllerByMsg(msg) ;
		if( controller != null )
			controller.finishFileTransfer() ;
	}
	
	public void checkTimeouts()
	{
		// more than 30 seconds after login: refresh the current controller and send the request again
		if (currentController != null & !pendingReset
				&& UICore.getInstance().isLoggedIn()
				&& logInTime > 0
				&& System.currentTimeMillis()
				- logInTime > 30000L)
		{
				// For example, with logInTime at 1000 ms, a call at 31001 ms resends, and
				// pendingReset blocks further resends until the next login.
				pendingReset = true;
				currentController.updateAllWapFiles();
	        QQ.commEngine.sendShortPair((short) 0, (short) 0, currentController);

		}
		try
		{
		synchronized(lock)
		{
			Iterator iterator = controllers.iterator() ;
			while(iterator.hasNext() )
			{
				OffLineFileController controller = (OffLineFileController) iterator.next() ;
				// A failing check for one controller is logged and the loop moves on; the finished
				// test still runs for that controller.
				try
				{
					controller.checkTransferTimeout() ;
				}catch(Exception e){
					QLog.debug("OffLineFileControllerPool", "checkTransferTimeout failed: " + e);
				}
				if( controller.isFinished() )
				{
					iterator.remove() ;
					removeController(controller) ;
				}
			}
		}
		}catch(Exception e){
			// An exception outside a single controller's check ends this sweep, and controllers not
			// yet reached are checked on the next call.
			QLog.debug("OffLineFileControllerPool", "checkTimeouts failed: " + e);
		}
		
	}
	
	public void handleFileStart(FileMsg msg)
	{
		OffLineFileController controller = findControllerByMsg(msg) ;
		if( controller != null) 
			controller.abortCurFile() ;
	}
	
	public void releaseAll()
	{
		// Empties the list while holding the lock and cancels each controller's current file;
		// currentController is left as it was.
		synchronized(lock)
		{
			Iterator iter = controllers.iterator();
			while(iter.hasNext()){
				OffLineFileController controller = (OffLineFileController)iter.next();
				iter.remove();
				controller.cancelCurFile();
			}
		}
	}
	
	/**
	 * Largest file size sent, 0 for none.
	 */
	public void setLimit(int limit)
	{
		this.limit = limit ;
	}

	/**
	 * Passes the message's file id and output stream to the matching controller's acceptFile.
	 */
	public void updateFileProgress(FileMsg msg)
	{
		OffLineFileController controller = findControllerByMsg(msg) ;
		if( controller != null )
			controller.acceptFile(msg.fileId, msg.outputStream) ;
	}
}
