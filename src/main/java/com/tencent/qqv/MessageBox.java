/*
 * Shows the stored system and type-10 message records as a paged list of up to ten records per
 * page, with each day's records grouped under a date header. onCreate looks up the views, then
 * runs computePageCount, rebuildItems and refreshAdapter in that order. The page buttons lead to
 * previousPage and nextPage, which move itemOffset and then repeat the rebuild and refresh. The
 * fields currentPage, itemOffset and pageSize are shared by these methods, and each paging step
 * relies on the pageSize left by the previous rebuild. Paging starts at the highest page number,
 * which holds the records from index 0 of the vector.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.config.ADParser;
import com.tencent.gqq2010.core.config.struct.ADMsg;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.qqv.data.MsgBoxListAdapter;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.ui.MessageListView;
import com.tencent.qqv.widget.QqDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * 消息盒子
 * 
 */
public class MessageBox extends QqActivity {

	//界面控件:	
	private ImageView prevButton;//上一页按钮
	private ImageView nextButton;//下一页按钮
	private TextView pageIndicator;//页码
	private ImageView deleteButton;//删除按钮
	private MsgBoxListAdapter listAdapter;//消息列表Adapter
	MessageListView listView;//消息列表控件
	private Drawable.Callback headerView;//头view
	
	private int pageCount = 0;//总页数
	/**
	 * Stays -1 until computePageCount sets it to pageCount.
	 */
	private int currentPage = -1;//当前页
	private int messageCount = 0;//所有消息总数
		
	/**
	 * Index in records of the first record on the current page; it is 0 on the highest-numbered
	 * page.
	 */
	private int itemOffset = 0;//上次加载的item的offset
	/**
	 * Set by rebuildItems and read by the next previousPage or nextPage call to move itemOffset,
	 * so it always describes the page last built.
	 */
	private int pageSize = 0;//本页中消息的个数
	
	ClipboardManager clipboardManager = null;//剪切板
	String pendingText = null;
	
	private Vector records = null;//Vector<MsgRecord>
	/**
	 * Rows handed to the adapter, cleared and refilled on every rebuild; rows are inserted at
	 * index 0, so they appear in the reverse of record order.
	 */
	private Vector items = new Vector();//显示列表数据
	private QqDialog confirmDialog = null;
	
	public Intent intent;
	
	//-----------------------------Methods--------------------------------	
	
	/**
	 * convert a absolute date to a relative date if needed
	 * @param strDate the date string to be convert
	 * @return 今天，昨天，前天
	 * */
	private String toRelativeDate(String strDate) {
		// Formats today, yesterday and the day before with the same pattern rebuildItems uses for
		// its date headers, so a header matching one of them is replaced by its relative word and
		// any other string is returned unchanged.
		SimpleDateFormat f = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		f.applyPattern("yyyy年MM月dd日");
		Calendar calendar = Calendar.getInstance();
		
		String today = f.format(calendar.getTime());
		calendar.add(Calendar.DATE, -1);
		String yday = f.format(calendar.getTime());
		
		calendar.add(Calendar.DATE, -1);
		String yyday =  f.format(calendar.getTime());
		calendar.add(Calendar.DATE, 2);
		if (strDate.equals(today)) 	{
			return "今天";
		}
		else if (strDate.equals(yday)) 	{
			return "昨天";
		}
		else if (strDate.equals(yyday)) {
			return "前天";
		}
		return strDate;
	}
	  
	
	/**
	   * register listview and adapter for the ui
	   * */
	private void registerInstance() {
		listView = (MessageListView) this.findViewById(R.id.msgbox_list);
		// The adapter is given headerView, so this must run after onCreate has looked that view
		// up.
		listAdapter = new MsgBoxListAdapter(this, getSkinContext(), true, headerView);//msgbox列表的adapter
		listView.setSelector(R.drawable.center_list_selector);//设置列表项的选中背景
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
		listView.setAdapter(listAdapter);
	}

	
	/**复制系统消息对话框的处理方法*/
	final void loadConfiguration(){
		// Each call builds and shows a new dialog, and confirmDialog keeps only the latest one.
		confirmDialog = new QqDialog(MessageBox.this, 2131296432, 0,
				  MessageBox.this.getString(R.string.MsgBox_menu_copy), 
				  MessageBox.this.getString(R.string.MsgBox_copy_content), getString(2131296387));
		confirmDialog.setPositiveButtonListener(new CopyMessageClickListener(this));
		confirmDialog.show();
	}
	
	/**
	 * compute the pages count
	 * */
	private void computePageCount(){
		records = UICore.getQQ().getReservedBuddy().getRecords();
		messageCount = records.size();
		// Rounds up: 23 records give 2 full pages plus a partial one, so pageCount is 3, and
		// currentPage starts at 3, the page that holds records 0 to 2.
		pageCount = messageCount%10 == 0 ? messageCount/10:(messageCount/10 + 1);
		currentPage = pageCount;
	}

