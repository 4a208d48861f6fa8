package me.Telbeto.ColorMSG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

// The main file for the colormsg plugin
public class ColorMSG extends JavaPlugin implements Listener {

	// All the arraylists and hashmaps and stuff
	// The chat handler reads these two off the main thread, so they are concurrent maps
	public ConcurrentHashMap<Player, Boolean> iscolor = new ConcurrentHashMap<Player, Boolean>();
	/**
	 * Each player's selected Mode. Every online player holds one, so the chat handler reads its
	 * colors without a null check once color chat is on.
	 */
	public ConcurrentHashMap<Player, Mode> playerMode = new ConcurrentHashMap<Player, Mode>();
	public ArrayList<Mode> modes = new ArrayList<Mode>();

	/**
	 * The "modes" section of the config is read here and in every command that lists or reloads
	 * modes.
	 */
	public void onEnable() {
		// Save the default config and then reload it after to make sure it is setup
		saveDefaultConfig();
		// The config is written back and re-read so that getConfig() matches the file before
		// assignModes() reads it.
		saveConfig();
		reloadConfig();

		// Calls the assignModes() method to load the available modes
		assignModes();

		// Declares all online players as having color chat disabled
		for(Player pl : Bukkit.getOnlinePlayers()) {

			// Players already online at enable time, such as after a reload, fire no join event,
			// so they are registered here.
			iscolor.put(pl, false);

		}

		// Declares all online players as being in the default mode!! THIS IS IMPORTANT
		for(Player pl : Bukkit.getOnlinePlayers()) {

			// The first key under "modes" in the config is the default mode. The config must list
			// at least one mode, or get(0) throws.
			playerMode.put(pl, modes.get(0));

		}

		// Registers event
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public void onDisable() {

		// Saves the default config if missing and clears all the arraylists and hashmaps
		saveDefaultConfig();
		// Player objects are held as keys, so the maps are emptied when the plugin stops.
		iscolor.clear();
		playerMode.clear();
		modes.clear();

	}

	// When a player joins, put them in the iscolor hashmap with color chat disabled and in the default mode
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		iscolor.put(player, false);
		playerMode.put(player, modes.get(0));
	}

	// When a player quits, remove them from the said hashmaps to avoid duplicates and freakouts
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {

		Player player = event.getPlayer();
		iscolor.remove(player);
		playerMode.remove(player);
	}

	// This is where it all comes together, this is where the commands are executed
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The commands are written for players, so the console and command blocks are refused
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;

		// Checks whether or not the command is colormsg
		if(cmd.getName().equalsIgnoreCase("colormsg")) {

			// Check if the player has permission
			if(!(player.hasPermission("colormsg.use"))) {
				player.sendMessage(ChatColor.RED + "You do not have permission for this!");
				// Returning false makes Bukkit also print the command's usage text.
				return false;

			}

			// Checks if the command is Default
			if(args.length == 0) {
				player.sendMessage(ChatColor.RED + "C" + ChatColor.GOLD + "o" + ChatColor.YELLOW + "l" + ChatColor.GREEN + "o" + ChatColor.BLUE + "r" + ChatColor.RED + " chat! Developed and tested by " + "ExampleDev. Type /cmsg help for a list of commands!");
				return true;

			// Checks if the command is help
			}else if(args[0].equalsIgnoreCase("help")) {

				// Displays a list of commands and what they do
				player.sendMessage(ChatColor.AQUA + "----------" + ChatColor.BLUE + "colormsg Help" + ChatColor.AQUA + "---------");

				player.sendMessage(ChatColor.RED + "/" + ChatColor.GOLD + "colormsg" + ChatColor.YELLOW + " - Default colormsg command!");

				player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "colormsg" + ChatColor.RED + " help" + ChatColor.GOLD + " - Displays this!");

				player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "colormsg" + ChatColor.GOLD + " toggle" + ChatColor.YELLOW + " - Toggles colormsg!");

