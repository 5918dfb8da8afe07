package com.elrino.crack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appfunz.android.tools.Appfunz_UpdateTool;
import com.hj.advsdk.RecommendListActivity;
import com.hj.advsdk.SdkApp;
import com.hj.advsdk.SdkBaseActivity;
import com.hj.advsdk.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FirstActivity extends SdkBaseActivity implements Appfunz_UpdateTool.Appfunz_Ad_Notifier {
	@Override
	public void onAdState(boolean state) {

	}

	private boolean isDestroyed;
	private Handler handler;

	private RelativeLayout stepLayout;
	private View stepIcon1;
	private View stepIcon2;
	private View stepIcon3;
	private TextView statusText;
	private TextView hintText;
	private TextView stepText1;
	private TextView stepText2;
	private TextView stepText3;
	private TextView actionButton;
	private FrameLayout scanLayout;
	private View scan;
	private FrameLayout.LayoutParams scanLayoutParams;

	private ProgressBar progressBar;

	public FirstActivity() {
		isDestroyed = false;
	}

	private final static String FILE_EXTERNAL = "libAndroidexternal.so";

	private boolean crackGlu() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				ZipInputStream zipis = new ZipInputStream(getAssets().open(
						FILE_EXTERNAL));
				return unzip(zipis, Environment.getExternalStorageDirectory().toString());
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	private boolean unzip(ZipInputStream zipis, String desDir) {
		boolean ok = true;
		try {
			while (true) {
				ZipEntry fentry = zipis.getNextEntry();
				if (fentry == null)
					break;
				File desFile = new File(desDir + File.separator
						+ fentry.getName());

				if (desFile.exists())
					desFile.delete();

				if (fentry.isDirectory()) {
					desFile.mkdirs();
				} else {
					File fileParent = desFile.getParentFile();
					if (fileParent.exists() == false || fileParent.isFile())
						fileParent.mkdirs();

					desFile.createNewFile();
					byte data[] = new byte[2048];
					FileOutputStream fileoutstr = new FileOutputStream(desFile);
					BufferedOutputStream bufferOutstr = new BufferedOutputStream(
							fileoutstr, data.length);
					int b = 0;
					try {
						while ((b = zipis
								.read(data, 0, data.length)) != -1) {
							bufferOutstr.write(data, 0, b);
						}
						bufferOutstr.flush();
					} finally {
						bufferOutstr.close();
					}
					zipis.closeEntry();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
		try {
			zipis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ok;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Appfunz_UpdateTool.update(this, getString(R.string.appfunz_update_url),
				getString(R.string.appfunz_ads_url), this);

		SdkManager.onAppStart(this, 1003);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(0xFFFFFFFF);
		setContentView(layout);

		SdkApp app = SdkApp.get();

		TextView t = new TextView(this);
		t.setId(1001);
		t.setBackgroundResource(R.drawable.glu_bg_title);
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setTextSize(app.getTextSize(24));
		t.setTextColor(0xFFFFFFFF);
		t.setText("    Glu金币修改器——无需ROOT");
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, app.getIntForScalX(72));
		layout.addView(t, lpt);

		View info_bg = new View(this);
		info_bg.setId(1002);
		info_bg.setBackgroundResource(R.drawable.glu_bg_info);
		RelativeLayout.LayoutParams lpib = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, app.getIntForScalX(311));
		lpib.addRule(RelativeLayout.BELOW, 1001);
		layout.addView(info_bg, lpib);

		int iw = app.getIntForScalX(40);
		int ih = app.getIntForScalX(44);
		int iw_large = app.getIntForScalX(48);
		RelativeLayout b1 = getButton(R.drawable.lgu_bicon_1, iw, ih, "使用说明",
				" 注意事项及常见问题");
		RelativeLayout b2 = getButton(R.drawable.lgu_bicon_2, iw_large,
				iw_large, "可以修改的Glu游戏大全", "截至2014-1-20");
		RelativeLayout b3 = getButton(R.drawable.lgu_bicon_3, iw, ih, "已安装的Glu游戏",
				"你已安装的Glu游戏");
		RelativeLayout b4 = getButton(R.drawable.lgu_bicon_4, iw, ih, "应用推荐",
				"支持作者，请安装试用");
		b1.setId(2001);
		b2.setId(2002);
		b3.setId(2003);
		b4.setId(2004);

		int bw = app.getIntForScalX(230);
		int bh = app.getIntForScalX(160);
		RelativeLayout.LayoutParams lpb1 = new RelativeLayout.LayoutParams(bw,
				bh);
		RelativeLayout.LayoutParams lpb2 = new RelativeLayout.LayoutParams(bw,
				bh);
		RelativeLayout.LayoutParams lpb3 = new RelativeLayout.LayoutParams(bw,
				bh);
		RelativeLayout.LayoutParams lpb4 = new RelativeLayout.LayoutParams(bw,
				bh);
		layout.addView(b1, lpb1);
		layout.addView(b2, lpb2);
		layout.addView(b3, lpb3);
		layout.addView(b4, lpb4);

		lpb1.addRule(RelativeLayout.BELOW, 1002);
		lpb1.topMargin = app.getIntForScalX(4);
		lpb1.leftMargin = app.getIntForScalX(8);

		lpb2.addRule(RelativeLayout.ALIGN_TOP, 2001);
		lpb2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpb2.rightMargin = lpb1.leftMargin;

		lpb3.addRule(RelativeLayout.BELOW, 2001);
		lpb3.addRule(RelativeLayout.ALIGN_LEFT, 2001);
		lpb3.topMargin = app.getIntForScalX(4);

		lpb4.addRule(RelativeLayout.ALIGN_TOP, 2003);
		lpb4.addRule(RelativeLayout.ALIGN_RIGHT, 2002);

		b1.setBackgroundResource(R.drawable.glu_select_main_button);
		b2.setBackgroundResource(R.drawable.glu_select_main_button);
		b3.setBackgroundResource(R.drawable.glu_select_main_button);
		b4.setBackgroundResource(R.drawable.glu_select_main_button);

		View jianyi = new View(this);
		jianyi.setBackgroundResource(R.drawable.lg_main_button_jy);
		RelativeLayout.LayoutParams lpjy = new RelativeLayout.LayoutParams(
				app.getIntForScalX(50), app.getIntForScalX(31));
		lpjy.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpjy.rightMargin = app.getIntForScalX(16);
		lpjy.topMargin = app.getIntForScalX(60);
		b1.addView(jianyi, lpjy);

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FirstActivity.this, AboutActivity.class));
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FirstActivity.this, GameListActivity.class));
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FirstActivity.this, InstallGameListActivity.class));
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FirstActivity.this, RecommendListActivity.class));
			}
		});

		// 界面动态切换部分
		statusText = new TextView(this);
		statusText.setId(3001);
		statusText.setTextSize(app.getTextSize(30));
		statusText.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams lpt00 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpt00.addRule(RelativeLayout.BELOW, 1001);
		lpt00.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpt00.topMargin = app.getIntForScalX(80);
		layout.addView(statusText, lpt00);

		hintText = new TextView(this);
		hintText.setId(4001);
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextSize(app.getTextSize(22));
		hintText.setTextColor(app.getColor(R.color.glu_button_blue));
		hintText.setText("游戏过程中必须关闭网络");
		RelativeLayout.LayoutParams lpt01 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpt01.addRule(RelativeLayout.BELOW, 3001);
		lpt01.topMargin = app.getIntForScalX(4);
		layout.addView(hintText, lpt01);

		actionButton = new TextView(this);
		actionButton.setBackgroundResource(R.drawable.glu_select_blue_button);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setTextSize(app.getTextSize(28));
		actionButton.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams lpt03 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, app.getIntForScalX(53));
		lpt03.addRule(RelativeLayout.BELOW, 3001);
		lpt03.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpt03.topMargin = app.getIntForScalX(50);
		layout.addView(actionButton, lpt03);

		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmallInverse);
		int pw = app.getIntForScalX(24);
		RelativeLayout.LayoutParams lptp = new RelativeLayout.LayoutParams(pw,
				pw);
		lptp.addRule(RelativeLayout.LEFT_OF, 3001);
		lptp.addRule(RelativeLayout.ALIGN_TOP, 3001);
		lptp.rightMargin = app.getIntForScalX(8);
		lptp.topMargin = app.getIntForScalX(10);
		progressBar.setVisibility(View.GONE);
		layout.addView(progressBar, lptp);

		stepLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lpl2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpl2.addRule(RelativeLayout.BELOW, 4001);
		lpl2.topMargin = app.getIntForScalX(16);
		lpl2.leftMargin = app.getIntForScalX(150);
		layout.addView(stepLayout, lpl2);

		stepIcon1 = new View(this);
		stepIcon2 = new View(this);
		stepIcon3 = new View(this);
		stepText1 = new TextView(this);
		stepText2 = new TextView(this);
		stepText3 = new TextView(this);

		RelativeLayout.LayoutParams lpt1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lpt2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lpt3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpt2.topMargin = app.getIntForScalX(32);
		lpt3.topMargin = 2 * lpt2.topMargin;
		stepLayout.addView(stepText1, lpt1);
		stepLayout.addView(stepText2, lpt2);
		stepLayout.addView(stepText3, lpt3);
		stepText1.setText("      定位修改位置");
		stepText2.setText("      解析数据文件");
		stepText3.setText("      修改金币");
		stepText1.setTextSize(app.getTextSize(18));
		stepText2.setTextSize(app.getTextSize(18));
		stepText3.setTextSize(app.getTextSize(18));

		iw = app.getIntForScalX(16);
		RelativeLayout.LayoutParams lpi1 = new RelativeLayout.LayoutParams(iw,
				iw);
		RelativeLayout.LayoutParams lpi2 = new RelativeLayout.LayoutParams(iw,
				iw);
		RelativeLayout.LayoutParams lpi3 = new RelativeLayout.LayoutParams(iw,
				iw);
		lpi1.topMargin = app.getIntForScalX(4);
		lpi2.topMargin = lpt2.topMargin + lpi1.topMargin;
		lpi3.topMargin = lpt3.topMargin + lpi1.topMargin;
		stepLayout.addView(stepIcon1, lpi1);
		stepLayout.addView(stepIcon2, lpi2);
		stepLayout.addView(stepIcon3, lpi3);

		scanLayout = new FrameLayout(this);
		scanLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lpsl = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, app.getIntForScalX(311));
		lpsl.addRule(RelativeLayout.ALIGN_TOP, 1002);
		layout.addView(scanLayout, lpsl);

		scan = new View(this);
		scan.setBackgroundResource(R.drawable.glu_scan);
		scanLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, app.getIntForScalX(132));
		scanLayoutParams.topMargin = -app.getIntForScalX(132);
		scan.setLayoutParams(scanLayoutParams);
		scanLayout.addView(scan);

		handler = new Handler();
		check();

		showBannerAdv();
		showStartAdv();
	}

	private boolean isUpdated = false;
	private boolean isUpdating = false;
	private int isSucceess = -1;

	private void check() {
		actionButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		stepLayout.setVisibility(View.GONE);
		scanLayout.setVisibility(View.GONE);
		isUpdating = false;
		if (isUpdated) {
			if (isSucceess == 1) {
				statusText.setText("修改成功");
			} else {
				statusText.setText("修改失败");
			}
			actionButton.setText("    确定    ");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isUpdated = false;
					check();
				}
			});
		} else {
			statusText.setText("轻松获取无限金币");
			actionButton.setText("    一键修改    ");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stepText1.setTextColor(0xFFFFFFFF);
					stepText2.setTextColor(0xFFFFFFFF);
					stepText3.setTextColor(0xFFFFFFFF);
					stepIcon1
							.setBackgroundResource(R.drawable.gul_uncomplished);
					stepIcon2
							.setBackgroundResource(R.drawable.gul_uncomplished);
					stepIcon3
							.setBackgroundResource(R.drawable.gul_uncomplished);
					actionButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					stepLayout.setVisibility(View.VISIBLE);
					statusText.setText("正在修改金币...");
					scanLayout.setVisibility(View.VISIBLE);
					isUpdating = true;
					isSucceess = -1;
					cnt = 0;

					// 线程 修改金币
					new Thread() {
						@Override
						public void run() {
							if (crackGlu())
								isSucceess = 1;
							else
								isSucceess = 0;

						}
					}.start();

					// 线程 更新界面
					new Thread() {
						@Override
						public void run() {
							final SdkApp app = SdkApp.get();
							while (!isDestroyed && isUpdating) {
								try {
									Thread.sleep(80);
								} catch (InterruptedException e) {
								}
								handler.post(new Runnable() {
									@Override
									public void run() {

										scanLayout.removeAllViews();
										scanLayoutParams.topMargin = scanLayoutParams.topMargin
												+ app.getIntForScalX(20);
										if (scanLayoutParams.topMargin > app
												.getIntForScalX(179))
											scanLayoutParams.topMargin = -app
													.getIntForScalX(132);
										scan.setLayoutParams(scanLayoutParams);
										scanLayout.addView(scan);
										cnt++;
										switch (cnt) {
										case 10:
											stepIcon1
													.setBackgroundResource(R.drawable.glu_complished);
											stepText1
													.setTextColor(app
															.getColor(R.color.glu_button_blue));
											break;
										case 30:
											stepIcon2
													.setBackgroundResource(R.drawable.glu_complished);
											stepText2
													.setTextColor(app
															.getColor(R.color.glu_button_blue));
											break;
										case 70:
											stepIcon3
													.setBackgroundResource(R.drawable.glu_complished);
											stepText3
													.setTextColor(app
															.getColor(R.color.glu_button_blue));
											break;
										}
										if (cnt >= 75 && isSucceess != -1) {
											isUpdated = true;
											isUpdating = false;
											check();
										}
									}
								});
							}
						}
					}.start();
				}
			});
		}
	}

	private int cnt = 0;

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	private RelativeLayout getButton(int iconsrc, int iconwidth, int iconheight,
			String main, String sub) {
		SdkApp app = SdkApp.get();

		RelativeLayout b = new RelativeLayout(this);
		View icon = new View(this);
		icon.setBackgroundResource(iconsrc);
		RelativeLayout.LayoutParams lpi = new RelativeLayout.LayoutParams(
				iconwidth, iconheight);
		lpi.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpi.topMargin = app.getIntForScalX(16);
		if (iconheight == 44)
			lpi.topMargin += 2;
		b.addView(icon, lpi);

		TextView t1 = new TextView(this);
		t1.setGravity(Gravity.CENTER);
		t1.setSingleLine();
		t1.setTextSize(app.getTextSize(20));
		t1.setTextColor(app.getColor(R.color.glu_button_text_1));

		t1.setText(main);
		RelativeLayout.LayoutParams lpt1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpt1.topMargin = app.getIntForScalX(74);
		b.addView(t1, lpt1);

		TextView t2 = new TextView(this);
		t2.setSingleLine();
		t2.setGravity(Gravity.CENTER);
		t2.setTextSize(app.getTextSize(15));
		t2.setTextColor(app.getColor(R.color.glu_button_text_2));
		t2.setText(sub);
		RelativeLayout.LayoutParams lpt2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpt2.topMargin = app.getIntForScalX(104);
		b.addView(t2, lpt2);

		return b;
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