	/**
	 * go to previous page
	 * */
	final void previousPage(){
		currentPage--;
		// Skips past the records just shown: from page 3 of 23 records (offset 0, pageSize 3) the
		// offset becomes 3, and the rebuild then shows records 3 to 12 as a full page.
		itemOffset +=pageSize;
	
		if(currentPage==1){
			prevButton.setClickable(false);
		}		
		nextButton.setClickable(true);
	
		rebuildItems();
		refreshAdapter();
		pageIndicator.setText(String.valueOf(currentPage) +"/"+String.valueOf(pageCount));
	}
	
	
	/**
	 * go to next page
	 * */
	final void nextPage(){
		currentPage++;
		// Steps back by the size of the page being left, which is 10 for every page but the
		// highest; going from page 2 (offset 3) to page 3 gives -7, and the clamp turns it into 0
		// so the short page again starts at record 0.
		itemOffset -=pageSize;
		
		if(itemOffset<0){
			itemOffset = 0;
		}
		if(currentPage==pageCount){
			nextButton.setClickable(false);
		}
		prevButton.setClickable(true);
		
		rebuildItems();
		refreshAdapter();
		
		pageIndicator.setText(String.valueOf(currentPage) +"/"+String.valueOf(pageCount));
		
		if(currentPage==1){
			prevButton.setClickable(false);
		}
	}

	/**
	 * 重建items数组
	 * */
	private void rebuildItems(){
		items.clear();
		// With no records both page values are forced to 1, and the list gets a "今天" header above
		// six empty Self rows shaped First, four Common, then Last.
		if(messageCount == 0){
			//当没有系统消息时显示空列表
			pageCount = 1;//总页数为1
			this.currentPage = 1;//当前页码也为1
			items.add(0, new MessageItem(MessageItem.Type.His_Date, "今天", "", "", MessageItem.Position.Common));
			items.add(new MessageItem(MessageItem.Type.Self, "", "", "",  MessageItem.Position.First));
			for(int i=0;i<4;i++){
				items.add(new MessageItem(MessageItem.Type.Self, "", "", "",  MessageItem.Position.Common));
			}
			items.add(new MessageItem(MessageItem.Type.Self, "", "", "",  MessageItem.Position.Last));			
			deleteButton.setEnabled(false);//没有系统消息时,删除按钮为disable状态
		}
		else{			
			SimpleDateFormat fDate = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);//yyyy年MM月dd日
			SimpleDateFormat fDateTime = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE); //HH:mm:ss
			
			fDate.applyPattern("yyyy年MM月dd日");
			fDateTime.applyPattern("HH:mm:ss");
			
			// Only the highest page can be short: with 23 records page 3 gets 23 - 2*10 = 3, and
			// every other page gets 10.
			if(this.currentPage == pageCount ){
				pageSize = messageCount - (currentPage-1)*10;//pageSize表示此页中的消息个数,除了最后一页,其余页中pageSize=10
			}
			else{
				pageSize = 10;
			}
			
			// The date of the page's first record opens the first group; the current time is used
			// only if the page is empty.
			String firstMsgDateStr = pageSize == 0?fDate.format(System.currentTimeMillis()):fDate.format(((MsgRecord)records.get(itemOffset)).getTime());
			
			MessageItem mItem;
			int count = 0;
			// The first record of a group has count 1 and gets Position Last, so it ends up at the
			// bottom of its group; later records of the same date get Common until the group is
			// closed.
			for (int i=itemOffset; i < pageSize+itemOffset; i++) {
				MsgRecord r = (MsgRecord) records.get(i);
				// When the date changes, the finished group is closed: a one-record group becomes
				// Single, otherwise its top item becomes First, and its header is inserted above it.
				if(!firstMsgDateStr.equals(fDate.format(r.getTime()))){
					if(items.size()!=0){
						((MessageItem)items.get(0)).setPosition(count == 1 ? MessageItem.Position.Single : MessageItem.Position.First);
					}
					
					//上一组消息的日期标签
					mItem = new MessageItem(MessageItem.Type.His_Date,toRelativeDate(firstMsgDateStr), "", "", MessageItem.Position.Common);
					// The header for the finished group takes its type, time and index from the
					// record that starts the new group.
					mItem.setFlags((short) r.getType());
					mItem.setTimestamp(r.getTime());
					mItem.setIndex(r.getIndex());
					
					items.add(0, mItem);
					firstMsgDateStr = fDate.format(r.getTime());
					count = 1;
				}
				else{
					count++;
				}
				
				String time=fDateTime.format(r.getTime());
				if (r.getType() == 6) {
					mItem = new MessageItem(MessageItem.Type.Buddy, "系统消息", r.getContent(),time, count==1 ? MessageItem.Position.Last : MessageItem.Position.Common,(short) 6);
					mItem.setIndex(r.getIndex());
					mItem.setTimestamp(r.getTime());
				} else if (r.getType() == 10) {
					// Type-10 content is parsed with ADParser and shown as its decoded summary
					// plus a tap-for-details line, while the raw content is kept in the item.
					ADMsg adMsg = ADParser.parse(r.getContent(), false);
			        adMsg.decode();
			        String msg = adMsg.summary ;
			        msg = msg +"\n"+"点击查看详情";
					mItem = new MessageItem(MessageItem.Type.Buddy, "广告消息", msg, r.getContent(),time,count==1 ? MessageItem.Position.Last : MessageItem.Position.Common,(short) 10);
				} else {
					mItem = new MessageItem(MessageItem.Type.Buddy, "系统消息", r.getContent(), r.getContent(), time, count==1 ? MessageItem.Position.Last : MessageItem.Position.Common, (short) r.getType());
				}
	
				// These fields are copied from the record onto every row, whatever its type.
				mItem.setIndex(r.getIndex());
				mItem.setTimestamp(r.getTime());
				mItem.setFlags((short) r.getType());
				mItem.setMessageKey(r.getSenderUin());
				mItem.setRemark(r.getSenderName());
				items.add(0, mItem);
			}
			// Closes the last group the same way the loop does, and its date header is then put on
			// top.
			if(items.size()!=0){
				if(count == 1){
					((MessageItem)items.get(0)).setPosition(MessageItem.Position.Single);

				}
				else{
					((MessageItem)items.get(0)).setPosition(MessageItem.Position.First);

				}
			}
			
