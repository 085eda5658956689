// Stand-in for the game server (see README.md): not the real host, only enough of one to load this
// plug-in from its plugin.yml and drive it from console lines. Every message is printed with whom it reached.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final List<Player> players = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new Sender("CONSOLE", true);
	private JavaPlugin plugin;
	/** The name and data folder of the plug-in being created, for the JavaPlugin constructor. */
	public String loadingName;
	public File loadingFolder;

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
	}

	/** Start: java -jar bukkit-stand-in.jar PLUGIN_JAR, then console lines on standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && server.console(line); line = in.readLine()) {
		}
		server.stop();
	}

	/** Loads a plug-in jar or classes folder: its plugin.yml, its main class, its commands, then onEnable(). */
	@SuppressWarnings("unchecked")
	public void load(File path) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { path.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		loadingName = (String) description.get("name");
		loadingFolder = new File(path.getAbsoluteFile().getParentFile(), loadingName);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name, new PluginCommand(name, plugin));
		}
		plugin.onEnable();
	}

	/** The loading plug-in's name: like the real host, it refuses a second plug-in object once one is made. */
	public String initialize() {
		if (plugin != null) {
			throw new IllegalStateException("Plugin already initialized!");
		}
		return loadingName;
	}

	/** Carries out one console line; false once it is stop. */
	public boolean console(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "":
			break;
		case "stop":
			return false;
		case "join":
			Sender player = new Sender(words[1], false);
			for (String word : Arrays.copyOfRange(words, 2, words.length)) {
				if (word.equals("op")) {
					player.op = true;
				} else {
					player.permissions.put(word.replaceFirst("^-", ""), !word.startsWith("-"));
				}
			}
			players.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "ping":
			ServerListPingEvent ping = new ServerListPingEvent("A stand-in server");
			pluginManager.callEvent(ping);
			log("[motd] " + ping.getMotd());
			break;
		case "as":
			Player sender = getPlayer(words[1]);
			if (sender == null) {
				log(words[1] + " is not online");
			} else {
				dispatch(sender, Arrays.copyOfRange(words, 2, words.length));
			}
			break;
		default:
			dispatch(console, words);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "");
		PluginCommand command = getCommand(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public void log(String line) {
		out.println(line);
	}

	/** A copy, so that a plug-in may kick players while it walks them. */
	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	public Player getPlayer(String name) {
		return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public void broadcastMessage(String message) {
		players.forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/** The console, or a player: ops hold every permission not set otherwise. */
	private class Sender implements Player {
		private final String name;
		private boolean op;
		private final Map<String, Boolean> permissions = new HashMap<>();

		Sender(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public void sendMessage(String message) {
			log("[to " + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return permissions.getOrDefault(permission, op);
		}

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return op;
		}

		public void kickPlayer(String reason) {
			players.remove(this);
			log("[kick " + name + "] " + reason);
		}
	}
}
