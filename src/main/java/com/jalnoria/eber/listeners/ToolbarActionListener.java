/*
 * Declares no methods; implementing it adds the type and nothing else.
 */
package com.jalnoria.eber.listeners;

public interface ToolbarActionListener {

}
