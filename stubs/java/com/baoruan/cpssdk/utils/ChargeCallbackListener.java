/*
 * Stand-in for the LewanCps billing SDK (com.baoruan.cpssdk, a billing service that is not part of
 * this build).
 */
package com.baoruan.cpssdk.utils;

public interface ChargeCallbackListener {
	void onExit();
}
