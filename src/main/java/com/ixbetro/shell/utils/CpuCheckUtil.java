/*
 * Decides whether the device is 64-bit by running three probes in order and stopping at the first
 * that says yes. The probes are the ro.product.cpu.abilist64 system property read by reflection,
 * the first line of /proc/cpuinfo, and the ELF class byte of the system libc. If none answers,
 * "32" is returned. A separate check reports x86 from ro.product.cpu.abi. Each probe catches its
 * own errors, so a failure falls through to the 32-bit default instead of throwing. Logging is off
 * unless LOGENABLE is true.
 */
package com.ixbetro.shell.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class CpuCheckUtil {
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
    private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";

    private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";
    private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
    private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";

    private static final int EI_CLASS = 4;
    private static final int ELFCLASS32 = 1;
    private static final int ELFCLASS64 = 2;


    /**
     * Gates every debug log call in this class.
     */
    private static boolean LOGENABLE = false;
    private static void log(String Tag, String msg) {

        if(LOGENABLE)
            Log.d("###############"+Tag, msg);
    }
    /**
     * Main method, if cpu support 64bit, return "64", otherwise return "32"
     * <p>
     * Param mContext: context environment.
     *
     * @return "64" or "32"
     */
    public static String getArchType(Context mContext) {
        String cpuType;

        // Any non-empty 64-bit ABI list counts as 64-bit; an empty or unreadable property gives ""
        // and moves on to the next probe.
        String cpuABI = getSystemProperty(CPU_ARCHITECTURE_KEY_64, "");
        if (cpuABI.length() > 0) {
            cpuType = CPU_ARCHITECTURE_TYPE_64;
            log("getSystemProperty", "CPU arch is 64bit");
            return cpuType;
        }

        if (CpuCheckUtil.isCPUInfo64()) {
            cpuType = CPU_ARCHITECTURE_TYPE_64;
            return cpuType;
        }

        if (CpuCheckUtil.isLibc64()) {
            cpuType = CPU_ARCHITECTURE_TYPE_64;
            return cpuType;
        }

        cpuType = CPU_ARCHITECTURE_TYPE_32;
        log("getArchType()", "return cpu DEFAULT 32bit!");
        return cpuType;
    }

    public static boolean checkIfCPUx86() {
        // A missing property reads as "" and returns false, as does a failed reflective call,
        // which returns "arm".
        if(getSystemProperty("ro.product.cpu.abi", "arm").contains("x86")) {
            return true;
        }
        return false;
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            // Passes "" instead of defaultValue, so defaultValue is returned only when this call
            // throws. Because get is static, the clazz receiver is ignored.
            value = (String) method.invoke(clazz, new Object[]{propName, ""});
        } catch (Exception e) {
            if (LOGENABLE)
                Log.d("getSystemProperty", "key = " + propName + ", error = " + e.getMessage());
        }
        if (LOGENABLE)
            Log.d("getSystemProperty", propName + " = " + value);
        return value;
    }

    /**
     * Check if /proc/cpuinfo content with arch64 string, return cpu effective
     *
     * @return true: effect, false: not effect
     */
    private static boolean isCPUInfo64() {
        boolean effective = false;
        File cpuInfo = new File(PROC_CPU_INFO_PATH);
        if (cpuInfo.exists()) {
            InputStream i = null;
            BufferedReader r = null;
            try {
                i = new FileInputStream(cpuInfo);
                r = new BufferedReader(new InputStreamReader(i), 512);
                // Only the first line is checked, case-insensitively, for "arch64"; for example
                // "AArch64 Processor rev 4" counts as 64-bit.
                String line = r.readLine();
                if (line != null && line.length() > 0 && line.toLowerCase(Locale.US).contains("arch64")) {
                    effective = true;
                    log("isCPUInfo64()", "/proc/cpuinfo contains is arch64");
                } else {
                    log("isCPUInfo64()", "/proc/cpuinfo is not arch64");
                }
            } catch (Throwable throwable) {
                log("isCPUInfo64()", "read /proc/cpuinfo error = " + throwable.toString());
            } finally {
                // Closing the reader also closes i, so the second close has nothing left to
                // release.
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (i != null) {
                    try {
                        i.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return effective;
    }

    /**
     * Check if /system/lib/libc.so or /system/lib64/libc.so is 64 bit, return cpu effective
     *
     * @return true: effect, false: not effect
     */
    private static boolean isLibc64() {
        File libc = new File(SYSTEM_LIB_C_PATH);
        byte[] e_indent_array;
        if (libc.exists()) {
            e_indent_array = readELFHeadrIndentArray(libc);
            // Byte EI_CLASS (4) of the ELF identification is ELFCLASS64 (2) for a 64-bit object
            // and ELFCLASS32 (1) for a 32-bit one. A 32-bit or unreadable libc under /system/lib
            // falls through to the /system/lib64 check.
            if (e_indent_array != null && e_indent_array[EI_CLASS] == ELFCLASS64) {
                log("isLibc64()", "/system/lib/libc.so is 64bit");
                return true;
            }
        }

        libc = new File(SYSTEM_LIB_C_PATH_64);
        if (libc.exists()) {
            e_indent_array = readELFHeadrIndentArray(libc);
            if (e_indent_array != null && e_indent_array[EI_CLASS] == ELFCLASS64) {
                log("isLibc64()", "/system/lib64/libc.so is 64bit");
                return true;
            }
        }

        return false;
    }

    private static byte[] readELFHeadrIndentArray(File file) {
        byte[] e_indent_array = null;
        if (file != null && file.exists()) {
            InputStream i = null;
            try {
                i = new FileInputStream(file);
                e_indent_array = new byte[16];
                // Any result other than 16, including -1 for a file shorter than the header or a
                // short read, returns null, which callers treat as not 64-bit.
                int size = i.read(e_indent_array, 0, 16);
                if (size != 16) {
                    if (LOGENABLE)
                        Log.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is " + size);
                    e_indent_array = null;
                }

            } catch (Throwable e) {
                if (LOGENABLE)
                    Log.e("readELFHeadrIndentArray", "Error:" + e.toString());
                e_indent_array = null;
            } finally {
                if (i != null) {
                    try {
                        i.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return e_indent_array;
    }
}
