package com.peltatec.dialog;

import java.text.DecimalFormat;

public final class FileSizeKt {
    public static final String formatFileSize(long bytes) {
        if (bytes <= 0) {
            return "0 B";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // 1536 bytes give index 1 and 1536 / 1024 = 1.5, printed as "1.5 KB".
        int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0d, unitIndex)) + " " + units[unitIndex];
    }
}
