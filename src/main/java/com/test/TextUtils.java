/*
 * Turns a raw chat line into styled text. Math markup is first flattened to plain text. Then §
 * codes and asterisk or underscore markers are read one character at a time into styled pieces
 * appended to a single result.
 */
package com.test;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public class TextUtils {

    // strips LaTeX markup down to plain text
    private static String cleanupMath(String input) {
        if (input == null) return "";

        // \frac and \text are rewritten before the generic step below drops any remaining
        // backslash command. Example: "$\frac{a}{b}$" becomes "$a/b$" here and "a/b" once the
        // dollar signs are removed.
        input = input.replaceAll("\\\\frac\\{([^}]+)\\}\\{([^}]+)\\}", "$1/$2");
        input = input.replaceAll("\\\\text\\{([^}]+)\\}", "$1");
        // The lookahead leaves commands such as \leftarrow for the generic step instead of cutting
        // them down to "arrow".
        input = input.replaceAll("\\\\left(?![a-zA-Z])", "");
        input = input.replaceAll("\\\\right(?![a-zA-Z])", "");
        input = input.replaceAll("\\^\\{([^}]+)\\}", "^$1");
        input = input.replaceAll("_\\{([^}]+)\\}", "_$1");
        input = input.replaceAll("\\$+", "");
        // Must run before the generic step, which would otherwise delete \quad and leave no gap.
        input = input.replace("\\quad", " ");
        input = input.replaceAll("\\\\[a-zA-Z]+", "");
        input = input.replace("\\,", " ");
        input = input.replace("\\;", " ");
        input = input.replace("\\!", "");
        // Collapsing all whitespace also joins a multi-line reply into a single line.
        input = input.replaceAll("\\s+", " ").trim();

        return input;
    }

    // handles § color codes and markdown-style **bold**, __underline__ and *italic*
    public static class_5250 parseFormatted(String input) {
        input = cleanupMath(input);
        class_5250 result = class_2561.method_43470("");
        class_124 currentColor = null;
        boolean bold = false, italic = false, underline = false;

        int i = 0;
        while (i < input.length()) {
            // A § as the last character fails the length test and is shown as text. Otherwise the
            // pair is always consumed, even when the code is not applied.
            if (i + 1 < input.length() && input.charAt(i) == '§') {
                char code = input.charAt(i + 1);
                class_124 fmt = class_124.method_544(code);
                if (fmt != null && fmt.method_543()) currentColor = fmt;
                i += 2;
                continue;
            }

            // Checked before the single asterisk so that "**" toggles bold rather than toggling
            // italic twice. A lone underscore stays as literal text.
            if (input.startsWith("**", i)) {
                bold = !bold;
                i += 2;
                continue;
            }

            if (input.startsWith("__", i)) {
                underline = !underline;
                i += 2;
                continue;
            }

            if (input.startsWith("*", i)) {
                italic = !italic;
                i += 1;
                continue;
            }

            // Each visible character becomes its own piece. For example, "a **b**" gives "a" and "
            // " as plain text and "b" in bold.
            class_5250 t = class_2561.method_43470(String.valueOf(input.charAt(i)));
            if (currentColor != null) t.method_27692(currentColor);
            if (bold) t.method_27692(class_124.field_1067);
            if (italic) t.method_27692(class_124.field_1056);
            if (underline) t.method_27692(class_124.field_1073);

            result.method_10852(t);
            i++;
        }

        return result;
    }
}
