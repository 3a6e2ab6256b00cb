// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: one provider for each service class.
package org.bukkit.plugin;

import java.util.HashMap;

public class ServicesManager
{
	private final HashMap<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider)
	{
		// A second provider for the same class replaces the first; Bukkit keeps both, ranked by
		// priority.
		registrations.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
	{
		return (RegisteredServiceProvider<T>) registrations.get(service);
	}
}
