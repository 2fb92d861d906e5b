/*
 * Downloads a replacement plugin jar, swaps it into the running server, and falls back to the jar
 * already installed if the new one will not load. update streams the URL into a temporary jar next
 * to the installed one and unregisters the running plugin with unloadPlugin. It then calls
 * loadPlugin on the temporary jar. On success the temporary jar replaces the installed file;
 * otherwise the installed jar is reloaded and the temporary jar is deleted. The order matters:
 * loadPlugin refuses to load while a plugin named pluginName is still registered, so unloading
 * must come first. All state is static, so the class keeps no per-instance data.
 */
package com.belrotec.lumentech.libs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.UnknownDependencyException;

public class PluginBacon {

    /**
     * The returned message starts as this error text and becomes SUCCESS_UPDATING only when the
     * downloaded jar loads and enables.
     */
    private static final String ERROR_UPDATING = ("§cError occured while updating the plugin. "
            + "Loading in the currently downloaded version instead of the new one. See console for more details.");
    private static final String SUCCESS_UPDATING = "§aUpdate was successful!";

    /**
     * loadPlugin looks the plugin up by this name after loading a jar, so it must match the name
     * in the jar's description, not the file name.
     */
    private static String pluginName = "LumenTech";
    private static String devLink = "http://downloads.example/dl/plugins/LumenTech.jar";
    private static String defaultLink = "http://downloads.example/dl/plugins/LumenTech-safe.jar";
    private static String publicLink = "http://downloads.example/dl/plugins/LumenTech-public.jar";
    /**
     * update resolves fileName (the installed jar) and tempFileName (the download target) in the
     * parent of the plugin's data folder. loadPlugin resolves them against a relative "plugins"
     * directory, so both must point to the same place.
     */
    private static String fileName = "LumenTech.jar";
    private static String tempFileName = "LumenTechTEMP.jar";

    /**
     * Returns SUCCESS_UPDATING or ERROR_UPDATING. Any exception during the download or swap runs
     * abort, which reloads fileName, and the finally block returns result in every case.
     */
    public static String update(final Plugin plugin,
            final String dlLink) {
        String result = ERROR_UPDATING;

        System.out.println("updating " + pluginName + " plugin...");

        try {

            URL website = new URL(dlLink);
            ReadableByteChannel rbc = Channels.newChannel(website.openStream());
            File oldF = new File(plugin.getDataFolder().getParentFile(), fileName);

            File curF = new File(plugin.getDataFolder().getParentFile(), tempFileName);

            // A temporary jar left over from an earlier run is removed, so the download starts
            // from an empty file.
            if (curF.exists()) {
                curF.delete();
            }

            if (!curF.exists()) {
                FileOutputStream fos = new FileOutputStream(curF);
                // download at most 16 MiB
                fos.getChannel().transferFrom(rbc, 0, 16777216L);
            }

            // The running copy must be unregistered first, because loadPlugin returns false while
            // a plugin named pluginName is still known to the manager.
            unloadPlugin(plugin.getName());

            // The new jar is loaded under its temporary name; it is renamed over the old file only
            // after it has been loaded and enabled.
            boolean load = loadPlugin(tempFileName);

            if (load) {

                if (oldF.exists()) {
                    oldF.delete();
                }

                // Renaming puts the new jar under fileName, so later calls to
                // loadPlugin(fileName), including those from abort, pick up the updated version.
                curF.renameTo(oldF);

                result = SUCCESS_UPDATING;
            } else {

                // A failed load may still have registered the plugin, so it is unloaded again
                // before the previous jar at fileName is reloaded.
                unloadPlugin(plugin.getName());
                loadPlugin(fileName);

                if (curF.exists()) {
                    curF.delete();
                }
            }
        } catch (Exception ex) {
            result = ERROR_UPDATING;
            abort(plugin);
            System.out.println(ex);
        } finally {
            return result;
        }
    }

    /**
     * Returns true only when the jar at plugins/jarName was loaded and enabled. It returns false
     * if a plugin named pluginName is already registered or the file is missing. It also returns
     * false if Bukkit rejects the jar for a missing dependency, for not being a plugin, or for an
     * invalid description.
     */
    private static boolean loadPlugin(final String jarName) {
        String jar = jarName;
        PluginManager pm = Bukkit.getServer().getPluginManager();

        Plugin targetPlugin = pm.getPlugin(pluginName);
        File pluginFile = new File(new File("plugins"), jar);

        if (targetPlugin != null) {
            System.out.println("plugin is already loaded by bukkit " + "which means it wasn't properly UNLOADED before this method was called.");
            return false;
        }

        if (pluginFile.isFile()) {

            try {
                System.out.println(pluginFile.getName() + " has been downloaded. " + "Attempting to load it as a plugin.");
                Bukkit.getServer().getPluginManager().loadPlugin(pluginFile);
                // The plugin is fetched again by pluginName, not from the jar file, so the plugin
                // handed to enablePlugin is whichever one is registered under that name.
                targetPlugin = pm.getPlugin(pluginName);
                Bukkit.getServer().getPluginManager().enablePlugin(targetPlugin);
                return true;
            } catch (UnknownDependencyException e) {
                System.out.println("File exists, but is missing a dependency!");
                return false;
            } catch (InvalidPluginException e) {
                System.out.println("File exists, but isn't a plugin file!");
                return false;
            } catch (InvalidDescriptionException e) {
                System.out.println("Plugin exists, but has an invalid description!");
                return false;
            }
        }

        System.out.println("could not locate : " + pluginFile.getName());

        return false;

    }

