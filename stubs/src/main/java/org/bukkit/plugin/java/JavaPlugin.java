// Stand-in for the Bukkit API (see README.md): only what this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin implements CommandExecutor {
	// Set before any field of the plug-in's own class, which may already call getConfig().
	private final Server server = Bukkit.getServer();
	private final String name = server.initialize();
	private final File configFile = new File(server.loadingFolder, "config.yml");
	private final Logger logger = new Logger(name, null) {
		@Override
		public void log(LogRecord record) {
			server.log("[" + name + "] " + record.getMessage());
		}
	};
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** The data folder's config.yml over the defaults in the plug-in's own config.yml. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	public void saveConfig() {
		getConfig().save();
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		return server.getCommand(name);
	}

	public Server getServer() {
		return server;
	}
}
