package com.jalnoria.eber.utils;

/**
 * Empty subclass; it adds no behaviour of its own beyond the base class it extends.
 */
public class EberAppGlideModule extends c.b.a.d.a_2 {
}
