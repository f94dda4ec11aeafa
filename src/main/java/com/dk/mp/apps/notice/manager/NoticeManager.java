/*
 * Resolves notice details offline first, then asks the server only when the cached content is
 * empty and the device has a network connection. Marking a notice read is passed to the database
 * helper.
 */
package com.dk.mp.apps.notice.manager;

import android.content.Context;

import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.http.NoticeHttpUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;

public class NoticeManager {
    /**
     * 获取通知详情
     */
    public static Notice getDetail(Context context, String id) {
        Notice notice = new Notice();
        NoticeDBHelper dbHelper = new NoticeDBHelper(context);
        notice = dbHelper.getDetail(context, id);

        // When the cached content is empty and a network is available, the result comes from the
        // server. If that call returns null, null is returned even though a cached row exists.
        if (!StringUtils.isNotEmpty(notice.getContent())) {
            if (DeviceUtil.checkNet(context)) {
                notice = NoticeHttpUtil.getDetail(context, id);
                if (notice != null) {
                    // A second helper is needed because dbHelper.getDetail already closed the
                    // first connection.
                    NoticeDBHelper dbHelper2 = new NoticeDBHelper(context);
                    dbHelper2.updateNotice(notice);
                }
            }
        }
        return notice;
    }

    /**
     * 标记为已读
     */
    public static void saveRead(Context context, String id) {
        NoticeDBHelper dbHelper = new NoticeDBHelper(context);
        dbHelper.saveRead(context, id);
    }
}
