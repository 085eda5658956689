// Stand-in for the Bukkit API (see README.md): only what this project calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	boolean isOp();

	void kickPlayer(String reason);
}
