package com.peltatec.dialog;

import java.text.DecimalFormat;

public final class FileSizeKt {
    public static final String formatFileSize(long j) {
        if (j <= 0) {
            return "0 B";
        }
        String[] strArr = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Unit index from log base 1024, e.g. 1536 gives index 1 and "1.5 KB".
        int log10 = (int) (Math.log10((double) j) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) j) / Math.pow(1024.0d, (double) log10)) + " " + strArr[log10];
    }
}
