/*
 * Callback contract for switching between integer-identified pages, optionally with extras,
 * clearing a page, or going back.
 */
package app.velvoria.hookup.basic.settings.listener;

import android.os.Bundle;

public interface OnPageChangeListener {
	void onPageChange(int currPageId, int targetPageId);

	void onPageChange(int currPageId, int targetPageId, Bundle extras);

	void clearPage(int pageId);

	void back();
}
