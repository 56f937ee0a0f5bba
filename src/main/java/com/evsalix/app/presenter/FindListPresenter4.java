/*
 * Drives three paged lists for one view through AppListing: a hot list in pages of 8, a new list
 * in pages of 10, and a range list in pages of 5 that cycles over two pages. Each list pairs a
 * page field with a flag from the inherited state: pageNumber with selectedIndex, firstPage with
 * selectedId, and startPage with lastPosition. When the flag is 0, a success moves the page
 * forward within 1..pages. onLoadMore undoes that step and sets the flag to 1, and the loadNext
 * methods advance from a flag of -1 or 1. Callbacks read these fields when the response arrives,
 * not when the page was requested.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.callback.FindListUpdateCallback;
import com.evsalix.app.request.AppListing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindListPresenter4 extends BasePresenter<FindListUpdateCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // All three requests go out together on the current page fields, and their responses may
        // arrive in any order. Each success touches only its own list's page field and, for the
        // first two lists, that list's total.
        loadFindPage(pageNumber, 8);
        loadSecondFindPage(firstPage, 10);
        loadThirdFindPage(startPage, 5);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A flag of 0 means the last success already moved the page forward. Stepping back one
        // reloads the page the view is showing, and setting the flag to 1 stops the next success
        // from advancing again. Example: with totalPages 3, a load of page 3 left pageNumber at 1;
        // here it drops to 0 and wraps to 3.
        if (selectedIndex == 0) {
            selectedIndex = 1;
            pageNumber -= 1;
            if (pageNumber == 0) {
                pageNumber = totalPages;
            }
        }
        if (selectedId == 0) {
            selectedId = 1;
            firstPage -= 1;
            if (firstPage == 0) {
                firstPage = totalCount;
            }
        }
        // The range list has a fixed two pages, so 0 wraps to 2 rather than to a counted total.
        if (lastPosition == 0) {
            lastPosition = 1;
            startPage -= 1;
            if (startPage == 0) {
                startPage = 2;
            }
        }
        // A list whose flag was already -1 or 1 is reloaded at its page as it stands.
        loadFindPage(pageNumber, 8);
        loadSecondFindPage(firstPage, 10);
        loadThirdFindPage(startPage, 5);
    }

    public void loadNextPage() {
        // Flags -1 and 1 mean pageNumber still points at the shown page, so it moves on by one and
        // wraps. With totalPages 3, pageNumber 3 becomes 4 and then 1. Setting the flag to 0 lets
        // the success callback advance after this load. A flag of 0 skips the step because the
        // last success already advanced.
        if (selectedIndex == -1) {
            pageNumber += 1;
            selectedIndex = 0;
            if (pageNumber > totalPages) {
                pageNumber = pageNumber - totalPages;
            }
        } else if (selectedIndex == 1) {
            pageNumber += 1;
            selectedIndex = 0;
            if (pageNumber > totalPages) {
                pageNumber = pageNumber - totalPages;
            }
        }
        loadFindPage(pageNumber, 8);
    }

    public void loadFindPage(int page, int size) {

        AppListing.getInstance().loadHotAppList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Log.i("TAG", object.toString());
                    // JSONObject.get throws JSONException when data is absent, so such a response
                    // ends in the catch with no view callback. If data is present but the code is
                    // not 0, the view gets an empty list instead.
                    if (object.get("data") != null) {
                        if (object.getInt("code") == 0) {//成功
                            Gson gson = new Gson();
                            List<FindListInfo> findListInfos = gson.fromJson(object.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());
                            // The page count is count divided by 8, rounded up. Count 17 gives 2
                            // remainder 1, so 3 pages; count 16 gives 2; count 0 gives 0.
                            int pages = 0;
                            if (object.getInt("count") % 8 > 0) {
                                pages = object.getInt("count") / 8 + 1;
                            } else {
                                pages = object.getInt("count") / 8;
                            }
                            // totalPages is also the wrap limit used by onLoadMore and
                            // loadNextPage.
                            totalPages = pages;
                            // The page reported is the pageNumber field before it advances below.
                            // It can differ from the requested page if another call changed the
                            // field in the meantime.
                            if (view != null)
                                view.onFindListPaged(object.getString("message"), findListInfos, pageNumber);
                            // With pages 3, the step maps 1 to 2, 2 to 0 (which the next check
                            // turns into 3), and 3 to 1, so pageNumber cycles through 1..3. The
                            // pages > 0 guard keeps a count of 0 from dividing by zero.
                            if (selectedIndex == 0) {
                                if (pages > 0) {
                                    pageNumber = ++pageNumber % pages;
                                }
                            }
                            if (pageNumber == 0) {
                                pageNumber = pages;
                            }

                        } else {
                            ArrayList<FindListInfo> list = new ArrayList<>();
                            if (view != null)
                                view.onFindList(object.getString("message"), list);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onFailure(String msg) {
                ArrayList<FindListInfo> list = new ArrayList<>();
                // The failure text depends on pageNumber: page 1 gets the first-page text, pages
                // above 1 get the other, and 0 or below gets no list callback. Loading is
                // dismissed and the error shown in every case.
                if (pageNumber == 1) {
                    if (view != null)
                        view.onFindList("刷新失败", list);
                } else if (pageNumber > 1) {
                    if (view != null)
                        view.onFindList("加载失败", list);
                }
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

        });

    }

    public void loadNextSecondPage() {
        if (selectedId == -1) {
            firstPage += 1;
            selectedId = 0;
            if (firstPage > totalCount) {
                firstPage = firstPage - totalCount;
            }
        } else if (selectedId == 1) {
            firstPage += 1;
            selectedId = 0;
            if (firstPage > totalCount) {
                firstPage = firstPage - totalCount;
            }
        }
        loadSecondFindPage(firstPage, 10);
    }


    public void loadSecondFindPage(int page, int size) {

        // Follows the same flow as loadFindPage, with pages of 10, totalCount, selectedId and
        // firstPage, and reports through the appended callbacks.
        AppListing.getInstance().loadNewAppList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Log.i("TAG", object.toString());
                    if (object.get("data") != null) {
                        if (object.getInt("code") == 0) {//成功
                            Gson gson = new Gson();
                            List<FindListInfo> findListInfos = gson.fromJson(object.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());
                            int pages = 0;
                            // Example: count 25 gives 2 remainder 5, so 3 pages.
                            if (object.getInt("count") % 10 > 0) {
                                pages = object.getInt("count") / 10 + 1;
                            } else {
                                pages = object.getInt("count") / 10;
                            }
                            totalCount = pages;
                            if (view != null)
                                view.onFindListAppendedPaged(object.getString("message"), findListInfos, firstPage);
                            if (selectedId == 0) {
                                if (pages != 0) {
                                    firstPage = ++firstPage % pages;
                                }
                            }
                            if (firstPage == 0) {
                                firstPage = pages;
                            }

                        } else {
                            ArrayList<FindListInfo> list = new ArrayList<>();
                            if (view != null)
                                view.onFindListAppended(object.getString("message"), list);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onFailure(String msg) {
                ArrayList<FindListInfo> list = new ArrayList<>();
                // Same page rule for the failure text as the hot list, but loading is not
                // dismissed here.
                if (firstPage == 1) {
                    if (view != null)
                        view.onFindListAppended("刷新失败", list);
                } else if (firstPage > 1) {
                    if (view != null)
                        view.onFindListAppended("加载失败", list);
                }
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

        });

    }

    public void loadNextThirdPage() {
        if (lastPosition == -1) {
            startPage += 1;
            lastPosition = 0;
            // The range list wraps at a fixed 2: startPage 2 becomes 3, then 1.
            if (startPage > 2) {
                startPage = startPage - 2;
            }
        } else if (lastPosition == 1) {
            startPage += 1;
            lastPosition = 0;
            if (startPage > 2) {
                startPage = startPage - 2;
            }
        }
        loadThirdFindPage(startPage, 5);
    }


    public void loadThirdFindPage(int page, int size) {

        AppListing.getInstance().loadAppRangeList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Log.i("TAG", object.toString());
                    if (object.get("data") != null) {
                        if (object.getInt("code") == 0) {//成功
                            Gson gson = new Gson();
                            List<FindListInfo> findListInfos = gson.fromJson(object.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());

                            if (view != null)
                                view.onFindListRefreshedPaged(object.getString("message"), findListInfos, startPage);
                            if (lastPosition == 0) {
                                // No count is read for this list. The step alternates startPage
                                // between 1 and 2: 1 becomes 2 % 2 = 0, then 2 below; 2 becomes 3
                                // % 2 = 1.
                                startPage = ++startPage % 2;
                            }
                            if (startPage == 0) {
                                startPage = 2;
                            }

                        } else {
                            ArrayList<FindListInfo> list = new ArrayList<>();
                            if (view != null)
                                view.onFindListRefreshed(object.getString("message"), list);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onFailure(String msg) {
                ArrayList<FindListInfo> list = new ArrayList<>();
                if (startPage == 1) {
                    if (view != null)
                        view.onFindListRefreshed("刷新失败", list);
                } else if (startPage > 1) {
                    if (view != null)
                        view.onFindListRefreshed("加载失败", list);
                }
                if (view != null) {
                    view.showError(msg);
                }
            }

            // This handler is empty, so an invalid token on the range list is not forwarded to the
            // view.
            @Override
            protected void onTokenInvalid() {

            }

        });

    }

}
