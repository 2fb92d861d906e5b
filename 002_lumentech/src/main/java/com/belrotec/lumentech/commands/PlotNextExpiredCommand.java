package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;

/**
 * Does not implement CommandExecutor; it only keeps the plugin reference.
 */
public class PlotNextExpiredCommand {

	private final LumenTech plugin;

	public PlotNextExpiredCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

}
