/*
 * Static helpers for Android file work: Java serialization of objects to byte arrays and files,
 * whole-file byte and text reads and writes, path string splitting, recursive size and deletion,
 * and move or copy to a free destination name. The path-string helpers feed the disk operations.
 * writeDataToFile calls ensureFolders first. The cut and copy methods build a destination path and
 * pass it through getInexistencePath before touching the disk. The I/O methods mostly print the
 * stack trace and return null or false instead of throwing, and they close streams through
 * IOUtils.closeCloseable in finally blocks.
 */
package com.talvirio.lpcy.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class FileUtils {

	/**
	 * Whether the file exists
	 */
	public static boolean isFileExist(String path) {
		File f = new File(path);
		return f.exists();
	}
	/**
	 * Whether the cache file is missing or older than cacheTime milliseconds
	 */
	public static boolean isCacheDataFailure(String cachefile, long cacheTime) {
		// Failure is true when the file is missing, or when it exists and was last modified more
		// than cacheTime ms ago. Example: with cacheTime 60000, a file modified 90000 ms ago gives
		// 90000 > 60000, so true; one modified exactly 60000 ms ago gives false.
		boolean failure = false;
		File data = new File(cachefile);
		if (data.exists()
				&& (System.currentTimeMillis() - data.lastModified() > cacheTime))
			failure = true;
		else if (!data.exists())
			failure = true;
		return failure;
	}

	/**
	 * Convert objects to byte arrays by byte stream
	 */
	public static byte[] objToByte(Serializable obj){
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// The bytes are taken before the finally block closes the streams; an IOException
			// leads to the null return below.
			return baos.toByteArray();
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeCloseable(baos);
			IOUtils.closeCloseable(oos);
		}
		return null;
	}
	
	
	/**
	 * Convert a byte array into an object
	 */
	public static <T extends Serializable> T byteToObj(byte[] b){
		// The stream is built outside the try, so b must not be null.
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		ObjectInputStream ois = null;
		
		try {
			ois = new ObjectInputStream(bais);
			// The cast to the erased T does nothing at runtime, so a wrong type shows up as a
			// ClassCastException in the caller. Any exception here, including
			// ClassNotFoundException, yields null.
			return (T)ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeCloseable(bais);
			IOUtils.closeCloseable(ois);
		}
		return null;
	}

	/**
	 * Save the cached object to a file
	 */
	public static boolean saveObject(Serializable ser, String path) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// An existing file is truncated. Parent folders are not created here, so a missing
			// folder ends in the false return.
			fos = new FileOutputStream(path);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeCloseable(oos);
			IOUtils.closeCloseable(fos);
		}
		return false;
	}

	/**
	 * Read objects from files and cache
	 */
	public static <T extends Serializable> T readObject(String path ){
		if (!isFileExist(path)) return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);
			return (T) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// InvalidClassException means the stored class no longer matches the current class
			// definition. Deleting the file stops every later read from failing the same way;
			// other errors leave the file in place.
			if(e instanceof InvalidClassException){
				File data = new File(path);
				data.delete();
			}
		} finally {
			IOUtils.closeCloseable(ois);
			IOUtils.closeCloseable(fis);
		}
		return null;
	}

	/**
	 * If the SD card exists
	 */
	public static boolean isSDExist() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// Determine if the sd card exists
		return sdCardExist;
	}

	/**
	 * Reads all data from the file
	 * @param path
	 * @return
	 */
	public static byte[] readDataFromFile(String path) {
		byte[] data = null;
		FileInputStream fis = null;
		File file = new File(path);
		// The buffer is sized from the file length at call time, cast to int. For a missing file
		// the length is 0 and the FileInputStream constructor throws, so null is returned.
		int length = (int)file.length();
		data = new byte[length];
		try {
			fis = new FileInputStream(file);
			fis.read(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
			
		}finally {
			IOUtils.closeCloseable(fis);
		}
		return data;
	}
	
	
	 
	/**
	 * Read the file as a text file
	 * @param path
	 * @return
	 */
	public static String readStringFromFile(String path) {
		String str = null;
		byte[] data = readDataFromFile(path);
		// Decodes with the platform default charset.
		if (data != null) str = new String(data);
		return str;
	}
	/**
	 * Read the file as a text file by encoding
	 * @param path
	 * @return
	 */
	public static String readStringFromFile(String path, String charset) {
		String str = null;
		byte[] data = readDataFromFile(path);
		if (data != null) {
			try {
				// An unknown charset name leaves str null.
				str = new String(data, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	
	/**
	 * Writes all the data to the file
	 * @param data
	 * @return
	 */
	public static boolean writeDataToFile(String path, byte[] data) {
		// Parent folders are made first so that writing to a new subfolder works.
		ensureFolders(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(data);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeCloseable(fos);
		}
		return false;
	}
	
	
	public static void ensureFolders(String path) {
		String folder = getParentFolderPath( path );
		File folder_ = new File(folder);
		// The mkdirs result is ignored; a folder that already exists is fine.
		folder_.mkdirs();
	}
	
	
	/**
	 * Gets the suffix of the file
	 *
	 * @param strFile
	 * @return Returns the file suffix, with a "." before the suffix, such as: "aaa.txt" returns ".txt"
	 */
	public static String getFileSuffix(String strFile) {
		int nPos = strFile.lastIndexOf(".");
		// Only the last dot counts: "a.tar.gz" gives ".gz", and "readme" gives "".
		return (-1 == nPos) ? "" : strFile.substring(nPos);
	}
	
	
	public static String getFilePrefix(String strFile) {
		// Cuts at the last dot and keeps any folder part: "/x/aaa.txt" gives "/x/aaa". Without a
		// dot the string comes back unchanged.
		int nPos = strFile.lastIndexOf(".");
		
		if (-1 != nPos) {
			String strPrefix = strFile.substring(0, nPos);
			strFile = strPrefix;
		}
		return strFile;
	}


	public static String getFileName(String strPath) {
		// With no separator, lastIndexOf gives -1, so the substring starts at 0 and the whole
		// string is returned.
		return strPath.substring(strPath.lastIndexOf(File.separator) + 1);
	}



	public static String getFileNameNoFormat(String strPath) {

		// The folder part is dropped and the text ends at the last dot: "/x/a.b.txt" gives "a.b".
		int nPos = strPath.lastIndexOf(".");

		if ( nPos == -1) {
			return strPath.substring(strPath.lastIndexOf(File.separator) + 1);
		} else {
			return strPath.substring(strPath.lastIndexOf(File.separator) + 1, nPos);
		}
	}



	public static String getParentFolderName(String path) {
		String bucketDisplayName = "";
		// Takes the last component of the path before the final separator: "/sd/DCIM/a.jpg" gives
		// temp "/sd/DCIM", then "DCIM". A path with no separator gives "".
		int pos1 = path.lastIndexOf( File.separator  );
		if (pos1 != -1) {
			String temp = path.substring(0, pos1);
			int pos2 = temp.lastIndexOf( File.separator );
			bucketDisplayName = temp.substring(pos2 + 1);
		}
		return bucketDisplayName;
	}
	

	public static String getParentFolderPath(String path) {
		int pos = path.lastIndexOf(File.separator);
		// "/a/b/c.txt" gives "/a/b". A bare name gives "".
		return (pos != -1) ? path.substring(0, pos) : "";
	}
	
	
	/**
	 * Returns a path that is not taken yet, numbering it as "name(1).ext", "name(2).ext" and so on
	 */
	public static String getInexistencePath(String strFile, boolean bFolder) {
		File file = new File(strFile);
		String strNewPath = strFile;
		int i = 1;
		// The loop continues only while the candidate exists and is of the same kind (folder or
		// file) as bFolder, so an existing entry of the other kind is returned as is. Each
		// candidate is built from the original strFile: "/d/a.txt" becomes "/d/a(1).txt", then
		// "/d/a(2).txt".
		while (file.exists() && (file.isDirectory() == bFolder)) {
			String strPrefix = getFilePrefix(strFile);
			String strSuffix = getFileSuffix(strFile);
			strNewPath = String.format("%s(%d)%s", strPrefix, i, strSuffix);
			file = new File(strNewPath);
			i++;
		}
		return strNewPath;
	}
	
	
	
	/**
	 * A file gives its length. A folder gives the sum of the file lengths beneath it, found by
	 * recursion. A missing path or an unreadable folder counts as 0.
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (file.exists())
			if (!file.isDirectory()) {
				size = file.length();
			} else {
				if (file.canRead()) {
					File[] childs = file.listFiles();
					if (!(childs == null || childs.length == 0)) {
						for (int i=0; i<childs.length; i++) {
							if (!childs[i].isDirectory()) {
								size += childs[i].length();
							} else {
								size += getFileSize(childs[i]);
							}
						}
					}
				}
			}
		return size;
	}
	
	public static long getFileSize(String path) {
		return getFileSize( new File(path) );
	}
	

	public static boolean deleteFile(File file) {
		// Children are removed first because File.delete fails on a non-empty folder. The first
		// failing child stops the walk and returns false, leaving the rest in place.
		if ( file.isDirectory() ) {
			File[] childs = file.listFiles();
			if (null != childs) {
				for (int i = 0; i < childs.length; ++i) {

					boolean state = deleteFile(childs[i]);
					if ( !state )
						return false;
				}
			}
		}
		return file.delete();
	}
	
	public static boolean deleteFile(String path) {
		return deleteFile( new File(path) );
	}
	
	
	/**
	 * 
	 * @param src Source path
	 * @param dst Destination path
	 * @return
	 */
	public static String cutFile(String src, String dst) {

        String dstPath;
		// The destination keeps the source's file name and is joined to dst with exactly one
		// separator.
		if ( !dst.endsWith( File.separator ) ) {
			dstPath = dst + File.separator + getFileName(src) ;
		} else {
			dstPath = dst + getFileName(src);
		}
		// Numbering is checked against entries of the same kind as the source. renameTo can fail,
		// for example across file systems, and null is then returned.
		dstPath = getInexistencePath( dstPath, new File(src).isDirectory() );
		File file = new File(src);
		boolean ret = file.renameTo( new File(dstPath) );
		if (!ret) dstPath = null;
		return dstPath;
	}
	
	public static String cutFile(String src, String dst, String name) {
		
		String dstPath;
		if ( !dst.endsWith( File.separator ) ) {
			// Same as the two-argument cutFile, but the destination uses the caller's name instead
			// of the source's.
			dstPath = dst + File.separator + name ;
		} else {
			dstPath = dst + name;
		}
		dstPath = getInexistencePath( dstPath, new File(src).isDirectory() );
		File file = new File(src);
		boolean ret = file.renameTo( new File(dstPath) );
		if (!ret) dstPath = null;
		return dstPath;
	}
	
	public static String copyFile(String src, String dst, String name){
		String dstPath;
		if ( !dst.endsWith(File.separator) ) {
			dstPath = dst + File.separator + name ;
		} else {
			dstPath = dst + name;
		}
		
		// Unlike copyFile(src, dst), this overload does not create the destination folder.
		dstPath = getInexistencePath(dstPath, false);

		FileInputStream fis =null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dstPath);
			byte[] buffer = new byte[4096];
			int numRead = 0;
			// Copies in 4096-byte chunks until read signals the end of the stream.
			while ((numRead = fis.read( buffer )) > 0) {
				fos.write(buffer, 0, numRead);
			}
			return dstPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeCloseable(fis);
			IOUtils.closeCloseable(fos);
		}
		
		return null;
	}

	public static String copyFile(String src, String dst) {
		
		if( !dst.endsWith( File.separator ) )
			dst += File.separator;
		String name = getFileName(src);
		String dstPath = dst + name;
        
        File folder = new File(dst);
        // The destination folder is created before any free name is chosen inside it.
        if ( !folder.exists() )
        	folder.mkdirs();
		dstPath = getInexistencePath(dstPath, false);


        File dstPathFile = new File(dstPath);
        // Creates an empty target file first; the FileOutputStream below then opens it for
        // overwrite.
        if ( !dstPathFile.exists() ) {
			try {
                dstPathFile.createNewFile();
            } catch (IOException e) {
				e.printStackTrace();
			}
        }


		FileInputStream fis =null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dstPath);

			byte[] buffer = new byte[4096];
			int numRead = 0;
			while ((numRead = fis.read( buffer )) > 0) {
				fos.write(buffer, 0, numRead);
			}
			return dstPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeCloseable(fis);
			IOUtils.closeCloseable(fos);
		}
		
		return null;
	}
	
	
	public static boolean isSameFolderPath(String src, String dst) {
		// A textual prefix match is accepted at once. Otherwise, and only when src is an existing
		// folder, a marker-file test on disk checks whether dst or one of its ancestors is the
		// same folder under another spelling.
		boolean ret = dst.startsWith( src );
		if ( !ret ) {
			File srcFile = new File(src);
			if ( srcFile.isDirectory() ) {
				// Create a marker file in src and look for it from dst and its parents
				String uuid = UUID.randomUUID().toString();
				String tempSrc = src;
				if ( !src.endsWith( File.separator ) ) {
					tempSrc += File.separator;
				}
				File tempSrcFile = new File(tempSrc + uuid);
				try {
					tempSrcFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				String tempDst = dst;
				if ( !dst.endsWith( File.separator ) ) {
					tempDst += File.separator;
				}
				File tempDstFile = new File(tempDst + uuid);
				ret = tempDstFile.exists();
				if (!ret) {
					boolean go_on = true;
					do {
						// tempDstFile is always folder/uuid, so this moves one level up on each
						// pass. The loop stops when the marker is found or no parent is left.
						String parent = tempDstFile.getParentFile().getParent();
						
						tempDstFile = new File( parent + File.separator + uuid );
						ret = tempDstFile.exists();
						if (null == parent)
							go_on = false;
					} while (go_on && !ret);
				}
				// The marker is removed whether or not it was found.
				tempSrcFile.delete();
			}
		}
		
		return ret;
	}
	
	public static String getSDPath(){ 
		String sdDir = null;
		// Returns the storage root only while external storage is mounted; otherwise null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);   
		if( sdCardExist )   
		{                               
			sdDir = Environment.getExternalStorageDirectory().toString();   
		}   
		return sdDir;
	}

	public static void appendStringToFile(String fileName, String content) {

		FileWriter writer = null;
		try {
			writer = new FileWriter(fileName, true);
			// Append mode: each call adds content followed by a CRLF line break.
			writer.write(content + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getCacheFilePath() {
		// Returns null when no storage path exists. Otherwise it returns a fixed cache subfolder
		// under the storage root and creates that folder if it is missing, without checking the
		// mkdirs result.
		String sdcardPath = getSDPath();

		if (TextUtils.isEmpty(sdcardPath)) {
			return null;
		} else {
			String fileParentPath = sdcardPath + "/banban/cache";
			File parentFile = new File(fileParentPath);

			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			return fileParentPath;
		}
	}
}
