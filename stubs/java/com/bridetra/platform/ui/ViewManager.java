/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui;

import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;

import java.util.LinkedList;

/** The container's stack of screens; the top one is shown and hears the controller's events. */
public class ViewManager {
	private final DKContainerActivity activity;
	private final LinkedList<Screen> stack = new LinkedList<Screen>();

	ViewManager(DKContainerActivity activity) {
		this.activity = activity;
	}

	void show(ViewType type, Object data) {
		Screen screen = Screens.create(activity, type, data);
		stack.push(screen);
		activity.setContentView(screen);
	}

	public ViewType current() {
		return stack.isEmpty() ? null : stack.peek().type;
	}

	boolean back() {
		if (!stack.isEmpty()) stack.pop();
		if (stack.isEmpty()) return false;
		activity.setContentView(stack.peek());
		return true;
	}

	void clear() {
		stack.clear();
	}

	public void closeViews() {
		for (Screen screen : stack) {
			if (screen.onClose != null) screen.onClose.run();
		}
		stack.clear();
	}

	/** A failed or needed login with no screen up (auto-login) brings the login screen. */
	public void onEvent(EventType type, Object data) {
		if (stack.isEmpty() && (type == EventType.ET_LoginFailed || type == EventType.ET_NeedLogin)) {
			show(ViewType.VT_UserLoginView, data);
		} else if (!stack.isEmpty() && stack.peek().handler != null) {
			stack.peek().handler.onEvent(type, data);
		}
	}
}
