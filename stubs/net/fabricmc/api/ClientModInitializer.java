package net.fabricmc.api;

// Plain stand-in for Fabric Loader's client entrypoint type.
public interface ClientModInitializer {
    void onInitializeClient();
}
