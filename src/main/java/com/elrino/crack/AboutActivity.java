package com.elrino.crack;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final SdkApp sdk = SdkApp.get();

		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(0xffffffff);
		setContentView(root);

		TextView title = new TextView(this);
		title.setId(1001);
		title.setBackgroundResource(R.drawable.glu_bg_title);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextSize(sdk.getTextSize(24));
		title.setTextColor(0xffffffff);
		title.setText("    使用必读");
		LayoutParams lpt = new LayoutParams(LayoutParams.MATCH_PARENT,
				sdk.getIntForScalX(72));
		root.addView(title, lpt);

		TextView text = new TextView(this);
		text.setTextSize(sdk.getTextSize(24));
		text.setTextColor(sdk.getColor(R.color.glu_button_text_1));
		String str = "Unlimited Money For All Glu Games：Every time you run this app, You should have around 180,000 GLU credits in any  Glu game. No Root Needed！";
		str += "\n\nGlu金币修改器V3.0，对旧版本进行了大幅改进。目前亲测可以修改大部分Glu游戏的金币数量，每次修改后你的游戏金币都会变成390W哦！依然无需Root！！";
		str += "\n\n警示：唯一注意的是，修改后，游戏过程需要全程断网，否则失败！";
		str += "\n\n上个版本发布以来，收到大量玩家说修改无效或者修改后金币变成负数。解决办法：退出游戏，重新修改，然后关闭手机网络，再进入游戏即可，就这么简单。";
		str += "\n\n感谢支持，祝您游戏愉快！";
		text.setText(str);
		LayoutParams lptt = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lptt.leftMargin = lptt.rightMargin = sdk.getIntForScalX(20);
		lptt.topMargin = sdk.getIntForScalX(24);
		lptt.addRule(RelativeLayout.BELOW, 1001);
		root.addView(text, lptt);

		TextView back = new TextView(this);
		back.setGravity(Gravity.CENTER);
		back.setTextSize(sdk.getTextSize(20));
		back.setTextColor(0xff000000);
		back.setText("              返回              ");
		back.setBackgroundResource(R.drawable.glu_select_white_button);
		LayoutParams lpb = new LayoutParams(LayoutParams.WRAP_CONTENT,
				sdk.getIntForScalX(50));
		lpb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpb.bottomMargin = sdk.getIntForScalX(60);
		root.addView(back, lpb);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
