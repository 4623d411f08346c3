/*
 * Finds extra storage mount points by reading the dev_mount lines of the system vold.fstab and
 * taking the third field of each line, then measures storage with StatFs in megabytes. The
 * constructor loads the mount points, and the loaded flag stops later loadMountPoints calls from
 * reading the file again, so this instance never sees later changes to the table. getStorageSpace
 * combines internal and non-removable external storage and records a summary in sizeSummary, while
 * getExtraStorageSpace and getSecondaryTotalMb sum the loaded mount points other than the external
 * storage directory. Most measurement failures are swallowed and leave the affected part at zero.
 */
package com.ads.base.util;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/*
 * 通过读/system/etc/vold.fstab文件中的记录来核实是否真的有SD卡
 */
public class StorageInfo {
    /**
     * Holds only the fstab lines that start with mountPrefix and is cleared before each read.
     */
    private final List<String> fstabLines;
    public final String mountPrefix = "dev_mount";
    private final int fieldCount = 2;

    public static final int MODE_TOTAL = 0;
    public static final int MODE_AVAILABLE = 1;
    /**
     * Set by getStorageSpace when both sizes exceed one byte: the internal stats, the removable
     * flag, the external stats and a 1 or 0 flag, joined by underscores.
     */
    public String sizeSummary = "";
    /**
     * Starts as the loaded mount points, each followed by ';'; getExtraStorageSpace replaces it
     * with each measured path followed directly by its size in bytes.
     */
    public String mountPointsText = "";

    private final List<String> mountPoints;
    /**
     * Set before the file is read, so a failed read is not retried on this instance.
     */
    private boolean loaded = false;

    public StorageInfo() {
        mountPoints = new ArrayList<String>();
        fstabLines = new ArrayList<String>();
        loadMountPoints();
    }

