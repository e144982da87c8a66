/*
 * Forwards each SkinListener call to a listener held only through a WeakReference, so the
 * SkinEngine that owns this wrapper does not keep its activity reachable. Each method looks up the
 * referent and drops the call, or returns null from getActivity3, once it has been collected.
 * Recreating the activity also clears SkinEngine's shared constantState.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class SkinEngine$WeakSkinListener implements SkinEngine$SkinListener
{
	private Reference reference;
	
	public SkinEngine$WeakSkinListener(SkinEngine$SkinListener skinListener)
	{
		reference = new WeakReference(skinListener);
	}
		
	@Override
	public Activity getActivity3()
	{
		Activity activity;
		
        if(null == reference)
        {
        	activity = null;
        }
        else
        {
            SkinEngine$SkinListener skinListener = (SkinEngine$SkinListener)reference.get();
            
            if(null == skinListener)
            {
            	activity = null;
            }
            else
            {
    			activity = skinListener.getActivity3();
            }
        }
        
		return activity;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	@Override
	public void installLayoutFactory(LayoutInflater.Factory factory)
	{
		if (null != reference)
		{
			SkinEngine$SkinListener skinListener = (SkinEngine$SkinListener)reference.get();
			
			if (null != skinListener)
			{
				skinListener.installLayoutFactory(factory);
			}
		}
	}
	
	@Override
	public void recreateActivity()
	{
		if (null != reference)
		{
			SkinEngine$SkinListener skinListener = (SkinEngine$SkinListener)reference.get();
			
			if (null != skinListener)
			{
				skinListener.recreateActivity();
			}
			
			// Cleared whether or not the referent was still alive, so no Drawable.ConstantState
			// held by SkinEngine carries over to the recreated activity.
			SkinEngine.constantState = null;
		}
	}

	@Override
	public void registerSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
	{
		if (null != reference)
		{
			SkinEngine$SkinListener skinListener = (SkinEngine$SkinListener)reference.get();
			
			if (null != skinListener)
			{
				skinListener.registerSkinReceiver(receiver, intentFilter);
			}
		}
	}

	@Override
	public void unregisterSkinReceiver(BroadcastReceiver receiver)
	{
		if (null != reference)
		{
			SkinEngine$SkinListener skinListener = (SkinEngine$SkinListener)reference.get();
					
			if (null != skinListener)
			{
				skinListener.unregisterSkinReceiver(receiver);
			}
		}
	}
	
}
