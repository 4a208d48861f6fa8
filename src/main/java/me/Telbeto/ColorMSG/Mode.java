package me.Telbeto.ColorMSG;

import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * One named color pattern built from the config list at "modes.<name>" when it is constructed.
 */
public class Mode {

	private ColorMSG plugin;
	private String name;
	public ArrayList<ChatColor> colors = new ArrayList<ChatColor>();
	public ChatColor[] colorList;
	/**
	 * values() also contains formatting codes such as BOLD and RESET, so those names are accepted
	 * as colors too.
	 */
	private ChatColor[] allColors = ChatColor.values();

	public Mode(ColorMSG colormsg, String name) {

		// Assigns the name that has been parsed over as a config path to variable "name"
		plugin = colormsg;
		this.name = name;
		assignColors();
		// colors must be filled before the array is built. colorList is a copy taken at this
		// point.
		arrayListToArray();

	}

	// Self explanatory, just converts the arraylist containing all the colors to an array, easier
	// to use
	public void arrayListToArray() {

		colorList = new ChatColor[colors.size()];
		for(int i = 0; i < colorList.length; i++) {
			colorList[i] = colors.get(i);
		}

	}

	// Iterates through the file and finds all the colors in the config
	public void assignColors() {

		// Cycles from 0 to however many items are on the list at the path "modes.MODENAME"
		for(int iterate = 0; iterate < plugin.getConfig().getStringList("modes." + name).size(); iterate++) {

			// The name is made equal to the color at the positon "iterate"
			String color = plugin.getConfig().getStringList("modes." + name).get(iterate);

			// Makes sure that "RED" in the config = RED in the program
			for(int i = 0; i < allColors.length; i++) {

				// Names match ignoring case. An entry that matches no ChatColor is dropped without
				// notice.
				if(color.equalsIgnoreCase(allColors[i].name())) {

					colors.add(allColors[i]);

				}

			}

		}

	}

	public ChatColor[] getColors() {
		return colorList;
	}
	public String getName() {
		return name;
	}

}
