/*
 * Shows data traffic in K for mobile and Wi-Fi, sent and received, as current figures and as
 * totals. onCreate builds the titled page, binds the eight labels and the reset button, then fills
 * them. Current figures come from UploadDataHandle.getCurrentFlow for channels 0 to 3. Each total
 * adds the stored Flow_Statistical value for the same channel.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.widget.QqDialog;

import java.math.BigDecimal;

public class Statistical extends QqActivity {
	private TextView mobileSentText;
	private TextView mobileReceivedText;
	private TextView wifiSentText;
	private TextView wifiReceivedText;
	private TextView totalMobileSentText;
	private TextView totalMobileReceivedText;
	private TextView totalWifiSentText;
	private TextView totalWifiReceivedText;
	private Button resetButton;
	private QqDialog loadingDialog;
	private String zeroFlowText = "0.0K";
	
	/**
	 * Rounds half up through a BigDecimal built from the double's decimal string, so 1.005 at
	 * scale 2 gives 1.01 with no binary rounding error.
	 */
	private double roundScale(double dl, int scale) {
		BigDecimal bg1 = new BigDecimal(Double.toString(dl));
		BigDecimal bg2 = new BigDecimal("1");				
		return bg1.divide(bg2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();  
	}
	
	/**
	 * Divides by 1024 with two decimals and writes zero as "0.0". For example, 1536 gives "1.5",
	 * and 5 rounds to "0.0".
	 */
	private String formatKb(double flow) {
		double kbFlow = roundScale(flow / 1024.0D, 2);
		return (0.0D == kbFlow) ? "0.0" : String.valueOf(kbFlow);
	}
	
	private void registerInstance() {
		mobileSentText = (TextView)findViewById(R.id.mobile_sent);
		mobileReceivedText = (TextView)findViewById(R.id.mobile_rently);
		wifiSentText = (TextView)findViewById(R.id.wifi_sent);
		wifiReceivedText = (TextView)findViewById(R.id.wifi_rently);
		totalMobileSentText = (TextView)findViewById(R.id.mobile_total_sent);
		totalMobileReceivedText = (TextView)findViewById(R.id.mobile_total_rently);
		totalWifiSentText = (TextView)findViewById(R.id.wifi_total_sent);
		totalWifiReceivedText = (TextView)findViewById(R.id.wifi_total_rently);
		resetButton = (Button)findViewById(R.id.reset);
		resetButton.setOnClickListener(new StatisticalClickListener(this));
	}
	
	/**
	 * Writes "0.0K", the text formatKb gives for zero, into all eight labels.
	 */
	final void loadConfiguration() {
		mobileSentText.setText(zeroFlowText);
		mobileReceivedText.setText(zeroFlowText);
		wifiSentText.setText(zeroFlowText);
		wifiReceivedText.setText(zeroFlowText);
		totalMobileSentText.setText(zeroFlowText);
		totalMobileReceivedText.setText(zeroFlowText);
		totalWifiSentText.setText(zeroFlowText);
		totalWifiReceivedText.setText(zeroFlowText);
	}
	
	private void refreshFlowStats() {
		
		double curMobileSent = UploadDataHandle.getCurrentFlow(0);
		mobileSentText.setText(formatKb(curMobileSent) + "K");
		
		double curMobileReceived = UploadDataHandle.getCurrentFlow(1);
		mobileReceivedText.setText(formatKb(curMobileReceived) + "K");
		
		double curWIFISent = UploadDataHandle.getCurrentFlow(2);
		wifiSentText.setText(formatKb(curWIFISent) + "K");
		
		double curWIFIReceived = UploadDataHandle.getCurrentFlow(3);
		wifiReceivedText.setText(formatKb(curWIFIReceived) + "K");
		
		UploadDataHandle.Flow_Statistical flowStatRecord = UploadDataHandle.getFlowStatistical();
		
		// With no stored record, a new Flow_Statistical made on UploadDataHandle.instance is used,
		// so the fields below are never read from null.
		if (flowStatRecord == null) {
			flowStatRecord = UploadDataHandle.instance.new Flow_Statistical();
		} 
		
		// Totals call getCurrentFlow again instead of reusing the values read above.
		double totalMobileSent = flowStatRecord.mobileSent + UploadDataHandle.getCurrentFlow(0);
		totalMobileSentText.setText(formatKb(totalMobileSent) + "K");
		
		double totalMobileReceived = flowStatRecord.mobileReceived + UploadDataHandle.getCurrentFlow(1);
		totalMobileReceivedText.setText(formatKb(totalMobileReceived) + "K");
		
		double totalWIFISent = flowStatRecord.wifiSent + UploadDataHandle.getCurrentFlow(2);
		totalWifiSentText.setText(formatKb(totalWIFISent) + "K");
		
		double totalWIFIReceived = flowStatRecord.wifiReceived + UploadDataHandle.getCurrentFlow(3);
		totalWifiReceivedText.setText(formatKb(totalWIFIReceived) + "K");
	}
	
	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The page is inflated with the system layout inflater and wrapped under a title.
		// registerInstance must follow setContentView so findViewById finds the labels.
		LayoutInflater mInflater = (LayoutInflater) getSystemService("layout_inflater");
		View view = mInflater.inflate(R.layout.kin_flow_statistical, null);
		
		View htmlMainPanel = this.createContentView(
				LinearLayout.LayoutParams.FILL_PARENT, this
						.createTitleView(this.getString(R.string.KIN_FLOW_STATISTICS)),
				LinearLayout.LayoutParams.FILL_PARENT, view, -1, null);
		setContentView(htmlMainPanel);
		registerInstance();
		refreshFlowStats();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any held loading dialog so it does not outlive the activity.
		dismissDialog();
	}
}
