/*
 * Asks the update service, step by step, whether an APK download is running and logs its progress
 * and completion. Each query starts only inside the previous reply: connect, then
 * checkServiceState, then, only when the state equals Service_State_Downloading,
 * checkDownloadProgress with one listener for progress and one for completion. The results go only
 * to the log.
 */
package com.ixbetro.shell;

import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.utils.Log;

/**
 * 连接APK更新服务；服务正在下载时继续显示下载进度。
 */
public final class IxbetroUpdate {
    public static void checkUpdateServices() {
        // final so that the nested listeners can all read the same checker.
        final UpdateServiceChecker checker = UpdateServiceChecker.getInstance();
        checker.connect(IxbetroHelper.getActivity(), new UpdateServiceChecker.Listenner() {
            @Override
            public void onReply() {
                checker.checkServiceState(new UpdateServiceChecker.Listenner() {
                    @Override
                    public void onReply() {
                        Log.i("IxbetroUpdate", "service state=" + checker.getServiceState());
                        if (checker.getServiceState() == UpdateServiceChecker.Service_State_Downloading) {
                            checker.checkDownloadProgress(new UpdateServiceChecker.Listenner() {
                                @Override
                                public void onReply() {
                                    Log.i("IxbetroUpdate", "download progress=" + checker.getDownloadProgress());
                                }
                            }, new UpdateServiceChecker.Listenner() {
                                @Override
                                public void onReply() {
                                    Log.i("IxbetroUpdate", "download completed: " + checker.getServerInfo());
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
