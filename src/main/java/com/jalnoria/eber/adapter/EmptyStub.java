/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnoria.eber.adapter;

class EmptyStub {
}
