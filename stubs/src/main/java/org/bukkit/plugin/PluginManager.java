// Stands in for the Bukkit API: keeps the listeners' handlers and passes each event to them.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(EventPriority priority, Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<Handler>();
	private final PrintStream log;

	public PluginManager(PrintStream log) {
		this.log = log;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for(Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if(handler != null) {
				handlers.add(new Handler(handler.priority(), listener, method));
			}
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	// A handler that throws is logged and the others still run, as on a server
	public void callEvent(Object event) {
		for(Handler handler : handlers) {
			if(handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				}catch(ReflectiveOperationException e) {
					log.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method().getName());
					(e.getCause() == null ? e : e.getCause()).printStackTrace(log);
				}
			}
		}
	}
}
