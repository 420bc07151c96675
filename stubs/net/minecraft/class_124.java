package net.minecraft;

// Plain stand-in for Minecraft's formattings: one for each § code, 0-f the colours.
public final class class_124 {
    private static final String CODES = "0123456789abcdefklmnor";
    private static final class_124[] ALL = new class_124[CODES.length()];

    static {
        for (int i = 0; i < ALL.length; i++) ALL[i] = new class_124(CODES.charAt(i));
    }

    public static final class_124 field_1067 = method_544('l'), field_1056 = method_544('o'), field_1073 = method_544('n');

    /**
     * Only the code is kept, unlike Minecraft's, which adds name and colour.
     */
    private final char code;

    private class_124(char code) {
        this.code = code;
    }

    public static class_124 method_544(char code) {
        int i = CODES.indexOf(Character.toLowerCase(code));
        return i < 0 ? null : ALL[i];
    }

    public boolean method_543() {
        return CODES.indexOf(code) < 16;
    }
}
