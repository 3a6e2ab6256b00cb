// Stand-in for Bukkit's org.bukkit.event.Listener; the stand-in server fires no events.
package org.bukkit.event;

public interface Listener
{
}
