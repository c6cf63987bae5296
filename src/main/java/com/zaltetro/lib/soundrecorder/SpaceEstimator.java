/*
 * Estimates the seconds of recording left as the smaller of two bounds at the set byte rate: free
 * external-storage space, and room under a per-file byte cap. Callers set the rate and target
 * file, call reset before a recording, then poll estimateRemainingSeconds. The last* fields
 * remember when free blocks or file length last changed, so the estimate counts down between
 * filesystem updates. The -1 sentinels set by reset mean nothing has been sampled yet.
 */
package com.zaltetro.lib.soundrecorder;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SpaceEstimator
{
    private int bitRate;
    private long lastAvailableBlocks;
    private long lastCheckTime;
    private long lastFileSize;
    private long lastFileSizeTime;
    private long maxBytes;
    private File file;
    private int status;

    public SpaceEstimator()
    {
        status = 0;
    }

    public void reset()
    {
        status = 0;
        lastCheckTime = -1L;
        lastFileSizeTime = -1L;
    }

    public void setBitRate(int bitsPerSecond)
    {
        // Stored as bytes per second: 128000 bits per second gives 16000.
        bitRate = bitsPerSecond / 8;
    }

    public void setStorage(File file, long maxBytes)
    {
        this.file = file;
        this.maxBytes = maxBytes;
    }

    public long estimateRemainingSeconds()
    {
        long currentTime = System.currentTimeMillis();
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // 32 blocks are kept in reserve
        long availableBlocks = -32L + statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        if(availableBlocks < 0L)
            availableBlocks = 0L;
        if(lastCheckTime == -1L || availableBlocks != lastAvailableBlocks)
        {
            lastCheckTime = currentTime;
            lastAvailableBlocks = availableBlocks;
        }
        // Example: 1000 blocks of 4096 bytes at 16000 B/s gives 256 s; 10 s after free space last
        // changed, this yields 246.
        long remainingSeconds = lastAvailableBlocks * blockSize / bitRate - (currentTime - lastCheckTime) / 1000L;
        if(file == null)
        {
            status = 2;
            return remainingSeconds;
        }
        file = new File(file.getAbsolutePath());
        long length = file.length();
        if(lastFileSizeTime == -1L || length != lastFileSize)
        {
            lastFileSizeTime = currentTime;
            lastFileSize = length;
        }
        long fileRemainingSeconds = (maxBytes - length) / bitRate;
        // Example: a cap of 1,600,000 bytes with 800,000 written at 16000 B/s gives 50 s, minus
        // the seconds since the length last changed, minus one more.
        fileRemainingSeconds = (fileRemainingSeconds - (currentTime - lastFileSizeTime) / 1000L) - 1L;
		// Status 1 means the file cap is the tighter or equal bound; 2 means disk space is tighter
		// or no file is set.
		status = remainingSeconds >= fileRemainingSeconds ? 1 : 2;
		remainingSeconds = Math.min(remainingSeconds, fileRemainingSeconds);
        return remainingSeconds;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean hasSpace()
    {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long numOfBlocks = statFs.getAvailableBlocks();
        // Counts raw blocks without regard to block size; more than 32 are needed.
        if (numOfBlocks > 32)
            return true;
        else
            return false;
    }
}
