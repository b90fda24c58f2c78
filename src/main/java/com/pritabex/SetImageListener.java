/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.pritabex;

public interface SetImageListener {
}
