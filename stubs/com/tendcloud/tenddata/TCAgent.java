// Stand-in for the TalkingData SDK (missing here): only logs.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
	public static void init(Context c) { Log.d("TCAgent", "init (stand-in, sends nothing)"); }
}
