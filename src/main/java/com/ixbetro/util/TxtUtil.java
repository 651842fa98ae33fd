/*
 * Reads a text file into one string and writes a string out to a file, both through java.io
 * character streams that use the platform default charset.
 */
package com.ixbetro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TxtUtil {
    /**
     * Returns null when the file does not exist. Lines are joined with their line breaks removed,
     * so a file holding "a", a newline and "b" reads back as "ab".
     */
    public static String readTxt(File file)throws IOException{
        if(file.exists()){
            StringBuilder lastconfig = new StringBuilder();
            FileReader fr = null;
            BufferedReader br = null;
            String result = null;
            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                String s = null ;
                while((s = br.readLine()) != null){
                    lastconfig.append(s);
                }
                result = lastconfig.toString();
            } catch (FileNotFoundException e) {
                // The file is there but cannot be opened: an error, not a missing file.
                e.printStackTrace();
                throw e;
            }finally{
                // The readers are closed in the finally block even when reading throws. Closing br
                // also closes fr, so the second close has no further effect.
                if(br != null){
                    br.close();
                }
                if(fr != null){
                    fr.close();
                }
            }
            return result;
        }else{
            return null;
        }
    }

    /**
     * Replaces any existing file content with content. A failure to open or write propagates to
     * the caller, while an IOException from close is only printed.
     */
    public static void saveTxt(File file,String content) throws IOException{
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        }finally {
            if (fileWriter != null){
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
