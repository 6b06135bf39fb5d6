/*
 * Copies bytes from a file or stream into outputDir/outFileName through a uniquely named temp
 * file, which is renamed onto the target only after the whole copy is written, so a failed copy
 * does not leave a half-written target.
 */
package com.dalravex.readinggate.legacy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtil {
	
	private int bufferSize;

	public FileCopyUtil(){
		// The default buffer is 64 KiB (32 * 2 * 1024 = 65536 bytes).
		this( 32 * 2 * 1024 );
	}
	
	public FileCopyUtil( int bufferSize ){
		this.bufferSize = bufferSize;
	}
	
	public boolean copyFile( File file, File outputDir, String outFileName ){
		boolean isSuccess = false;
		try {
			FileInputStream fis = new FileInputStream( file );
			try {
				// The file overload opens and closes its own stream; the stream overload below
				// leaves closing to its caller.
				isSuccess = copyFile( fis, outputDir, outFileName );
			} finally {
				fis.close();
			}
		} catch( IOException e ){
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	public boolean copyFile( InputStream inputStream, File outputDir, String outFileName ){
		// The time in milliseconds and the target name make the temp name unique per target and
		// per millisecond.
		String tmpName = "copy." + System.currentTimeMillis() + "." + outFileName + ".tmp";
		File tmpFile = new File( outputDir, tmpName );
		File toFile = new File( outputDir, outFileName );
		
		boolean isSuccess = false;
		
		try {
			byte[] b = new byte[ bufferSize ];
			FileOutputStream fos = new FileOutputStream( tmpFile );
			try {
				int read = -1;
				do {
					read = inputStream.read( b );
					if( read != -1 ) fos.write( b, 0, read );
				} while( read != -1 );
			} finally {
				fos.close();
			}

			// The old target is deleted only after the copy succeeded and only if the rename cannot replace it.
			isSuccess = tmpFile.renameTo( toFile );
			if( !isSuccess && toFile.exists() && toFile.delete() ) {
				isSuccess = tmpFile.renameTo( toFile );
			}

		} catch( IOException e ){
			e.printStackTrace();
			
			isSuccess = false;
			// A read or write failure removes the partial temp file and leaves any existing target
			// in place.
			if( tmpFile.exists() ) {
				tmpFile.delete();
			}
		}
		
		return isSuccess;
	}
	
	
}
