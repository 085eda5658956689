/*
 * Drives the plug-in end to end: each test builds a fresh Server on the compiled classes, feeds it
 * console lines, and asserts on the text that was printed. The Server prefixes each message with
 * its receiver, as [to NAME], [kick NAME] or [motd], so the assertions match on those prefixes.
 * The out buffer is shared by load and run: after start() it still holds the enable output, and
 * run() clears it so that each call sees only its own lines.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through main.Main, loaded by the stand-in server from the real plugin.yml. */
class MainTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The Server puts the data folder beside the loaded path and names it after the plug-in, so
	 * loading target/classes makes config.yml land here.
	 */
	private final Path config = Path.of("target/ServerControl/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Deleting the file first makes onEnable write config.yml from the defaults, so edits made
		// by one test do not carry into the next.
		Files.deleteIfExists(config);
		load(new File("target/classes"));
	}

	/** A new stand-in server, with the plug-in at path loaded and enabled. */
	private void load(File path) throws Exception {
		// Each Server sets itself as the static Bukkit server, which JavaPlugin reads while it is
		// built, so a new one per load keeps players and commands from leaking between tests.
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(path);
	}

	/** Carries out console lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enableShowsBannerAndWritesConfig() throws Exception {
		// No run() has been called yet, so out still holds what onEnable printed during start().
		String banner = out.toString(StandardCharsets.UTF_8);
		assertTrue(banner.contains("~~~~~~~~Version 1.0~~~~~~~~") && banner.contains("ENABLED"));
		assertTrue(Files.readString(config).contains("work: '&cWork in progress. Come back later.'"));
	}

	@Test
	void controlShowsHelpAndReloadsConfig() throws Exception {
		assertTrue(run("control").contains("[to CONSOLE] §bServer Control §4<<IN BETA>>"));
		// The file is changed on disk, so the motd only changes if the reload reads the file again
		// instead of reusing the cached config.
		Files.writeString(config, Files.readString(config).replace("Welcome to the server!", "Edited"));
		String said = run("control reload", "ping");
		assertTrue(said.contains("Configuration Reloaded") && said.contains("[motd] §aEdited"));
	}

	@Test
	void controlRefusesOtherArgumentsAndNonHolders() throws Exception {
		assertTrue(run("control foo").contains("No other arguments allowed"));
		// An empty result also shows that an ordinary player's join prints nothing.
		assertEquals("", run("join Alice", "as Alice control"));
	}

	@Test
	void warnTellsTargetSenderAndEveryone() throws Exception {
		String said = run("join Alice", "join Bob", "as Alice warn Bob spamming chat");
		assertTrue(said.contains("[to Bob] §6[§4Punishment§6] §rYou have been warned by Alice for §cspamming chat"));
		assertTrue(said.contains("[to Alice] §d[ServerControl] §rYou have warned Bob"));
		// The broadcast reaches each online player and then the console.
		for (String name : new String[] { "Alice", "Bob", "CONSOLE" }) {
			assertTrue(said.contains("[to " + name + "] §6[§4Punishment§6] §aAlice has warned Bob for §cspamming chat"));
		}
	}

	@Test
	void warnNeedsAnOnlineTargetAndArguments() throws Exception {
		assertTrue(run("warn Nobody x").contains("Nobody§c Is not online or does not exsist."));
		assertTrue(run("warn").contains("Usage /warn <username> <warning>"));
	}

	@Test
	void workOnKicksNonStaffAndOffEndsIt() throws Exception {
		// An op holds every permission that is not set otherwise, while servercontrol.bypass
		// grants just that one, and either is enough to stay on.
		String said = run("join Alice", "join Boss op", "join Helper servercontrol.bypass", "work on");
		assertTrue(said.contains("[kick Alice] §cServer Workmode Enabled."));
		assertFalse(said.contains("[kick Boss]") || said.contains("[kick Helper]"));
		String enabled = "[to CONSOLE] §d[ServerControl] §7Work mode Enabled!";
		// An indexOf equal to lastIndexOf proves the line appears exactly once.
		assertTrue(said.contains(enabled) && said.indexOf(enabled) == said.lastIndexOf(enabled));
		assertTrue(run("work off").contains("[to Boss] §d[ServerControl] Work Completed!"));
		assertFalse(run("join Alice").contains("[kick"));
	}

	@Test
	void workNeedsAnArgumentAndPermission() throws Exception {
		assertTrue(run("work").contains("Usage <on/off>"));
		// The later join going unkicked shows that the player's attempt left work mode off.
		assertEquals("", run("join Alice", "as Alice work on", "as Alice work", "join Bob"));
	}

	@Test
	void joiningInWorkModeIsKickedWithoutBypass() throws Exception {
		// The -servercontrol.bypass flag stores that permission as false, which overrides op, so
		// Eve is kicked despite being an op.
		String said = run("work on", "join Dan", "join Helper servercontrol.bypass", "join Eve op -servercontrol.bypass");
		assertTrue(said.contains("[kick Dan] Failed to login: Work in progress.") && said.contains("[kick Eve]"));
		assertFalse(said.contains("[kick Helper]"));
	}

	@Test
	void pingFollowsWorkMode() throws Exception {
		assertTrue(run("ping").contains("[motd] §aWelcome to the server!"));
		assertTrue(run("work on", "ping").contains("[motd] §cWork in progress. Come back later."));
	}

	@Test
	void marloweIsWelcomedBack() throws Exception {
		assertTrue(run("join marlowe77").contains("[to marlowe77] §d[ServerControl] §bWelcome back marlowe77"));
		assertEquals("", run("join Alice"));
	}

	@Test
	void splitCopyEnablesAndKeepsWorkMode() throws Exception {
		// This folder holds only a plugin.yml. Its main class is found through the parent class
		// loader, and its data folder is still target/ServerControl.
		Path split = Files.createDirectories(Path.of("target/split"));
		Files.writeString(split.resolve("plugin.yml"), "name: ServerControl\nmain: lorrenor.Main\ncommands: {control: {}, warn: {}, work: {}}");
		load(split.toFile());
		// The bare work line after work on must leave work mode on, as the later motd and kick
		// show.
		String said = run("join Helper servercontrol.bypass", "work on", "work", "ping", "join Dan");
		assertFalse(said.contains("[kick Helper]"));
		assertTrue(said.contains("[motd] §cWork in progress.") && said.contains("[kick Dan] Failed to login"));
	}

	@Test
	void stopShowsDisabledBanner() throws Exception {
		// This clears the enable output so that only what onDisable prints is checked.
		out.reset();
		server.stop();
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("---------DISABLED-----------"));
	}
}
