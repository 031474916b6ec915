/*
 * Shows a paged list of stores and hands the one the user taps back to the fragment that opened
 * the screen. The current store's id comes in as the "locationId" extra and is kept in a static
 * field, which the nested adapter reads to colour that row. loadData fetches one page at a time
 * through the shared PageModel: a refresh replaces the rows and a load-more appends them. A tap
 * finishes the screen with result code 1 and the store's id and name.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.model.StoreListActModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class ChangeLocationActivity extends BaseTitleActivity {

    @ViewInject(R.id.myRecyclerView)
    MyRecyclerView myRecyclerView;

    /**
     * Static so that the static SelectStoreAdapter can compare row ids against it. It must not be
     * null, because setUpData calls equals on it.
     */
    private static String locationId = "";

    PageModel page = new PageModel();

    /**
     * Only the fragment receives the result in onActivityResult; oldActivity serves only as the
     * Intent's context.
     */
    public static void startForResult(Fragment fragment, Activity oldActivity, String locationId, int requestCode) {
        Intent intent = new Intent(oldActivity, ChangeLocationActivity.class);
        intent.putExtra("locationId", locationId);
        // requestCode自定义 ，onActivityResult会返回一个值
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String setTitleText() {
        return "切换门店";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);
        initView();
        loadData(true);
    }

    /**
     * isFirstLoad decides between replacing and appending rows; a failed or not-ok response leaves
     * the list unchanged.
     */
    private void loadData(final boolean isFirstLoad) {
        CommonInterface.getStoreList(page.getPage(), new AppRequestCallback<StoreListActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    page.update(actModel.getPage());
                    if (isFirstLoad) {
                        // A refresh clears the no-more flag, so load-more works again after the
                        // end was reached.
                        myRecyclerView.setNoMore(false);
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();
                        myRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        adapter.addDatas(actModel.getItem());
                        // 这个方法用于通知RecyclerView的基础数据集改变，然后RecyclerView才会去更新显示的item。
                        adapter.notifyDataSetChanged();
                        myRecyclerView.setPullLoadMoreCompleted();
                    }
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isFirstLoad && (actModel == null || !actModel.isOk())) {
                    page.setPage(page.getPage() - 1);
                }
                // onFinish runs whatever the outcome, so the spinner stops even when the request
                // failed.
                myRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        myRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    private SelectStoreAdapter adapter;

    private void initView() {
        locationId = getIntent().getStringExtra("locationId");
        adapter = new SelectStoreAdapter(context);
        myRecyclerView.setIsRefreshEnabled(true);
        myRecyclerView.setIsLoadMoreEnabled(true);
        myRecyclerView.setLoadMoreFooter(new DefLoadMoreFooter(this));

        adapter.setDatas(new ArrayList<StoreListActModel.StoreModel>());
        myRecyclerView.setAdapter(adapter);
        myRecyclerView.setPullLoadMoreCompleted();
        myRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                myRecyclerView.setRefreshing(true);
            }
        });

        myRecyclerView.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page.resetPage();
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // Example: with page 2 loaded and more pages left, increment moves to 3 and
                // requests it. Once increment returns false, the footer shows no-more and no
                // request is sent.
                if (page.increment()) {
                    loadData(false);
                } else {
                    myRecyclerView.setNoMore(true);
                }
            }
        });

        adapter.setOnItemClickListener(new SelectStoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int position) {

                switch (id) {
                    case R.id.rela_main:
                        SDToast.showToast("切换成功");
                        // The static id is updated before the refresh so the tapped row is
                        // recoloured. Callers must check for result code 1, not RESULT_OK.
                        locationId = adapter.getDatas().get(position).getId();
                        adapter.notifyDataSetChanged();
                        Intent intent=new Intent();
                        intent.putExtra("locationId",adapter.getDatas().get(position).getId());
                        intent.putExtra("locationName",adapter.getDatas().get(position).getName());
                        setResult(1, intent);
                        finish();
                        break;
                }
            }
        });
    }

    static class SelectStoreAdapter extends BaseRecyclerAdapter<StoreListActModel.StoreModel> implements View.OnClickListener {

        private Context context;


        public SelectStoreAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_shipping_store;
        }

        @Override
        public void setUpData(CommonHolder holder, int position, int viewType, StoreListActModel.StoreModel data) {

            RelativeLayout relaMain = getView(holder, R.id.rela_main);
            TextView tvStoreName = getView(holder, R.id.tv_store_name);
            TextView tvIsDefault = getView(holder, R.id.tv_is_default);

            tvStoreName.setText(data.getName());
            tvIsDefault.setText("");

            // Both branches set a colour, because a recycled row keeps the colour of its last
            // store.
            if (locationId.equals(data.getId())) {
                tvStoreName.setTextColor(context.getResources().getColor(R.color.main_color_new));
            } else {
                tvStoreName.setTextColor(context.getResources().getColor(R.color.title_text_color));
            }

            // The tag is rewritten on every bind so a recycled row reports its current position to
            // onClick.
            relaMain.setTag(position);
            relaMain.setOnClickListener(this);
        }

        private SelectStoreAdapter.OnItemClickListener mOnItemClickListener = null;

        public void setOnItemClickListener(SelectStoreAdapter.OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, v.getId(), (Integer) v.getTag());
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int id, int position);
        }
    }
}
