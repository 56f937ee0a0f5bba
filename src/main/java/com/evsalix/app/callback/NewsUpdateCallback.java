/*
 * Declares only the two news list callbacks, plain and paged, without the code-and-message
 * callback that the other news interfaces add.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.NewsListInfo;

import java.util.List;

public interface NewsUpdateCallback {

    interface Callback extends BaseView {

        void onNewsList(String msg, List<NewsListInfo> newsListInfoList);

        void onNewsListPaged(String msg, List<NewsListInfo> newsListInfoList, int pages);
    }
}
