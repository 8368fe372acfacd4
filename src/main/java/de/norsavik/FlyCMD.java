/*
 * Handles the /fly command for players only: other senders get no reply. With fly.use and no
 * arguments, it toggles the sender's own flight, subject to the global switch, a per-player
 * cooldown and a world blacklist. With fly.edit as well, the first argument selects reload, deny,
 * allow or help, or otherwise names a target player whose flight is toggled. Settings, messages
 * and cooldown state live as public fields on the Startup plugin, which this class reads and
 * writes directly, and deny and allow also persist the switch to the config file. Every path
 * returns false.
 */
package de.norsavik;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlyCMD
implements CommandExecutor {
    /**
     * Shared plugin instance holding the config-derived fields and the cooldown map.
     */
    private Startup plugin;
    public FlyCMD(Startup i){
        plugin=i;
    }
    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] args) {
        if (s instanceof Player){
            Player p = (Player)s;
            //Hat der Spieler Permissions für /fly ?
            if (p.hasPermission("fly.use")){
                // Arguments are only interpreted when the sender also holds fly.edit; a player
                // with fly.use alone who types "/fly someone" falls through to toggling their own
                // flight.
                if( args.length >= 1 && p.hasPermission("fly.edit")) {
                  if (args[0].equalsIgnoreCase("reload")){
                        if(p.hasPermission("fly.reload")) {
                            // reloadConfig re-reads the file into memory and loadConfig then
                            // copies it into the plugin fields; in the reverse order the fields
                            // would keep the old values.
                            plugin.reloadConfig();
                            plugin.loadConfig();
                            p.sendMessage(plugin.message_prefix + "§cConfig reloaded.");

                            return false;
                        }
                        // Without fly.reload the player gets the no-permission message, and
                        // control reaches the shared return below.
                        p.sendMessage(plugin.message_prefix + plugin.message_no_permission);
                    }
                  else if (args[0].equalsIgnoreCase("deny")) {
                    if (p.hasPermission("fly.disable")){
                      plugin.allowFly = false;
                      // Turns the global switch off and grounds each online player who could fly
                      // or was flying; players already unable to fly get no message.
                      for (Player target: Bukkit.getOnlinePlayers()){
                        if (target.getAllowFlight() || target.isFlying()){
                          target.setFlying(false);
                          target.setAllowFlight(false);
                          target.sendMessage(plugin.message_prefix + plugin.message_fly_disabled);
                          // A large negative fall distance offsets the drop after being grounded
                          // mid-air, so the landing is not counted as a long fall.
                          target.setFallDistance(-10000000);
                        }
                      }
                      // Persisting Fly.Allowed keeps the switch across restarts and reloads, since
                      // loadConfig reads it back.
                      plugin.getConfig().set("Fly.Allowed", plugin.allowFly);
                      plugin.saveConfig();
                      p.sendMessage(plugin.message_prefix + "§7Status changed: §cDenied");
                      return false;
                    }
                    p.sendMessage(plugin.message_prefix + plugin.message_no_permission);
                  }
                  else if (args[0].equalsIgnoreCase("allow")) {
                    if (p.hasPermission("fly.enable")){
                      // Only flips the switch; no player's flight changes until they run /fly
                      // themselves.
                      plugin.allowFly = true;
                      plugin.getConfig().set("Fly.Allowed", plugin.allowFly);
                      plugin.saveConfig();
                      p.sendMessage(plugin.message_prefix + "§7Status changed: §aAllowed");
                      return false;
                    }
                    p.sendMessage(plugin.message_prefix + plugin.message_no_permission);
                  }
                  else if (args[0].equalsIgnoreCase("help")) {
                    p.sendMessage(plugin.message_prefix + "§7/fly <reload/deny/allow>");
                    return false;
                  }
                  else
                  {
                    //!!!OTHER#
                    if(p.hasPermission("fly.other")) {
                        // The cooldown, world blacklist and global switch checks of self-toggling
                        // do not apply to a target, and the reply names the player as typed in
                        // args[0], not as resolved.
                        String name = args[0];
                        Player pp = Bukkit.getPlayer(name);
                        if (pp != null) {
                            // Flight is enabled only when the target can neither fly nor is
                            // flying; any other state, including allowed-but-grounded, turns it
                            // off.
                            if(!pp.getAllowFlight() &&
                                    !pp.isFlying()){
                                pp.setAllowFlight(true);
                                pp.setFlying(true);
                                pp.sendMessage(plugin.message_prefix + plugin.message_fly_enabled);
                                p.sendMessage(plugin.message_prefix + plugin.message_fly_enabled_other.replaceAll("%p",name));
                            }else {
                                pp.setFlying(false);
                                pp.setAllowFlight(false);
                                pp.sendMessage(plugin.message_prefix + plugin.message_fly_disabled);
                                p.sendMessage(plugin.message_prefix + plugin.message_fly_disabled_other.replaceAll("%p",name));
                            }
                        }else p.sendMessage(plugin.message_prefix + plugin.message_player_not_found);
                        return false;
                    }
                    p.sendMessage(plugin.message_prefix + plugin.message_no_permission);
                  }
                  // Reached after any no-permission reply from the subcommand branches.
                  return false;
                }

                if (plugin.allowFly){
                    // Each player's cooldown expiry is held as epoch milliseconds, keyed by name;
                    // an expired entry is removed here rather than by any timer.
                    if (plugin.flyCooldownMap.containsKey(p.getName())){
                        long expiry = plugin.flyCooldownMap.get(p.getName());
                        if (System.currentTimeMillis() < expiry){
                            // Remaining time is truncated: with the expiry 7,500 ms ahead this
                            // reports 7, and under 1,000 ms it reports 0.
                            int secs = (int)((expiry - System.currentTimeMillis())/1000);
                            p.sendMessage(plugin.message_prefix + plugin.message_fly_cooldown.replace("%s", secs + ""));
                            return false;
                        }else plugin.flyCooldownMap.remove(p.getName());
                    }
                    // Players in a listed world are refused unless they hold fly.bypass.
                    if(plugin.fly_disabled_worlds.contains(p.getWorld().getName()) && !p.hasPermission("fly.bypass")){
                        p.sendMessage(plugin.message_prefix + plugin.message_world_not_allowed);
                    }else {
                        // Same toggle rule as for a target player.
                        if(!p.getAllowFlight() &&
                                !p.isFlying()){
                            p.setAllowFlight(true);
                            p.setFlying(true);
                            p.sendMessage(plugin.message_prefix + plugin.message_fly_enabled);
                        }else {
                            p.setFlying(false);
                            p.setAllowFlight(false);
                            p.sendMessage(plugin.message_prefix + plugin.message_fly_disabled);
                        }
                    }
                    // Runs after both the refusal and the toggle, so a refused attempt also starts
                    // the cooldown; with flyCooldown 10 the expiry becomes now plus 10,000 ms.
                    plugin.flyCooldownMap.put(p.getName(), System.currentTimeMillis()+plugin.flyCooldown*1000);
                }
                else {
                    // With the switch off, no cooldown is recorded.
                    p.sendMessage(plugin.message_prefix + plugin.message_not_allowed);
                }
                return false;
            }
            p.sendMessage(plugin.message_prefix + plugin.message_no_permission);
        }
        return false;
    }
}