				player.sendMessage(ChatColor.RED + "/" + ChatColor.GOLD + "colormsg" + ChatColor.YELLOW + " mode" + ChatColor.RED + " [mode]" + ChatColor.GOLD + " - Changes your chat mode!");

				player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "colormsg" + ChatColor.RED + " modes" + ChatColor.GOLD + " - Displays a list of modes!");

				player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "colormsg" + ChatColor.GOLD + " add" + ChatColor.YELLOW + " [name]" + ChatColor.RED + " [colors (not & codes)]" + ChatColor.GOLD + " - Adds a new mode with the given colors in order!");

				player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "colormsg" + ChatColor.GOLD + " remove" + ChatColor.YELLOW + " [mode]" + ChatColor.RED + " - Removes the given mode!");

				player.sendMessage(ChatColor.RED + "Other colormsg aliases...");

				player.sendMessage(ChatColor.GOLD + "/cmsg");

				return true;

			// Checks if the command is toggle, can accept "toggle", "togg" and "t" as arguments
			}else if(args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("togg") || args[0].equalsIgnoreCase("t")) {

				try {

					// If the player is enabled chat mode
					if(iscolor.get(player)) {

						// Replace the value of iscolor and disable color mode
						iscolor.remove(player);
						iscolor.put(player, false);

						// Note to player
						player.sendMessage(ChatColor.YELLOW + "colormsg disabled!");
						return true;
					}else {

						// Replace the value of iscolor and enable color mode
						iscolor.remove(player);
						iscolor.put(player, true);

						// Note to player
						player.sendMessage(ChatColor.YELLOW + "colormsg enabled!");
						return true;
					}

				// A nullpointer exception here means the player has no entry in iscolor
				}catch(Exception e) {

					player.sendMessage(ChatColor.RED + "You are not in any mode!");
					return true;
				}

			// Checks if the command is modes
			}else if(args[0].equalsIgnoreCase("modes")) {

				// Gets a list of the mode names in the config and sends them to the player
				player.sendMessage(ChatColor.RED + "...Chat Modes...");

				// Gets all the keys at "modes", which is the configuration section
				for (String key : getConfig().getConfigurationSection("modes").getKeys(false))

					player.sendMessage(ChatColor.YELLOW + key);
				return true;

			// Checks if command is mode
			}else if(args[0].equalsIgnoreCase("mode")) {

				// args[0] is already known to exist here, so this means a mode name was given in
				// args[1].
				if(args.length != 1){

					// Finds the mode with the given name
					for(int i = 0; i < modes.size(); i++) {

						Mode mode = modes.get(i);

						// Names are compared ignoring case, and the first matching mode in list
						// order wins.
						if(mode.getName().equalsIgnoreCase(args[1])) {

							// Player's mode is changed
							playerMode.remove(player);
							playerMode.put(player, mode);

							// Note to player
							player.sendMessage(ChatColor.YELLOW + "You are now in mode : " + mode.getName());

							return true;
						}

					}

					// If the mode cannot be found, tell the player
					player.sendMessage(ChatColor.RED + "No such mode!");

					return true;

				}else {

					// If they dont specify a mode, tell the player
					player.sendMessage(ChatColor.RED + "Please specify a mode! Type /colormsg modes for a list of modes!");
					return true;
				}

			//If the player doesn't have the colormsg.admin permission, they can't add or remove modes
			}else if(!(player.hasPermission("colormsg.admin"))){

				player.sendMessage(ChatColor.RED + "You do not have permission for this admin tool!");
				return true;

			}else if(args[0].equalsIgnoreCase("add")) {

				// Needs a name and at least one color
				if(args.length >= 3) {

					// Creates a new arraylist called colorsInMode
					List<String> colorsInMode = new ArrayList<String>();

					// Adds a default to the path given
					getConfig().addDefault("modes." + args[1], null);
					// Clearing the path first means adding an existing name replaces its old color
					// list.
					getConfig().set("modes." + args[1], null);

					// Cycles through each of the string arguments from 2 (after the name) to the end of the command
					for(int i = 0; i <= (args.length - 3); i++) {

						// Adds the strings to colorsInMode
						colorsInMode.add(args[i + 2]);
					}

					// Sets the pathway to the arraylist we created containing all the colors
					getConfig().set("modes." + args[1], colorsInMode);
					saveConfig();
					reloadConfig();
					// modes is emptied before assignModes() refills it. Mode objects already held in
					// playerMode stay as they are.
					modes.clear();
					assignModes();

					player.sendMessage(ChatColor.YELLOW + "Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been added!");
					return true;
				}else {
					player.sendMessage(ChatColor.RED + "Invavlid arguments!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("delete")) {

				// Makes sure a mode was given
				if(args.length != 1) {

					// Checks if there is anything in this pathway
					if(getConfig().contains("modes." + args[1])) {

						// Sets the path to nothing
						getConfig().set("modes." + args[1], null);
						player.sendMessage(ChatColor.YELLOW + "Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been removed!");
						saveConfig();
						reloadConfig();
						// The mode list and all player state are rebuilt. Every online player ends
						// with color chat off in the default mode.
						modes.clear();
						iscolor.clear();
						playerMode.clear();
						assignModes();

						for(Player pl : Bukkit.getOnlinePlayers()) {

							playerMode.put(pl, modes.get(0));

						}

						for(Player pl : Bukkit.getOnlinePlayers()) {

							iscolor.put(pl, false);

						}

						return true;
					}else {
						player.sendMessage(ChatColor.RED + "No such mode!");
						return true;
					}
				}else {
					player.sendMessage(ChatColor.RED + "Please specify a mode to remove!");
					return true;
				}
			}else {
				player.sendMessage(ChatColor.RED + "Unknown command, type /colormsg help for a list of commands!");
			}
		}
		// Reached for unknown subcommands and for other commands, so Bukkit prints the usage text.
		return false;
	}

	/**
	 * HIGHEST runs after lower-priority listeners, so the recoloring applies to the message as
	 * they left it. This event can fire off the main server thread.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChatEvent(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();

		// If they have no entry in iscolor, return
		if(iscolor.get(player) == null) {
			// This check is needed because unboxing a missing entry in the next check would throw.
			return;
		}

		// if they are false, return
		if(!(iscolor.get(player))) {
			return;
		}

		// Permission check to save compute time
		if(!(player.hasPermission("colormsg.use") || player.hasPermission("colormsg.admin") || player.isOp())) {
			return;
		}

		String newMessage = "";
		// Starting at -1 makes the first non-space character use colors[0]. With [RED, GOLD], "hi
		// yo" becomes RED h, GOLD i, space, RED y, GOLD o. Spaces do not advance the color.
		int colorIndex = -1;

		// hand over the data to reduce time, avoids having to extract it many times
		ChatColor[] colors = playerMode.get(player).getColors();

		// A mode whose color names all matched nothing has no colors, so the message stays as it is
		if(colors.length == 0) {
			return;
		}

		// Cycles through the event's text and adds the colors
		for(int i = 0; i < event.getMessage().length(); i++) {


				// Declares the character for the position "i" as either a space or the colored char
				if(event.getMessage().substring(i, i + 1).equals(" ")) {

					// Spaces are kept uncolored
					newMessage += " ";

				}else {

					// Advances the color index to move on the color and then checks if the new color does not exist,
					// resets the color index
					colorIndex++;
					// This wraps back to the first color after the last one.
					if(colorIndex == colors.length) {
						colorIndex = 0;
					}

					// Adds the colors to the words
					newMessage += colors[colorIndex] + event.getMessage().substring(i, i + 1);

				}



		}

		event.setMessage(newMessage);
	}

	public void assignModes() {

		// Creates a Mode for each key in the modes section of the config
		// Keys are added in config order, which sets which mode is index 0, the default.
		for(String key : getConfig().getConfigurationSection("modes").getKeys(false)) {
			modes.add(new Mode(this, key));

		}

	}
}
