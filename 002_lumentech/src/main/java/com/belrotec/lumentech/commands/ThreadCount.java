package com.belrotec.lumentech.commands;

import java.util.Comparator;

/**
 * A plugin's name and its number of pending scheduler tasks. As a Comparator it sorts the
 * largest count first.
 */
public class ThreadCount implements Comparator<ThreadCount> {

	final String name;
	final int count;

	public ThreadCount(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public int compare(ThreadCount a, ThreadCount b) {
		return Integer.compare(b.count, a.count);
	}
}
