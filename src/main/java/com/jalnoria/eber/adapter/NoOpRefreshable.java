/*
 * Implements Refreshable with an empty body and adds no state or behaviour.
 */
package com.jalnoria.eber.adapter;

import com.jalnoria.eber.listeners.Refreshable;

public class NoOpRefreshable implements Refreshable {
}
