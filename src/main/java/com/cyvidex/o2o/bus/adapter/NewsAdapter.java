/*
 * Binds each news item's title, time and content to a row and reports taps on the whole row to an
 * optional OnItemClickListener. setUpData stores the row's position as the view tag. onClick casts
 * that tag back to int and passes the clicked view, its id and the position to the listener.
 */
package com.cyvidex.o2o.bus.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.model.NewsListActModel;

public class NewsAdapter extends BaseRecyclerAdapter<NewsListActModel.NewsListModel> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_news;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, NewsListActModel.NewsListModel data) {
        RelativeLayout relaMain = getView(holder, R.id.rela_main);
        // The tag and listener are set on every bind because a recycled row reuses this view for a
        // different position.
        relaMain.setTag(position);
        relaMain.setOnClickListener(this);
        TextView tvNewsTitle = getView(holder, R.id.tv_news_title);
        TextView tvNewsTime = getView(holder, R.id.tv_news_time);
        TextView tvNewsContent = getView(holder, R.id.tv_news_content);
        tvNewsTitle.setText(data.getTitle());
        tvNewsTime.setText(data.getCreate_time());
        tvNewsContent.setText(data.getContent());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is registered are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, v.getId(), (int) v.getTag());
        }
    }
}
