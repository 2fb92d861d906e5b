/*
 * Keeps the plugin instance it is constructed with and registers no command handling.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;

public class ACSPCommand {

	private final LumenTech plugin;

	public ACSPCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

}
