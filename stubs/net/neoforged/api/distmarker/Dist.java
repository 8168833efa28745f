// Stand-in for NeoForge's Dist: the side a game process runs.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
