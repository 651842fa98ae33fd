/*
 * Runs one download task on a background thread and reports each stage to a ListenerManager.
 * start() builds a fresh WorkThread from the task's DownBean and a DataVerify, then submits it to
 * a cached thread pool. The worker connects through UrlManager, records the size and final URL on
 * the bean, and creates the save file. It then either finishes at once, if the local data already
 * checks as complete, or hands the transfer to a ThreadAllocation on the same pool. exeDown()
 * yields 1 (success), 2 (cancelled) or 3 (error), and down() turns that into an MD5 check, a
 * cancel notice, or an error report with a possible reconnect. The volatile isCancel flag is how a
 * cancel() from another thread reaches the worker.
 */
package com.pelvodex.down;

import android.content.Context;
import android.util.Log;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.ListenerManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    private Task task = null;
    private Context context = null;
    /**
     * The same pool also runs the allocation's download work and the server MD5 fetch, so one
     * downloader's jobs share its threads.
     */
    private ExecutorService pool = Executors.newCachedThreadPool();
    private ListenerManager listener = null;
    private DataStorageManager dsm = null;
    /**
     * Volatile because cancel() writes it from the caller's thread while the worker reads it
     * between stages.
     */
    private volatile boolean isCancel = false;
    /**
     * Set by start() and cleared at every end of down(), except when ExceptionDecision.reconnect
     * returns true.
     */
    private boolean isBusy = false;
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final int id = COUNT.incrementAndGet();
    /**
     * Replaced on every start(); cancel() acts on the worker of the latest start(), so start()
     * must have run first.
     */
    private volatile WorkThread work;

    /** One downloader per task; the file goes where {@link DataStorageManager} keeps it. */
    public Downloader(Context context, Task task, ListenerManager listener) {
        this.context = context;
        this.task = task;
        this.listener = listener;
        this.dsm = new DataStorageManager(context);
    }

    /** Runs the task on the pool; after a cancel or an error it starts it again (the parts already got are kept). */
    public void start() {
        // Cleared so that a cancel from an earlier run does not stop this new run at its first
        // check.
        isCancel = false;
        isBusy = true;
        work = new WorkThread();
        work.downBean = task.getDownBean();
        work.dv = new DataVerify(work.downBean);
        pool.execute(work);
    }

    public void cancel() {
        work.cancle();
    }

    /** The downloader's number, counted from 1 in the order they are made. */
    public int getId() {
        return id;
    }

    public boolean isCancel() {
        return isCancel;
    }

    Task getTask() {
        return task;
    }

    public void L(String msg) {
        Log.i("Downloader", msg);
    }

    public void L(Exception e) {
        Log.e("Downloader", String.valueOf(e), e);
    }

    protected class WorkThread implements Runnable {
        private DownBean downBean;
        private DataVerify dv;
        private volatile ThreadAllocation allocation;

        public void cancle() {
            L(Downloader.this.getId() + " 号下载器,WorkThread 开始暂停");
            Downloader.this.isCancel = true;
            // allocation stays null until exeDown reaches the transfer stage; before that only the
            // flag is set, and exeDown sees it after connecting or after startDown returns.
            if(this.allocation != null) {
                this.allocation.cancel();
                L(Downloader.this.getId() + " 号下载器,ThreadAllocation 开始暂停");
            }
        }

        @Override
        public void run() {
            String id = downBean.getId();
            int dataType = downBean.getDataType();
            boolean isExist = dsm.isExist(id, dataType);
            // 如果是第一次下载，通知监听器
            if (!isExist) {
                listener.onAppDownFirst(Downloader.this);
            }
            // 开始下载
            down();
        }

        private void down() {
            //1: 下载成功
            //2: 下载取消
            //3: 下载的过程中产生异常，当然异常的原因不一定是下载失败
            try {
                listener.onDownStart(Downloader.this);
                int downState = this.exeDown();
                switch(downState) {
                    case 1:
                        // 如果下载成功，则首先就要验证它的 md5 值
                        listener.onVerifyMd5(Downloader.this);
                        // 校验
                        boolean md5Matches = dv.checkMd5(context, downBean, downBean.getSaveFile());
                        if (md5Matches) {
                            listener.onVerifyMd5Success(Downloader.this);
                        } else {
                            listener.onVerifyMd5Fail(Downloader.this);
                        }
                        // Busy ends after the MD5 check whatever its result; a mismatch only fires
                        // onVerifyMd5Fail and does not retry.
                        isBusy = false;
                        break;
                    case 2:
                        // 取消的情况
                        listener.onDownCanceled(Downloader.this, task);
                        L(Downloader.this.getId() + " 下载器已经取消 ： " + task.getDownBean().getId() + " 任务 ，该认为结束时为：正常");
                        isBusy = false;
                        break;
                    case 3:
                        // 失败的情况
                        L("下载错误类型： " + downBean.getErrorType());
                        listener.onDownError(Downloader.this, downBean.getRestNumber(), downBean.getErrorType());
                        // 手动取消的下载不再尝试重连
                        if (isCancel()) {
                            listener.onDownCanceled(Downloader.this, task);
                            L(Downloader.this.getId() + " 下载器已经取消 ： " + task.getDownBean().getId() + " 任务，" + " 该任务结束时为： " + "异常恢复时");
                            isBusy = false;
                        } else {
                            // A false result means no reconnect, so the downloader is marked idle;
                            // on true it stays busy.
                            if (!ExceptionDecision.reconnect(Downloader.this)) {
                                isBusy = false;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Reached when a listener callback or the MD5 check throws; the error type is
                // reset to 0 before reporting.
                isBusy = false;
                L("down() 下载异常！ ");
                L(e);
                downBean.setErrorType(0);
                listener.onDownError(Downloader.this, downBean.getRestNumber(), downBean.getErrorType());
            }
        }

        private int exeDown() {


            int downState;
            try {
                UrlManager um = new UrlManager(Downloader.this, downBean);
                um.setListener(listener);
                // 连接,只连接，不下载数据!
                HttpURLConnection connect = um.getHttpURLConnection();
                // Checked right after connecting, so a cancel made during the connect stops the
                // run before any file is created.
                if (isCancel()) {
                    return 2;
                }
                URL connUrl = connect.getURL();
                long fileSize = this.getContentLength(connect);
                String downUrl = connUrl.toString();
                String url_path = connUrl.getPath();
                // 保存长地址等相关信息
                downBean.setSize(fileSize);
                downBean.setAfterJumpLink(downUrl);
                // Both links are overwritten with the URL the connection reports, so later
                // requests use it.
                downBean.setLink(downUrl);
                // 日志
                L(downBean.getId() + "  " + "得到的长地址路径：" + url_path);
                L(downBean.getId() + "  " + "得到的长地址: " + downUrl);
                L(downBean.getId() + "  " + "得到的数据大小：" + fileSize);
                // 创建存储文件，对该对象进行赋值
                File saveFile = dsm.createFile(downBean);
                downBean.setSaveFile(saveFile);
                // 根据存储文件的状态，判断当前情况
                int state = dsm.checkLocalData(task);
                // A complete local file counts as success without transferring, and the hijack
                // check and server MD5 fetch are skipped.
                if (state == 1) {
                    return 1;
                }
                // 检测劫持
                um.checkHijacked(downBean);
                // 获取 server 端的 md5
                dv.getServerMD5(pool);
                // 速度控制的工具类(下载速度控制)
                SpeedManager sm = new SpeedManager();
                allocation = new ThreadAllocation(context, um, dsm, sm, Downloader.this, downBean);
                // 增加监听
                allocation.setListener(listener);
                // 开始下载
                allocation.startDown(pool);
                if (isCancel()) {
                    return 2;
                }
                // The result depends only on the local data, so a transfer that returns without
                // error but leaves the file incomplete becomes state 3.
                state = dsm.checkLocalData(task);
                if (state == 1) {
                    downState = 1;
                } else {
                    downState = 3;
                }

            } catch (Exception e) {
                // Any exception in connecting, file creation or transfer becomes state 3, so
                // down() takes its error and reconnect path.
                downState = 3;
                e.printStackTrace();
                L(e);
            }
            return downState;
        }

        /**
         * 从 httpurlconnection 的 header 中获取 ContentLength
         *
         * @param conn
         * @return
         */
        private long getContentLength(HttpURLConnection conn) {
            // 得到数据总量
            String length = conn.getHeaderField("Content-Length");
            long len = conn.getContentLength();
            // 得到 content-Length 的一种情况
            if (len < 0) {
                len = 0;
                try {
                    len = Long.parseLong(length);
                } catch (Exception e) {
                }
            }
            return len;
        }
    }
}
