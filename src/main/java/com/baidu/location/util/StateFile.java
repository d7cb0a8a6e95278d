/*
 * Persists a few timestamps in a small file in the cache directory given by ServerConfig, each in
 * its own fixed-offset slot. The public setters and getters for slots one, two and four call
 * writeSlot and readSlot. These open the file, seek to the slot's byte offset, and write or read a
 * framed record. A read returns -1 when the cache directory is null, the file is too short, an I/O
 * error occurs or the framing markers do not match.
 */
package com.baidu.location.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StateFile {

    String fileName="firll.dat"; //存储文件名称
    /**
     * Written before and after each timestamp and checked on read, so partial or missing records
     * can be detected.
     */
    int marker=3164;
    /**
     * A record takes 4+8+4 = 16 bytes, so slots 20 bytes apart never overlap; slotFour at 60
     * occupies bytes 60 to 75.
     */
    int slotOne=0,slotTwo=20,slotThree=20*2,slotFour=20*3,slotFive=20*4,slotSix=20*5; //各记录在文件中的偏移位置

    static StateFile instance=null;

    public static StateFile getInstance(){
        if(instance==null){
            instance=new StateFile();
        }
        return instance;
    }

    //每条记录：标记(int) + 时间(long) + 标记(int)
    private void writeSlot(int slot,long timedate){

        String cacheDir=ServerConfig.getCacheDir();
        if(cacheDir!=null){
            String absName=cacheDir+ File.separator + fileName;
            RandomAccessFile raf=null;
            try {
                // Mode rw creates the file if it is absent, and writing after a seek past the end
                // lengthens the file.
                raf=new RandomAccessFile(absName,"rw");
                raf.seek(slot);
                raf.writeInt(marker);
                raf.writeLong(timedate);
                raf.writeInt(marker);
            } catch (Exception e) {
            }finally{
                if(raf!=null){
                    try {
                        raf.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    //前后标记不一致或读取失败时返回-1
    private long readSlot(int slot) {

        String cacheDir=ServerConfig.getCacheDir();
        if(cacheDir!=null){
            String absName=cacheDir+File.separator+ fileName;
            RandomAccessFile raf=null;
            try {
                // Also opened in rw mode, so a read creates an empty file if none exists; reading
                // from that file hits end of file, the exception is caught and the method returns
                // -1.
                raf=new RandomAccessFile(absName,"rw");
                raf.seek(slot);
                int marker1=raf.readInt();
                long timedate=raf.readLong();
                int marker2=raf.readInt();
                // Both markers must be the written marker, so a torn record or a never-written
                // slot (zeros left when a later slot lengthened the file) is rejected.
                if(marker1==marker&&marker2==marker) return timedate;
            } catch (Exception e) {

            }finally{
                if(raf!=null){
                    try {
                        raf.close();
                    } catch (IOException e) {}
                }
            }
        }
        return -1;
    }

    public void setSlotOne(long timeDate){
        writeSlot(slotOne,timeDate);
    }

    public long getSlotOne(){
        return readSlot(slotOne);
    }

    public void setSlotTwo(long timeDate){
        writeSlot(slotTwo,timeDate);
    }

    public long getSlotTwo(){
        return readSlot(slotTwo);
    }

    public void setSlotFour(long timeDate){
        writeSlot(slotFour,timeDate);
    }

    public long getSlotFour(){
        return readSlot(slotFour);
    }

}
