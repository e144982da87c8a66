package com.tencent.qzone;

import android.os.Bundle;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.location.LocationNotification;

/**
 * Receives location engine results and turns them into either an address query or a failure
 * message.
 */
public class QZonePublishMoodActivity$LocationListener implements LocationNotification
{
	final QZonePublishMoodActivity activity;

    @Override
    public void onLocationResult(int paramInt)
    {
	      QLog.b("gene", "result=" + paramInt);
	      // Cell and position values from the engine are bundled for the address lookup.
	      Bundle localBundle = new Bundle();
	      localBundle.putInt("lac", activity.locationEngine.getLac());
	      localBundle.putInt("cellid", activity.locationEngine.getCid());
	      localBundle.putInt("lat", activity.locationEngine.getLatitude());
	      localBundle.putInt("alt", activity.locationEngine.getAltitude());
	      localBundle.putInt("lon", activity.locationEngine.getLongitude());
	      localBundle.putInt("mcc", activity.locationEngine.getMcc());
	      localBundle.putInt("mnc", activity.locationEngine.getMnc());
	      // Results 1 to 3 start an address query that answers through the activity handler.
	      // Result 0 posts 2009 only when the hint is on. Other values do nothing.
	      switch (paramInt)
	      {
	      case 1:
	      case 2:
	      case 3:
	    	  	activity.lbsData.queryAddress(localBundle, activity.locationEngine.getCellIds(), 
	    	  		activity.locationEngine.getWifiResults(), activity.handler);
	            break;
	      case 0:
	            if (activity.hintEnabled)
	            	activity.handler.sendEmptyMessage(2009);
	            break;
	      }
    }
	    
	  public QZonePublishMoodActivity$LocationListener(QZonePublishMoodActivity a) {
		  super();
		  activity = a;
	  }
}
