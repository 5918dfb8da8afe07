/*
 * Reuses the list page to show the labels of installed packages whose names start with "com.glu",
 * or a single placeholder row when there are none.
 */
package com.elrino.crack;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed Glu games (packages named com.glu...), in GameListActivity's screen.
 */
public class InstallGameListActivity extends GameListActivity {
	@Override
	protected String getTitleText() {
		return "已安装的Glu游戏";
	}

	@Override
	protected List<String> getNames() {
		PackageManager pm = getPackageManager();
		List<String> names = new ArrayList<String>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (info.packageName.startsWith("com.glu")) {
				names.add(pm.getApplicationLabel(info).toString());
			}
		}
		// The placeholder row keeps the list from being empty; it is just another name in the
		// adapter.
		if (names.isEmpty()) {
			names.add("你还没有安装Glu游戏");
		}
		return names;
	}
}
