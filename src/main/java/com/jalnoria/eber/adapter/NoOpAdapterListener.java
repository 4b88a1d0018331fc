package com.jalnoria.eber.adapter;

import com.jalnoria.eber.interfaces.AdapterListener;

public class NoOpAdapterListener implements AdapterListener {
}