			items.add(0, new MessageItem(MessageItem.Type.His_Date,toRelativeDate(firstMsgDateStr), "", "", MessageItem.Position.Common));
	
			
			// Short pages are padded with empty Self rows: three same-day records give a header
			// plus 3 rows, so leftCount is 6 - 4 = 2, the bottom record turns Common, and 2 Common
			// rows plus a closing Last are added, 7 rows in all. With 7 or more rows already
			// present leftCount is zero or negative, and only the Last row is added.
			if(pageSize<8){
				int leftCount = items.size() == 1?5:(items.size() == 2?4:(6 - items.size()));
				if(items.size() == 1){
					items.add(new MessageItem(MessageItem.Type.Self, "", "", "", MessageItem.Position.First));
				}
				else if(items.size() == 2){
					((MessageItem)items.get(1)).setPosition(MessageItem.Position.First);
				}
				else{
					// A bottom record directly under its header is its group's only row, so it
					// becomes First and the padding continues that group; otherwise it becomes
					// Common.
					if(((MessageItem)items.get(items.size() -2)).getType() != MessageItem.Type.His_Date){
						((MessageItem)items.get(items.size() -1)).setPosition(MessageItem.Position.Common);						
					}
					else{
						((MessageItem)items.get(items.size() -1)).setPosition(MessageItem.Position.First);							
					}
					
					if(((MessageItem)items.get(items.size() -1)).getType() == MessageItem.Type.His_Date){
						items.add(new MessageItem(MessageItem.Type.Self, "", "", "", MessageItem.Position.First));
					}
				}
			
				for(int i=0;i<leftCount;i++){
					items.add(new MessageItem(MessageItem.Type.Self, "", "", "", MessageItem.Position.Common));
				}
				items.add(new MessageItem(MessageItem.Type.Self, "", "", "", MessageItem.Position.Last));
			}
		}
	}
	
	private void refreshAdapter(){
		// Runs after every rebuildItems so the list shows the page just built.
		listAdapter.setMessages(items, null);		
		listAdapter.notifyDataSetChanged();
		listView.setSelection(0);//每次加载完,索引置为0
	}
	
	/**
	 * show deleting dialog
	 * */
	final void showDeleteConfirm() {
		QqDialog dialog = new QqDialog(this, 2131296446, 0, "确认删除系统消息", this.getString(2131296294), this.getString(R.string.q_cancel));
		dialog.show();
		dialog.setPositiveButtonListener(new DeleteSystemMessageClickListener(this));

	}
	
	
	//--------------------------Overrides--------------------------   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.msgbox_layout);
		headerView = findViewById(R.id.skin_container);
		
		// When tryRestore reports true, onCreate returns before any buttons, list or paging are
		// set up.
		if (tryRestore(savedInstanceState)) {//restore the info if needed
			return;
		}
		
		prevButton = (ImageView) findViewById(R.id.prePage);
		nextButton = (ImageView) findViewById(R.id.nextPage);
		pageIndicator = (TextView) findViewById(R.id.pageNumIndicator);
		deleteButton = (ImageView) findViewById(R.id.delete);
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		prevButton.setOnClickListener(new MessageBoxConfirmClickListener(this));
		nextButton.setOnClickListener(new MessageBoxCancelClickListener(this));
		deleteButton.setOnClickListener(new MessageBoxDismissClickListener(this));
		
		// Must come before the rebuild and refresh, since refreshAdapter uses listAdapter and
		// listView; rebuildItems needs the records from computePageCount and the deleteButton
		// looked up above.
		registerInstance();//register listview and adapter
		
		computePageCount();//compute the pages
		rebuildItems();//build the list
		refreshAdapter();//adapter refresh
		
		pageIndicator.setText(String.valueOf(currentPage) +"/"+String.valueOf(pageCount));
		
		// Paging starts on the highest page, so there is no next page; previous is disabled as
		// well when there is only one page.
		nextButton.setClickable(false);
		if(currentPage==1){
			prevButton.setClickable(false);
		}
	}
}
