/*
 * Shows each PNG in the sytx_splash assets folder, one per pass of a single repeating fade-in,
 * then opens the game screen and finishes. The shared index field links the animation callbacks to
 * splashList: start shows entry 0 and each repeat advances one entry. With no PNGs the game opens
 * at once.
 */
package com.weldafen.sdk.any;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends Activity {
	private AlphaAnimation mAlphaAnimation; // 动画
	private ImageView mImageView;
	private List<String> splashList = null;
	private Bitmap mBitmap = null;
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1、创建图片控件
		mImageView = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(layoutParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 放入到窗口中进行显示
		setContentView(mImageView);
		// 2、加载图片
		getSplashList(this);
		if(splashList != null && splashList.size() > 0) {
			initSplashView();
		} else {
			// 无闪屏，直接进入游戏
			Log.d("infosytx", "没有闪屏>>>>>进入游戏");
			startGameActivity();
		}
	}

	// 1、获取闪屏集合
	public void getSplashList(Activity activity) {
		try {
			String[] list = activity.getAssets().list("sytx_splash");
			// Sorting sets play order by file name, compared as text, so 10.png comes before
			// 2.png.
			Arrays.sort(list);
			if(list != null && list.length > 0) {
				// The list is created whenever the folder has entries, so a folder with only
				// non-PNG files leaves it empty and onCreate goes straight to the game.
				splashList = new ArrayList<String>();
				for (String s: list) {
					String imagePath = "";
					if(s.endsWith(".png")) {
						// sytx_splash目录下的png文件才作为闪屏
						imagePath = "sytx_splash/" + s;
						Log.d("infosytx", "getSplashList>>>img=" + imagePath);
						splashList.add(imagePath);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 2、初始化闪屏
	public void initSplashView() {
		// 以动画效果展示，播放一轮闪屏顺序播放
		mAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		mAlphaAnimation.setRepeatMode(Animation.RESTART);
		// Total passes equal the image count. With 3 images the repeat count is 2: start shows
		// index 0, two repeats show 1 and 2, then the end callback fires after about 6 seconds.
		int cnt = splashList.size() - 1;
		mAlphaAnimation.setRepeatCount(cnt);
		mAlphaAnimation.setDuration(2000);
		mImageView.setAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始>>>添加闪屏图片
				Log.d("infosytx", "onAnimationStart>>>");
				addSplash();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.d("infosytx", "onAnimationRepeat>>>");
				// index is incremented before loading, and the repeat count keeps it below
				// splashList.size().
				index++;
				addSplash();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画播放完毕>>>进入游戏界面
				Log.d("infosytx", "onAnimationEnd>>>");
				startGameActivity();
			}
		});
	}

	// 添加图片
	public void addSplash() {
		InputStream is = null;
		try {
			String fileName = splashList.get(index);
			Log.d("infosytx", "addSplash=====" + fileName);
			is = getAssets().open(fileName);
			if (is != null) {
				mBitmap = BitmapFactory.decodeStream(is);
				if (mBitmap != null) {
					mImageView.setImageBitmap(mBitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("infosytx", "添加闪屏失败，直接进入游戏");
			startGameActivity();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAlphaAnimation != null) {
			// The listener is removed before cancel, so cancelling cannot run onAnimationEnd and
			// start the game again from a destroyed activity.
			mAlphaAnimation.setAnimationListener(null);
			mAlphaAnimation.cancel();
			mAlphaAnimation = null;
		}
		// 回收图片
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// Only the bitmap held in mBitmap is recycled here, and the field is then cleared.
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();// 通知进行垃圾回收
	}

	// 进入游戏界面
	private void startGameActivity() {
		// The implicit intent is limited to this package, so an activity here must declare the
		// sytx.game.MAIN action. finish() takes the splash off the back stack.
		Intent intent = new Intent();
		intent.setAction("sytx.game.MAIN");
		intent.setPackage(getPackageName());
		startActivity(intent);
		finish();
	}

}
