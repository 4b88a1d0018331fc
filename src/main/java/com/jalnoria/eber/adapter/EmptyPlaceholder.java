/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnoria.eber.adapter;

class EmptyPlaceholder {
}
