/*
 * Lists reminders page by page with pull-to-refresh and swipe-to-delete, and opens a reminder's
 * details when a row is tapped. Every onStart and every pull-down calls refreshList, which resets
 * index to 1; pull-up raises index and requests the next page. GetRemindListBack reads the same
 * index: page 1 replaces mRemindModelList, later pages are appended, and a failed later page moves
 * index back. A delete goes through a confirm dialog that records mRemindNo; DeleteCallBack then
 * cancels that alarm and reloads from page 1. The title button opens the add/edit screen with no
 * reminder passed.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cloudoffice.adapter.RemindAdapter3;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.RemindListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.AlarmUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.widget.swipListview.SwipeListView;
import com.solrotec.sml.widget.swipListview.SwipeMenu;
import com.solrotec.sml.widget.swipListview.SwipeMenuCreator;
import com.solrotec.sml.widget.swipListview.SwipeMenuItem;
import com.solrotec.sml.widget.swipListview.SwipeMenuListView;

import java.util.List;

import org.apache.http.Header;

public class RemindListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * This is the page number sent to remindgetList. It starts at 1, is reset to 1 on pull-down
     * and on each reload, and is increased by one on pull-up (and taken back if that load fails).
     */
    private int index = 1;

    /**
     * Number of the reminder being deleted. It is set when the user confirms and read by
     * DeleteCallBack to cancel the matching alarm.
     */
    private int mRemindNo;

    private Gson mGson;

    private View mEmptyView;

    /**
     * Current list contents, with page 1 first. Page 1 replaces the list and each later page grows
     * it. Swipe-menu positions index into this list.
     */
    private List<RemindListResponse.RemindModel> mRemindModelList;

    private NetManger mNetManger;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        validateUser();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remind_list3);
        mProgressLayout = (RelativeLayout) findViewById(R.id.remind_list_progress);
        setTitleContent("提醒列表");
        initListView();
    }


    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("新增", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RemindAddEditActicity.class);
                startActivity(intent);
            }
        });
    }

    private SwipeListView mPulltoSwipeListV;
    private SwipeMenuListView mListView;

    private void initListView() {
        mPulltoSwipeListV = (SwipeListView) findViewById(R.id.alert_swipelv);
        // The swipe menu is set on the inner list view, while item clicks and refresh go through
        // the outer pull-to-refresh widget.
        mListView = (SwipeMenuListView) mPulltoSwipeListV.getRefreshableView();
        mEmptyView = findViewById(R.id.comm_empty_layout);

        // Adds a single red delete item, 90 dp wide, so the delete item is menu index 0 below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DeviceUtils.dip2px(mContext, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        showAlertDialog("是否删除", R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reminder number is looked up when the user confirms, not
                                // when the menu opens.
                                mRemindNo = mRemindModelList.get(position).getRemindNo();
                                mNetManger.remindDeleteRemind(String.valueOf(mRemindNo), new DeleteCallBack());
                            }
                        }, R.string.cancel, null);
                        break;
                }
                return false;
            }
        });
        mPulltoSwipeListV.setOnItemClickListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPulltoSwipeListV.setMode(PullToRefreshBase.Mode.BOTH);
        mPulltoSwipeListV.setOnRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so the list is fetched again after returning from the add, edit
        // or detail screens, including after a delete made there. It starts again at page 1.
        refreshList();
    }

    private void refreshList() {
        index = 1;
        mNetManger.remindgetList(index, new GetRemindListBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RemindDetailsActivity.class);
        RemindListResponse.RemindModel item = (RemindListResponse.RemindModel) parent.getAdapter().getItem(position);
        // The number is sent as a string extra under "reminderno", the key the details screen
        // reads.
        intent.putExtra("reminderno", item.getRemindNo() + "");
        startActivity(intent);
    }

    /**
     * Each successful load builds a new adapter and replaces the old adapter. Page 1 replaces the
     * list; a later page is appended to it.
     */
    private class GetRemindListBack extends BaseJsonHttpResponseHandler<RemindListResponse> {


        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindListResponse response) {
            DebugLog.i(rawJsonResponse);
            // The refresh indicator is stopped whatever the status, so a refused response does not
            // leave it spinning.
            mPulltoSwipeListV.onRefreshComplete();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // For example, with index 3 the page's items go after those already loaded from
                // pages 1 and 2.
                if (index == 1) {
                    mRemindModelList = response.getData().getList();
                } else {
                    mRemindModelList.addAll(response.getData().getList());
                }
                RemindAdapter3 mReminderAdapter = new RemindAdapter3(mActivity);
                // The empty view is attached only when the list holds no items.
                if (mRemindModelList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mReminderAdapter.setList(mRemindModelList);
                mPulltoSwipeListV.setAdapter(mReminderAdapter);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindListResponse errorResponse) {
            // The indicator is stopped, and no toast is shown when the list fails to load.
            mPulltoSwipeListV.onRefreshComplete();
            // A failed pull-up asks for the same page again next time.
            if (index > 1) {
                index--;
            }
        }

        @Override
        protected RemindListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Uses this screen's @Expose-only Gson, not a general one.
            return mGson.fromJson(rawJsonData, RemindListResponse.class);
        }
    }

    /**
     * Shows the progress layout while the delete runs. A failure only hides it, with no message,
     * and leaves the list unchanged.
     */
    private class DeleteCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showToast("删除成功!");
                // The local alarm is cancelled only after the server confirms the delete, and then
                // the list is reloaded from page 1.
                AlarmUtils.cancelReminder(mContext, mRemindNo);
                refreshList();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
            hideProgressBar();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads page 1 and replaces the list.
        refreshList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // index is raised before the request so GetRemindListBack sees a value above 1 and appends
        // the results. For example, after page 1 this asks for page 2; if that fails, index goes
        // back to 1.
        index++;
        mNetManger.remindgetList(index, new GetRemindListBack());
    }
}
