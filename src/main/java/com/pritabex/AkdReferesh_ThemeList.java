/*
 * Declares one callback, refreshList, taking an int position.
 */
package com.pritabex;

public interface AkdReferesh_ThemeList {
    void refreshList(int pos);
}