    // plugin, command, listener and list unloader
    private static void unloadPlugin(final String name) throws NoSuchFieldException, IllegalAccessException {

        // Disables the named plugin, then removes it through reflection from the manager's private
        // plugins list, lookupNames map, listener sets and the command map's knownCommands. It
        // returns at once when no plugin by that name is loaded. A missing plugins, lookupNames,
        // commandMap or knownCommands field throws NoSuchFieldException to the caller.
        PluginManager pm = Bukkit.getPluginManager();

        if (pm.getPlugin(name) == null) {
            return;
        }

        // The cast relies on the server's manager being a SimplePluginManager, whose private
        // fields are read below.
        SimplePluginManager spm = (SimplePluginManager) pm;
        SimpleCommandMap cmdMap = null;
        List<Plugin> plugins = null;
        Map<String, Plugin> names = null;
        Map<Event, SortedSet<RegisteredListener>> listeners = null;
        boolean reloadlisteners = true;
        Map<String, Command> commands = null;

        if (spm != null) {
            Field pluginsField = spm.getClass().getDeclaredField("plugins");
            pluginsField.setAccessible(true);
            plugins = (List<Plugin>) pluginsField.get(spm);

            Field lookupNamesField = spm.getClass().getDeclaredField("lookupNames");
            lookupNamesField.setAccessible(true);
            names = (Map<String, Plugin>) lookupNamesField.get(spm);

            // Only the listeners field is optional: if it cannot be read, reloadlisteners becomes
            // false and the listener cleanup further down is skipped.
            try {
                Field listenersField = spm.getClass().getDeclaredField("listeners");
                listenersField.setAccessible(true);
                listeners = (Map<Event, SortedSet<RegisteredListener>>) listenersField.get(spm);
            } catch (Exception e) {
                reloadlisteners = false;
            }

            Field commandMapField = spm.getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            cmdMap = (SimpleCommandMap) commandMapField.get(spm);

            Field knownCommandsField = cmdMap.getClass().getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);
            commands = (Map<String, Command>) knownCommandsField.get(cmdMap);
        }

        Plugin p = null;
        // Description names are compared ignoring case, so every loaded plugin whose name matches
        // is disabled and stripped, not just the first.
        for (Plugin candidate : Bukkit.getServer().getPluginManager().getPlugins()) {
            p = candidate;

            if (!(p.getDescription().getName().equalsIgnoreCase(name))) {
                continue;
            }

            pm.disablePlugin(p);

            if ((plugins != null) && (plugins.contains(p))) {
                plugins.remove(p);
            }

            // The lookup map is keyed by the exact string passed in, so this removal depends on
            // that string matching the stored key, unlike the case-insensitive match above.
            if ((names != null) && (names.containsKey(name))) {
                names.remove(name);
            }

            // Each listener set is walked with its own iterator, so entries owned by p can be
            // removed during the walk without a concurrent modification error.
            if ((listeners != null) && (reloadlisteners)) {
                for (Iterator it = listeners.values().iterator(); it.hasNext();) {
                    SortedSet set = (SortedSet) it.next();
                    for (Iterator it1 = set.iterator(); it1.hasNext();) {
                        RegisteredListener value = (RegisteredListener) it1.next();
                        if (value.getPlugin() != p) {
                            continue;
                        }
                        it1.remove();
                    }
                }

            }

            if (cmdMap != null) {
                // Every map entry is checked, so alias keys pointing to one of p's PluginCommands
                // are removed along with the main label.
                for (Iterator it1 = commands.entrySet().iterator(); it1.hasNext();) {
                    Map.Entry entry = (Map.Entry) it1.next();
                    if (entry.getValue() instanceof PluginCommand) {
                        PluginCommand c = (PluginCommand) entry.getValue();
                        if (c.getPlugin() == p) {
                            c.unregister(cmdMap);
                            it1.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after an update failure. It unloads whatever copy is registered, printing reflection
     * errors instead of throwing them, then reloads the installed jar at fileName.
     */
    private static void abort(final Plugin plugin) {
        try {
            unloadPlugin(plugin.getName());
        } catch (NoSuchFieldException ex1) {
            System.out.println(ex1);
        } catch (IllegalAccessException ex1) {
            System.out.println(ex1);
        }

        loadPlugin(PluginBacon.fileName);
    }

}
