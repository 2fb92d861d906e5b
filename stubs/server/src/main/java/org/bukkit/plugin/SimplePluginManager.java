package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Stand-in for the Bukkit API: loads, enables and disables plug-ins, registers their commands in the
 * command map and hands events to their @EventHandler methods, lowest priority first. A handler
 * receives its parameter's event class and every subclass of it.
 */
public final class SimplePluginManager implements PluginManager {

    private final Server server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new HashMap<>();
    private final Map<Class<? extends Event>, SortedSet<RegisteredListener>> listeners = new HashMap<>();
    private final SimpleCommandMap commandMap;
    private final AtomicLong order = new AtomicLong();

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
        this.loader = new JavaPluginLoader(server, commandMap);
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return lookupNames.get(name.replace(' ', '_'));
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public synchronized Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        Plugin plugin = loader.loadPlugin(file);
        plugins.add(plugin);
        lookupNames.put(plugin.getDescription().getName(), plugin);
        return plugin;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        List<PluginCommand> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            Object aliases = e.getValue().get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List) {
                for (Object a : (List<Object>) aliases) {
                    aliasList.add(a.toString());
                }
            } else if (aliases != null) {
                aliasList.add(aliases.toString());
            }
            Object usage = e.getValue().get("usage");
            Object description = e.getValue().get("description");
            commands.add(new PluginCommand(e.getKey(), description == null ? "" : description.toString(),
                    usage == null ? "" : usage.toString(), aliasList, plugin));
        }
        for (PluginCommand command : commands) {
            commandMap.register(plugin.getDescription().getName(), command);
        }
        loader.enablePlugin(plugin);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        loader.disablePlugin(plugin);
        server.getScheduler().cancelTasks(plugin);
        unregisterListeners(plugin);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            Class<? extends Event> eventClass = (Class<? extends Event>) method.getParameterTypes()[0];
            synchronized (listeners) {
                listeners.computeIfAbsent(eventClass, c -> new TreeSet<RegisteredListener>())
                        .add(new RegisteredListener(listener, method, plugin, handler.priority(),
                                handler.ignoreCancelled(), order.incrementAndGet()));
            }
        }
    }

    /** Removes every handler the plug-in registered. */
    public void unregisterListeners(Plugin plugin) {
        synchronized (listeners) {
            for (SortedSet<RegisteredListener> set : listeners.values()) {
                for (Iterator<RegisteredListener> it = set.iterator(); it.hasNext();) {
                    if (it.next().getPlugin() == plugin) {
                        it.remove();
                    }
                }
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        SortedSet<RegisteredListener> handlers = new TreeSet<>();
        synchronized (listeners) {
            for (Map.Entry<Class<? extends Event>, SortedSet<RegisteredListener>> e : listeners.entrySet()) {
                if (e.getKey().isInstance(event)) {
                    handlers.addAll(e.getValue());
                }
            }
        }
        for (RegisteredListener handler : handlers) {
            if (handler.getPlugin().isEnabled()) {
                handler.callEvent(event);
            }
        }
    }
}
