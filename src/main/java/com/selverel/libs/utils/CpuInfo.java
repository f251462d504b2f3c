/*
 * Detects the CPU architecture by scanning /proc/cpuinfo and caches the result in a static field
 * once it is non-null. Each line is logged, lowercased and classified from the text after its
 * first colon, with later lines overriding earlier ones.
 */
package com.selverel.libs.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class CpuInfo {
	/**
	 * Null means nothing has been detected yet, so a failed read or an unrecognized file is read
	 * again on the next call.
	 */
	static String cachedArch = null;

	/**
	 * Reads /proc/cpuinfo once and caches the detected architecture
	 * ("armv7", "armv6", "x86", "mips" or null).
	 */
	public static String getArch() {
		
		if(cachedArch != null) {
			return cachedArch;
		}
		
		File cpuinfo = new File("/proc/cpuinfo");
		InputStream fin = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			fin = new FileInputStream(cpuinfo);
			isr = new InputStreamReader(fin);
			reader = new BufferedReader(isr, 1024);
			for(;;) {
				String line = reader.readLine();
				if(line == null) {
					break;
				}
				Log.d("CPUInfo", "read: " + line);
				line = line.toLowerCase(Locale.US);
				int ind = line.indexOf(":");
				if(ind > 0) {
					String val = line.substring(ind + 1);
					
					// The checks run in this order, so a value naming both armv7 and x86 gives
					// armv7; armv6 never replaces an armv7 found on an earlier line.
					if(val.contains("armv7") || val.contains("cortex")) {
						cachedArch = "armv7";
					} else if(val.contains("x86")) {
						cachedArch = "x86";
					} else if(val.contains("armv6")) {
						if(cachedArch == null || !cachedArch.equals("armv7")) {
							cachedArch = "armv6";
						}
					} else if(val.contains("mips")) {
						cachedArch = "mips";
					}
					// any "armvN" with N >= 7 counts as armv7
					if( ((ind = val.indexOf("armv")) >= 0) ) {
						// Reads the digits after "armv": e.g. "armv8l" yields 8, which is at least
						// 7 and so counts as armv7, while "armv" with no digits fails to parse and
						// counts as 0.
						int armStart = ind;
						ind += 4;
						while(ind < val.length() && val.charAt(ind) >= '0' && val.charAt(ind) <= '9') {
							ind++;
						}
						int major;
						String armVersion = val.substring(armStart, ind);
						armVersion = armVersion.substring(4);
						try {
							major = Integer.parseInt(armVersion);
						} catch(Exception e) {
							major = 0;
						}
						if(major >= 7) {
							cachedArch = "armv7";
						}
					}
				}
			}
			reader.close();
			isr.close();
			fin.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			try {
				reader.close();
				isr.close();
				fin.close();
			} catch (IOException e1) {
			}
		}
		
		Log.d("CPUInfo", "CPU arch = "+ cachedArch);
		
		return cachedArch;
	}
}
