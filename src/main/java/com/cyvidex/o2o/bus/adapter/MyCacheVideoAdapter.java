/*
 * Lists locally cached videos, showing a title, size, date and thumbnail for each. The title is
 * not held in the cache model. Instead, the video's local path is used as a key into shared
 * preferences, and the JSON stored there is parsed into a cache-URL model that supplies the title.
 * A thumbnail is decoded from the local file each time a row is bound.
 */
package com.cyvidex.o2o.bus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvidex.library.adapter.SDSimpleAdapter;
import com.cyvidex.library.utils.SDViewBinder;
import com.cyvidex.library.utils.ViewHolder;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.jshandler.jsmodel.AppVideoCacheUrlJsModel;
import com.cyvidex.o2o.bus.model.VideoCacheModel;
import com.cyvidex.o2o.bus.utils.SharedPreferencesUtils;
import com.cyvidex.o2o.bus.utils.VideoUtils;

import java.util.List;

public class MyCacheVideoAdapter extends SDSimpleAdapter<VideoCacheModel> {

	public MyCacheVideoAdapter(List<VideoCacheModel> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public int getLayoutId(int position, View convertView, ViewGroup parent) {
		return R.layout.item_cache_video;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent, final VideoCacheModel model) {
		ImageView iv_video_image = ViewHolder.get(R.id.iv_video_image, convertView);
		TextView tv_video_name = ViewHolder.get(R.id.tv_video_name, convertView);
		TextView tv_video_size = ViewHolder.get(R.id.tv_video_size, convertView);
		TextView tv_video_date = ViewHolder.get(R.id.tv_video_date, convertView);

		/**
		 * 视频标题
		 */
		try {
			String json = (String) SharedPreferencesUtils.getParam(mActivity,model.getVideo_local_url(),"");
			AppVideoCacheUrlJsModel appVideoCacheUrlJsModel = JSON.parseObject(json,AppVideoCacheUrlJsModel.class);
			SDViewBinder.setTextView(tv_video_name, appVideoCacheUrlJsModel.getVideo_title());
		}catch (Exception e){
			SDViewBinder.setTextView(tv_video_name,"未找到标题");
		}



		/**
		 * 视频大小
		 */
		SDViewBinder.setTextView(tv_video_size,"容量:"+model.getVideo_size_m());
		/**
		 * 创建时间
		 */
		SDViewBinder.setTextView(tv_video_date, model.getLastModifiedDate());

		//设置本地图片
		Bitmap video_bitmap = VideoUtils.getVideoThumbnail(model.getVideo_local_url(), 100, 100, MediaStore.Images.Thumbnails.MICRO_KIND);
		iv_video_image.setImageBitmap(video_bitmap);

	}
}
