package net.fabricmc.loader.api;

import java.nio.file.Path;

// Plain stand-in for Fabric Loader: the game folder is the working directory.
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
