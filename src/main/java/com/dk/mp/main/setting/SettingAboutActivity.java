package com.dk.mp.main.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.framework.R;

public class SettingAboutActivity extends MyActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_about);
		setTitle(getResources().getString(R.string.setting_about));
		//初始化版本信息
		TextView desc=(TextView)this.findViewById(R.id.desc);
		TextView version=(TextView)this.findViewById(R.id.version);
		String num=DeviceUtil.getVersionName(this);
		// Appends the version name to whatever text the layout already gives this view.
		desc.append(num);
		// The start year comes from about_year and the end year from the clock, so the range moves
		// forward without a resource change.
		version.setText(getResources().getString(R.string.about_copyright)+"\n" + "Copyright ©" + getReString(R.string.about_year) + "-" + TimeUtils.getNowyear()+" All Rights Reserved ");
		//初始化下载图片
		Bitmap bitmap=BitmapFactory.decodeFile(CoreConstants.APKIMAGE);
		ImageView download=(ImageView) this.findViewById(R.id.download);
		// decodeFile returns null if the file is missing or can't be decoded, and the view then
		// shows no image.
		download.setImageBitmap(bitmap);
	}

}