    private void readVoldFstab() {
        fstabLines.clear();
        File fstab = new File(Environment.getRootDirectory()
                .getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");

        try {
            // A missing or unreadable file throws here, and the ignored exception leaves
            // fstabLines empty, so no mount points are found.
            BufferedReader br = new BufferedReader(new FileReader(fstab));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith(mountPrefix)) {
                    fstabLines.add(line);
                }
            }
            br.close();
        } catch (Exception e) {
        }
    }

    /**
     * 获得SD卡加载点, 用于核实
     */
    public void loadMountPoints() {
        if (loaded) {
            return;
        }

        loaded = true;

        mountPoints.clear();
        readVoldFstab();

        for (int j = 0; j < fstabLines.size(); j++) {
            String line = fstabLines.get(j);
            String mPoint = "";
            // Splits on any run of spaces or tabs.
            String[] lineElements = line.split("\\s+");
            // A line with fewer than three fields throws ArrayIndexOutOfBoundsException, which is
            // ignored, so mPoint stays empty and the line is skipped.
            try {
                // an example: "dev_mount	sdcard	/mnt/sdcard	auto	28"
                mPoint = lineElements[2];
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(mPoint)) {
                mountPoints.add(mPoint);
                mountPointsText += mPoint + ";";
            }
        }
    }

    /**
     * @param mode 0 手机+存储卡总存储空间; 1 可用空间
     * @return 单位为:兆
     */
    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    public double getStorageSpace(int mode) {
        double totalMemory = 0;
        boolean extRemovable = false;
        double internalMemory = 0;
        double externalMemory = 0;
        double lastMb = 0;
        String internalStats = "";
        String externalStats = "";
        try {
            // Before Gingerbread there is no removable check, so extRemovable stays false and
            // external storage is always measured.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                extRemovable = Environment.isExternalStorageRemovable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns 0, since nothing has been measured yet.
            return lastMb;
        }

        // ------------------------------------
        // internal storage, in bytes.
        try {
            StatFs fsInt = new StatFs(Environment.getDataDirectory().getPath());
            // Any mode other than MODE_TOTAL is treated as MODE_AVAILABLE.
            if (mode == MODE_TOTAL) {
                internalMemory = (double) fsInt.getBlockCount() * fsInt.getBlockSize();
            } else {
                internalMemory = (double) fsInt.getAvailableBlocks() * fsInt.getBlockSize();
            }
            // lastMb ends up holding the last partition measured (external if it was read,
            // otherwise internal) and is the result if the comparison below throws.
            lastMb = internalMemory / 1024 / 1024;
            if (lastMb > 1) {
                // For example, a 1024 MB partition of 262144 blocks of 4096 bytes gives
                // "1024.00x262144x4096".
                internalStats = String.format("%.2fx%dx%d", lastMb, fsInt.getBlockCount(), fsInt.getBlockSize());
            }
        } catch (Exception e) {
        }
        // ------------------------------------
        // external storage, in bytes.
        if (!extRemovable) {
            // Removable external storage is skipped, so externalMemory stays 0 and only internal
            // space is returned.
            try {
                StatFs fsExt = new StatFs(Environment.getExternalStorageDirectory().getPath());
                if (mode == MODE_TOTAL) {
                    externalMemory = (double) fsExt.getBlockCount() * fsExt.getBlockSize();
                } else {
                    externalMemory = (double) fsExt.getAvailableBlocks() * fsExt.getBlockSize();
                }
                lastMb = externalMemory / 1024 / 1024;
                if (lastMb > 1) {
                    externalStats = String.format("%.2fx%dx%d", lastMb, fsExt.getBlockCount(), fsExt.getBlockSize());
                }
            } catch (Exception e) {
            }
        }

        // Both sizes are still in bytes here, so this holds only when both partitions were
        // measured.
        if (internalMemory > 1 && externalMemory > 1) {
            try {
                sizeSummary = internalStats + "_" + extRemovable + "_" + externalStats;
            } catch (Exception e) {
            }
            try {
                final double difference = Math.abs(externalMemory - internalMemory);
                // The float 0.1 is widened to double. With 32 GiB internal and 30 GiB external,
                // the 2 GiB difference is within 3.2 GiB, so only 32768 MB is counted with flag 1;
                // with 16 GiB and 8 GiB, the 8 GiB difference exceeds 1.6 GiB, giving 24576 MB
                // with flag 0.
                final double percentage = 0.1f;
                // internal storage is larger than 1 gigabytes
                if (internalMemory > 1073741824
                        && difference <= (Math.max(externalMemory, internalMemory) * percentage)) {
                    // sizes are nearly equal, count internal only
                    sizeSummary += "_" + 1;
                    totalMemory = internalMemory;
                } else {
                    sizeSummary += "_" + 0;
                    totalMemory = internalMemory + externalMemory;
                }
                return totalMemory / 1024 / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lastMb;
        }

        // calculate the size.
        totalMemory = internalMemory + externalMemory;
        // Reached when either size is at most one byte; the two are still added and converted to
        // megabytes.
        return totalMemory / 1024 / 1024;
    }

    /**
     * 外部存储不可移除时返回其他挂载点的空间和, 否则返回外部存储的空间, 单位为兆
     */
    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    public double getExtraStorageSpace(int mode) {
        double size = 0;
        try {
            String externalMountPoint = "";
            StatFs statFs = null;
            // Devices before Gingerbread and non-removable external storage take the mount-point
            // branch; removable external storage is measured directly in the else branch.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? true : !Environment.isExternalStorageRemovable()) {
                try {
                    externalMountPoint = Environment.getExternalStorageDirectory().getPath();
                } catch (Exception e) {
                }

                // Clears the text built by loadMountPoints before it is refilled with measured
                // entries.
                mountPointsText = "";

                if (!TextUtils.isEmpty(externalMountPoint)) {
                    for (int i = 0; i < mountPoints.size(); i++) {
                        String mountPoint = mountPoints.get(i);
                        double subSize = 0;
                        // The case-insensitive comparison against the external storage path keeps
                        // the primary volume out of the sum.
                        if (!externalMountPoint.equalsIgnoreCase(mountPoint)) {
                            try {
                                statFs = new StatFs(mountPoint);
                                mountPointsText += mountPoint + (double) statFs.getBlockCount() * statFs.getBlockSize();
                                if (mode == MODE_TOTAL) {
                                    subSize = (double) statFs.getBlockCount() * statFs.getBlockSize();
                                } else {
                                    subSize = (double) statFs.getAvailableBlocks() * statFs.getBlockSize();
                                }
                            } catch (Exception e) {
                                // A mount point that StatFs cannot open adds nothing to the sum.
                                continue;
                            }

                            size += subSize;
                        }
                    }
                }
            } else {
                try {
                    statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    if (mode == MODE_TOTAL) {
                        size = (double) statFs.getBlockCount() * statFs.getBlockSize();
                    } else {
                        size = (double) statFs.getAvailableBlocks() * statFs.getBlockSize();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return size;
        }

        return size / 1024 / 1024;
    }

    /**
     * 获取主要分区的空间大小
     */
    public double getInternalTotalMb() {
        double totalMemory = 0;
        try {
            // Measures the data partition; any StatFs failure leaves the result at 0.
            StatFs fsInt = new StatFs(Environment.getDataDirectory().getPath());
            totalMemory = (double) fsInt.getBlockCount() * fsInt.getBlockSize();
            totalMemory = totalMemory / 1024 / 1024;
        } catch (Exception e) {
        }

        return totalMemory;
    }

    /**
     * 获取外部存储的空间大小
     */
    public double getExternalTotalMb() {
        double totalMemory = 0;
        try {
            StatFs fsExt = new StatFs(Environment.getExternalStorageDirectory().getPath());
            totalMemory = (double) fsExt.getBlockCount() * fsExt.getBlockSize();
            totalMemory = totalMemory / 1024 / 1024;
        } catch (Exception e) {
        }

        return totalMemory;
    }

    /**
     * 获取扩展分区的空间大小
     *
     * @return 扩展分区的空间应该是除了主分区的空间以外的其他卸载点的空间和
     */
    public double getSecondaryTotalMb() {
        String externalMountPoint = "";
        try {
            externalMountPoint = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
        }

        StatFs statFs;
        double totalMemory = 0;
        // Unlike getExtraStorageSpace, this sums the other mount points whatever the removability
        // and leaves mountPointsText untouched; an empty external path gives 0.
        if (!TextUtils.isEmpty(externalMountPoint)) {
            for (int i = 0; i < mountPoints.size(); i++) {
                String mountPoint = mountPoints.get(i);
                if (!externalMountPoint.equalsIgnoreCase(mountPoint)) {
                    try {
                        statFs = new StatFs(mountPoint);
                        totalMemory += (double) statFs.getBlockCount() * statFs.getBlockSize();
                    } catch (Exception e) {
                    }
                }
            }

            totalMemory = totalMemory / 1024 / 1024;
        }

        return totalMemory;
    }


    public long getExternalAvailableMb() {
        long availableMb = 0;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());

        long blockSize = statFs.getBlockSize();
        long availableCount = statFs.getAvailableBlocks();

        // Long arithmetic rounds the result down to whole megabytes; StatFs errors are not caught
        // here and reach the caller.
        availableMb = availableCount * blockSize / 1024 / 1024;
        return availableMb;
    }
}
