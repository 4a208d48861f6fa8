/*
 * The stand-in server: it does a Minecraft server's part for one plug-in and no more. It reads the
 * plug-in's plugin.yml, loads its main class, gives it the data folder plugins/<name>/ and enables
 * it, then takes console lines:
 *   join NAME [op] [permission ...]   a player joins; op grants every permission
 *   quit NAME                         the player leaves
 *   NAME /label args...               the player runs a command
 *   NAME any text                     the player chats; printed as "<NAME> message"
 *   /label args...                    the console runs a command
 *   stop                              disables the plug-in (so does the end of input)
 * Every message sent to a player prints as "[to NAME] message", and to the console as "[to console] message".
 * Run: java -jar bukkit-standin-1.0.jar <plug-in jar>
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final PrintStream out;
	private final PluginManager pluginManager;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public StandInServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		pluginManager = new PluginManager(out);
		Map<String, Object> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		for(Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Map<String, Object> details = entry.getValue() == null ? Map.of() : entry.getValue();
			Command command = new Command(entry.getKey(), (String) details.getOrDefault("usage", "/<command>"));
			commands.put(entry.getKey().toLowerCase(), command);
			for(Object alias : (List<Object>) details.getOrDefault("aliases", List.of())) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		Bukkit.setServer(this);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")), loader);
		plugin.onEnable();
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	// Takes one console line; false once the server has stopped. What the plug-in throws is logged.
	public boolean line(String line) {
		String[] words = line.split(" ");
		Player player = players.get(words[0]);
		try {
			if(line.equals("stop")) {
				plugin.onDisable();
				return false;
			}else if(words[0].equals("join") && words.length > 1) {
				Set<String> permissions = new HashSet<String>(Arrays.asList(words).subList(2, words.length));
				players.put(words[1], new ConsolePlayer(words[1], permissions.contains("op"), permissions));
				pluginManager.callEvent(new PlayerJoinEvent(players.get(words[1])));
			}else if(words[0].equals("quit") && words.length > 1 && players.containsKey(words[1])) {
				pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
				players.remove(words[1]);
			}else if(line.startsWith("/")) {
				command(new Console(), words, 0);
			}else if(player == null || words.length == 1) {
				out.println("No such player or line: " + line);
			}else if(words[1].startsWith("/")) {
				command(player, words, 1);
			}else {
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, line.substring(words[0].length() + 1));
				pluginManager.callEvent(chat);
				out.println("<" + words[0] + "> " + chat.getMessage());
			}
		}catch(RuntimeException e) {
			e.printStackTrace(out);
		}
		return true;
	}

	// words[at] is "/label", the arguments follow it
	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Command command = commands.get(label.toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		}else if(!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	// The server console, which holds every permission
	private class Console implements CommandSender {

		public void sendMessage(String message) {
			out.println("[to console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	}

	private class ConsolePlayer implements Player {

		private final String name;
		private final boolean op;
		private final Set<String> permissions;

		ConsolePlayer(String name, boolean op, Set<String> permissions) {
			this.name = name;
			this.op = op;
			this.permissions = permissions;
		}

		public void sendMessage(String message) {
			out.println("[to " + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return op || permissions.contains(permission);
		}

		public boolean isOp() {
			return op;
		}
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		ClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader());
		StandInServer server = new StandInServer(loader, new File("plugins"), out);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = console.readLine();
		}while(server.line(line == null ? "stop" : line));
	}
}
