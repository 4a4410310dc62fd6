// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.fml.event;

/** Marks the events posted on a mod's own bus. */
public interface IModBusEvent {}
