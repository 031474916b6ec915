/*
 * Lists the videos cached on the device and lets the user play or delete them. onCreate finds the
 * views, sets the title, fills mListModel by scanning the H5DownLoadManager cache directory, and
 * only then builds the adapter over that same list. A tap plays the chosen video from its local
 * path. A long press asks for confirmation, then deletes the video's cache directory and removes
 * its row from the adapter.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.MyCacheVideoAdapter;
import com.cyvidex.o2o.bus.common.H5DownLoadManager;
import com.cyvidex.o2o.bus.dialog.CustomDialog;
import com.cyvidex.o2o.bus.event.XCECourseVideoDownload;
import com.cyvidex.o2o.bus.model.VideoCacheModel;
import com.cyvidex.o2o.bus.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCachVideoActivity extends BaseActivity {
    private ImageView iv_video_back;
    private TextView tv_title;
    private ListView list_video;
    private TextView tab_text_1;
    private TextView tab_text_2;
    private MyCacheVideoAdapter mMyCacheVideoAdapter;
    /**
     * Shared by the scan in initData, the adapter and both item listeners, so all of them see the
     * same entries in the same order.
     */
    private List<VideoCacheModel> mListModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cache_video_list);
        init();
    }

    private void init() {
        // The list is filled by initData before initAdapter builds the adapter over that same
        // list.
        initView();
        initTitle();
        initData();
        initAdapter();
    }

    private void initView() {
        tab_text_1 = (TextView) findViewById(R.id.tab_text_1);
        tab_text_2 = (TextView) findViewById(R.id.tab_text_2);
        iv_video_back = (ImageView) findViewById(R.id.iv_video_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        list_video = (ListView) findViewById(R.id.list_video);

        // Only the back button is wired up here, so the tab branches in onClick are never reached
        // from this class's own listeners.
        iv_video_back.setOnClickListener(this);
    }

    private void initTitle() {
        tv_title.setText("我的视频");
    }

    private void initTabText() {
    }

    private void initAdapter() {
        mMyCacheVideoAdapter = new MyCacheVideoAdapter(mListModel, this);
        list_video.setAdapter(mMyCacheVideoAdapter);
        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the list index, so the tap plays the file at that entry's
                // local path.
                VideoCacheModel model = mListModel.get((int) id);
                VideoUtils.launchVideoPlay(MyCachVideoActivity.this, model.getVideo_local_url());
            }
        });

        list_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete runs only when the user confirms; cancelling passes no listener, so
                // nothing changes.
                CustomDialog.confirm(MyCachVideoActivity.this, "确定删除?", "确定", "取消",
                        new CustomDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                // The cached files are deleted first and the row is removed
                                // afterwards, so the list can refresh only once the directory is
                                // gone.
                                VideoCacheModel model = mListModel.get((int) id);
                                VideoUtils.deleteVideoCacheDir(model.getVideo_local_url());
                                mMyCacheVideoAdapter.removeItem(position);
                            }
                        }, null);

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    private void initData() {
        // Adds one model for each cached video found in the cache directory; an empty directory
        // leaves the list empty.
        VideoUtils.getVideoFile(mListModel,H5DownLoadManager.getInstance().getCacheDir());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == iv_video_back) {
            clickIvVideoBack();
        } else if (v == tab_text_1) {
        } else if (v == tab_text_2) {
        }
    }

    private void clickIvVideoBack() {
        finish();
    }

    private void clickTabText1() {
    }

    private void clickTabText2() {
    }

    /**
     * Receives download events for course videos but does not use them to change the list.
     */
    public void onEventMainThread(XCECourseVideoDownload event) {
        event.getModel();
    }

}
