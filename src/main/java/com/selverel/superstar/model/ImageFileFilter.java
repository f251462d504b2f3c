/*
 * Accepts files whose text after the last period is png, jpg or jpeg, in any letter case; an empty
 * name is rejected.
 */
package com.selverel.superstar.model;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ImageFileFilter implements FileFilter {
    /**
     * Get the part after the final period.
     * For filenames like my.gif.jpeg
     * Should return jpeg
     */
    public String getExtension(String filename) {
        // The greedy pattern removes everything up to the last period, and a name without a period
        // comes back whole; lowercasing with Locale.US makes PHOTO.JPG match.
        String ext = filename.replaceAll(".*\\.", "");                
        ext = ext.toLowerCase(Locale.US);
        return ext;
    }


    @Override
    public boolean accept(File file) {
        boolean accepts;
    
        String name = file.getName();
        if (name == null || name.equals("")) {
            accepts = false;
        } else {
            String ext = getExtension(name);
            if (ext.equals("png")) {
                accepts = true;
            } else if (ext.equals("jpg")) {
                accepts = true;
            } else if (ext.equals("jpeg")) {
                accepts = true;
            } else {
                accepts = false;
            }
        }
        return accepts;
    }
    
}
