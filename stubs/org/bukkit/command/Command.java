package org.bukkit.command;

/** Stand-in for Bukkit's Command. */
public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
