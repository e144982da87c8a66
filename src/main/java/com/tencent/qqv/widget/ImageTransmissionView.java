/*
 * A picture card inflated from tips_image_transmission, showing a main image with an optional
 * badge and a title, and four text buttons below. The view itself listens to the four buttons and
 * the image. onClick routes each click to the listener set for that view, and ignores the click
 * when none is set. setButtonsVisible decides which buttons show and can be clicked. setImagePath
 * decodes a file and scales it to fit a small box.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqv.R;

//图片传送视图，主视图显示图片，下方有四个按钮
public class ImageTransmissionView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout contentView;
	private ImageView mainImage;
	private ImageView badgeImage;
	private TextView titleView;
	private TextView firstButton;
	private TextView secondButton;
	private TextView thirdButton;
	private TextView fourthButton;

	private View.OnClickListener firstListener = null;
	private View.OnClickListener secondListener = null;
	private View.OnClickListener fourthListener = null;
	private View.OnClickListener thirdListener = null;
	private View.OnClickListener imageListener = null;

	public ImageTransmissionView(Context context) {
		this(context, null);
	}

	public ImageTransmissionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the parent but attachToRoot false gives contentView
		// RelativeLayout layout params; it is added by hand below.
		contentView = (RelativeLayout) inflater.inflate(R.layout.tips_image_transmission, this, false);
		mainImage = (ImageView) contentView.findViewById(R.id.image_transmission_main_img);
		badgeImage = (ImageView) contentView.findViewById(R.id.image_transmission_badge);
		titleView = (TextView) contentView.findViewById(R.id.image_transmission_title);
		firstButton = (TextView) contentView.findViewById(R.id.image_transmission_listen);
		// LinkMovementMethod lets link spans in the button text respond to taps.
		firstButton.setMovementMethod(LinkMovementMethod.getInstance());
		secondButton = (TextView) contentView.findViewById(R.id.image_transmission_forward);
		secondButton.setMovementMethod(LinkMovementMethod.getInstance());
		thirdButton = (TextView) contentView.findViewById(R.id.image_transmission_move);
		thirdButton.setMovementMethod(LinkMovementMethod.getInstance());
		fourthButton = (TextView) contentView.findViewById(R.id.image_transmission_save);
		fourthButton.setMovementMethod(LinkMovementMethod.getInstance());

		addView(contentView);

		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);
		mainImage.setOnClickListener(this);
	}

	public void resetBackground() {
		mainImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chat_bg_default));
	}

	public void setImage(Drawable d) {
		mainImage.setImageDrawable(d);
	}

	public void setSecondListener(View.OnClickListener l) {
		this.secondListener = l;
	}

	/**
	 * The comparison skips setText when the shown text already equals the new one; text must not
	 * be null.
	 */
	public void setTextIfChanged(TextView view, CharSequence text) {
		if (!text.equals(view.getText())) {
			view.setText(text);
		}
	}
/// 根据路径加载图片并缩放显示
	public void setImagePath(String path) {
		// decodeFile returns null when the file can't be decoded, and a placeholder image is shown
		// instead.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			mainImage.setImageResource(R.drawable.nopicture);
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
			// Both factors aim at a box of 72 by 58 scaled pixels, and the smaller one is used so
			// the whole image fits and keeps its shape. With scaledDensity 2 and a 288 by 116
			// bitmap, the factors are 0.5 and 1.0, so 0.5 is used and the result is 144 by 58.
			float scaleWidth = (scale * 72) / w;
			float scaleHeight = (scale * 58) / h;
			Matrix matrix = new Matrix();
			if (scaleWidth < scaleHeight)
				matrix.postScale(scaleWidth, scaleWidth);
			else
				matrix.postScale(scaleHeight, scaleHeight);
			// The factor is not capped at 1, so a small image is enlarged to fit the box.
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			mainImage.setImageBitmap(resizeBitmap);
		}
	}
// 显示或隐藏Badge
	public void setBadgeVisible(boolean visible) {
		if (visible) {
			badgeImage.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the badge's space in the layout.
			badgeImage.setVisibility(View.GONE);
		}
	}
// 设置四个按钮是否显示，四个按钮都不显示时标题置为空白
	public void setButtonsVisible(boolean first, boolean second, boolean third, boolean fourth) {
		// Every button is first hidden and made unclickable, so a button passed false here stays
		// hidden even if an earlier call showed it.
		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
		thirdButton.setVisibility(View.GONE);
		fourthButton.setVisibility(View.GONE);
		firstButton.setClickable(false);
		secondButton.setClickable(false);
		thirdButton.setClickable(false);
		fourthButton.setClickable(false);
		if (first || second || third || fourth) {
			if (first) {
				firstButton.setVisibility(View.VISIBLE);
				firstButton.setClickable(true);
			}
			if (second) {
				secondButton.setVisibility(View.VISIBLE);
				secondButton.setClickable(true);
			}
			if (third) {
				thirdButton.setVisibility(View.VISIBLE);
				thirdButton.setClickable(true);
			}
			if (fourth) {
				fourthButton.setVisibility(View.VISIBLE);
				fourthButton.setClickable(true);
			}
		} else {
			// With no button shown, the title becomes a single space rather than empty text.
			setTextIfChanged(titleView, " ");
		}
	}
///四个按钮的监听事件非常类似
	public void setFirstListener(View.OnClickListener l) {
		this.firstListener = l;
	}

	public void setFourthListener(View.OnClickListener l) {
		this.fourthListener = l;
	}

	public void setThirdListener(View.OnClickListener l) {
		this.thirdListener = l;
	}

//点击主图片的监听
	public void setImageListener(View.OnClickListener l) {
		this.imageListener = l;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored views, and a view with no listener set
		// does nothing.
		if (v == firstButton) {
			if (firstListener != null) {
				firstListener.onClick(v);
			}
		} else if (v == secondButton) {
			if (secondListener != null) {
				secondListener.onClick(v);
			}
		} else if (v == thirdButton) {
			if (thirdListener != null) {
				thirdListener.onClick(v);
			}
		} else if (v == fourthButton) {
			if (fourthListener != null) {
				fourthListener.onClick(v);
			}
		} else if (v == mainImage) {
			if (imageListener != null) {
				imageListener.onClick(v);
			}
		}
	}
}
