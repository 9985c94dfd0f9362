/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this build): it shows
 * the GL view that the game would render into, and nothing is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.addView(new Cocos2dxGLSurfaceView(this));
		setContentView(frame);
	}
}
