/*
 * Drives the ColorMSG plug-in end to end. Each test builds a fresh server over a temporary plugins
 * folder, feeds it console lines and compares the printed text, including chat colour codes,
 * against exact expected strings. Setup joins Ann as op and Bob with only colormsg.use, so tests
 * use Ann for admin commands and Bob for ordinary ones. Some tests also read the saved config.yml
 * or the plug-in's maps directly.
 */
package me.Telbeto.ColorMSG;

import static org.bukkit.ChatColor.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Each test runs the plug-in in the stand-in server, loaded as that server loads it, and types console lines
class ColorMSGTest {

	/**
	 * JUnit gives each test a new empty folder, so config.yml is copied afresh and no test sees
	 * modes that another test added or removed.
	 */
	@TempDir
	File plugins;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// UTF-8 with autoflush keeps the § colour codes byte-exact for comparison. The constructor
		// already enables the plug-in, so config.yml exists once this returns.
		server = new StandInServer(getClass().getClassLoader(), plugins, new PrintStream(output, true, StandardCharsets.UTF_8));
		type("join Ann op", "join Bob colormsg.use");
	}

	// Types the lines and gives back what the server printed for them
	String type(String... lines) {
		// Resetting first means the result holds only these lines' output, not the joins from
		// start() or earlier calls.
		output.reset();
		for(String line : lines) {
			server.line(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	String config() throws Exception {
		return Files.readString(new File(plugins, "ColorMSG/config.yml").toPath());
	}

	@Test
	void enableCopiesConfigAndModesListsItInFileOrder() throws Exception {
		assertTrue(config().contains("ocean:\n  - DARK_BLUE\n  - BLUE\n  - AQUA"));
		// Modes must be listed in the config file's key order, rainbow before ocean.
		assertEquals("[to Bob] " + RED + "...Chat Modes...\n[to Bob] " + YELLOW + "rainbow\n[to Bob] " + YELLOW + "ocean\n", type("Bob /cmsg modes"));
	}

	@Test
	void rejoinStartsWithColorOffInDefaultMode() {
		assertTrue(type("Bob /cmsg mode ocean", "Bob /cmsg t").endsWith("colormsg enabled!\n"));
		type("quit Bob");
		// With Ann still online and Bob gone, exactly one entry is expected to remain.
		assertEquals(1, ((ColorMSG) server.getPlugin()).iscolor.size());
		// On rejoin, colour is off and the mode is back to the rainbow colours (red, gold), not
		// ocean.
		assertEquals("<Bob> hi\n[to Bob] " + YELLOW + "colormsg enabled!\n<Bob> " + RED + "h" + GOLD + "i\n", type("join Bob colormsg.use", "Bob hi", "Bob /cmsg t", "Bob hi"));
	}

	@Test
	void greetingHelpAndRefusals() {
		assertTrue(type("Bob /colormsg", "Bob /cmsg").matches("(\\[to Bob] .*Developed and tested by ExampleDev.*\n){2}"));
		assertTrue(type("Bob /cmsg help").startsWith("[to Bob] " + AQUA + "----------" + BLUE + "colormsg Help"));
		assertEquals("[to Cid] " + RED + "You do not have permission for this!\n[to Cid] /cmsg [help|toggle|modes|mode|add|remove]\n", type("join Cid", "Cid /cmsg"));
		assertTrue(type("Ann /cmsg bogus").endsWith("Unknown command, type /colormsg help for a list of commands!\n[to Ann] /cmsg [help|toggle|modes|mode|add|remove]\n"));
		assertTrue(type("Bob /cmsg add sky red").contains("You do not have permission for this admin tool!"));
		assertEquals("[to console] " + RED + "Only players can use this command!\n", type("/cmsg modes"));
	}

	@Test
	void toggleColorsEachLetterInTurn() {
		assertTrue(type("Bob /cmsg t").contains("colormsg enabled!"));
		// Each letter gets its own code, the space gets none, and "t" starts again at red.
		assertEquals("<Bob> " + RED + "h" + GOLD + "e" + YELLOW + "l" + GREEN + "l" + BLUE + "o " + RED + "t" + GOLD + "h" + YELLOW + "e" + GREEN + "r" + BLUE + "e\n", type("Bob hello there"));
		assertTrue(type("Bob /cmsg togg").contains("colormsg disabled!"));
		assertEquals("<Bob> hello there\n", type("Bob hello there"));
		assertTrue(type("Bob /cmsg toggle").contains("colormsg enabled!"));
	}

	@Test
	void modeSelectsByNameInAnyCase() {
		assertTrue(type("Bob /cmsg mode OCEAN").contains("You are now in mode : ocean"));
		// The split drops the toggle reply and keeps only the chat line.
		assertEquals("<Bob> " + DARK_BLUE + "h" + BLUE + "i\n", type("Bob /cmsg t", "Bob hi").split("\n", 2)[1]);
		assertTrue(type("Bob /cmsg mode sky").contains("No such mode!"));
		assertTrue(type("Bob /cmsg mode").contains("Please specify a mode!"));
	}

	@Test
	void addStoresColorsOnlyAndRedefines() throws Exception {
		assertTrue(type("Ann /cmsg add fire red gold").contains("Mode " + GOLD + "fire" + YELLOW + " has been added!"));
		// Colour names are saved as typed, in lower case.
		assertTrue(config().endsWith("fire:\n  - red\n  - gold\n"));
		assertTrue(type("Ann /cmsg mode fire", "Ann /cmsg t", "Ann hi yo").endsWith("<Ann> " + RED + "h" + GOLD + "i " + RED + "y" + GOLD + "o\n"));
		// Adding an existing name replaces its colours, so fire now holds only blue and both
		// letters are blue.
		assertTrue(type("Ann /cmsg add fire blue", "Ann /cmsg mode fire", "Ann hi").endsWith("<Ann> " + BLUE + "h" + BLUE + "i\n"));
		// A word that is not a colour is not saved as a colour, so the message stays plain.
		assertTrue(type("Ann /cmsg add dull pink", "Ann /cmsg mode dull", "Ann hi").endsWith("mode : dull\n<Ann> hi\n"));
		// The expected text copies the plug-in's spelling exactly.
		assertTrue(type("Ann /cmsg add sky").contains("Invavlid arguments!"));
	}

	@Test
	void removeResetsPlayersToDefaultMode() throws Exception {
		type("Ann /cmsg add fire red", "Bob /cmsg mode fire", "Bob /cmsg t");
		assertTrue(type("Ann /cmsg remove fire").contains("has been removed!"));
		assertFalse(config().contains("fire") || type("Bob /cmsg modes").contains("fire"));
		// Removing Bob's mode also turned his colour off, although he had toggled it on.
		assertEquals("<Bob> hi\n", type("Bob hi"));
		assertEquals("<Bob> " + RED + "h" + GOLD + "i\n", type("Bob /cmsg t", "Bob hi").split("\n", 2)[1]);
		// "del" and "delete" reach the same remove command.
		assertTrue(type("Ann /cmsg del sky").contains("No such mode!"));
		assertTrue(type("Ann /cmsg delete").contains("Please specify a mode to remove!"));
	}

	@Test
	void stopEmptiesTheMaps() {
		ColorMSG plugin = (ColorMSG) server.getPlugin();
		assertFalse(plugin.iscolor.isEmpty());
		type("stop");
		assertTrue(plugin.iscolor.isEmpty() && plugin.playerMode.isEmpty() && plugin.modes.isEmpty());
	}
}
