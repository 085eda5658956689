// Stand-in for the Bukkit API (see README.md): only what this project calls.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	/** The owner, the plug-in itself, runs the command until another executor is set. */
	public PluginCommand(String name, CommandExecutor owner) {
		super(name);
		executor = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
