// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler; the plug-in schedules no tasks.
package org.bukkit.scheduler;

public class BukkitScheduler
{
}
