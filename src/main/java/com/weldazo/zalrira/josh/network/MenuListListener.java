/*
 * Declares callbacks for delivering a string list or an error message.
 */
package com.weldazo.zalrira.josh.network;

import java.util.ArrayList;

public interface MenuListListener {
	void onMenuListCompleted(ArrayList<String> list);
	void onMenuListError(String result);
}
