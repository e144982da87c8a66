/*
 * Shows a PercentObj's status text and reports state changes to a transfer-progress listener as it
 * draws. onDraw compares the FileMsg's state and sent byte count with those seen on the previous
 * draw. When either differs, it maps the state code to one listener callback. setPercentObj and
 * setProgressListener must both be called before the view draws, because once a PercentObj is set
 * the listener is used without a null check.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** 
 * <p> 显示文件传输状态文字，状态变化时通知进度监听器。</p>
 */
public class PercentView extends TextView{
	private ImageTransceiverView.OnTransceiveProgressListener progressListener;

	private PercentObj percentObj;
        /**
         * -1 makes the first draw with a PercentObj report its state, as long as that state is not
         * -1.
         */
        private int lastState = -1;
        private long lastSize = 0;
        /**
         * When false, only states 6 and 31 are still reported. Changes skipped this way are not
         * replayed later, because the last seen values are updated anyway.
         */
        private boolean progressEnabled = true;
        
        public PercentView(Context context, AttributeSet attrs) {
                super(context, attrs);                 
        }
        
        /**
         * Requires a PercentObj. It writes the state and refreshes the text, and the invalidate
         * makes onDraw run and report the change.
         */
        public void updateProgress(int state){
                percentObj.updateProgress(state);
                setText(percentObj.getStatusText());
                invalidate();
        }
        
        public void setProgressListener(ImageTransceiverView.OnTransceiveProgressListener listener){
                this.progressListener = listener;
        }
        
        public void setPercentObj(PercentObj percent){
                this.percentObj = percent;
        }
        
        public void setProgressEnabled(boolean b){
                progressEnabled = b;
        }
        
        public boolean isProgressEnabled(){
                return progressEnabled;
        }
        
        @Override
        protected void onDraw(Canvas canvas){

                        if (percentObj != null) {
                                int currentState = percentObj.getFileMsg().state;
                                // A change in sent bytes alone fires the callback for the current
                                // state again, so onTransferring repeats as bytes arrive.
                                if((lastState != currentState) || (lastSize != percentObj.getFileMsg().sentBytes)) {
                                	if(isProgressEnabled() || currentState == 6 || currentState == 31){
                                        // Codes not listed, such as 33 or 34, trigger no callback.
                                        // Several codes share one callback: for instance 29, 30
                                        // and 35 go to onTransferring, as 0, 2 and 3 do.
                                        switch(currentState){
                                        case 0:
                                        case 2:
                                        case 3:
                                                progressListener.onTransferring();
                                                break;
                                        case 1:
                                        case 4:
                                                progressListener.onRefused();
                                                break;
                                        case 5:
                                                progressListener.onCanceled();
                                                break;
                                        case 6:
                                        case 31:
                                                progressListener.onBroken();
                                                break;
                                        case 7:
                                                progressListener.onStopped();
                                                break;
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 20:
                                        case 21:
                                        case 22:
                                        case 23:
                                        case 24:
                                                progressListener.onUploadStatus();
                                                break;
                                        case 25:
                                                progressListener.onIdle();
                                                break;
                                        case 26:
                                        	progressListener.onSendCanceled();
                                        	break;
                                        case 27:
                                        	progressListener.onEnded();
                                        	break;
                                        case 28:
                                                progressListener.onSizeShown();
                                                break;
                                        case 29:
                                        case 30:
                                        case 35:
                                                progressListener.onTransferring();
                                                break;
                                        case 32:
                    	                        progressListener.onServerError();
                                                break;
                                        }
                                	}
                                }
                                // Updated even when no callback fired, so each change is reported
                                // at most once, and only when the view is actually drawn.
                                lastState = currentState;
                                lastSize = percentObj.getFileMsg().sentBytes;
                        }
                        super.onDraw(canvas);
        }
}
