/*
 * Downloads an image over HTTP, or copies one from a local file or stream, into a named file, then
 * rewrites that file in place as a smaller, upright image. downloadSync and both
 * localCopyResizeSync methods first hand the bytes to FileCopyUtil.copyFile, and only when that
 * succeeds call resizeImage on the copied file. resizeImage reads the image bounds, picks a
 * power-of-two sample size with getSampleSize, decodes and rotates by the EXIF orientation,
 * compresses to a temp file and renames it over the original. Each step reports success as a
 * boolean, and every caller chains on that result.
 */
package com.dalravex.readinggate.legacy.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapDownloadUtil {

	public static final int BASE_WIDTH = 501;
	/**
	 * Images are resized only when bound width times height is strictly below this value; larger
	 * ones are left untouched and resizeImage returns false.
	 */
	private static final int MAX_PIXEL_SIZE = 20000001;

	/**
	 * Returns true only when the HTTP response is successful, the body is copied and the resize
	 * succeeds; in every other case the output file is deleted so no partial file is left behind.
	 */
	public static boolean downloadSync( String url, File outputDir, String outFileName, int dstWidthSize, CompressFormat format, int quality ) {
		OkHttpClient client = new OkHttpClient();
		boolean isSuccess = false;

		FileCopyUtil copyUtil = new FileCopyUtil();
		Logg.i( "wii Image downloadSync", "Start Download..." );

		try {
			Request request = new Request.Builder().url( url ).build();
			// execute() blocks the calling thread until the response headers arrive, so this
			// method belongs on a worker thread.
			Response response = client.newCall( request ).execute();
			try {
				if( response.isSuccessful() ) {
					Logg.i( "wii Image downloadSync", "Success Download..." );
					isSuccess = copyUtil.copyFile( response.body().byteStream(), outputDir, outFileName );
					if( isSuccess ) {
						isSuccess = resizeImage( new File( outputDir, outFileName ), dstWidthSize, format, quality );
					}
				}
			} finally {
				// Closing in finally releases the response body and connection whether the copy
				// and resize succeed or not.
				response.close();
			}
		} catch( IOException e ) {
			Logg.i( "wii Image downloadSync", "Failed Download...: IOException" );
			e.printStackTrace();
		}

		if( ! isSuccess ) {
			// if copyFile() or resizeImage() fails, clean file. ( outputDir + outFileName )
			File file = new File( outputDir, outFileName );
			if( file.exists() ) {
				file.delete();
			}
		}
		return isSuccess;
	}

	/**
	 * Returns false for a null file or when the file cannot be opened; otherwise it delegates to
	 * the stream overload.
	 */
	public static boolean localCopyResizeSync( File inFile, File outputDir, String outFileName, int dstWidthSize, CompressFormat format, int quality ) {
		if( inFile == null ) return false;
		try {
			return localCopyResizeSync( new FileInputStream( inFile ), outputDir, outFileName, dstWidthSize, format, quality );
		} catch( IOException e ) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The resized image replaces the copied file under the same name, so on success
	 * outputDir/outFileName holds only the final image.
	 */
	public static boolean localCopyResizeSync( InputStream input, File outputDir, String outFileName, int dstWidthSize, CompressFormat format, int quality ) {
		boolean isSuccess = false;
		FileCopyUtil copyUtil = new FileCopyUtil();
		isSuccess = copyUtil.copyFile( input, outputDir, outFileName );
		if( isSuccess ) {
			isSuccess = resizeImage( new File( outputDir, outFileName ), dstWidthSize, format, quality );
		}

		return isSuccess;
	}

	/**
	 * Builds a name from the current time in the default locale, down to milliseconds, so calls
	 * made in different milliseconds get different names.
	 */
	public static String createUploadFileName() {
		Date currentDate = new Date( System.currentTimeMillis() );
		SimpleDateFormat df = new SimpleDateFormat( "yyMMddHHmmssSS", Locale.getDefault() );
		return "RG_Android_" + df.format( currentDate ) + ".jpg";
	}


	// #### resize Image ####
	private static boolean resizeImage( File file, int maxWidth, CompressFormat format, int quality ) {
		// Returns false when the file is missing, too large, cannot be decoded or cannot be
		// written back; on success the file holds the recompressed, possibly downsampled and
		// rotated image.
		boolean result = false;
		if( file == null || ! file.exists() ) return result;
		// Out-of-range arguments are clamped: the target size is at least 100, the format falls
		// back to JPEG and quality is kept within 10 to 100.
		if( maxWidth < 100 ) maxWidth = 100;
		if( format == null ) format = CompressFormat.JPEG;
		if( quality < 10 ) quality = 10;
		else if( quality > 100 ) quality = 100;

		Logg.i( "wii BitmapCreatorUtil", "start Resizing.. " );

		BitmapFactory.Options boundOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight from the header without allocating
		// pixels, so the size check below costs almost nothing.
		boundOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile( file.getAbsolutePath(), boundOptions );
		Logg.i( "wii BitmapCreatorUtil", "loadBound : " + boundOptions.outWidth + " , " + boundOptions.outHeight );
		if( boundOptions.outWidth * boundOptions.outHeight < MAX_PIXEL_SIZE ) {
			// When both sides already fit within maxWidth, inSampleSize stays at its default of 1
			// and the image is only re-encoded and rotated.
			if( boundOptions.outWidth > maxWidth || boundOptions.outHeight > maxWidth )
				boundOptions.inSampleSize = getSampleSize( maxWidth, boundOptions.outWidth, boundOptions.outHeight );

			// The same options object is reused, so the second decode must be switched back to
			// producing pixels.
			boundOptions.inJustDecodeBounds = false;
			if( bitmap != null && !bitmap.isRecycled() ) {
				bitmap.recycle();
				bitmap = null;
			}

			// rotation image
			int degree = 0;
			try {
				ExifInterface exif = new ExifInterface( file.getAbsolutePath() );
				// Only the three plain rotation values are mapped; any other orientation, or an
				// unreadable EXIF block, leaves degree at 0 and no rotation is applied.
				int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
				switch( orientation ) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					default:
						break;
				}
			}catch( IOException e ){
				e.printStackTrace();
			}

			// The temp file sits in the same directory as the target, so the later renameTo stays
			// within one directory.
			File tmpFile = new File( file.getParentFile().getAbsolutePath(), "img.tmp" );

			Bitmap capture = null;
			try {
				capture = BitmapFactory.decodeFile( file.getAbsolutePath(), boundOptions );
				if( capture == null ) {
					Logg.e( "wii BitmapCreatorUtil", "samplingImage Decoding Error: Null Object." );
				} else {
					Logg.i( "wii BitmapCreatorUtil", "bitmap created: " + capture.getWidth() + ", " + capture.getHeight() );

					if( degree != 0 ) {
						Matrix matrix = new Matrix();
						// Rotating about the centre with filtering on; createBitmap computes the
						// rotated bounds, so a 90 or 270 degree turn swaps width and height.
						matrix.setRotate( degree, ( (float) capture.getWidth() / 2 ), ( (float) capture.getHeight() / 2 ) );
						Bitmap coverted = Bitmap.createBitmap( capture, 0, 0, capture.getWidth(), capture.getHeight(), matrix, true );
						// createBitmap can return the source instance itself, and recycling it in
						// that case would destroy the result.
						if( coverted != capture ) {
							capture.recycle();
							capture = coverted;
						}

						Logg.i( "wii BitmapCreatorUtil", "bitmap Rotation.." );
					}

					if( capture != null ) {
						try {
							FileOutputStream fOut = new FileOutputStream( tmpFile );
							if( capture.compress( format, quality, fOut ) ) {
								fOut.close();

								// The original is deleted before the rename, and result is true
								// only if the temp file actually takes its name.
								file.delete();
								result = tmpFile.renameTo( file );
							} else {
								fOut.close();
							}
						} catch( FileNotFoundException e ) {
							Logg.e( "wii BitmapCreatorUtil", "samplingImage Rotation Error: File Not Found Exception.." );
							e.printStackTrace();
							if( ! capture.isRecycled() ) capture.recycle();
							capture = null;
						} catch( IOException e ) {
							Logg.e( "wii BitmapCreatorUtil", "samplingImage Rotation Error: IO Exception.." );
							e.printStackTrace();
							if( ! capture.isRecycled() ) capture.recycle();
							capture = null;
						}

					} else {
						Logg.e( "wii BitmapCreatorUtil", "samplingImage Rotation Error: Null Object." );
					}
				}
			} catch( OutOfMemoryError e ) {
				// An out-of-memory error from decoding or rotating is caught, so the method
				// returns false instead of crashing the app.
				Logg.e( "wii BitmapCreatorUtil", "Out of memory Error: " + e.getMessage() );
				if( AppConfig.isDebug() ) {
					e.printStackTrace();
				}
			}
			// The bitmap is released on every path once its pixels are written or abandoned, since
			// only the file is the output.
			if( capture != null && ! capture.isRecycled() ) {
				capture.recycle();
				capture = null;
			}

			Logg.i( "wii BitmapCreatorUtil", "end Resizing.. " + result );
		} else {
			if( bitmap != null && !bitmap.isRecycled() ) {
				bitmap.recycle();
				bitmap = null;
			}
			Logg.e( "wii BitmapCreatorUtil", "Failed.. Can not Image Load. Because very large size images." );
		}

		return result;
	}

	/**
	 * Returns the power of two from 1 to 128 at or just above the ratio of the longer side to
	 * width; for example, width 501 and a 3000x2000 image give 3000/501 = 5, rounded up to 8,
	 * which decodes to about 375x250.
	 */
	private static int getSampleSize( int width, int oWidth, int oHeight ) {
		int IMAGE_SAMPLE_SIZE[] = new int[] { 1, 2, 4, 8, 16, 32, 64, 128 };

		int maxLength = ( oWidth > oHeight )? oWidth : oHeight;
		// The division truncates, so a ratio of 5.98 becomes 5 before rounding up to the next
		// table entry.
		int inSampleSize = (int)( (float)maxLength / width );
		for( int n = 0; n < IMAGE_SAMPLE_SIZE.length; n++ ) {
			int N = IMAGE_SAMPLE_SIZE[ n ];
			if( inSampleSize == N ) break;
			else if( inSampleSize < N ) {
				inSampleSize = N;
				break;
			}
		}
		// Ratios above 128 never match in the loop and are capped here at 128.
		if( inSampleSize > IMAGE_SAMPLE_SIZE[ IMAGE_SAMPLE_SIZE.length - 1 ] ) {
			inSampleSize = IMAGE_SAMPLE_SIZE[ IMAGE_SAMPLE_SIZE.length - 1 ];
		}

		Logg.i( "wii BitmapCreatorUtil", "base: " + width + ", in size: " + oWidth + "x" + oHeight + " , sampleSize: " + inSampleSize );

		return inSampleSize;
	}

}
