// Stand-in for the Umeng update SDK (missing here): never finds an update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context c) { Log.d("UmengUpdateAgent", "no update (stand-in)"); }

	public static void setUpdateCheckConfig(boolean check) {}
}
