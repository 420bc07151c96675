package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Plain stand-in for Minecraft's text renderer: every character is 6 px wide.
public class class_327 {
    public int method_27525(class_2561 text) {
        return text.getString().length() * 6;
    }

    // wraps at the last space that fits, or mid-word where none does
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String rest = text.getString();
        int fits = Math.max(1, width / 6);
        while (rest.length() > fits) {
            int cut = rest.lastIndexOf(' ', fits);
            if (cut <= 0) cut = fits;
            lines.add(new class_5481(rest.substring(0, cut)));
            rest = rest.substring(cut).stripLeading();
        }
        lines.add(new class_5481(rest));
        return lines;
    }
}
