// Stand-in for the iFlytek ad SDK (missing here): an ad error (never raised here).
package com.iflytek.voiceads;

public class AdError {
}
