package net.fabricmc.api;

// Plain stand-in for Fabric Loader's side marker; it has no effect at run time.
public @interface Environment {
    EnvType value();
}
