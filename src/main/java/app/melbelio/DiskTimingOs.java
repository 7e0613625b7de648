/*
 * Measures how long file system calls take by putting itself in front of the process-wide Os
 * object and reporting each duration to an optional listener. getInstance reads the static os
 * field of libcore.io.Libcore, finds an inner os field declared on a superclass of that object,
 * wraps the object stored there, and writes the wrapper back into the static field, so code that
 * goes through that field reaches the overrides here. Each timed override calls the inherited
 * method and reports elapsed milliseconds as either a read or a write. close instead notifies a
 * separate close listener first, without timing. Both listeners live on the single shared instance
 * and may be null.
 */
package app.melbelio;

import android.system.ErrnoException;
import android.system.StructStat;
import android.system.StructStatVfs;
import android.util.MutableLong;

import app.common.util.reflect.ReflectionUtil;

import java.io.FileDescriptor;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class DiskTimingOs extends BaseOs{

    /**
     * Receives the elapsed milliseconds of each timed call, split by whether the override counts
     * it as reading or writing. The callback runs synchronously on the thread that made the file
     * call, after that call has returned.
     */
    public interface DiskListener{
        void onReadFromDisk(int millis);
        void onWriteToDisk(int millis);
    }

    /**
     * Assigned once inside getInstance and never cleared; only read and written under that
     * method's class-level lock.
     */
    private static  DiskTimingOs   instance;

    // Wraps the Os held by libcore.io.Libcore.os so that file operations are timed
    public static synchronized DiskTimingOs getInstance(){
        try {
            if(instance==null){
                // Static field, so the get and set calls below pass null as the target object.
                Field osField=ReflectionUtil.findField(DiskTimingOs.class.getClassLoader(),"libcore.io.Libcore","os");
                osField.setAccessible(true);
                Object libcoreOs=osField.get(null);
                // The search starts at the superclass, not at the runtime class itself, so an os
                // field declared directly on the runtime class is not considered.
                Class<?> superclasses=libcoreOs.getClass().getSuperclass();
                Field realOsField=null;
                while(superclasses!=null){
                    try{
                        // getDeclaredField throws NoSuchFieldException rather than returning null
                        // when a class lacks the field; that exception is printed and the loop
                        // moves up to the next superclass.
                        realOsField=superclasses.getDeclaredField("os");
                        if(realOsField!=null){
                            break;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    superclasses=superclasses.getSuperclass();
                }
                // If no superclass declares os, nothing is wrapped or replaced, and the finally
                // block supplies the fallback instance.
                if(realOsField!=null){
                    realOsField.setAccessible(true);
                    // The object held inside the current Libcore.os value becomes the delegate,
                    // and the wrapper then replaces that outer value, so the outer layer is no
                    // longer on the call path through Libcore.os.
                    OsApi realOs=(OsApi)realOsField.get(libcoreOs);
                    instance=new DiskTimingOs(realOs);
                    // From here on, reads of Libcore.os return this instance, which is what routes
                    // file calls through the overrides below.
                    osField.set(null,instance);
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Runs after success, failure and repeat calls alike, so getInstance never returns
            // null. The fallback has a null delegate and has not been stored into Libcore.os.
            if(instance==null){
                instance=new DiskTimingOs(null);
            }
        }

        return instance;
    }

    public interface CloseListener{
        void onClose(FileDescriptor fd);
    }

    private CloseListener closeListener;
    private DiskListener diskListener;

    /**
     * Private, so the only instances are the ones getInstance creates; realOs is null on the
     * fallback path.
     */
    private DiskTimingOs(OsApi realOs) {
        super(realOs);
    }

    @Override
    public void chmod(String path, int mode) throws ErrnoException {
        // Timing uses System.currentTimeMillis, so the reported value is in milliseconds. For
        // example, a call starting at 1000 and ending at 1003 reports 3. If
        // the forwarded call throws, the exception propagates and nothing is reported.
        long startMs=System.currentTimeMillis();
        super.chmod(path, mode);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a write because it changes file metadata, like chmod above.
     */
    @Override
    public void fchmod(FileDescriptor fd, int mode) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.fchmod(fd, mode);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a read since it only queries file system statistics; the result is returned
     * unchanged.
     */
    @Override
    public StructStatVfs fstatvfs(FileDescriptor fd) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        StructStatVfs result=super.fstatvfs(fd);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write; the reported time covers only this flush call.
     */
    @Override
    public void fsync(FileDescriptor fd) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.fsync(fd);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Only the duration reaches the listener; the byte count returned by the base call is passed
     * back unchanged and not reported.
     */
    @Override
    public int pwrite(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.pwrite(fd, bytes, byteOffset, byteCount, offset);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read whatever the flags are, so opening a file for writing, or creating one,
     * also lands in onReadFromDisk.
     */
    @Override
    public FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        FileDescriptor result=super.open(path, flags, mode);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * The close listener sees fd before the inherited close runs, and it is notified even if that
     * close then throws. Closing is not timed and never reaches the disk listener.
     */
    @Override
    public void close(FileDescriptor fd) throws ErrnoException {
        if(closeListener!=null){
            closeListener.onClose(fd);
        }
        super.close(fd);
    }

    /**
     * Holds one listener; a later call replaces the previous one, and null turns close
     * notifications off.
     */
    public void setCloseListener(CloseListener listener){
        this.closeListener=listener;
    }

    /**
     * Holds one listener; a later call replaces the previous one, and null stops duration reports.
     */
    public void setDiskListener(DiskListener listener){
        this.diskListener=listener;
    }

    /**
     * Counted as a read; the stat structure is returned unchanged.
     */
    @Override
    public StructStat fstat(FileDescriptor fd) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        StructStat result=super.fstat(fd);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Reported once as a write for the whole transfer, even though the call also reads from inFd.
     */
    @Override
    public long sendfile(FileDescriptor outFd, FileDescriptor inFd, MutableLong offset, long byteCount) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        long result=super.sendfile(outFd, inFd, offset, byteCount);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read; the count from the base call is returned unchanged.
     */
    @Override
    public int readMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.readMessage(fd, ancillaryFileDescriptors, messageIntegers, messageBytes);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write, mirroring readMessage.
     */
    @Override
    public int writeMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.writeMessage(fd, ancillaryFileDescriptors, messageIntegers, messageBytes);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write because it changes ownership metadata.
     */
    @Override
    public void chown(String path, int uid, int gid) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.chown(path, uid, gid);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a read; it only resolves the link target.
     */
    @Override
    public String readlink(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        String result=super.readlink(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write since it creates a new directory entry.
     */
    @Override
    public void symlink(String oldPath, String newPath) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.symlink(oldPath, newPath);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a read, like readlink, although it only resolves a path.
     */
    @Override
    public String realpath(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        String result=super.realpath(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Timed the same way as read, but with the file position given by offset.
     */
    @Override
    public int pread(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.pread(fd, bytes, byteOffset, byteCount, offset);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read, as are lstat and fstat.
     */
    @Override
    public StructStat stat(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        StructStat result=super.stat(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write because it reserves file space.
     */
    @Override
    public void posixFallocate(FileDescriptor fd, long offset, long length) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.posixFallocate(fd, offset, length);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a read; a result of 0 or fewer bytes than requested is still reported with its
     * duration.
     */
    @Override
    public int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.read(fd, bytes, byteOffset, byteCount);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write since it creates a directory.
     */
    @Override
    public void mkdir(String path, int mode) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.mkdir(path, mode);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a write; same as chown but applied to the link itself.
     */
    @Override
    public void lchown(String path, int uid, int gid) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.lchown(path, uid, gid);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a write; the byte count is returned unchanged.
     */
    @Override
    public int write(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.write(fd, bytes, byteOffset, byteCount);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read; same reporting as stat.
     */
    @Override
    public StructStat lstat(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        StructStat result=super.lstat(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read; path-based form of fstatvfs.
     */
    @Override
    public StructStatVfs statvfs(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        StructStatVfs result=super.statvfs(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * ByteBuffer form of pread, reported the same way as the array form.
     */
    @Override
    public int pread(FileDescriptor fd, ByteBuffer buffer, long offset) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.pread(fd, buffer, offset);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write since it deletes an entry.
     */
    @Override
    public void remove(String path) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.remove(path);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * ByteBuffer form of write, reported the same way as the array form.
     */
    @Override
    public int write(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.write(fd, buffer);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write since it creates a named pipe entry.
     */
    @Override
    public void mkfifo(String path, int mode) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.mkfifo(path, mode);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * ByteBuffer form of read, reported the same way as the array form.
     */
    @Override
    public int read(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.read(fd, buffer);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Declares no ErrnoException, matching OsApi.rename; any unchecked exception from the base
     * call still skips the report.
     */
    @Override
    public void rename(String oldPath, String newPath) {
        long startMs=System.currentTimeMillis();
        super.rename(oldPath, newPath);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * Counted as a write; descriptor-based form of chown.
     */
    @Override
    public void fchown(FileDescriptor fd, int uid, int gid) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.fchown(fd, uid, gid);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }

    /**
     * ByteBuffer form of pwrite, reported the same way as the array form.
     */
    @Override
    public int pwrite(FileDescriptor fd, ByteBuffer buffer, long offset) throws ErrnoException, InterruptedIOException {
        long startMs=System.currentTimeMillis();
        int result=super.pwrite(fd,buffer,offset);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a read although it only moves the file offset; the new offset is returned
     * unchanged.
     */
    @Override
    public long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        long result=super.lseek(fd,offset,whence);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onReadFromDisk((int) (endMs-startMs));
        }
        return result;
    }

    /**
     * Counted as a write since it creates a hard link.
     */
    @Override
    public void link(String oldPath, String newPath) throws ErrnoException {
        long startMs=System.currentTimeMillis();
        super.link(oldPath, newPath);
        long endMs=System.currentTimeMillis();
        if(diskListener!=null){
            diskListener.onWriteToDisk((int) (endMs-startMs));
        }
    }
}
