// Stand-in for the Bukkit API (see README.md): only what this project calls.
package org.bukkit.event;

public interface Listener {
}
