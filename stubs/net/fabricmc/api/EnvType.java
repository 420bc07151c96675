package net.fabricmc.api;

// Plain stand-in for Fabric Loader's sides.
public enum EnvType {
    CLIENT
}
