/*
 * Main plugin class: on enable it registers FlyCMD for /fly, creates a JoinListener bound to this
 * instance, writes the default config if none exists, then loads settings. The public fields are
 * shared state that FlyCMD reads and mutates directly, so the message fields stay null until
 * loadConfig has run. loadConfig either copies the Fly section into these fields, translating '&'
 * colour codes, or, when the section is absent, writes built-in defaults and calls itself once
 * more to read them.
 */
package de.norsavik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Startup
extends JavaPlugin{
    /**
     * World names where self-toggling is refused; replaced wholesale by loadConfig.
     */
    public List<String> fly_disabled_worlds = new ArrayList<String>();
    /**
     * Global switch mirrored to Fly.Allowed; FlyCMD's deny and allow change and save it.
     */
    public boolean allowFly = true;
    /**
     * Player name to cooldown expiry in epoch milliseconds; it is never written to the config, so
     * it empties on restart.
     */
    public Map<String, Long> flyCooldownMap = new HashMap<String, Long>();
    /**
     * Cooldown length in seconds.
     */
    public int flyCooldown = 10;

    public String message_prefix;
    public String message_no_permission;
    public String message_world_not_allowed;
    public String message_fly_enabled;
    public String message_fly_disabled;
    public String message_fly_disabled_on_join;
    public String message_fly_cooldown;
    public String message_fly_enabled_other;
    public String message_fly_disabled_other;
    public String message_player_not_found;
    public String message_not_allowed;

    public void onEnable(){
        getCommand("fly").setExecutor(new FlyCMD(this));
        new JoinListener(this);
        // Copies the default config resource to disk only when no config file exists yet, before
        // loadConfig reads it.
        saveDefaultConfig();
        loadConfig();
    }
    public void onDisable(){
        // Writes the in-memory config, which already holds any Fly.Allowed change from deny or
        // allow; the other fields are not copied back.
        saveConfig();
    }

    public void loadConfig(){
        //Config grundlegend vorhanden?
        if(getConfig().contains("Fly")){
            // A missing key here yields the getter's default (false, 0 or an empty list) rather
            // than an error.
            allowFly = getConfig().getBoolean("Fly.Allowed");
            flyCooldown = getConfig().getInt("Fly.Cooldown");
            fly_disabled_worlds =getConfig().getStringList("Fly.DisabledWorld");
            // translateAlternateColorCodes turns '&' codes into Minecraft's section-sign colour
            // codes, so "&a" becomes the green code.
            message_prefix = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Prefix"));
            message_no_permission = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.NoPermission"));
            message_fly_enabled = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.Enabled"));
            message_fly_disabled = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.Disabled"));
            message_fly_disabled_on_join = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.DisabledOnJoin"));
            message_fly_cooldown = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.Cooldown"));
            message_not_allowed = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.NotAllowed"));
            message_player_not_found = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.OtherNotFound"));
            message_fly_enabled_other = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.OtherEnabled"));
            message_fly_disabled_other = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.OtherDisabled"));
            message_world_not_allowed = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Fly.Message.WorldBlacklisted"));
        } else {
            //Config ersetellen mit standard Werten
            getConfig().set("Fly.Allowed",true);
            // The defaults carry the placeholders %s (seconds left) and %p (target name) that
            // FlyCMD substitutes.
            getConfig().set("Fly.Cooldown",10);
            getConfig().set("Fly.DisabledWorld",Arrays.asList("beispielwelt"));
            getConfig().set("Fly.Prefix","&aFly &8> ");
            getConfig().set("Fly.Message.NoPermission", "&cYou're not permitted.");
            getConfig().set("Fly.Message.Enabled","&aFly enabled.");
            getConfig().set("Fly.Message.Disabled","&cFly disabled.");
            getConfig().set("Fly.Message.DisabledOnJoin","&cFly disabled.");
            getConfig().set("Fly.Message.Cooldown","&cWait %s seconds!");
            getConfig().set("Fly.Message.NotAllowed","&cFly is disabled by Admin");
            getConfig().set("Fly.Message.OtherNotFound","&cPlayer not found.");
            getConfig().set("Fly.Message.OtherEnabled","&aFly enabled for %p.");
            getConfig().set("Fly.Message.OtherDisabled","&cFly disabled for %p.");
            getConfig().set("Fly.Message.WorldBlacklisted","&cThis world is blacklisted.");
            // Saved at once, then read back through the reading branch.
            saveConfig();
            // The second call cannot recurse again because the Fly section now exists.
            loadConfig();
        }
    }

}
