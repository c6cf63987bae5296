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
    /**
     * 1 when the file size cap is the tighter limit, 2 when disk space is tighter or no file is
     * set.
     */
    private int status;

    public SpaceEstimator()
    {
        status = 0;
    }

    public void reset()
    {
        status = 0;
        // -1 means no baseline, so the next estimate takes a fresh snapshot.
        lastCheckTime = -1L;
        lastFileSizeTime = -1L;
    }

    public void setBitRate(int valueB)
    {
        // Stored as bytes per second: 12,200 bps gives 1,525 B/s. It must be set before
        // estimating, or the division by zero throws.
        bitRate = valueB / 8;
    }

    public void setStorage(File tempFile, long tempLong)
    {
        file = tempFile;
        maxBytes = tempLong;
    }

    public long estimateRemainingSeconds()
    {
        long currentTime = System.currentTimeMillis();
        StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // 32 blocks are kept in reserve
        long tempBlocks = -32L + localStatFs.getAvailableBlocks();
        long blockSize = localStatFs.getBlockSize();
        if(tempBlocks < 0L)
            tempBlocks = 0L;
        // The baseline resets only when free blocks change. Between changes the estimate counts
        // down with elapsed time: 1,000 blocks × 4,096 B / 1,525 gives 2,685 s, and 10 s later
        // 2,675 s.
        if(lastCheckTime == -1L || tempBlocks != lastAvailableBlocks)
        {
            lastCheckTime = currentTime;
            lastAvailableBlocks = tempBlocks;
        }
        long tempSeconds = lastAvailableBlocks * blockSize / (long)bitRate - (currentTime - lastCheckTime) / 1000L;
        if(file == null)
        {
            status = 2;
            return tempSeconds;
        }
        file = new File(file.getAbsolutePath());
        long length = file.length();
        if(lastFileSizeTime == -1L || length != lastFileSize)
        {
            lastFileSizeTime = currentTime;
            lastFileSize = length;
        }
        long fileAvaiSeconds = (maxBytes - length) / (long)bitRate;
        // Subtracts time since the last size change, plus one second of margin.
        fileAvaiSeconds = (fileAvaiSeconds - (currentTime - lastFileSizeTime) / 1000L) - 1L;
		status = tempSeconds >= fileAvaiSeconds ? 1 : 2;
		tempSeconds = Math.min(tempSeconds, fileAvaiSeconds);
        return tempSeconds;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean hasSpace()
    {
        StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long numOfBlocks = localStatFs.getAvailableBlocks();
        // Matches the 32-block reserve kept by estimateRemainingSeconds.
        if (numOfBlocks > 32)
            return true;
        else
            return false;
    }
}
