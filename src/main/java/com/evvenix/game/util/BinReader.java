/*
 * Reads length-prefixed records out of packed asset files: a record at a byte offset starts with a
 * 4-byte big-endian size followed by that many payload bytes. getBinIndex parses a tab-separated
 * index into a map from entry name to offset, and the read methods take such an offset to return
 * the payload as a stream or a decoded Bitmap. The two variants that take an asset name open and
 * close their own stream on each call, while readImage(InputStream, long) works on a stream the
 * caller keeps open and rewinds it with reset afterwards. The read methods return null instead of
 * throwing when the record is too large or a step fails.
 */
package com.evvenix.game.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class BinReader {
	private Context context;
	public BinReader(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the record at offset as an in-memory stream, so it stays readable after the asset
	 * stream is closed; returns null if the prefix claims more bytes than available() reports or
	 * any step throws.
	 */
	public InputStream readFileToIs( String binName,long offset) {
		InputStream bis = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(binName);
			// Offsets count from the start of the asset, since a freshly opened stream starts at
			// position 0.
			is.skip(offset);
			// 4-byte big-endian length prefix
			int size = ((is.read() & 0xff) << 24
					|  (is.read() & 0xff) << 16
					| (is.read()& 0xff) << 8
					| is.read() & 0xff );
			// Worked example: prefix bytes 00 00 01 00 give size 256, and the payload is read only
			// when available() reports at least 256 bytes; otherwise the result stays null.
			if (size <= is.available()) {
				byte[] data = new byte[size];
				// A single read call may return fewer bytes than asked, so readFully loops until
				// data is full.
				readFully(is, data);
                is.close();
                bis = new ByteArrayInputStream(data);
                System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bis;

	}

	/**
	 * Uses the same record layout as readFileToIs but decodes the payload with BitmapFactory; the
	 * result is null when the size check fails, a step throws, or the bytes do not decode to an
	 * image.
	 */
	public Bitmap readImage(String binName, long offset) {
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = context.getAssets().open(binName);
			is.skip(offset);
			int size = ((is.read() & 0xff) << 24
					|  (is.read() & 0xff) << 16
					| (is.read()& 0xff) << 8
					| is.read() & 0xff );
			if (size <= is.available()) {
				byte[] data = new byte[size];
				readFully(is, data);
                is.close();
                System.gc();
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
			System.gc();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bm;

	}
	
	/**
	 * Offsets are absolute only if the caller marked the stream at its start before the first
	 * call; after a successful read, reset() moves back to that mark so the next call can skip
	 * from the start again. The stream is not closed here.
	 */
	public Bitmap readImage(InputStream is, long offset) {
		Bitmap bm = null;
		try {
			is.skip(offset);
			int size = ((is.read() & 0xff) << 24
					|  (is.read() & 0xff) << 16
					| (is.read()& 0xff) << 8
					| is.read() & 0xff );
			if (size <= is.available()) {
				byte[] data = new byte[size];
				readFully(is, data);
                // rewind to the mark set when the stream was opened
                is.reset();
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;

	}

	  /**
     * 获取index
     */
    public HashMap<String, Long> getBinIndex( String path) {
    	// Builds a map from entry name to record offset out of a tab-separated index asset,
    	// returning whatever was collected if reading fails.
    	AssetManager am = context.getAssets();
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        String lineTxt = null;
        HashMap<String, Long> binIndexMap = new HashMap<String, Long>();
        try {
            read = new InputStreamReader(am.open(path));
            bufferedReader = new BufferedReader(read);
            while ((lineTxt = bufferedReader.readLine()) != null) {  
            	// Any line containing FName, such as a header row, is skipped.
            	if (lineTxt.contains("FName")) {
            		continue;
            	}
            	
            	String[] temp = lineTxt.split("\t");
            	// Only rows with at least four tab-separated columns count, with column 0 as the
            	// key and column 2 as the offset; a repeated name keeps the last row's offset. For
            	// example, the row sword.png, x, 1024, y maps sword.png to 1024.
            	if (temp != null && temp.length >= 4) { 
            		binIndexMap.put(temp[0],Long.parseLong(temp[2]));
            		
            	}
            }
        } catch (Exception e) {
            // A non-numeric offset column ends parsing at that row, and the entries read before it
            // are still returned.
            e.printStackTrace();
        } finally {
            try {
                read.close();
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return binIndexMap;
    }

	/**
	 * Throws EOFException if the stream ends before data is full; the callers catch it and return
	 * null.
	 */
	private static void readFully(InputStream is, byte[] data) throws IOException {
		int n = 0;
		while (n < data.length) {
			int r = is.read(data, n, data.length - n);
			if (r < 0) {
				throw new EOFException();
			}
			n += r;
		}
	}

}
