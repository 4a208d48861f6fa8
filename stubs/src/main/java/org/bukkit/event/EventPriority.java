// Stands in for the Bukkit API: handlers run lowest first, so HIGHEST sees what NORMAL left.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
