/*
 * Callbacks a host activity provides so the PIN fragments can switch screens, set the title, show
 * progress or results, and drive its one shared action button.
 */
package com.cyrenex.store.pinRelatedUI;

import android.widget.Button;

public interface PinActionsListener {
	void onRemoveOptionClicked();
	void onChangeOptionClicked();
	
	void setTitle(int textResourceId);
	void showProgressBar(boolean flag, String message);
	void showResult(String message);
	
	Button getActionButton();
}
