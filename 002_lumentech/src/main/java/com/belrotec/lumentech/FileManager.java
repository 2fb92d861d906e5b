/*
 * Loads the plugin's YAML configuration into typed fields and exposes them through getters and a
 * few setters. The constructor only makes sure the trash folder exists, so the getters return the
 * field defaults until load runs. On first run load copies the bundled config.yml, then reads each
 * node in turn. For any absent node it writes the field's current value back, and it saves the
 * file once at the end, so missing keys are filled in on disk. Along the way it migrates
 * build-destroy-ratio values into checkall nodes for version "1.0 LTS", hands the enabled MOTD
 * texts to the plugin, and rebuilds the map-link and command-shortcut maps.
 */
package com.belrotec.lumentech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {

    /**
     * Owning plugin, used for its data folder, for its name when locating the config, and for the
     * MOTD setters called during load.
     */
    private final LumenTech plugin;
    
    /**
     * Set once by the constructor to the trash directory under the data folder and returned by
     * getTrashDir.
     */
    private File trashFolder;
    /**
     * Both file and config are assigned by load and are null until it runs; load writes config
     * back to file at its end.
     */
    private File file;
    private YamlConfiguration config;

    /**
     * Replaced by release.config-version when that node is present; the value "1.0 LTS" is what
     * enables the build-destroy-ratio migration block in load.
     */
    private String configVersion = "1.0 LTS";
    
    //SLOGGER VARS
    private ArrayList<String> hiddenFromSlog = new ArrayList<String>();

    private boolean slogEnabledByDefault = false;

    private boolean allowOpOverride = true;
    
    //BuildDestroyCheck Vars
    private double 
            bdDeltaBan = -1, 
            bdRatioBan = -1, 
            bdDeltaRed = 1500, 
            bdRatioRed = 60, 
            bdDeltaYellow = 600, 
            bdRatioYellow = 10,
            checkall_mcbans_red_repbelow = 3,
            checkall_mcbans_red_bansabove = 5,
            checkall_mcbans_yellow_repbelow = 8,
            checkall_mcbans_yellow_bansabove = 1;
    /**
     * Written as "none" to apikeys.mcbansapikey when the node is missing; getMcbansApiKey and
     * getMcbansAPIKey both return this field.
     */
    private String mcbansAPIKey = "none";
    
    /**
     * Cleared and refilled on each load by converting integer ids from the config with
     * Material.getMaterial.
     */
    private ArrayList<Material> bdIgnoreBlocks = new ArrayList<Material>();
    /**
     * Load can replace this with the list the config returns, so a reference taken from
     * getBdIgnoreWorlds before a load may no longer be the live list afterwards.
     */
    private List<String> 
            bdIgnoreWorlds = new ArrayList<String>();
    
    private String backupPath = "archives";
    private int backupsToKeep = 2;

    /**
     * Starts empty; load appends "world" and "example" when backupsystem.worlds is missing.
     */
    private List<String> backupWorlds = new ArrayList<String>();

    /**
     * Maps the shortcut name in lower case to its format string, e.g. "rollback" to
     * rollbackFormat; cleared and rebuilt by load.
     */
    private HashMap<String, String> cmdShortcuts = new HashMap<>();

    /**
     * Maps each child key of troll.maps to a two-element array holding the Integer id first and
     * the String url second.
     */
    private HashMap<String, Object[]> mapLinks = new HashMap<>();

    
    /**
     * These two flags only decide, during load, whether the matching text is passed to
     * plugin.setMOTD or plugin.setMotdx.
     */
    private boolean useLumenTechMOTD = false;
    private boolean useLumenTechMOTDX = false;
    
    /**
     * These defaults are written to the motd section when absent; rollbackFormat is used only to
     * seed command-shortcuts.rollback.
     */
    private String 
            lumenTechMOTD = "§9This is an example of a server MOTD", 
            lumenTechMOTDX = "§6This will be shown when a user's §c%name%§6 is known",
            lockdown1Message = "§4LOCKDOWN LEVEL 1",
            lockdown2Message = "§4LOCKDOWN LEVEL 2",
            lockdown3Message = "§4LOCKDOWN LEVEL 3",
            rollbackFormat = "/lb rollback player %arg0% time 99d";
    
    /**
     * Set from activate-laggy-item-place-listener and activate-anti-spam-listener in load.
     */
    private boolean 
            enableLaggyItemPlaceListeners = true,
            enableAntiSpamListeners = false;   

    /**
     * Default for the update-link node, replaced by whatever the config holds.
     */
    private String updateLink = "http://updates.example/dl/plugins/plugin-safe.jar";

    
    /**
     * Only prepares the trash directory; no config is read here, so load must be called
     * separately.
     */
    public FileManager(LumenTech plug) {
        this.plugin = plug;

        // The path is built by string concatenation, giving a trash folder inside the plugin's
        // data folder.
        String lumendir = plugin.getDataFolder() + "/trash/";
        trashFolder = new File(lumendir);
        if(!trashFolder.exists()) {
            // mkdirs also creates a missing data folder; its true or false result is broadcast to
            // every online player.
            Bukkit.broadcastMessage("lumentech folder creation success = " + trashFolder.mkdirs());
        }
    }

    
    /**
     * Reads the nodes in a fixed order. release.config-version comes first because the migration
     * block later branches on it, and each MOTD flag is read before the text it gates. Each absent
     * node gets the current field value written back along with a console line. The single save at
     * the end persists those writes together with the migration removals.
     */
    public void load() {
        String filename = "config.yml";

        // Resolves config.yml inside the data folder of the plugin registered under this plugin's
        // name.
        file = new File(Bukkit.getServer().getPluginManager().getPlugin(plugin.getName()).getDataFolder(), filename);
        if (file.exists()) {
            config = YamlConfiguration.loadConfiguration(file);
        } else {
            try {
                // mkdir creates only the data folder itself, which must exist before copyFile
                // opens an output stream to the new file.
                Bukkit.getServer().getPluginManager().getPlugin(plugin.getName()).getDataFolder().mkdir();
                // The bundled default comes from the root of the plugin jar; copyFile closes this
                // stream when done.
                InputStream jarURL = FileManager.class.getResourceAsStream("/" + filename);
                FileManager.copyFile(jarURL, file);

                config = YamlConfiguration.loadConfiguration(file);

            } catch (Exception e) {
            }
        }

        String node = "release.config-version";
        if(config.contains(node)) {
            configVersion = config.getString(node);
        }
        else {
            // set only changes the in-memory configuration; nothing reaches disk until config.save
            // at the end of load.
            config.set(node, configVersion);
            System.out.println("Error reading config while parsing : " + node);
        }



        // hiddenFromSlog is filled from slogger.whitelist, then slogger.hiddencommands. The field
        // ends up holding the last list that was present. The defaults in the else branches are
        // appended to the list already held, not swapped in.
        node = "slogger.whitelist";
        if(config.contains(node)) {
            hiddenFromSlog = (ArrayList<String>) config.getStringList(node);
        }
        else {
            hiddenFromSlog.add("//");
            config.set(node, hiddenFromSlog);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "slogger.enabledByDefault";
        if(config.contains(node)) {
            slogEnabledByDefault = config.getBoolean(node);
        }
        else {
            config.set(node, slogEnabledByDefault);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "slogger.hiddencommands";
        if(config.contains(node)) {
            hiddenFromSlog = (ArrayList<String>) config.getStringList(node);
        }
        else {
            hiddenFromSlog.add("/login");
            hiddenFromSlog.add("/register");
            hiddenFromSlog.add("/reg");
            hiddenFromSlog.add("list");
            config.set(node, hiddenFromSlog);
            System.out.println("Error reading config while parsing : " + node);
        }



        node = "apikeys.mcbansapikey";
        if(config.contains(node)) {
            mcbansAPIKey = config.getString(node);
        }
        else {
            config.set(node, mcbansAPIKey);
            System.out.println("Error reading config while parsing : " + node);
        }
        
        node = "activate-anti-spam-listener";
        if(config.contains(node)) {
            enableAntiSpamListeners = config.getBoolean (node);
        }
        else {
            config.set(node, enableAntiSpamListeners);
            System.out.println("Error reading config while parsing : " + node);
        }
        
        
        
        

        node = "activate-laggy-item-place-listener";
            
        if(config.contains(node)) {
            enableLaggyItemPlaceListeners = config.getBoolean(node);
        } else {
            config.set(node, enableLaggyItemPlaceListeners);
            // When the laggy-listener node is missing, activate-paranoid-grief-listeners is set to
            // null, so the saved file drops that key as well.
            config.set("activate-paranoid-grief-listeners", null);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "allow_op_override";

        if(config.contains(node)) {
            allowOpOverride = config.getBoolean(node);
        } else {
            config.set(node, allowOpOverride);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "update-link";
        if(config.contains(node)) {
            updateLink = config.getString(node);
        }
        else {
            config.set(node, updateLink);
            System.out.println("Error reading config while parsing : " + node);
        }










        node = "backupsystem.path";
        if(config.contains(node)) {
            backupPath = config.getString(node);
        }
        else {
            config.set(node, backupPath);
            System.out.println("Error reading config while parsing : " + node);
        }
        
        node = "backupsystem.keep";
        if(config.contains(node)) {
            backupsToKeep = config.getInt(node);
        }
        else {
            config.set(node, backupsToKeep);
            System.out.println("Error reading config while parsing : " + node);
        }
        
        node = "backupsystem.worlds";
        if(config.contains(node)) {
            backupWorlds = config.getStringList(node);
        }
        else {
            // These are appended to the list already held; on first load that list is empty, so
            // the file receives exactly world and example.
            backupWorlds.add("world");
            backupWorlds.add("example");
            config.set(node, backupWorlds);

            System.out.println("Error reading config while parsing : " + node);
        }
        
        
        node = "motd.enable-by-default-this-motd";
        if(config.contains(node)) {
            useLumenTechMOTD = config.getBoolean(node);
        }
        else {
            config.set(node, useLumenTechMOTD);
            System.out.println("Error reading config while parsing : " + node);
        }
        
        node = "motd.enable-by-default-this-motdx";
        if(config.contains(node)) {
            useLumenTechMOTDX = config.getBoolean(node);
        }
        else {
            config.set(node, useLumenTechMOTDX);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "motd.motd";
        if(config.contains(node)) {
            lumenTechMOTD = config.getString(node);
        }
        else {
            config.set(node, lumenTechMOTD);
            System.out.println("Error reading config while parsing : " + node);
        }

        // Applied right after motd.motd is read, so the plugin receives the configured text rather
        // than the field default.
        if(useLumenTechMOTD)
            plugin.setMOTD(lumenTechMOTD);
        
        node = "motd.motdx";
        if(config.contains(node)) {
            lumenTechMOTDX = config.getString(node);
        }
        else {
            config.set(node, lumenTechMOTDX);
            System.out.println("Error reading config while parsing : " + node);
        }

        // Same order for the second text: motd.motdx is read before setMotdx receives it.
        if(useLumenTechMOTDX)
            plugin.setMotdx(lumenTechMOTDX);


        node = "motd.lockdown-1";
        if(config.contains(node)) {
            lockdown1Message = config.getString(node);
        }
        else {
            config.set(node, lockdown1Message);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "motd.lockdown-2";
        if(config.contains(node)) {
            lockdown2Message = config.getString(node);
        }
        else {
            config.set(node, lockdown2Message);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "motd.lockdown-3";
        if(config.contains(node)) {
            lockdown3Message = config.getString(node);
        }
        else {
            config.set(node, lockdown3Message);
            System.out.println("Error reading config while parsing : " + node);
        }





        

        // Runs when the version holds "1.0 LTS", which includes a file that had no version node,
        // since the default is then written. Each build-destroy-ratio value found is copied into
        // its field and the node removed. The checkall reads below keep that value when the
        // matching checkall node is absent, while a present checkall node overrides it. Example:
        // red.delta 2000 with no checkall red.delta makes bdDeltaRed 2000 and writes 2000 to
        // checkall.build-destroy-ratio.red.delta.
        if(configVersion.equals("1.0 LTS")) {

            node = "build-destroy-ratio.ban.ratio";
            if(config.contains(node)) {
                bdRatioBan = config.getDouble(node);
                config.set(node, null);
            }

            node = "build-destroy-ratio.ban.delta";
            if(config.contains(node)) {
                // Delta nodes are read with getInt, so the double field receives a whole number.
                bdDeltaBan = config.getInt(node);
                config.set(node, null);
            }

            node = "build-destroy-ratio.red.ratio";
            if(config.contains(node)) {
                bdRatioRed = config.getDouble(node);
                config.set(node, null);
            }

            node = "build-destroy-ratio.red.delta";
            if(config.contains(node)) {
                bdDeltaRed = config.getInt(node);
                config.set(node, null);
            }

            node = "build-destroy-ratio.yellow.ratio";
            if(config.contains(node)) {
                bdRatioYellow = config.getDouble(node);
                config.set(node, null);
            }

            node = "build-destroy-ratio.yellow.delta";
            if(config.contains(node)) {
                bdDeltaYellow = config.getInt(node);
                config.set(node, null);
            }

            // Cleared first so that repeated loads do not keep blocks from an earlier call.
            bdIgnoreBlocks.clear();
            node = "build-destroy-ratio.ignore-blocks";
            if(config.contains(node)) {
                // Each id is converted with Material.getMaterial, and the node is removed once all
                // of them are added.
                List<Integer> d = config.getIntegerList(node);
                for(int i : d) {
                    bdIgnoreBlocks.add(Material.getMaterial(i));
                }
                config.set(node, null);
            }

            node = "build-destroy-ratio.ignore-worlds";
            if(config.contains(node)) {
                bdIgnoreWorlds = config.getStringList(node);
                config.set(node, null);
            }



        }


        
        node = "checkall.build-destroy-ratio.ban.ratio";
        if(config.contains(node)) {
            bdRatioBan = config.getDouble(node);
        }
        else {
            config.set(node, bdRatioBan);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.ban.delta";
        if(config.contains(node)) {
            bdDeltaBan = config.getInt(node);
        }
        else {
            config.set(node, bdDeltaBan);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.red.ratio";
        if(config.contains(node)) {
            bdRatioRed = config.getDouble(node);
        }
        else {
            config.set(node, bdRatioRed);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.red.delta";
        if(config.contains(node)) {
            bdDeltaRed = config.getInt(node);
        }
        else {
            config.set(node, bdDeltaRed);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.yellow.ratio";
        if(config.contains(node)) {
            bdRatioYellow = config.getDouble(node);
        }
        else {
            config.set(node, bdRatioYellow);
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.yellow.delta";
        if(config.contains(node)) {
            bdDeltaYellow = config.getInt(node);
        }
        else {
            config.set(node, bdDeltaYellow);
            System.out.println("Error reading config while parsing : " + node);
        }

        // Cleared again before the checkall read, so the list holds only what this node supplies
        // or the defaults below.
        bdIgnoreBlocks.clear();
        node = "checkall.build-destroy-ratio.ignore-blocks";
        if(config.contains(node)) {
            List<Integer> d = config.getIntegerList(node);
            for(int i : d) {
                bdIgnoreBlocks.add(Material.getMaterial(i));
            }
        }
        else {
            // With the list just cleared, a missing node is filled with ids 1, 2, 3 and 31. The
            // field gets their materials and the config gets the integers, so the next load reads
            // them back through getIntegerList.
            if(bdIgnoreBlocks.isEmpty()) {
                ArrayList<Integer> d = new ArrayList<Integer>();
                d.add(1);
                d.add(2);
                d.add(3);
                d.add(31);
                for(int i : d) {
                    bdIgnoreBlocks.add(Material.getMaterial(i));
                }
                config.set(node, d);
            }
            else {
                config.set(node, bdIgnoreBlocks);
            }
            System.out.println("Error reading config while parsing : " + node);
        }

        node = "checkall.build-destroy-ratio.ignore-worlds";
        if(config.contains(node)) {
            bdIgnoreWorlds = config.getStringList(node);
        }
        else {
            // Example: if migration copied worlds [a] into bdIgnoreWorlds, that list is written to
            // the checkall node; if nothing was copied, the list becomes foo and bar and that is
            // written instead.
            if(bdIgnoreWorlds.isEmpty()) {
                ArrayList<String> d = new ArrayList<String>();
                d.add("foo");
                d.add("bar");
                bdIgnoreWorlds = d;
                config.set(node, d);
            }

            config.set(node, bdIgnoreWorlds);
            System.out.println("Error reading config while parsing : " + node);
        }

        // The four mcbans thresholds fill in missing nodes without a console message, unlike the
        // nodes above; the bansabove values are read with getInt into double fields.
        node = "checkall.mcbans.red.repbelow";
        if(config.contains(node)) {
            checkall_mcbans_red_repbelow = config.getDouble(node);
        }
        else {
            config.set(node, checkall_mcbans_red_repbelow);
        }


        node = "checkall.mcbans.red.bansabove";
        if(config.contains(node)) {
            checkall_mcbans_red_bansabove = config.getInt(node);
        }
        else {
            config.set(node, checkall_mcbans_red_bansabove);
        }
        node = "checkall.mcbans.yellow.repbelow";
        if(config.contains(node)) {
            checkall_mcbans_yellow_repbelow = config.getDouble(node);
        }
        else {
            config.set(node, checkall_mcbans_yellow_repbelow);
        }
        node = "checkall.mcbans.yellow.bansabove";
        if(config.contains(node)) {
            checkall_mcbans_yellow_bansabove = config.getInt(node);
        }
        else {
            config.set(node, checkall_mcbans_yellow_bansabove);
        }





        // Cleared so a reload rebuilds the map from the current file only.
        mapLinks.clear();

        String root = "troll.maps.*";
        // A placeholder entry under the literal key "*" is written when its id is absent, which
        // also makes sure the troll.maps section exists before getConfigurationSection reads its
        // keys.
        if(!config.contains(root+".id")) {
            config.set(root+".id", 3000);
            config.set(root+".url", "http://puu.sh/5QWOi.jpg");
        }

        Set<String> mLinks = config.getConfigurationSection("troll.maps").getKeys(false);
        // Only direct children are visited, since getKeys is called with false; each becomes an
        // {id, url} pair, e.g. the placeholder maps "*" to {3000, its url}.
        for(String s : mLinks) {
            try {
                String url = config.getString("troll.maps." + s + ".url");
                int id = config.getInt("troll.maps." + s + ".id");
                mapLinks.put(s, new Object[] {id, url});
            } catch(Exception e) {
                System.out.println("LumenTech : Error parsing " + s + " quickphrase.");
            }
        }




        cmdShortcuts.clear();

        // The rollback default is added only when the whole command-shortcuts section is missing;
        // an existing section without rollback is left as it is.
        if(!config.contains("command-shortcuts")) {
            config.set("command-shortcuts.rollback", rollbackFormat);
        }

        Set<String> qcmds = config.getConfigurationSection("command-shortcuts").getKeys(false);
        for(String s : qcmds) {
            try{
                // Keys are lower-cased, so two keys that differ only in case end up as one entry,
                // with the one iterated last winning.
                cmdShortcuts.put(s.toLowerCase(), config.getString("command-shortcuts." + s));
            } catch(Exception e) {
                System.out.println("LumenTech : Error parsing " + s + " quickphrase.");
            }
        }
        
        try {
            // This save writes every default, migration removal and placeholder added above; a
            // failure is logged at SEVERE, and the loaded values stay in the fields.
            config.save(file);
        } catch (IOException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams in finally. The
     * caller's input stream is therefore closed even on success, and any exception is rethrown
     * after the close.
     */
    public static void copyFile(InputStream in, File out) throws Exception {
        InputStream fis = in;
        FileOutputStream fos = new FileOutputStream(out);
        try {
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
    
    public boolean isUseLumenTechMOTD() {
        return useLumenTechMOTD;
    }

    /**
     * Returns the live map, so changes made by callers last until the next load clears it.
     */
    public HashMap<String, String> getCommandShortcutFormats() {
        return cmdShortcuts;
    }

    /**
     * Each value is an Object array: index 0 holds the Integer id and index 1 the String url.
     */
    public HashMap<String, Object[]> getMapLinks() {
        return mapLinks;
    }

    public List<String> getBdIgnoreWorlds() {
        return bdIgnoreWorlds;
    }

    /**
     * Changes only the field; nothing is written to the config and plugin.setMOTD is not called.
     */
    public void setUseLumenTechMOTD(boolean useLumenTechMOTD) {
        this.useLumenTechMOTD = useLumenTechMOTD;
    }
    
    public boolean isUseLumenTechMOTDX() {
        return useLumenTechMOTDX;
    }
    
    public void setUseLumenTechMOTDX(boolean useLumenTechMOTDX) {
        this.useLumenTechMOTDX = useLumenTechMOTDX;
    }
    
    public String getLumenTechMOTD() {
        return lumenTechMOTD;
    }

    public void setLumenTechMOTD(String lumenTechMOTD) {
        this.lumenTechMOTD = lumenTechMOTD;
    }

    public String getLumenTechMOTDX() {
        return lumenTechMOTDX;
    }

    public void setLumenTechMOTDX(String lumenTechMOTDX) {
        this.lumenTechMOTDX = lumenTechMOTDX;
    }

    /**
     * Returned as double, although load reads the bansabove nodes with getInt.
     */
    public double getCheckall_mcbans_red_bansabove() {
        return checkall_mcbans_red_bansabove;
    }

    public double getCheckall_mcbans_red_repbelow() {
        return checkall_mcbans_red_repbelow;
    }

    public double getCheckall_mcbans_yellow_bansabove() {
        return checkall_mcbans_yellow_bansabove;
    }

    public double getCheckall_mcbans_yellow_repbelow() {
        return checkall_mcbans_yellow_repbelow;
    }

    public String getBackupPath() {
        return backupPath;
    }
    
    public List<String> getBackupWorlds() {
        return backupWorlds;
    }

    public int getBackupsToKeep() {
        return backupsToKeep;
    }

    public String getMcbansApiKey() {
        return mcbansAPIKey;
    }

    public void setMcbansApiKey(String mcbansAPIKey) {
        this.mcbansAPIKey = mcbansAPIKey;
    }

    public double getBdDeltaBan() {
        return bdDeltaBan;
    }

    public double getBdDeltaRed() {
        return bdDeltaRed;
    }

    public double getBdDeltaYellow() {
        return bdDeltaYellow;
    }

    public double getBdRatioBan() {
        return bdRatioBan;
    }

    public double getBdRatioRed() {
        return bdRatioRed;
    }

    public double getBdRatioYellow() {
        return bdRatioYellow;
    }

    public boolean isAllowOpOverride() {
        return allowOpOverride;
    }

    public File getTrashDir() { return trashFolder; }

    /**
     * Returns the live list; load may swap the field for a new list, so a reference should not be
     * kept across a reload.
     */
    public ArrayList<String> getHiddenFromSlog() {
        return hiddenFromSlog;
    }

    public boolean isSlogEnabledByDefault() {
        return slogEnabledByDefault;
    }

    /**
     * Replaces the reference only; the config is untouched, and the next load sets the field
     * again.
     */
    public void setHiddenFromSlog(ArrayList<String> slogWhitelist) {
        this.hiddenFromSlog = slogWhitelist;
    }

    public ArrayList<Material> getBdIgnoreBlocks() {
        return bdIgnoreBlocks;
    }

    /**
     * Returns the same field as getMcbansApiKey.
     */
    public String getMcbansAPIKey() {
        return mcbansAPIKey;
    }
    
    public boolean isEnableLaggyItemPlaceListeners() {
        return enableLaggyItemPlaceListeners;
    }
    
    /**
     * Package-private, unlike the other getters.
     */
    boolean isEnableAntiSpamListener() {
        return enableAntiSpamListeners;
    }

    public String getLockdown1Message() {
        return lockdown1Message;
    }

    public String getLockdown2Message() {
        return lockdown2Message;
    }

    public String getLockdown3Message() {
        return lockdown3Message;
    }

    /**
     * The value of update-link after load, or the field default before it.
     */
    public String getUpdateLink() {
        return updateLink;
    }

}
