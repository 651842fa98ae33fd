package com.pelvodex.down;

import android.content.Context;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;

import java.io.File;
import java.io.IOException;

/** Keeps the downloaded files in the app's files directory, under "down". */
public class DataStorageManager {
    private final File dir;

    public DataStorageManager(Context context) {
        dir = new File(context.getFilesDir(), "down");
    }

    private File file(String id, int dataType) {
        return new File(dir, dataType + "_" + id);
    }

    /** Whether this file was downloaded, or begun, before. */
    public boolean isExist(String id, int dataType) {
        return file(id, dataType).exists();
    }

    /** The file that the download goes to; what it already holds is kept. */
    public File createFile(DownBean bean) throws IOException {
        File f = file(bean.getId(), bean.getDataType());
        dir.mkdirs();
        f.createNewFile();
        return f;
    }

    /** 1 when the saved file is whole (as long as the server's), else 0. */
    public int checkLocalData(Task task) {
        DownBean bean = task.getDownBean();
        return bean.getSize() > 0 && bean.getSaveFile().length() == bean.getSize() ? 1 : 0;
    }
}
