/*
 * Declares one callback, getPicId, taking an int position.
 */
package com.pritabex;

public interface Picture_id_Listener {
    void getPicId(int pos);
}
