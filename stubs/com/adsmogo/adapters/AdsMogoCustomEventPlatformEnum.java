// Stand-in for the AdsMogo SDK (missing here): ad platform kinds.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
	PLACEHOLDER
}
