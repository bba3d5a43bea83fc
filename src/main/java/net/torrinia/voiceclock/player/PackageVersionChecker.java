/*
 * Looks up the version code of an installed package by exact package name and returns -1 when no
 * installed package matches.
 */
package net.torrinia.voiceclock.player;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public final class PackageVersionChecker{
	private Context context = null;
	public PackageVersionChecker(Context context) {
		this.context=context;
	}
    public final int getVersionCode(String pkgName) {
      // Scans the whole installed-package list in order and returns at the first name match.
      List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if(p.packageName.equals(pkgName))                 	                
            	return p.versionCode;
        }
        return -1;
    }
}
